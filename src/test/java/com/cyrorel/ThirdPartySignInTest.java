/*
 * Signs a user in with a third-party button and then logs in again without a page. Each case
 * starts from a SignInDriver, which sets the version, grants permissions and logs out any earlier
 * user. The first login goes through the logic page and the login page, a button tap, and the
 * welcome page, which reports the user. After loginSuccess, the next login only passes the logic
 * page before the same user is reported again.
 */
package com.cyrorel;

import static com.cyrorel.SignInDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.cyrorel.data.AccountManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.AccountChooserActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ralvavik.aowdbeta.R;
import com.vk.sdk.VKSdk;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.StandinTestRunner;

/**
 * Sign-in with the Facebook, Google, VK and Amazon buttons of the versions that show them, and the
 * next login, which signs the same user in again without the login page.
 */
@RunWith(StandinTestRunner.class)
public class ThirdPartySignInTest
{
    /**
     * GoogleApiClient.cancel is static, so it is reset after each test; otherwise a cancelling
     * chooser would carry into later tests.
     */
    @After
    public void tearDown()
    {
        GoogleApiClient.cancel = false;
    }

    @Test
    public void facebookVkAndAmazonReportTheirUserAndSignItInAgainAtTheNextLogin() throws Exception
    {
        Object[][] buttons = {
                {BillingVersion.GOOGLE, R.id.cyrorel_login_main_button_facebook, "type.facebook", LoginManager.USER_ID + ", standin-facebook-token-\\d+"},
                {BillingVersion.GOOGLE_RUSSIA, R.id.cyrorel_login_main_button_vk, "type.vk", VKSdk.USER_ID + ", standin-vk-token-\\d+, standin-vk-secret-\\d+"},
                {BillingVersion.AMAZON, R.id.cyrorel_login_main_button_amazon, "type.amazon", AmazonAuthorizationManager.USER_ID + ", standin-amazon-token-\\d+"}};
        for(Object[] button : buttons)
        {
            // A new driver per row sets that row's version and logs out the previous row's user.
            SignInDriver game = new SignInDriver((BillingVersion) button[0]);
            // login returns the main login page, and the provider's button is tapped on it.
            tap(game.login(), (Integer) button[1]);
            String reported = game.welcome();
            // Dots and brackets are escaped so the pattern matches them as plain characters. The
            // account name comes from the account AccountManager now holds.
            String user = "1 action\\.login \\[" + button[2] + ", " + AccountManager.getCurrentAccount().getAccount() + ", " + button[3] + "\\]";
            assertTrue(reported, reported.matches(user));
            BillingService.loginSuccess(game.host); // the game server took the account

            // The second login reuses the saved account, so only the logic page opens before the
            // welcome page.
            BillingService.login(game.host, null, game.callback());
            assertTrue(game.next().isFinishing());
            reported = game.welcome();
            assertTrue(reported, reported.matches(user));
        }
    }

    @Test
    public void googleReportsItsAccountOnceAtTheSignInAndOnceAtTheNextLogin() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.GOOGLE);
        BillingActivity page = game.login();

        // the player cancels the account chooser: back on the main login page, nothing reported
        GoogleApiClient.cancel = true;
        // With cancel set, the chooser the sign-in opens answers cancelled.
        tap(page, R.id.cyrorel_login_main_button_google);
        choose(page);
        // A cancelled chooser leaves the login page open with its Google button, reports nothing
        // and saves no account.
        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(R.id.cyrorel_login_main_button_google));
        assertTrue(game.results.isEmpty());
        assertNull(AccountManager.getCurrentAccount());

        GoogleApiClient.cancel = false;
        tap(page, R.id.cyrorel_login_main_button_google);
        choose(page);
        String reported = game.result(1);
        assertTrue(reported, reported.matches("1 action\\.login \\[type\\.google, " + AccountChooserActivity.ACCOUNT
                + ", \\d+, standin-google-token-.+\\]"));
        BillingService.loginSuccess(game.host);

        // the next login signs the same account in without a page, and reports it once
        BillingService.login(game.host, null, game.callback());
        assertTrue(game.next().isFinishing());
        // The second started page reports the account; result(2) waits for that report.
        game.next();
        assertEquals(reported, game.result(2));
        // Five seconds is more than the welcome page's 3-second delay, so any second report or
        // page would show up in the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(game.host).peekNextStartedActivity());
        assertEquals(2, game.results.size());
    }

    /** The account chooser the sign-in opened answers the page (the stand-in picks or cancels at once). */
    private static void choose(BillingActivity page) throws InterruptedException
    {
        shadowOf(Looper.getMainLooper()).idle(); // the connection fails: no account picked yet
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        // The same intent must also head the page's plain start queue, and taking it here clears
        // it from there.
        assertEquals(chooser.intent, shadowOf(page).getNextStartedActivity());
        Activity picked = Robolectric.buildActivity(AccountChooserActivity.class, chooser.intent).setup().get();
        shadowOf(page).receiveResult(chooser.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
    }
}
