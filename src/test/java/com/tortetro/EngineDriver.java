package com.tortetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingLogic;
import com.cyrorel.data.AccountList;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.view.FloatView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.voichannel.VoiChannelAPI;
import com.pelverel.AmberActivity;
import com.pelverel.ChangePicActivity;
import com.ralvavik.aowdbeta.R;
import com.sdk.define.CProjectInvokeMessage;
import com.sdk.define.CProjectToAndroid;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.CVarList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app the way Android and the engine do in the job tests: the launcher starts the game,
 * the engine's requests arrive as messages to PlatFromDefine's handler, and what Java calls into
 * the engine is read from the engine stand-in's log (tag GL2JNILib).
 */
class EngineDriver
{
    ActivityController<AmberActivity> game;
    AmberActivity amber;

    EngineDriver() throws Exception
    {
        freshProcess();
        // the login pages read saved accounts only with this permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * The SDK keeps its account, settings and float view, and the voice SDK its services, in static
     * fields, which outlive a test under Robolectric; each test starts, and leaves, them as a new
     * process has them.
     */
    static void freshProcess() throws Exception
    {
        FloatView floatView = (FloatView) staticField(BillingLogic.class, "floatView").get(null);
        if (floatView != null)
        {
            floatView.destory();
        }
        staticField(BillingLogic.class, "floatView").set(null, null);
        staticField(DataCache.class, "instance").set(null, null);
        staticField(AccountManager.class, "currentAccount").set(null, null);
        staticField(AccountManager.class, "accountList").set(null, new AccountList());
        staticField(GotyeAPI.class, "instance").set(null, null);
        staticField(VoiChannelAPI.class, "instance").set(null, null);
    }

    /**
     * The launcher, its animation, then the game activity; the engine starts with it and sends
     * INIT and LOGIN.
     */
    void start()
    {
        ChangePicActivity splash = Robolectric.buildActivity(ChangePicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the launcher opens the game", intent);
        game = Robolectric.buildActivity(AmberActivity.class, intent).setup();
        amber = game.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A request of the engine: message ANDROID_MESSAGE_JNI with the request's ordinal and the
     * list's bytes.
     */
    void send(CProjectToAndroid id, Object... params) throws Exception
    {
        byte[] bytes = CVarList.encodeByteArray(list(params));
        Bundle data = new Bundle();
        data.putInt(PlatFromDefine.ANDROID_MESSAGE_ID_KEY, id.ordinal());
        data.putByteArray(PlatFromDefine.ANDROID_MESSAGE_PARAMS_KEY, bytes == null ? new byte[4] : bytes);
        Message msg = Message.obtain(PlatFromDefine.getmCProjectHandler(), PlatFromDefine.ANDROID_MESSAGE_JNI);
        msg.setData(data);
        msg.sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A synchronous request of the engine, InvokeFromCProject on PlatFromDefine's handler; the
     * answer decoded from its bytes, null for none.
     */
    CVarList invoke(CProjectInvokeMessage id, Object... params) throws Exception
    {
        byte[] answer = (byte[]) PlatFromDefine.getmCProjectHandler().InvokeFromCProject(id, list(params));
        return answer == null ? null : CVarList.decodeByteArray(answer);
    }

    private static CVarList list(Object... params)
    {
        CVarList list = new CVarList();
        for (Object param : params)
        {
            if (param instanceof Integer)
            {
                list.addInt((Integer) param);
            }
            else if (param instanceof Long)
            {
                list.addLong((Long) param);
            }
            else if (param instanceof Float)
            {
                list.addFloat((Float) param);
            }
            else
            {
                list.addString((String) param);
            }
        }
        return list;
    }

    /**
     * The calls Java made into the engine so far, as the stand-in logs them, e.g.
     * "PLATFORM_CALLBACK_INIT [int 0]".
     */
    static List<String> engineCalls()
    {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GL2JNILib"))
        {
            if (item.msg.startsWith("CallCProject "))
            {
                calls.add(item.msg.substring("CallCProject ".length()));
            }
        }
        return calls;
    }

    /**
     * Idles the main looper (answers of the stand-in server arrive on it from the network thread)
     * until the engine has received a call starting with this text; returns it.
     */
    static String awaitEngineCall(String prefix) throws InterruptedException
    {
        for (int i = 0; i < 250; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : engineCalls())
            {
                if (call.startsWith(prefix))
                {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        fail("the engine got no " + prefix + "; it got " + engineCalls());
        return null;
    }

    /**
     * Idles the main looper until the condition holds (work of other threads, such as uploads).
     */
    static void until(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not within 5 s", condition.getAsBoolean());
    }

    /**
     * Builds the BillingActivity the SDK started last (from the game activity, which BillingService
     * holds as its context). A page that only asks for the permission opens the next one at once.
     */
    BillingActivity nextPage()
    {
        Intent intent = shadowOf(amber).getNextStartedActivity();
        assertNotNull("a page of the SDK opens", intent);
        // not another activity (an account chooser, say), which would show the page started last again
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        BillingActivity page = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Signs in on the SDK's login pages, opened by the engine's LOGIN (or a change of account):
     * "Log in" on the main login page, account and password, "Log in"; the account is then shown
     * for 3 s before the SDK reports it.
     */
    void signIn(BillingActivity loginMain, String account, String pwd)
    {
        loginMain.findViewById(R.id.cyrorel_login_main_button_login).performClick();
        ((EditText) loginMain.findViewById(R.id.cyrorel_login_input_account)).setText(account);
        ((EditText) loginMain.findViewById(R.id.cyrorel_login_input_pwd)).setText(pwd);
        loginMain.findViewById(R.id.cyrorel_login_button_login).performClick();
        nextPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    /**
     * Start, then the engine's LOGIN answered through the login pages.
     */
    void startAndSignIn(String account, String pwd)
    {
        start();
        nextPage(); // the permission check, which opens the main login page
        signIn(nextPage(), account, pwd);
    }

    private static Field staticField(Class<?> cls, String name) throws Exception
    {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
