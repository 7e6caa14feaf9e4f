/*
 * Robolectric tests that start the game through EngineDriver, sign in on the SDK's login pages,
 * then post the engine's post-login requests to PlatFromDefine's handler. They check
 * AccountManager, DataCache, the BillingActivity pages, the float view and the calls logged into
 * the engine. Order matters: LOGIN_RES must come before COLLECT_INIT.
 */
package com.tortetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.ralvavik.aowdbeta.R;
import com.sdk.define.CProjectToAndroid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandinTestRunner;

/**
 * The engine's requests after the login (issue 5, job 2), each sent as the engine sends it.
 */
@RunWith(StandinTestRunner.class)
public class GameRequestsTest
{
    @After
    public void tearDown() throws Exception
    {
        // Static SDK and voice fields survive between tests under Robolectric, so a signed-in
        // account or float view would otherwise leak into the next test.
        EngineDriver.freshProcess();
    }

    @Test
    public void theSdkTakesTheAccountServerAndRoleOpensTheUserCenterAndFollowsTheGameActivity() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.startAndSignIn("player1", "secret1");

        // the game server took the account
        assertNull(AccountManager.getCurrentAccount());
        // Signing in only reports the account to the engine; it becomes current once the engine
        // answers with LOGIN_RES, here with 0, 0.
        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_LOGIN_RES, 0, 0);
        assertEquals("player1", AccountManager.getCurrentAccount().getAccount());

        // server 7, account, role, level, screen, vip, account id
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT_INIT, 7, "Server 7", "player1", "Knight", 12, 1280, 720, 3, "10001");
        // The last item, the account id, is stored on the current account, which the LOGIN_RES
        // above provides; the int 7 is kept as "7".
        assertEquals("10001", AccountManager.getCurrentAccount().getAid());
        assertEquals("7", DataCache.getInstance().serverId);
        assertEquals("Server 7", DataCache.getInstance().serverName);
        assertEquals("Knight", DataCache.getInstance().gameRoleName);
        View floatView = (View) driver.amber.findViewById(R.id.cyrorel_float_view_button).getParent();
        assertEquals(View.VISIBLE, floatView.getVisibility());

        driver.send(CProjectToAndroid.PLATFORM_FUNC_ENTER_USER_CENTER);
        // nextPage asserts that a BillingActivity was started and builds it; the list view tells
        // it is the user center.
        assertNotNull(driver.nextPage().findViewById(R.id.cyrorel_user_center_list_view));

        // the game activity's lifecycle reaches CPlatformSupport, which hides and shows the float view
        driver.game.pause();
        // Pausing the game activity hides the float view with GONE rather than INVISIBLE.
        assertEquals(View.GONE, floatView.getVisibility());
        driver.game.resume();
        assertEquals(View.VISIBLE, floatView.getVisibility());
        driver.game.pause().stop().destroy();
        assertNull(floatView.getParent());
    }

    @Test
    public void theOrderOfTheServerGoesToTheEngineAndIsPaidOnThePaymentPages() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.startAndSignIn("player1", "secret1");
        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_LOGIN_RES, 0, 0);
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECT_INIT, 7, "Server 7", "player1", "Knight", 12, 1280, 720, 3, "10001");

        // game id, server, account id, product
        driver.send(CProjectToAndroid.PLATFORM_FUNC_TRACE_ORDER_REQUEST, "54", "7", "10001", "gold60");
        // The order comes back from the server on another thread, so the main looper is idled
        // until the callback is logged.
        String call = EngineDriver.awaitEngineCall("PLATFORM_CALLBACK_TRACE_ORDER");
        assertTrue(call, call.matches("PLATFORM_CALLBACK_TRACE_ORDER \\[string \"[^\"]+\"\\]"));
        // The regex above allows exactly one non-empty string; the order is the text between its
        // first and last quote.
        String order = call.substring(call.indexOf('"') + 1, call.lastIndexOf('"'));

        // order, product, amount, price, name, description, user, front and back URLs, token, -, -, channel order
        driver.send(CProjectToAndroid.PLATFORM_FUNC_PAY, order, "gold60", 1, 6, "60 gold", "60 gold coins", "10001",
                "http://front.example/", "http://back.example/", "token", "", "", "channel-order");
        // PAY opens the payment page, told apart by its grid view, and passes the engine's order
        // through unchanged.
        assertNotNull(driver.nextPage().findViewById(R.id.cyrorel_payment_state_grid_view));
        assertEquals(order, DataCache.getInstance().importParams.order);
        assertEquals("60 gold", DataCache.getInstance().importParams.productName);
        assertEquals("6", DataCache.getInstance().importParams.productPrice);
    }

    @Test
    public void aChangeOfAccountAndALogoutAreReportedAsLogout() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.startAndSignIn("player1", "secret1");
        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_LOGIN_RES, 0, 0);

        // the change-account page shows the account; another one is signed in from there
        driver.send(CProjectToAndroid.PLATFORM_FUNC_SWITCHACCOUNT);
        // As after LOGIN, the first page only checks the permission and opens the change-account
        // page.
        driver.nextPage(); // the permission check
        BillingActivity change = driver.nextPage();
        assertEquals("player1", ((TextView) change.findViewById(R.id.cyrorel_login_change_text_account)).getText().toString());
        // After "other", signIn finds the login buttons and inputs in this same change page.
        change.findViewById(R.id.cyrorel_login_change_button_other).performClick();
        driver.signIn(change, "player2", "secret2");
        // A change of account reaches the engine as LOGOUT with 100, then a LOGIN for player2.
        assertEquals("PLATFORM_CALLBACK_LOGOUT [int 100]", EngineDriver.awaitEngineCall("PLATFORM_CALLBACK_LOGOUT"));
        assertTrue(EngineDriver.engineCalls().contains(
                "PLATFORM_CALLBACK_LOGIN [int 2, string \"player2\", string \"secret2\", string \"LoginByPass\", int 0]"));
        driver.send(CProjectToAndroid.PLATFORM_FUNC_ANDROID_LOGIN_RES, 0, 0);
        // The current account switches to player2 only after this second LOGIN_RES.
        assertEquals("player2", AccountManager.getCurrentAccount().getAccount());

        driver.send(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        // A plain logout reports 0, not 100, and clears the current account.
        assertTrue(EngineDriver.engineCalls().contains("PLATFORM_CALLBACK_LOGOUT [int 0]"));
        assertNull(AccountManager.getCurrentAccount());
    }

    @Test
    public void roleReportsReachTheSdk() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();

        // role name, role id, server name, server id
        driver.send(CProjectToAndroid.PLATFORM_FUNC_CREATEROLE, "Knight", "role-1", "Server 7", "7");
        assertEquals("Knight", DataCache.getInstance().gameRoleName);
        // role id, role name, -, server id, server name
        driver.send(CProjectToAndroid.PLATFORM_FUNC_LOGINGAMEROLEINFO, "role-2", "Paladin", "", "7", "Server 7");
        assertEquals("Paladin", DataCache.getInstance().gameRoleName);

        // a level-up (kind 0): level 13 on server 7
        driver.send(CProjectToAndroid.PLATFORM_FUNC_COLLECTROLEINFO, 0, 0, "", 13, "7", "Server 7");
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CPlatformSupport"))
        {
            // Only the end of the level-up log line is fixed (level, server name, server id), so
            // prefix and suffix are matched, and |= keeps any match.
            reported |= item.msg.startsWith("roleLevelUp [") && item.msg.endsWith(", 13, Server 7, 7]");
        }
        assertTrue(reported);
    }

    @Test
    public void exitAsksThenClosesTheGame() throws Exception
    {
        EngineDriver driver = new EngineDriver();
        driver.start();

        // EXITAPPLICATION with 1 asks first: the game finishes only after the dialog's positive
        // button is clicked.
        driver.send(CProjectToAndroid.PLATFORM_FUNC_EXITAPPLICATION, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(driver.amber.getString(R.string.shell_exit_game), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(driver.amber.isFinishing());
    }
}
