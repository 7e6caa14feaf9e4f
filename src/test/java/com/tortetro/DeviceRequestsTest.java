/*
 * Drives engine requests through EngineDriver after start. invoke returns a CVarList at once. send
 * works in the background: its answers come back as engine-call strings such as "ID [int 2]",
 * waited for with awaitEngineCall or listed with engineCalls. Side effects are checked through
 * Robolectric shadows (alarms, notifications, settings, started activities), log lines under fixed
 * tags, and the posts StandinServer records under each crash-log id. tearDown calls freshProcess
 * after every test.
 */
package com.tortetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sdk.define.CProjectInvokeMessage;
import com.sdk.define.CProjectToAndroid;
import com.sdk.utils.CVarList;
import com.sdk.utils.SDCardScanner;
import com.tortetro.joinutil.NoticeWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandinTestRunner;
import standin.server.StandinServer;

/**
 * The engine's device, data, notification, social and gamepad requests (issue 8), each sent as the
 * engine sends it.
 */
@RunWith(StandinTestRunner.class)
public class DeviceRequestsTest
{
    @After
    public void tearDown() throws Exception
    {
        // @After runs even when the test fails, so freshProcess is called after every test.
        EngineDriver.freshProcess();
    }

    @Test
    public void theSynchronousCallsAnswerWithTheDeviceAndWarnOfLowMemory() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // A sticky battery broadcast with level 40 of scale 100; the battery query below expects
        // 40/100 = 0.4.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.speedhack";
        // A single running process is reported, so the enumeration answers with count 1 and then
        // that process's name.
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 10L << 20 is 10 MB free. With warnvalue=20 in config.ini, 10 is below 20 and the warning
        // must fire.
        memory.availMem = 10L << 20;
        shadowOf(activityManager).setMemoryInfo(memory);
        EngineDriver driver = new EngineDriver();
        driver.start();

        assertEquals("1.0", driver.invoke(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_APP_VER).getString(0));
        String path = driver.invoke(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_WRITABLE_PATH).getString(0);
        // The path must end in a slash, because "config.ini" is appended to it directly below.
        assertTrue(path, path.endsWith("/") && new File(path).isDirectory());
        assertEquals(0.4f, driver.invoke(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL).getFloat(0), 0.001f);
        CVarList processes = driver.invoke(CProjectInvokeMessage.PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES);
        assertEquals(1, processes.getInt(0));
        assertEquals("com.example.speedhack", processes.getString(1));
        // the manifest shows the user-center button: USER_CENTER_BTN_SHOW
        assertEquals(0, driver.invoke(CProjectInvokeMessage.PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER).getInt(0));

