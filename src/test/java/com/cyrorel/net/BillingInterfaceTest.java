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

import java.util.ArrayList;
import java.util.List;

import standin.StandinTestRunner;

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
        JSONObject registered = new JSONObject(await(replies));
        assertEquals(1, registered.getInt("code"));

        replies.clear();
        BillingInterface.billingLogin(activity, replies::add, name, "p&ss+wörd", "uuid-1", GAME_ID);
        JSONObject login = new JSONObject(await(replies));
        assertEquals(1, login.getInt("code"));
        assertEquals(registered.getString("aid"), login.getString("aid"));
        assertFalse(login.getString("sessionId").isEmpty());

        // the callback gets the reply of a refused login too: the game reads its code
        replies.clear();
        BillingInterface.billingLogin(activity, replies::add, name, "p&ss+word", "uuid-1", GAME_ID);
        assertNotEquals(1, new JSONObject(await(replies)).getInt("code"));
    }
}
