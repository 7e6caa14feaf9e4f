/*
 * Drives the static BillingInterface calls against StandinServer. Each call takes the activity and
 * a Callback, and the test passes replies::add so that NetTestSupport.await can hand back the
 * reply text. A reply code of 1 is what every success assertion compares against. Codes texted or
 * mailed during registration and password reset are read back through StandinServer.lastCode, so
 * one account moves through register, reset and login within a single test.
 */
package com.cyrorel.net;

import static com.cyrorel.net.NetTestSupport.GAME_ID;
import static com.cyrorel.net.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.cyrorel.BillingInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.cyrorel.session.BindEmailSendSession;
import com.cyrorel.session.BindEmailSession;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import standin.StandinTestRunner;
import standin.server.StandinServer;

@RunWith(StandinTestRunner.class)
public class BillingInterfaceTest
{
    @Test
    public void registerThenLoginAnswersWithTheAidAndAWrongPasswordIsRefused() throws Exception
    {
        Activity activity = NetTestSupport.startBilling();
        String name = NetTestSupport.uniqueName();
        List<String> replies = new ArrayList<String>();

        // the password holds characters the form encoding must escape
        BillingInterface.registerCommon(activity, replies::add, name, "p&ss+wörd", GAME_ID);
        // await yields the text the callback added; it is parsed as JSON to read code and aid.
        JSONObject registered = new JSONObject(await(replies));
        assertEquals(1, registered.getInt("code"));

        replies.clear();
        BillingInterface.billingLogin(activity, replies::add, name, "p&ss+wörd", "uuid-1", GAME_ID);
        JSONObject login = new JSONObject(await(replies));
        assertEquals(1, login.getInt("code"));
        // The login reply carries the aid that registration returned, tying both replies to one
        // account.
        assertEquals(registered.getString("aid"), login.getString("aid"));
        assertFalse(login.getString("sessionId").isEmpty());

        // the callback gets the reply of a refused login too: the game reads its code
        replies.clear();
        // The password differs from the registered one in a single character, so this login must
        // be refused.
        BillingInterface.billingLogin(activity, replies::add, name, "p&ss+word", "uuid-1", GAME_ID);
        assertNotEquals(1, new JSONObject(await(replies)).getInt("code"));
    }

    @Test
    public void theOtherCallsHandTheServersAnswerToTheirCallback() throws Exception
    {
        Activity activity = NetTestSupport.startBilling();

        // a mobile account: the texted code registers it, and resets its forgotten password
        String mobile = "13" + String.format("%09d", Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        // This reply is the bare text "1", not JSON, so it is compared as a string rather than
        // through code.
        assertEquals("1", reply(c -> BillingInterface.registerMoblieSend(activity, c, mobile)));
        assertEquals(1, code(c -> BillingInterface.registerMoblie(activity, c, StandinServer.lastCode(mobile), mobile, "first123", GAME_ID)));
        assertEquals(mobile, new JSONObject(reply(c -> BillingInterface.forgetPwdQueryMobile(activity, c, mobile))).getString("mobile"));
        assertEquals(1, code(c -> BillingInterface.forgetPwdSendMoblie(activity, c, mobile)));
        // lastCode is read after forgetPwdSendMoblie, so it yields the reset code rather than the
        // registration code.
        assertEquals(1, code(c -> BillingInterface.forgetPwdResetMobile(activity, c, mobile, StandinServer.lastCode(mobile), "second45")));
        // Logging in with the new password shows the reset took effect.
        assertEquals(1, code(c -> BillingInterface.billingLogin(activity, c, mobile, "second45", "uuid-1", GAME_ID)));

        // a guest account the server makes, and a name it suggests
        JSONObject guest = new JSONObject(reply(c -> BillingInterface.registerRandom(activity, c, GAME_ID)));
        String passport = guest.getString("passport");
        String passwd = guest.getString("passwd");
        assertEquals(1, code(c -> BillingInterface.billingLogin(activity, c, passport, passwd, "uuid-1", GAME_ID)));
        // registerSquence is only checked to suggest a non-empty userName.
        assertFalse(new JSONObject(reply(c -> BillingInterface.registerSquence(activity, c))).getString("userName").isEmpty());

        // an alias for the guest, refused with a wrong password
        String alias = NetTestSupport.uniqueName();
        // If this wrong-password attempt had bound the alias, the following call would be a repeat
        // bind rather than the first.
        assertNotEquals(1, code(c -> BillingInterface.bindAccount(activity, c, passport, "wrong123", alias, "third678")));
        assertEquals(1, code(c -> BillingInterface.bindAccount(activity, c, passport, passwd, alias, "third678")));
        JSONObject login = new JSONObject(reply(c -> BillingInterface.billingLogin(activity, c, alias, "third678", "uuid-1", GAME_ID)));
        // Logging in by the alias returns the guest's aid, so the alias names the same account.
        assertEquals(guest.getString("aid"), login.getString("aid"));

        // its forgotten password reset by e-mail, once an e-mail is bound (as the user centre does)
        String email = alias + "@mail.example";
        // E-mail binding goes through HttpApp sessions directly, using the sessionId and aid from
        // the alias login. Each request is awaited before the next one starts.
        List<HttpResult> bound = new ArrayList<HttpResult>();
        HttpApp app = new HttpApp(activity);
        app.setOnHttpResultListener(bound::add);
        app.request(new BindEmailSendSession(login.getString("sessionId"), "uuid-1", login.getString("aid"), GAME_ID, email, alias));
        await(bound);
        bound.clear();
        // lastCode(email) is read only after the send request completed, so the code it returns is
        // the one that request issued.
        app.request(new BindEmailSession(login.getString("sessionId"), "uuid-1", login.getString("aid"), GAME_ID, email, alias, StandinServer.lastCode(email)));
        await(bound);
        assertEquals(email, new JSONObject(reply(c -> BillingInterface.forgetPwdQueryEmail(activity, c, alias))).getString("email"));
        assertEquals(1, code(c -> BillingInterface.forgetPwdSendEmail(activity, c, alias)));
        assertEquals(1, code(c -> BillingInterface.forgetPwdResetEmail(activity, c, alias, StandinServer.lastCode(email), "fourth90")));
        assertEquals(1, code(c -> BillingInterface.billingLogin(activity, c, alias, "fourth90", "uuid-1", GAME_ID)));
    }

    /** The text the call's callback got. */
    private static String reply(Consumer<BillingInterface.Callback> call) throws InterruptedException
    {
        List<String> replies = new ArrayList<String>();
        call.accept(replies::add);
        return await(replies);
    }

    /**
     * Parses the reply as JSON and returns its code. A bare reply such as registerMoblieSend's "1"
     * would throw here, which is why that call uses reply.
     */
    private static int code(Consumer<BillingInterface.Callback> call) throws Exception
    {
        return new JSONObject(reply(call)).getInt("code");
    }
}
