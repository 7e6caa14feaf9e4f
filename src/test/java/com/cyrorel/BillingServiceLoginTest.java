package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.ralvavik.aowdbeta.R;
import com.vk.sdk.VKSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandinTestRunner;

@RunWith(StandinTestRunner.class)
public class BillingServiceLoginTest
{
    private Activity host;
    private final List<String> results = new ArrayList<String>();

    @After
    public void tearDown()
    {
        AccountManager.clearCurrentAccount();
        DataCache.getInstance().billingVersion = BillingVersion.SNAIL;
        DataCache.getInstance().gameId = null;
    }

    @Test
    public void loginOpensTheLoginMainPage()
    {
        BillingActivity activity = login();
        assertNotNull(activity.findViewById(R.id.cyrorel_login_main_button_login));
    }

    @Test
    public void vkSignInIsResumedAtTheNextLogin()
    {
        BillingService.setVersion(BillingVersion.GOOGLE_RUSSIA);
        login().findViewById(R.id.cyrorel_login_main_button_vk).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in signs in and answers users.get
        blackDialogAnswers();
        BillingService.loginSuccess(host); // the game server took the account

        // the next login signs the same VK user in again, without the login page
        BillingService.login(host, null, callback());
        assertTrue(startedActivity().isFinishing());
        blackDialogAnswers();
        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).matches("1 action.login \\[type\\.vk, .+, " + VKSdk.USER_ID
                + ", standin-vk-token-.+, standin-vk-secret-.+\\]"));
        assertEquals(results.get(0), results.get(1));
    }

    // BillingService.login as the game calls it; the logic page it opens checks the storage
    // permission and the saved account, closes and opens the next page
    private BillingActivity login()
    {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BillingService.logout(host); // no account left signed in by an earlier test
        BillingService.setGameId("1");
        BillingService.login(host, null, callback());
        assertTrue(startedActivity().isFinishing());
        return startedActivity();
    }

    private BillingCallback callback()
    {
        BillingCallback callback = new BillingCallback();
        callback.addAction(BillingCallback.ACTION_LOGIN, new BillingCallbackResult()
        {
            @Override
            public void onResult(int resultCode, String action, String[] param)
            {
                results.add(resultCode + " " + action + " " + Arrays.toString(param));
            }
        });
        return callback;
    }

    private BillingActivity startedActivity()
    {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    // the "signing in as" dialog reports the account after 3 s
    private void blackDialogAnswers()
    {
        startedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
