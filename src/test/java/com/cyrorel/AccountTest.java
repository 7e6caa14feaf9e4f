package com.cyrorel;

import static com.cyrorel.PaymentSteps.until;
import static com.cyrorel.SignInDriver.reply;
import static com.cyrorel.SignInDriver.saved;
import static com.cyrorel.SignInDriver.tap;
import static com.cyrorel.SignInDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.util.BillingConfiguration;
import com.ralvavik.aowdbeta.R;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinTestRunner;

/**
 * What the game tells the SDK about the account after a login: its server took it or not, the
 * player left, the account's id, an account of the game's own or of an older version.
 */
@RunWith(StandinTestRunner.class)
public class AccountTest
{
    @Test
    public void loginSuccessKeepsTheReportedAccountLoginFailAndLogoutDropIt() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        signIn(game, game.login(), "taken1");
        assertNull(AccountManager.getCurrentAccount());
        BillingService.loginSuccess(game.host);
        assertEquals("taken1", AccountManager.getCurrentAccount().getAccount());

        // the next login welcomes it; after a logout it is only offered on the login page
        BillingService.login(game.host, null, game.callback());
        assertTrue(game.next().isFinishing());
        assertEquals("1 action.login [type.common, taken1, secret1, 0]", game.welcome());
        BillingService.logout(game.host);
        assertNull(AccountManager.getCurrentAccount());
        BillingActivity page = game.login();
        assertEquals("[taken1]", saved());

        // an account the game's server refused is neither current nor saved
        signIn(game, page, "refused2");
        BillingService.loginFail(game.host);
        BillingService.loginSuccess(game.host);
        assertNull(AccountManager.getCurrentAccount());
        assertEquals("[taken1]", saved());
    }

    @Test
    public void accountIdsAndImportedAccountsAreKeptForTheNextStart()
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        BillingService.importOldAccount(game.host, "wn123456", "secret1", null);
        assertEquals("type.random.old", current());
        BillingService.setAccountId(game.host, "2001");
        BillingService.setAccountId(game.host, "");
        assertEquals("accountId param is null", alert());
        AccountManager.initAccountManager(); // as the next start reads them
        assertEquals("2001", AccountManager.getCurrentAccount().getAid());
        assertEquals("2001", AccountManager.getAccountList().getAll().get(0).getAid());

        // while an account is current, an import is ignored
        BillingService.importOldAccount(game.host, "player9", "secret2", "type.mobile");
        assertEquals("type.random.old", current());
        BillingService.logout(game.host);
        BillingService.importOldAccount(game.host, "player9", "secret2", "type.mobile");
        assertEquals("type.mobile", current());
        BillingService.logout(game.host);
        BillingService.importOldAccount(game.host, "player10", "secret3", "");
        assertEquals("type.common", current());

        BillingService.setAccountIdThird(game.host, "3001", "");
        assertEquals("account param is null", alert());
        BillingService.setAccountIdThird(game.host, "3001", "third1");
        AccountManager.initAccountManager();
        Account third = AccountManager.getCurrentAccount();
        assertEquals("type.third third1 3001", third.getType() + " " + third.getAccount() + " " + third.getAid());
    }

    @Test
    public void sendLoginFormSendsAThirdPartyAccountOncePerAid() throws Exception
    {
        SignInDriver game = new SignInDriver(BillingVersion.SNAIL);
        game.login(); // sets the import params the register call reads
        String aid = new JSONObject(reply(c -> BillingInterface.registerCommon(game.host, c, "t" + UUID.randomUUID().toString().substring(0, 8), "secret12", "36"))).getString("aid");
        BillingService.setVersion(BillingVersion.GOOGLE);
        BillingConfiguration sent = new BillingConfiguration();

        // the game's own accounts are not sent, a third-party one once
        BillingService.setAccountIdThird(game.host, aid, "third1");
        BillingService.sendLoginForm(game.host, null);
        assertEquals("", sentAfterASecond(sent));
        BillingService.logout(game.host);
        BillingService.importOldAccount(game.host, "Stand-in User", null, "type.facebook");
        BillingService.setAccountId(game.host, aid);
        BillingService.sendLoginForm(game.host, null);
        until(() -> !sent.getSendAd().isEmpty());
        BillingService.sendLoginForm(game.host, null);
        assertEquals("[\"" + aid + "\"]", sentAfterASecond(sent));
    }

    /** The aids sent, once a send started now would be in. */
    private static String sentAfterASecond(BillingConfiguration sent) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
        return sent.getSendAd();
    }

    /** Main page, login page, an account and a password typed: the welcome page reports it. */
    private static void signIn(SignInDriver game, BillingActivity page, String account) throws InterruptedException
    {
        tap(page, R.id.cyrorel_login_main_button_login);
        type(page, R.id.cyrorel_login_input_account, account);
        type(page, R.id.cyrorel_login_input_pwd, "secret1");
        tap(page, R.id.cyrorel_login_button_login);
        assertEquals("1 action.login [type.common, " + account + ", secret1, 0]", game.welcome());
    }

    private static String current()
    {
        return AccountManager.getCurrentAccount().getType();
    }


    private static String alert()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
