package com.cyrorel;

import static com.cyrorel.PaymentSteps.until;
import static com.cyrorel.SignInDriver.dialog;
import static com.cyrorel.SignInDriver.reply;
import static com.cyrorel.SignInDriver.saved;
import static com.cyrorel.SignInDriver.tap;
import static com.cyrorel.SignInDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.session.abroad.BindEmailSendSessionAbroad;
import com.cyrorel.session.abroad.BindEmailSessionAbroad;
import com.ralvavik.aowdbeta.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandinTestRunner;
import standin.server.StandinServer;

/**
 * The sign-in jobs of BillingService as a game calls them and a player goes through their pages,
 * judged by what the game's BillingCallback receives.
 */
@RunWith(StandinTestRunner.class)
public class BillingServiceLoginTest
{
    @Test
    public void loginOpensTheMainPageOrWelcomesTheSavedAccountAfterItsDelay() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        BillingActivity main = game.login();
        assertNotNull(main.findViewById(R.id.cyrorel_login_main_button_login));
        // closed: the game is told that no one signed in
        tap(main, R.id.cyrorel_title_button_close);
        assertTrue(main.isFinishing());
        // The first recorded result: code 0 and no account, because the page was closed before
        // anyone signed in.
        assertEquals("0 action.login null", game.result(1));

