/*
 * Tests BillingSessionHttpApp, which receives a factory for the page session. While
 * BillingSessionHttpApp.sessionId is null, it first logs in the current AccountManager account.
 * The test's factory records every session it builds, and the listener collects delivered
 * HttpResults. A successful login leads to one delivered result, the page session's. A refused
 * login delivers the login's own reply, shows its message as a toast, and never calls the factory.
 */
package com.cyrorel.net;

import static com.cyrorel.net.NetTestSupport.GAME_ID;
import static com.cyrorel.net.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrorel.BillingInterface;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.session.UserInfoSession;
import com.cyrorel.session.response.BaseJsonResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandinTestRunner;

@RunWith(StandinTestRunner.class)
public class BillingSessionHttpAppTest
{
    /**
     * Sessions the factory built, in order; staying empty shows the factory was never called.
     */
    private final List<HttpSession> built = new ArrayList<HttpSession>();
    private final List<HttpResult> results = new ArrayList<HttpResult>();

    @Test
    public void withoutASessionTheAccountLogsInFirstAndOnlyThePageSessionIsDelivered() throws Exception
    {
        Activity activity = NetTestSupport.startBilling();
        String name = NetTestSupport.uniqueName();
        List<String> replies = new ArrayList<String>();
        BillingInterface.registerCommon(activity, replies::add, name, "secret1", GAME_ID);
        assertEquals(1, new BaseJsonResponse(await(replies)).getCode());
        // The freshly registered account is saved so the app logs in with it.
        setCurrentAccount(name, "secret1");

        HttpResult result = request(activity);

        assertNotNull(BillingSessionHttpApp.sessionId);
        // The delivered result carries the very session the factory built, not the login session.
        assertSame(built.get(0), result.getHttpSession());
        // the stand-in finds the user of getValidateInfo.do by the sessionId the login got
        JSONObject reply = new JSONObject((String) result.getHttpSession().getResponseData());
        assertEquals(1, reply.getInt("code"));
        assertEquals(name, reply.getString("account"));
        // Exactly one result: the login's reply itself was not delivered.
        assertEquals(1, results.size());
    }

    @Test
    public void aRefusedLoginIsDeliveredAndThePageSessionIsNeverBuilt() throws Exception
    {
        Activity activity = NetTestSupport.startBilling();
        // A fresh unique name that was never registered, so the login is refused.
        setCurrentAccount(NetTestSupport.uniqueName(), "secret1");

        HttpResult result = request(activity);

        assertTrue(built.isEmpty());
        assertNull(BillingSessionHttpApp.sessionId);
        // The refusal is an ordinary HTTP exchange, so the result is successful and only its code
        // marks the refusal.
        assertTrue(result.isSuccess());
        BaseJsonResponse reply = new BaseJsonResponse((String) result.getHttpSession().getResponseData());
        assertNotEquals(1, reply.getCode());
        assertEquals(reply.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Re-initialises the manager, then saves a name-and-password account with no aid for the app
     * to log in with.
     */
    private static void setCurrentAccount(String name, String pwd)
    {
        Account account = new Account();
        account.setAccount(name);
        account.setPwd(pwd);
        AccountManager.initAccountManager();
        AccountManager.setAccount(account);
    }

    /**
     * The factory lambda runs only if the login succeeds; await returns the first delivered
     * result.
     */
    private HttpResult request(Activity activity) throws Exception
    {
        BillingSessionHttpApp app = new BillingSessionHttpApp(activity, () -> {
            HttpSession session = new UserInfoSession();
            built.add(session);
            return session;
        });
        app.setOnHttpResultListener(results::add);
        app.request();
        return await(results);
    }
}