        // 10 MB free is below the game's 20 MB
        try (FileWriter config = new FileWriter(path + "config.ini"))
        {
            // The memory check reads its threshold from config.ini in the writable path, in the
            // [FreeMemory] section under warnvalue.
            config.write("[FreeMemory]\nwarnvalue=20\n");
        }
        // Starting the check returns nothing at once; the warning reaches the engine later as its
        // own call, hence the await.
        assertNull(driver.invoke(CProjectInvokeMessage.PLATFORM_SYNC_CALL_START_CHECK_MEMORY));
        assertEquals("PLATFORM_CALLBACK_MEMORY_WARNING null", EngineDriver.awaitEngineCall("PLATFORM_CALLBACK_MEMORY_WARNING"));
    }

    @Test
    public void deviceInfoBrightnessAndTheUpdateCheckAnswerTheEngine() throws Exception
    {
        // Set before start, so the value 120 is the one recorded at INIT and put back when 1.0 is
        // sent.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        EngineDriver driver = new EngineDriver();
        driver.start();

        driver.send(CProjectToAndroid.PLATFORM_FUNC_REQUEST_DEVICE_INFO);
        String info = EngineDriver.awaitEngineCall("PLATFORM_CALLBACK_DEVICE_INFO");
        // The reply opens with OS release, model and app version as strings and ends with the
        // processor count as an int.
        assertTrue(info, info.startsWith("PLATFORM_CALLBACK_DEVICE_INFO [string \"" + Build.VERSION.RELEASE + "\", string \""
                + Build.MODEL + "\", string \"1.0\", "));
        assertTrue(info, info.endsWith(", int " + Runtime.getRuntime().availableProcessors() + "]"));
        // Splitting on each ", <type> " separator gives one piece per value, because the first
        // value follows "[" instead of a separator, so 12 pieces means 12 values.
        assertEquals(info, 12, info.split(", (int|long|string) ").length);

        // any value but 1.0 dims to 10; 1.0 puts back what the game found at INIT
        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_SET_BRIGHTNESS, 0.5f);
        assertEquals(10, Settings.System.getInt(driver.amber.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_SET_BRIGHTNESS, 1.0f);
        assertEquals(120, Settings.System.getInt(driver.amber.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        driver.send(CProjectToAndroid.PLATFORM_FUNC_CHECKAPPUPDATE, "http://update.vendor.example/version");
        // With an address, the check logs "no update" under VersionUtil and answers the engine
        // with no arguments.
        assertTrue(logged("VersionUtil", "checkUpdate http://update.vendor.example/version: no update"));
        assertEquals(Arrays.asList("PLATFORM_CALLBACK_CHECKAPPUPDATE null"), callsOf("PLATFORM_CALLBACK_CHECKAPPUPDATE"));
        // no address: the check is over at once
        driver.send(CProjectToAndroid.PLATFORM_FUNC_CHECKAPPUPDATE, "");
        // An empty address still answers the engine, giving two callbacks in all. It adds no
        // VersionUtil line, so the log count stays at 1.
        assertEquals(2, callsOf("PLATFORM_CALLBACK_CHECKAPPUPDATE").size());
        assertEquals(1, ShadowLog.getLogsForTag("VersionUtil").size());
    }

    @Test
    public void logsDumpsAndCrashesReachTheCrashLogHostUnderTheirIds() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();
        String disk = SDCardScanner.getDiskDir();
        new File(disk + "logs").mkdirs();
        try (FileWriter log = new FileWriter(disk + "logs/game.log"))
        {
            // The upload path is given relative to SDCardScanner's disk dir, so the file must
            // exist there before the request is sent.
            log.write("frame 12 slow");
        }

        // file, -, -, -, report params
        driver.send(CProjectToAndroid.PLATFORM_FUNC_UPLOAD_FILE, "logs/game.log", "", "", "", "scene=3");
        // the report is given a fresh id, and the upload comes under it
        List<Map<String, String>> posts = new ArrayList<>();
        // The report id is generated, so every id is searched. The empty key holds crash reports
        // and is skipped. An id counts when its first post carries params "scene=3", and the wait
        // ends once that id holds both the report and the upload.
        EngineDriver.until(() ->
        {
            // Cleared on each poll so posts found by an earlier, partial poll are not counted
            // twice.
            posts.clear();
            for (Map.Entry<String, List<Map<String, String>>> underId : StandinServer.crashlogs().entrySet())
            {
                if (!underId.getKey().isEmpty() && "scene=3".equals(underId.getValue().get(0).get("params")))
                {
                    posts.addAll(underId.getValue());
                }
            }
            return posts.size() == 2;
        });
        assertEquals("/crashlog/api/net", posts.get(0).get("path"));
        assertEquals("/crashlog/api/net/upload", posts.get(1).get("path"));
        assertEquals("game.log", posts.get(1).get("fileName"));
        // The file body travels as Base64; decoding it must give back the text written above.
        assertEquals("frame 12 slow", new String(Base64.decode(posts.get(1).get("file"), Base64.DEFAULT), "UTF-8"));

        new File(disk + "dump").mkdirs();
        try (FileWriter dump = new FileWriter(disk + "dump/crash.dmp"))
        {
            dump.write("MDMP");
        }
        // A synchronous call with the id supplied by the caller, so its post can be read directly
        // under "dump-7" without polling.
        driver.invoke(CProjectInvokeMessage.PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE, "dump/crash.dmp", "dump-7");
        Map<String, String> upload = StandinServer.crashlogs().get("dump-7").get(0);
        assertEquals("/crashlog/api/file/uploadLog", upload.get("path"));
        assertEquals("crash.dmp", upload.get("fileName"));

        // INIT installed the catcher; the report carries the scene the game is in
        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_ON_CHANGE_SCENEID, "castle");
        // An uncaught exception on a plain thread goes to the installed catcher on that thread
        // before it ends, so after join the crash report is expected to be recorded already.
        Thread game = new Thread(() ->
        {
            throw new IllegalStateException("texture lost");
        });
        game.start();
        game.join();
        // Crash reports are filed under the empty id; the last one is this crash.
        List<Map<String, String>> reports = StandinServer.crashlogs().get("");
        Map<String, String> crash = reports.get(reports.size() - 1);
        assertEquals("/crashlog/api/app", crash.get("path"));
        // gameId 54 is the same game id that appears in the collect and ad logs in the next test.
        assertEquals("54", crash.get("gameId"));
        assertEquals("castle", crash.get("sceneId"));
        assertTrue(crash.get("log"), crash.get("log").contains("IllegalStateException: texture lost"));
    }

    @Test
    public void dataCollectionAndAdsReachTheirLibraries() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();

        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT_INIT, 7, "Server 7", "player1", "Knight", 12, 1280, 720, 3, "10001");
        // The init log shows game 54, server id and name, account and role, then channel=1. The
        // prefix match stops before the url value.
        assertTrue(logged("SnailLog", "dataCollectionInit game=54 server=7 Server 7 account=player1 role=Knight channel=1 url="));
        // kinds 0 to 6: login, logout, role, offline, resources, custom event, login again
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT, 0, 30);
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT, 1, 0);
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT, 2, 40);
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT, 3, 0, 50);
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT, 4);
        // Kind 3 gives actTime from its first argument and putTime from its second (0, 50). Kind 5
        // gives the event id, actTime and content from 9, 60 and "boss killed".
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT, 5, 9, 60, "boss killed");
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT, 6);
        for (String event : new String[] {"collectLogin true actTime=30", "collectLogout actTime=0", "collectCreateRole actTime=40",
                "collectOffLine actTime=0 putTime=50", "collectLoadResource true", "collectCustomEvent 9 actTime=60 content=boss killed",
                "collectLoginAgain true"})
        {
            assertTrue(event, logged("SnailLog", event));
        }

        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECTADGAMESTART, "player1", 1280, 720);
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECTADGAMEEND, "player1", 1280, 720);
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECTADCUSTOMEVENT, 4, "player1");
        // Start and end log resume and pause with the account, the game id and the resolution
        // written as width*height; the custom event log adds its kind 4.
        assertTrue(logged("UserDefHttpUtil", "resume media=0 account=player1 game=54 resolution=1280*720"));
        assertTrue(logged("UserDefHttpUtil", "pause media=0 account=player1 game=54 resolution=1280*720"));
        assertTrue(logged("UserDefHttpUtil", "event 4 media=0 account=player1 game=54 resolution=1280*720 type=2"));
    }

    @Test
    public void notificationsAreScheduledAndPostTheGamesText() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();
        // Taken before scheduling; the one-shot alarm is checked against it with 5 s of tolerance.
        long now = System.currentTimeMillis();
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow's weekday makes the weekly alarm fall exactly one day ahead, whether or not
        // 20:30 today has already passed.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        // delay in seconds, text; seconds after midnight (20:30), text; weekday, text, seconds after midnight
        driver.send(CProjectToAndroid.PLATFORM_FUNC_STARTANOTFI, 600, "Your crops are ready");
        // 73800 s after midnight is 20 h 30 min (20*3600 + 30*60), the time checked below for the
        // daily and weekly alarms.
        driver.send(CProjectToAndroid.PLATFORM_FUNC_STARTANOTFIWITHDAY, 73800, "Daily reward");
        driver.send(CProjectToAndroid.PLATFORM_FUNC_STARTANOTFIWITHWEEK, tomorrow.get(Calendar.DAY_OF_WEEK), "Guild war", 73800);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) driver.amber.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        Map<String, ShadowAlarmManager.ScheduledAlarm> byText = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled)
        {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Alarms are keyed by the "text" extra of their pending intent; a size of 3 means each
            // request scheduled its own alarm with its own text.
            byText.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("text"), alarm);
        }
        assertEquals(3, byText.size());
        ShadowAlarmManager.ScheduledAlarm after = byText.get("Your crops are ready");
        // 600 s becomes a trigger 600000 ms after now, one-shot with interval 0.
        assertEquals(now + 600000, after.triggerAtTime, 5000);
        assertEquals(0, after.interval);
        ShadowAlarmManager.ScheduledAlarm daily = byText.get("Daily reward");
        // The daily alarm is the next 20:30, so it falls within one day from now, and it does not
        // repeat.
        assertTrue(daily.triggerAtTime > now && daily.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        assertEquals(0, daily.interval);
        ShadowAlarmManager.ScheduledAlarm weekly = byText.get("Guild war");
        // The weekly alarm repeats every 7 days.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, weekly.interval);
        Calendar at = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ShadowAlarmManager.ScheduledAlarm[] {daily, weekly})
        {
            at.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(20 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        }
        // After the loop, at still holds the weekly alarm's time, so this checks that it falls on
        // tomorrow's date.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));

        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled)
        {
            // Firing delivers each pending intent; idling the main looper lets the receivers run
            // and post their notifications.
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) driver.amber.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications())
        {
            assertEquals(driver.amber.getString(com.ralvavik.aowdbeta.R.string.app_name),
                    notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        // Sorted because the order of firing and of posting is not part of what is checked.
        Collections.sort(texts);
        assertEquals(Arrays.asList("Daily reward", "Guild war", "Your crops are ready"), texts);
    }

    @Test
    public void achievementsFacebookAndTheBoardReachTheirServices() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();
        // Start may already have launched activities; clearing them lets each
        // getNextStartedActivity below see only what these requests open.
        shadowOf(driver.amber).clearNextStartedActivities();

        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_REPORT_ACHIEVMENT, "first_blood");
        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_SHOW_ACHIEVEMENT);
        assertTrue(logged("PlayGame", "unlock achievement first_blood"));
        assertTrue(logged("PlayGame", "showAllAchievements"));

        // the Facebook stand-in reports both as cancelled: invite -1, share 2
        driver.send(CProjectToAndroid.PLATFORM_FUNC_FACEBOOK_INVITE, "https://fb.me/game", "https://game.example/invite.png");
        assertEquals("PLATFORM_CALLBACK_FACEBOOK_INVITE [int -1]", EngineDriver.awaitEngineCall("PLATFORM_CALLBACK_FACEBOOK_INVITE"));
        driver.send(CProjectToAndroid.PLATFORM_FUNC_FACEBOOK_SHARE, "Victory", "I won", "https://game.example/win.png", "https://game.example/");
        assertTrue(logged("SnailFBShare", "share title=Victory content=I won image=https://game.example/win.png url=https://game.example/"));
        assertEquals("PLATFORM_CALLBACK_FACEBOOK_SHARE [int 2]", EngineDriver.awaitEngineCall("PLATFORM_CALLBACK_FACEBOOK_SHARE"));

        driver.send(CProjectToAndroid.PLATFORM_FUNC_FACEBOOK_PRAISE, "https://www.facebook.com/game");
        Intent praise = shadowOf(driver.amber).getNextStartedActivity();
        // Praise opens the given address with ACTION_VIEW; the board opens NoticeWebViewActivity
        // with the address in its url extra.
        assertEquals(Intent.ACTION_VIEW, praise.getAction());
        assertEquals("https://www.facebook.com/game", praise.getDataString());
        driver.send(CProjectToAndroid.PLATFORM_FUNC_BULLETIN_BOARD, "https://game.example/notice");
        Intent board = shadowOf(driver.amber).getNextStartedActivity();
        assertEquals(NoticeWebViewActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("https://game.example/notice", board.getStringExtra("url"));

        // without an address neither opens anything
        driver.send(CProjectToAndroid.PLATFORM_FUNC_FACEBOOK_PRAISE, "");
        // An empty address starts nothing, so no activity is queued.
        assertNull(shadowOf(driver.amber).getNextStartedActivity());
        driver.send(CProjectToAndroid.PLATFORM_FUNC_BULLETIN_BOARD, "");
        assertNull(shadowOf(driver.amber).getNextStartedActivity());
    }

    @Test
    public void padSticksKeysAndDevicesReachTheEngine() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();

        // pad 5's stick pushed right
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
        long time = SystemClock.uptimeMillis();
        // One pointer with AXIS_X at 0.5, from device 5 with joystick source. The log names AXIS_X
        // by its value 0, and true means the event was handled.
        assertTrue(driver.amber.dispatchGenericMotionEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 1,
                properties, coords, 0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0)));
        assertTrue(logged("GL2JNILib", "axis device=5 axis=0 value=0.5"));

        // the stick already sends right: its D-pad right is consumed, left is not
        assertTrue(driver.amber.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_DPAD_RIGHT)));
        // False means the left key is not consumed and goes on to normal key handling.
        assertFalse(driver.amber.dispatchKeyEvent(padKey(KeyEvent.KEYCODE_DPAD_LEFT)));

        // pads 17 and 18 come, 18 goes: the list of ids the engine is shown (5 took a slot with its stick)
        inputDevices(17, 1);
        // The arguments are id and generation pairs. Each change makes the engine show the joined
        // ids: 5 and 17 give "517", adding 18 gives "51718", and removing it gives "517" again.
        inputDevices(17, 1, 18, 1);
        inputDevices(17, 1);
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GL2JNILib"))
        {
            if (item.msg.startsWith("javatrace 5 EventAxis::ShowDev(): "))
            {
                shown.add(item.msg.substring("javatrace 5 EventAxis::ShowDev(): ".length()));
            }
        }
        // Device 5 stays in every list because it took a slot when its stick event arrived, though
        // it is never among the reported devices.
        assertEquals(Arrays.asList("517", "51718", "517"), shown);
    }

    private static KeyEvent padKey(int keyCode)
    {
        long time = SystemClock.uptimeMillis();
        // A key-down from device 5 with gamepad source, the same device whose stick was moved, so
        // the check on the stick's direction applies to it.
        return new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 5, 0, 0, InputDevice.SOURCE_GAMEPAD);
    }

    /**
     * The system's report of the input devices present now (id and generation pairs), as the input
     * manager's binder listener hands it on.
     */
    private static void inputDevices(int... idsAndGenerations) throws Exception
    {
        // InputManagerGlobal's instance receives the device list as the system's binder listener
        // would pass it. Idling the main looper then runs the listeners it posts.
        Object inputManager = ReflectionHelpers.callStaticMethod(Class.forName("android.hardware.input.InputManagerGlobal"), "getInstance");
        ReflectionHelpers.callInstanceMethod(inputManager, "onInputDevicesChanged",
                ReflectionHelpers.ClassParameter.from(int[].class, idsAndGenerations));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches on a prefix, so trailing text such as a url value does not matter; it returns true
     * at the first match.
     */
    private static boolean logged(String tag, String start)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            if (item.msg.startsWith(start))
            {
                return true;
            }
        }
        return false;
    }

    private static List<String> callsOf(String id)
    {
        List<String> calls = new ArrayList<>();
        for (String call : EngineDriver.engineCalls())
        {
            // The id is matched together with a following space, so an id that begins another,
            // longer id is not counted with it.
            if (call.startsWith(id + " "))
            {
                calls.add(call);
            }
        }
        return calls;
    }
}