        // With a saved account, login skips the main page. The first page it starts finishes at
        // once, and the login comes back as the second result.
        BillingService.importOldAccount(game.host, "player1", "secret1", null);
        BillingService.login(game.host, null, game.callback());
        assertTrue(game.next().isFinishing());
        // The last field is 0 because the account was imported, not registered here.
        assertEquals("1 action.login [type.common, player1, secret1, 0]", game.welcome());
        assertEquals(2, game.results.size());
    }

    @Test
    public void quickPlayRegistersSavesAndReportsAGuestThenReusesIt() throws Exception
    {
        // The same quick play runs on both versions; only SNAIL is also checked against the
        // server's own login.
        for(BillingVersion version : new BillingVersion[] {BillingVersion.SNAIL, BillingVersion.GOOGLE})
        {
            SignInDriver game = new SignInDriver(version);
            tap(game.login(), R.id.cyrorel_login_main_button_random_register);
            String reported = game.welcome();
            Account guest = AccountManager.getRandomAccount();
            assertEquals("1 action.login [type.random, " + guest.getAccount() + ", " + guest.getPwd() + ", 1]", reported);
            assertNotNull(guest.getAid());
            if(version == BillingVersion.SNAIL)
            {
                assertEquals(guest.getAid(), serverLogin(game, guest.getAccount(), guest.getPwd()).getString("aid"));
            }

            BillingService.logout(game.host);
            tap(game.login(), R.id.cyrorel_login_main_button_random_register);
            // The second quick play reuses the saved guest: the report is the same, except that
            // the flag drops from 1 (just registered) to 0.
            assertEquals(reported.replace(", 1]", ", 0]"), game.welcome());
            AccountManager.removeAccount(guest); // a new player for the next version
        }
        // Given one guest-registration request path per version run in the loop.
        SignInDriver.overTls("/fbi/ws/randompassport/register.do", "/v2/json/passport/register/random.post");
    }

    @Test
    public void registerByUserNameOrMobileReportsTheNewAccount() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        BillingActivity page = game.login();
        tap(page, R.id.cyrorel_login_main_button_register);

        // the agreement link opens it in the SDK's web page
        TextView protocol = page.findViewById(R.id.cyrorel_register_button_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        // Clicking the span starts a second BillingActivity, whose web view must have loaded the
        // URL held in cyrorel_config_register_protocol.
        BillingActivity agreement = game.next();
        assertEquals("User Agreement", text(agreement, R.id.cyrorel_webview_title));
        WebView web = agreement.findViewById(R.id.cyrorel_webview);
        assertEquals(page.getString(R.string.cyrorel_config_register_protocol), shadowOf(web).getLastLoadedUrl());

        // by user name: the name the server suggests
        tap(page, R.id.cyrorel_register_button_select_username);
        // The suggested name comes from the server, so the field stays empty until the reply has
        // been handled on the main looper.
        until(() -> text(page, R.id.cyrorel_register_input_username_account).length() > 0);
        String suggested = text(page, R.id.cyrorel_register_input_username_account);
        type(page, R.id.cyrorel_register_input_username_pwd, "k8s2m4p1");
        tap(page, R.id.cyrorel_register_button_register);
        // User-name registration reports type.common with flag 1 for the new account.
        assertEquals("1 action.login [type.common, " + suggested + ", k8s2m4p1, 1]", game.welcome());

        // by mobile: the code the server texted
        BillingService.logout(game.host);
        BillingActivity mobilePage = game.login();
        tap(mobilePage, R.id.cyrorel_login_main_button_register);
        String mobile = mobile();
        type(mobilePage, R.id.cyrorel_register_input_mobile_account, mobile);
        tap(mobilePage, R.id.cyrorel_register_button_captcha);
        // The mobile field turning disabled is taken as the sign that the code request has gone
        // out, so lastCode(mobile) can be read next.
        until(() -> !mobilePage.findViewById(R.id.cyrorel_register_input_mobile_account).isEnabled());
        type(mobilePage, R.id.cyrorel_register_input_mobile_captcha, StandinServer.lastCode(mobile));
        type(mobilePage, R.id.cyrorel_register_input_mobile_pwd, "k8s2m4p1");
        tap(mobilePage, R.id.cyrorel_register_button_register);
        // Mobile registration reports type.mobile, with the number as the account.
        assertEquals("1 action.login [type.mobile, " + mobile + ", k8s2m4p1, 1]", game.welcome());
        SignInDriver.overTls("method=sdoRegisterPassport", "method=sdoMobileRegisterPassport");
    }

    @Test
    public void loginPageLogsInATypedOrPickedAccountAndDeletesASavedOne() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        // The logout after each import lets the second import be saved as a separate account, so
        // the popup lists both.
        BillingService.importOldAccount(game.host, "older1", "secret1", null);
        BillingService.logout(game.host);
        BillingService.importOldAccount(game.host, "newer2", "secret2", null);
        BillingService.logout(game.host);
        BillingActivity page = game.login();
        tap(page, R.id.cyrorel_login_main_button_login);

        tap(page, R.id.cyrorel_login_button_popup);
        ListView list = shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cyrorel_login_popup_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds older1, so in this list newer2, saved last, comes first.
        list.performItemClick(null, 1, 0);
        assertEquals("older1", text(page, R.id.cyrorel_login_input_account));
        assertEquals("secret1", text(page, R.id.cyrorel_login_input_pwd));
        // the other one is deleted from the list, once confirmed
        list.getAdapter().getView(0, null, list).findViewById(R.id.cyrorel_login_popup_button).performClick();
        assertEquals(page.getString(R.string.cyrorel_login_alert_text_message), dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.cyrorel_my_dialog_button2).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("[older1]", saved());

        tap(page, R.id.cyrorel_login_button_login);
        // The picked account is an existing one, so the flag is 0.
        assertEquals("1 action.login [type.common, older1, secret1, 0]", game.welcome());

        // a typed account
        BillingService.logout(game.host);
        BillingActivity typed = game.login();
        tap(typed, R.id.cyrorel_login_main_button_login);
        type(typed, R.id.cyrorel_login_input_account, "typed3");
        type(typed, R.id.cyrorel_login_input_pwd, "secret3");
        tap(typed, R.id.cyrorel_login_button_login);
        assertEquals("1 action.login [type.common, typed3, secret3, 0]", game.welcome());
    }

    @Test
    public void forgottenPasswordIsResetByMobileOrEmailAndTheNewOneLogsIn() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        String mobile = mobile();
        // The mobile account is registered straight through BillingInterface, so the test only
        // goes through the reset pages.
        reply(c -> BillingInterface.registerMoblieSend(game.host, c, mobile));
        reply(c -> BillingInterface.registerMoblie(game.host, c, StandinServer.lastCode(mobile), mobile, "first123", "36"));

        BillingActivity page = forgotten(game, mobile);
        // mobile() gives 11 digits, so the mask keeps the first three and the last three:
        // 13812345678 shows as 138*****678.
        assertEquals(mobile.substring(0, 3) + "*****" + mobile.substring(8), text(page, R.id.cyrorel_forget_pwd_text_mobile));
        tap(page, R.id.cyrorel_forget_pwd_button);
        // The second password field appears only once the account's reset form is on screen.
        until(() -> page.findViewById(R.id.cyrorel_forget_pwd_input_pwd2) != null);
        // the two passwords must match, and the code must be the one sent
        type(page, R.id.cyrorel_forget_pwd_input_captcha, "000000");
        type(page, R.id.cyrorel_forget_pwd_input_pwd, "second45");
        type(page, R.id.cyrorel_forget_pwd_input_pwd2, "second46");
        tap(page, R.id.cyrorel_forget_pwd_button);
        // The mismatch is caught on the page and shown as a dialog, before any reset request.
        assertEquals(page.getString(R.string.cyrorel_pwd_validate5), dialog());
        type(page, R.id.cyrorel_forget_pwd_input_pwd2, "second45");
        tap(page, R.id.cyrorel_forget_pwd_button);
        // A well-formed but wrong code gets past the page, and the server's refusal shows as a
        // toast.
        until(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        type(page, R.id.cyrorel_forget_pwd_input_captcha, StandinServer.lastCode(mobile));
        tap(page, R.id.cyrorel_forget_pwd_button);
        // The account was registered by mobile, yet the login after the reset reports type.common.
        assertEquals("1 action.login [type.common, " + mobile + ", second45, 0]", loginAgain(game, page));
        assertEquals(1, serverLogin(game, mobile, "second45").getInt("code"));

        // by e-mail, on an abroad version: a guest with an e-mail bound
        SignInDriver abroad = new SignInDriver(BillingVersion.GOOGLE);
        tap(abroad.login(), R.id.cyrorel_login_main_button_random_register);
        abroad.welcome();
        String guest = AccountManager.getCurrentAccount().getAccount();
        String email = guest + "@mail.example";
        // Each HttpResult of the two bind requests lands in bound, so waiting for sizes 1 and 2
        // orders them: the bind needs the code that the send produced.
        List<HttpResult> bound = new ArrayList<HttpResult>();
        HttpApp app = new HttpApp(abroad.host);
        app.setOnHttpResultListener(bound::add);
        app.request(new BindEmailSendSessionAbroad(email));
        until(() -> bound.size() == 1);
        app.request(new BindEmailSessionAbroad(email, StandinServer.lastCode(email)));
        until(() -> bound.size() == 2);
        BillingService.logout(abroad.host);

        BillingActivity emailPage = forgotten(abroad, guest);
        // The e-mail is masked like the mobile: the first three characters of the name, five
        // stars, then the domain.
        assertEquals(guest.substring(0, 3) + "*****@mail.example", text(emailPage, R.id.cyrorel_forget_pwd_text_email));
        tap(emailPage, R.id.cyrorel_forget_pwd_button);
        until(() -> emailPage.findViewById(R.id.cyrorel_forget_pwd_input_pwd2) != null);
        type(emailPage, R.id.cyrorel_forget_pwd_input_captcha, StandinServer.lastCode(email));
        type(emailPage, R.id.cyrorel_forget_pwd_input_pwd, "third678");
        type(emailPage, R.id.cyrorel_forget_pwd_input_pwd2, "third678");
        tap(emailPage, R.id.cyrorel_forget_pwd_button);
        // A guest keeps type.random after its password reset.
        assertEquals("1 action.login [type.random, " + guest + ", third678, 0]", loginAgain(abroad, emailPage));
        SignInDriver.overTls("/resetpassword", "/password/forget/email/reset.post");
    }

    @Test
    public void loginChangeLogsInTheSavedAccountAndLoginActiveTakesAKeyOnce() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        String name = name();
        // The name must exist on the server as well as in the saved list, or the later login with
        // it would fail.
        reply(c -> BillingInterface.registerCommon(game.host, c, name, "secret12", "36"));
        BillingService.importOldAccount(game.host, "other9", "secret9", null);
        BillingService.logout(game.host);
        // Imported last, name is the current account that loginChange shows first.
        BillingService.importOldAccount(game.host, name, "secret12", null);

        // As with login, loginChange starts one page that finishes at once, then the page where
        // the account is chosen.
        BillingService.loginChange(game.host, null, game.callback());
        assertTrue(game.next().isFinishing());
        BillingActivity page = game.next();
        assertEquals(name, text(page, R.id.cyrorel_login_change_text_account));
        // the other account picked, then deleted: no account is left to log in with
        tap(page, R.id.cyrorel_login_change_button_popup);
        ListView list = shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cyrorel_login_popup_listview);
        // Position 1 is other9 here, since name was saved last.
        list.performItemClick(null, 1, 0);
        assertEquals("other9", text(page, R.id.cyrorel_login_change_text_account));
        // Row 1 is other9, the account just picked, so once the delete is confirmed the picked
        // account is gone.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cyrorel_login_popup_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cyrorel_my_dialog_button2).performClick();
        assertEquals("[" + name + "]", saved());
        tap(page, R.id.cyrorel_login_change_button);
        // With the picked account deleted, the change button does nothing and the page stays open.
        assertFalse(page.isFinishing());
        tap(page, R.id.cyrorel_login_change_button_popup);
        // Only name is left, now at position 0.
        list.performItemClick(null, 0, 0);
        tap(page, R.id.cyrorel_login_change_button);
        assertEquals("1 action.login [type.common, " + name + ", secret12, 0]", game.welcome());

        String key = "key-" + name;
        StandinServer.addActivationKey(key);
        for(int i = 0; i < 2; i++)
        {
            BillingService.loginActive(game.host, null, game.callback());
            BillingActivity activate = game.next();
            type(activate, R.id.cyrorel_activate_input_captcha, key);
            tap(activate, R.id.cyrorel_activate_button);
            if(i == 0)
            {
                // The second recorded result, after the login's, reports the activation.
                assertEquals("1 action.activate null", game.result(2));
                assertTrue(activate.isFinishing());
            }
            else
            {
                // the key is used: the server's refusal shows, the page stays until closed
                until(() -> "Invalid or used activation key".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(activate.isFinishing());
                tap(activate, R.id.cyrorel_title_button_close);
                // Closing the page after the refusal reports code 0 as the fourth result.
                assertEquals("0 action.activate null", game.result(3));
            }
        }

        // the abroad versions change account on the main login page
        BillingService.setVersion(BillingVersion.GOOGLE);
        BillingService.loginChange(game.host, null, game.callback());
        assertTrue(game.next().isFinishing());
        // On GOOGLE the page after the finished one is the main login page, which has the Google
        // button.
        assertNotNull(game.next().findViewById(R.id.cyrorel_login_main_button_google));
    }

    @Test
    public void registrationRefusesNamesPasswordsAndCodesTheRulesOrTheServerReject() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        BillingActivity page = game.login();
        tap(page, R.id.cyrorel_login_main_button_register);

        // mobile: a number that is not one, a code that is not the one sent
        type(page, R.id.cyrorel_register_input_mobile_account, "2380000123");
        // The malformed number is refused with a dialog before any code is requested.
        tap(page, R.id.cyrorel_register_button_captcha);
        assertEquals(page.getString(R.string.cyrorel_register_mobile_input_account), dialog());
        String mobile = mobile();
        type(page, R.id.cyrorel_register_input_mobile_account, mobile);
        tap(page, R.id.cyrorel_register_button_captcha);
        until(() -> StandinServer.lastCode(mobile) != null);
        type(page, R.id.cyrorel_register_input_mobile_captcha, "000000");
        type(page, R.id.cyrorel_register_input_mobile_pwd, "k8s2m4p1");
        tap(page, R.id.cyrorel_register_button_register);
        until(() -> "Wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));

        tap(page, R.id.cyrorel_register_button_select_username);
        until(() -> text(page, R.id.cyrorel_register_input_username_account).length() > 0);
        String[] names = {"abcde", "1abcdef", "WoNiu12", "snail12", "gm1234", "wn1234", "D1xn12", "dyxn12", "dixn12", "dlxn12"};
        int[] nameRules = {R.string.cyrorel_account_validate1, R.string.cyrorel_account_validate2, R.string.cyrorel_account_validate3,
                R.string.cyrorel_account_validate4, R.string.cyrorel_account_validate5, R.string.cyrorel_account_validate6,
                R.string.cyrorel_account_validate7, R.string.cyrorel_account_validate8, R.string.cyrorel_account_validate9,
                R.string.cyrorel_account_validate10};
        for(int i = 0; i < names.length; i++)
        {
            // names[i] must raise exactly nameRules[i], the message in the same place. The
            // password is valid, so only the name decides, and a failure names the name that
            // broke.
            assertEquals(names[i], page.getString(nameRules[i]), register(page, names[i], "k8s2m4p1"));
        }
        String[] pwds = {"k8s2m", "k8s2m4p1k8s2m4p1k8s2m", "k8s2-m4p1", "777777", "234567", "fedcba", "PLAYER12"};
        int[] pwdRules = {R.string.cyrorel_pwd_validate1, R.string.cyrorel_pwd_validate1, R.string.cyrorel_pwd_validate2,
                R.string.cyrorel_pwd_validate3, R.string.cyrorel_pwd_validate3, R.string.cyrorel_pwd_validate3,
                R.string.cyrorel_pwd_validate4};
        // Here the name is valid and each password is paired with its message. Both the
        // 5-character and the 21-character password raise validate1.
        for(int i = 0; i < pwds.length; i++)
        {
            assertEquals(pwds[i], page.getString(pwdRules[i]), register(page, "player12", pwds[i]));
        }

        // a name the server has
        String name = name();
        reply(c -> BillingInterface.registerCommon(game.host, c, name, "secret12", "36"));
        // Null means the page's checks passed and no dialog showed; the refusal then comes from
        // the server as a toast.
        assertNull(register(page, name, "k8s2m4p1"));
        until(() -> "This account already exists".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration reports nothing to the game.
        assertTrue(game.results.isEmpty());

        // the versions that register by e-mail
        BillingActivity abroad = new SignInDriver(BillingVersion.GOOGLE).login();
        tap(abroad, R.id.cyrorel_login_main_button_register);
        // On GOOGLE the user-name form wants an e-mail, so a name that passes on SNAIL is refused.
        assertEquals(abroad.getString(R.string.cyrorel_account_validate_email), register(abroad, "player12", "k8s2m4p1"));
    }

    /** The account and password tried on the user-name form: the message of the dialog it shows, or null. */
    private static String register(BillingActivity page, String name, String pwd)
    {
        // Clears earlier dialogs, so a dialog left from a previous try is not read as this one's
        // message.
        ShadowDialog.reset();
        type(page, R.id.cyrorel_register_input_username_account, name);
        type(page, R.id.cyrorel_register_input_username_pwd, pwd);
        tap(page, R.id.cyrorel_register_button_register);
        return dialog();
    }

    /** Main page, login page, "forgot password": the account typed and looked up. */
    private static BillingActivity forgotten(SignInDriver game, String account) throws InterruptedException
    {
        BillingActivity page = game.login();
        tap(page, R.id.cyrorel_login_main_button_login);
        tap(page, R.id.cyrorel_login_button_forget_pwd);
        type(page, R.id.cyrorel_forget_pwd_input_account, account);
        tap(page, R.id.cyrorel_forget_pwd_button_captcha);
        // The choice of reset methods becomes visible only after the account lookups have
        // answered.
        View choices = page.findViewById(R.id.cyrorel_forget_pwd_layout);
        until(() -> choices.getVisibility() == View.VISIBLE);
        // The last dialog is the loading one, and it must have closed once the lookups ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog of the lookups
        return page;
    }

    /** Back on the login page after a reset: it holds the new password; logging in reports it. */
    private static String loginAgain(SignInDriver game, BillingActivity page) throws InterruptedException
    {
        // The reset ends by putting the login page back, so the test waits for its login button.
        until(() -> page.findViewById(R.id.cyrorel_login_button_login) != null);
        tap(page, R.id.cyrorel_login_button_login);
        return game.welcome();
    }

    private static JSONObject serverLogin(SignInDriver game, String account, String pwd) throws Exception
    {
        return new JSONObject(reply(c -> BillingInterface.billingLogin(game.host, c, account, pwd, "uuid-1", "36")));
    }


    /** An account name no other test has registered on the shared stand-in. */
    private static String name()
    {
        // "t" plus the first 12 hex digits of a random UUID, 13 characters in all.
        return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /** A mobile number no other test has registered on the shared stand-in. */
    private static String mobile()
    {
        // The remainder lies between -999999999 and 999999999, abs makes it non-negative, and %09d
        // pads it to nine digits. 42 gives 13000000042, always 11 digits.
        return "13" + String.format("%09d", Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000L));
    }

    private static String text(BillingActivity page, int id)
    {
        // The cast also covers the EditText fields, since EditText extends TextView.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
