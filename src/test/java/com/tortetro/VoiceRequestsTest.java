package com.tortetro;

import static com.sdk.define.CProjectInvokeMessage.*;
import static com.sdk.define.CProjectToAndroid.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sdk.define.CProjectToAndroid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandinTestRunner;

/**
 * The engine's voice and chat requests (issue 8), each sent as the engine sends it; the voice SDK
 * is the Gotye stand-in.
 */
@RunWith(StandinTestRunner.class)
public class VoiceRequestsTest
{
    private static final Object[] NO_MEDIA = {0, 0, "", "", "", 0};

    @After
    public void tearDown() throws Exception
    {
        EngineDriver.freshProcess();
    }

    @Test
    public void loginUserAndFriends() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();
        driver.send(PLATFORM_FUNC_VOICE_INIT, "app-key", "audio-key");
        assertEquals(0, driver.invoke(PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER).getInt(0));

        assertTrue(answer(driver, PLATFORM_FUNC_VOICE_LOGIN, "PLATFORM_CALLBACK_VOICE_LOGIN [int 0, int 0, long ", "alice", "")
                .contains("string \"alice\""));
        assertEquals("alice", driver.invoke(PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER).getString(3));

        // each user the engine gets ends with its friend flag
        driver.send(PLATFORM_FUNC_VOICE_ADD_FRIENDS, 2, "bob", "carol");
        driver.send(PLATFORM_FUNC_VOICE_ADD_SINGLE_FRIENDS, "dave");
        List<String> added = calls("PLATFORM_CALLBACK_VOICE_ADD_FRIEND [int 0, ");
        assertEquals(3, added.size());
        assertTrue(added.get(0).contains("string \"bob\"") && added.get(1).contains("string \"carol\""));
        assertTrue(added.get(2).contains("string \"dave\"") && added.get(2).endsWith("int 1]"));
        String found = answer(driver, PLATFORM_FUNC_VOICE_SEARCH_FRIENDS, "PLATFORM_CALLBACK_VOICE_SEARCH_FRIEND [int 0, ",
                "car");
        assertTrue(found.contains("string \"carol\"") && !found.contains("\"bob\""));
        String removed = answer(driver, PLATFORM_FUNC_VOICE_DEL_FRIENDS, "PLATFORM_CALLBACK_VOICE_DEL_FIREND [int 0, ", "bob");
        assertTrue(removed.contains("string \"bob\"") && removed.endsWith("int 0]"));

        answer(driver, PLATFORM_FUNC_VOICE_LOGOUT, "PLATFORM_CALLBACK_VOICE_LOGOUT [int 0]");
        assertEquals(0, driver.invoke(PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER).getInt(0));
    }

    @Test
    public void roomsAndMessagesReachTheSecondUser() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();
        driver.send(PLATFORM_FUNC_VOICE_INIT, "app-key", "audio-key");
        driver.send(PLATFORM_FUNC_VOICE_LOGIN, "alice", "");
        Object[] hall = items(target(1, 7001L, "Hall"), 0, 0, 0);

        // the room, with alice its one member
        String entered = answer(driver, PLATFORM_FUNC_VOICE_ENTER_ROOM, "PLATFORM_CALLBACK_VOICE_ENTER_ROOM [int 0, ", hall);
        assertTrue(entered.contains("long 7001, string \"Hall\"") && entered.endsWith("int 1]"));
        assertEquals(1, driver.invoke(PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM, hall).getInt(0));
        answer(driver, PLATFORM_FUNC_VOICE_SEND_MESSAGE, "PLATFORM_CALLBACK_VOICE_SEND_MSG [int 0, string \"hello hall\"",
                text(target(1, 7001L, "Hall"), "hello hall"));
        Object[] roomVoice = record(driver, 1, 7001L, "Hall");
        last("PLATFORM_CALLBACK_VOICE_RECORD_MSG [int 0, int 0, int 1, long 7001, string \"Hall\"]");
        driver.send(PLATFORM_FUNC_VOICE_SEND_MESSAGE, roomVoice);
        assertEquals(2, calls("PLATFORM_CALLBACK_VOICE_SEND_MSG [int 0, ").size());
        answer(driver, PLATFORM_FUNC_VOICE_LEAVE_ROOM, "PLATFORM_CALLBACK_VOICE_LEAVE_ROOM [int 0, int 1, long 7001", hall);
        assertEquals(0, driver.invoke(PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM, hall).getInt(0));

        // text and a recorded clip to bob, who is not logged in
        driver.send(PLATFORM_FUNC_VOICE_SEND_MESSAGE, text(target(0, 0L, "bob"), "hello bob"));
        Object[] voice = record(driver, 0, 0L, "bob");
        assertEquals(1, driver.invoke(PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD, voice).getInt(0));
        driver.send(PLATFORM_FUNC_VOICE_SEND_MESSAGE, voice);
        assertEquals(4, calls("PLATFORM_CALLBACK_VOICE_SEND_MSG [int 0, ").size());

        // bob gets both at his login, downloads the clip, plays and stops it
        driver.send(PLATFORM_FUNC_VOICE_LOGOUT);
        driver.send(PLATFORM_FUNC_VOICE_LOGIN, "bob", "");
        List<String> got = calls("PLATFORM_CALLBACK_VOICE_GET_MSG ");
        assertEquals(2, got.size());
        assertTrue(got.get(0).startsWith("PLATFORM_CALLBACK_VOICE_GET_MSG [string \"hello bob\""));
        Object[] received = itemsOfCall(got.get(1), 1);
        assertEquals(0, driver.invoke(PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD, received).getInt(0));
        driver.send(PLATFORM_FUNC_VOICE_DOWNLOAD_MESSAGE, received);
        Object[] downloaded = itemsOfCall(last("PLATFORM_CALLBACK_VOICE_DOWN_MSG [int 0, "), 1);
        assertEquals(1, driver.invoke(PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD, downloaded).getInt(0));
        answer(driver, PLATFORM_FUNC_VOICE_PLAY_MESSAGE, "PLATFORM_CALLBACK_VOICE_PLAY_MSG [int 0]", downloaded);
        answer(driver, PLATFORM_FUNC_VOICE_STOP_PLAY_MESSAGE, "PLATFORM_CALLBACK_VOICE_STOP_PLAY_MSG [int 0]");
    }

    @Test
    public void theRealTimeChannel() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();
        assertEquals(1, driver.invoke(PLATFORM_SYNC_CALL_ANDROID_CHECK_VOICE_SUPPORT).getInt(0));
        driver.send(PLATFORM_FUNC_VOICE_INIT, "app-key", "audio-key");

        // channel, user id, nickname, -, token
        answer(driver, PLATFORM_FUNC_VOICE_JOIN_CHANNEL, "PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL [int 1]",
                "channel-1", "u1", "Alice", "", "token");
        answer(driver, PLATFORM_FUNC_VOICE_START_TALKING, "PLATFORM_CALLBACK_VOICE_START_TALK [string \"u1\"]");
        answer(driver, PLATFORM_FUNC_VOICE_STOP_TALKING, "PLATFORM_CALLBACK_VOICE_STOP_TALK [string \"u1\"]");
        answer(driver, PLATFORM_FUNC_VOICE_EXIT_CHANNEL, "PLATFORM_CALLBACK_VOICE_EXIT_CHANNEL [int 1]");
        answer(driver, PLATFORM_FUNC_VOICE_EXIT, "PLATFORM_CALLBACK_VOICE_EXIT [int 1]");
    }

    @Test
    public void missingKeysAndInputsAnEmptyNameAndASecondLeave() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();

        // an empty app key and no audio key leave the voice SDK uninitialised
        driver.send(PLATFORM_FUNC_VOICE_INIT, "");
        driver.send(PLATFORM_FUNC_VOICE_LOGIN, "alice", "");
        assertTrue(calls("PLATFORM_CALLBACK_VOICE_LOGIN").isEmpty());
        driver.send(PLATFORM_FUNC_VOICE_INIT, "app-key", "audio-key");
        answer(driver, PLATFORM_FUNC_VOICE_LOGIN, "PLATFORM_CALLBACK_VOICE_LOGIN [int 0, ", "alice", "");

        // no token
        answer(driver, PLATFORM_FUNC_VOICE_JOIN_CHANNEL, "PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL [int 1100]",
                "channel-1", "u1", "Alice");

        // a blank name does not reach the voice SDK: the engine gets 404
        answer(driver, PLATFORM_FUNC_VOICE_ADD_SINGLE_FRIENDS, "PLATFORM_CALLBACK_VOICE_ADD_FRIEND [int 404]", " ");

        Object[] hall = items(target(1, 7001L, "Hall"), 0, 0, 0);
        driver.send(PLATFORM_FUNC_VOICE_ENTER_ROOM, hall);
        driver.send(PLATFORM_FUNC_VOICE_LEAVE_ROOM, hall);
        // the second leave: not in the room
        answer(driver, PLATFORM_FUNC_VOICE_LEAVE_ROOM, "PLATFORM_CALLBACK_VOICE_LEAVE_ROOM [int 35, ", hall);
    }

    /**
     * Records a clip of one second for the target as the engine does; the recorded message as the
     * engine got it.
     */
    private static Object[] record(EngineDriver driver, int type, long id, String name) throws Exception
    {
        driver.send(PLATFORM_FUNC_VOICE_RECORD_MESSAGE, type, id, name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        driver.send(PLATFORM_FUNC_VOICE_STOP_RECORD_MESSAGE);
        return itemsOfCall(last("PLATFORM_CALLBACK_VOICE_STOP_RECORD_MSG [int 0, int 0, "), 2);
    }

    /**
     * A chat target as the engine lays it out: type, id, name, info, detail and icon.
     */
    private static Object[] target(int type, long id, String name)
    {
        return items(type, id, name, "", 0, NO_MEDIA);
    }

    /**
     * A text message from alice as the engine lays it out.
     */
    private static Object[] text(Object[] receiver, String text)
    {
        return items(0L, 0L, 0L, NO_MEDIA, NO_MEDIA, target(0, 0L, "alice"), receiver, text, 0, 0);
    }

    /**
     * The parts in one list, the items of arrays in their place.
     */
    private static Object[] items(Object... parts)
    {
        List<Object> items = new ArrayList<Object>();
        for (Object part : parts)
        {
            items.addAll(part instanceof Object[] ? Arrays.asList((Object[]) part) : Arrays.asList(part));
        }
        return items.toArray();
    }

    /**
     * The items of an engine call as logged, from the given index on, as the engine sends them back.
     */
    private static Object[] itemsOfCall(String call, int from)
    {
        List<Object> items = new ArrayList<Object>();
        Matcher item = Pattern.compile("(int|long) (-?\\d+)|string \"([^\"]*)\"").matcher(call);
        while (item.find())
        {
            if (item.group(1) == null)
            {
                items.add(item.group(3));
            }
            else
            {
                items.add("int".equals(item.group(1)) ? (Object) Integer.valueOf(item.group(2)) : Long.valueOf(item.group(2)));
            }
        }
        return items.subList(from, items.size()).toArray();
    }

    /**
     * Sends the request and finds the engine's answer to it; returns the answer.
     */
    private static String answer(EngineDriver driver, CProjectToAndroid request, String answerStart, Object... params)
            throws Exception
    {
        driver.send(request, params);
        return last(answerStart);
    }

    /**
     * The engine's calls so far that start with the prefix, in their order.
     */
    private static List<String> calls(String prefix)
    {
        List<String> calls = new ArrayList<String>();
        for (String call : EngineDriver.engineCalls())
        {
            if (call.startsWith(prefix))
            {
                calls.add(call);
            }
        }
        return calls;
    }

    /**
     * The last of them; there must be one.
     */
    private static String last(String prefix)
    {
        List<String> calls = calls(prefix);
        if (calls.isEmpty())
        {
            fail("the engine got no " + prefix + "; it got " + EngineDriver.engineCalls());
        }
        return calls.get(calls.size() - 1);
    }
}
