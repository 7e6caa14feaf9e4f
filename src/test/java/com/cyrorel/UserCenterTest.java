package com.cyrorel;

import static com.cyrorel.PaymentSteps.until;
import static com.cyrorel.SignInDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSessionHttpApp;
import com.ralvavik.aowdbeta.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SmsRadio;
import standin.StandinTestRunner;
import standin.server.StandinServer;

/**
 * The user-center jobs as a new user reaches them: signed in, loginSuccess, a server id, then
 * BillingService.userCenterButton and the pages' own views.
 */
@RunWith(StandinTestRunner.class)
public class UserCenterTest
{
    /**
     * Every new account is registered with this password; accounts bound later get PWD + "2", that
     * is "secret122".
     */
    private static final String PWD = "secret12";

    /**
     * Each loginMain builds a fresh host activity, so pages started later are read from the newest
     * one.
     */
    private Activity host;
    private BillingActivity page;
    /**
     * Holds the "code action [params]" lines of the five actions callback() records, in arrival
     * order.
     */
    private final List<String> results = new ArrayList<String>();

    /** The next test class finds no user signed in, the default version and no game set. */
    @After
    public void tearDown()
    {
        BillingService.logout(host);
        BillingService.setVersion(BillingVersion.SNAIL);
        DataCache dataCache = DataCache.getInstance();
        // The chained assignment sets all four game and server fields to null in one statement.
        dataCache.gameId = dataCache.serverId = dataCache.gameName = dataCache.serverName = null;
    }

    @Test
    public void rowsFollowTheVersionAndTheAccountAndShowWhatTheServerKeeps() throws Exception
    {
        // A SNAIL guest gets four rows, one of them real-name verification.
        guest(BillingVersion.SNAIL);
        userCenter();
        assertRows("Account: ", "Real-name verification: Not verified", "Customer service: ", "Invite friends: ");

        // A GOOGLE guest gets only the account and customer-service rows.
        String guest = guest(BillingVersion.GOOGLE);
        userCenter();
        assertRows("Account: ", "Customer service: ");
        // Row 0 is the account row; for a guest it opens the bind-account page.
        row(0);
        bindAccount("bound" + guest);
        // Only the start is compared, because the rest of the line holds the passwords.
        assertTrue(last(), last().startsWith("1 action.bind.account [bound" + guest + ", "));
        userCenter();
        // Once the account is bound, the account row gives way to e-mail and change-password rows.
        assertRows("E-mail: Not bound", "Change password: ", "Customer service: ");
        // The e-mail row's page needs the server's bind state, so boundRow waits for the rows to
        // show it first.
        boundRow(0);
        bind(R.id.cyrorel_bind_email_input, R.id.cyrorel_bind_email_button_captcha, R.id.cyrorel_bind_email_input_captcha,
                R.id.cyrorel_bind_email_button, "player@mail.example");
        assertEquals("1 action.bind.email [player@mail.example]", last());
        // The shown address keeps the first three characters of the name before @ and stars the
        // rest. For example, "player" becomes "pla***".
        assertRows("E-mail: pla***@mail.example", "Change password: ", "Customer service: ");
    }

    @Test
    public void guestBindsAnAccountFromTheWelcomeDialogAndFromTheAccountRow() throws Exception
    {
        // Quick play registers a guest and opens the welcome dialog.
        tap(loginMain(BillingVersion.SNAIL), R.id.cyrorel_login_main_button_random_register);
        welcomeDialog();
        String guest = AccountManager.getCurrentAccount().getAccount() + ", " + AccountManager.getCurrentAccount().getPwd();
        // The dialog's button is tapped before its 3 s pass, and it opens the bind-account page.
        tap(R.id.cyrorel_black_dialog_button);
        started();
        String bound = "bound" + AccountManager.getCurrentAccount().getAccount();
        bindAccount(bound);
        // The bind reports the new account and password, then the guest's account and password.
        assertEquals("1 action.bind.account [" + bound + ", " + PWD + "2, " + guest + "]", last());
        // After binding, the bound account signs in with type.common and the new password.
        assertEquals("1 action.login [type.common, " + bound + ", " + PWD + "2, 0]", welcome());

        guest(BillingVersion.SNAIL);
        guest = AccountManager.getCurrentAccount().getAccount() + ", " + AccountManager.getCurrentAccount().getPwd();
        bound = "bound" + AccountManager.getCurrentAccount().getAccount();
        userCenter();
        // The second guest reaches the same bind-account page through the account row.
        row(0);
        bindAccount(bound);
        assertEquals("1 action.bind.account [" + bound + ", " + PWD + "2, " + guest + "]", last());
        assertTrue(page.isFinishing());
        userCenter();
        // A bound SNAIL account gets six rows: mobile and e-mail binds replace the account row.
        assertRows("Mobile: Not bound", "E-mail: Not bound", "Real-name verification: Not verified", "Change password: ",
                "Customer service: ", "Invite friends: ");
    }

    @Test
    public void boundEmailAndMobileAreChangedInThreeSteps() throws Exception
    {
        register();
        userCenter();
        // In a registered account's rows, row 0 is Mobile and row 1 is E-mail.
        boundRow(1);
        bind(R.id.cyrorel_bind_email_input, R.id.cyrorel_bind_email_button_captcha, R.id.cyrorel_bind_email_input_captcha,
                R.id.cyrorel_bind_email_button, "first@mail.example");
        assertEquals("1 action.bind.email [first@mail.example]", last());
        boundRow(0);
        bind(R.id.cyrorel_bind_mobile_input, R.id.cyrorel_bind_mobile_button_captcha, R.id.cyrorel_bind_mobile_input_captcha,
                R.id.cyrorel_bind_mobile_button, "13512345678");
        assertEquals("1 action.bind.mobile [13512345678]", last());
        // A mobile number keeps its first three and last three digits. For example, 13512345678
        // becomes 135*****678, with five stars for the five middle digits.
        assertRows("Mobile: 135*****678", "E-mail: fir**@mail.example", "Real-name verification: Not verified",
                "Change password: ", "Customer service: ", "Invite friends: ");

        // The e-mail row of a bound address opens the change page, which shows the masked current
        // address.
        boundRow(1);
        assertEquals("fir**@mail.example", text(R.id.cyrorel_bind_email_change_text1));
        // The change goes in three steps: a code to the old address, a check of that code, then a
        // code to the new address and the submit.
        change(R.id.cyrorel_bind_email_change_button1, R.id.cyrorel_bind_email_change_button_captcha2,
                R.id.cyrorel_bind_email_change_input_captcha2, R.id.cyrorel_bind_email_change_button2, "first@mail.example",
                R.id.cyrorel_bind_email_change_input, R.id.cyrorel_bind_email_change_button_captcha3,
                R.id.cyrorel_bind_email_change_input_captcha3, R.id.cyrorel_bind_email_change_button3, "second@mail.example");
        boundRow(0);
        change(R.id.cyrorel_bind_mobile_change_button1, R.id.cyrorel_bind_mobile_change_button_captcha2,
                R.id.cyrorel_bind_mobile_change_input_captcha2, R.id.cyrorel_bind_mobile_change_button2, "13512345678",
                R.id.cyrorel_bind_mobile_change_input, R.id.cyrorel_bind_mobile_change_button_captcha3,
                R.id.cyrorel_bind_mobile_change_input_captcha3, R.id.cyrorel_bind_mobile_change_button3, "13698765432");
        // The new mobile and address replace the old ones in the rows; "second" shows as "sec***".
        assertRows("Mobile: 136*****432", "E-mail: sec***@mail.example", "Real-name verification: Not verified",
                "Change password: ", "Customer service: ", "Invite friends: ");
    }

    @Test
    public void newPasswordWorksAtTheNextLogin() throws Exception
    {
        String account = register();
        userCenter();
        assertRows("Mobile: Not bound", "E-mail: Not bound", "Real-name verification: Not verified", "Change password: ",
                "Customer service: ", "Invite friends: ");
        // Row 3 is the change-password row.
        boundRow(3);
        // nothing bound: a notice first, then the page
        assertEquals("Please bind your account before changing the password.", dialog());
        // Closing the notice with its first button leaves the change-password page open.
        ShadowDialog.getLatestDialog().findViewById(R.id.cyrorel_my_dialog_button1).performClick();
        type(R.id.cyrorel_modify_pwd_input_old_pwd, PWD);
        type(R.id.cyrorel_modify_pwd_input_new_pwd1, "changed34");
        type(R.id.cyrorel_modify_pwd_input_new_pwd2, "changed34");
        tap(R.id.cyrorel_modify_pwd_button);
        answered();
        assertEquals("1 action.modify.pwd [changed34]", last());
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        // The password change must have gone to the server over https.
        SignInDriver.overTls("/passport/login/updatePwd.do");

        // the game starts again: the saved account signs in with the new password, which the
        // passport takes when the user center asks for the account's binds
        BillingSessionHttpApp.sessionId = null;
        // With the session cleared, this login sends the saved account and its changed password to
        // the server.
        BillingService.login(host, null, callback());
        started(); // it checks the storage permission and the saved account
        assertEquals("1 action.login [type.common, " + account + ", changed34, 0]", welcome());
        // The rows load only if the passport accepts the account with the new password.
        userCenter();
        assertRows("Mobile: Not bound", "E-mail: Not bound", "Real-name verification: Not verified", "Change password: ",
                "Customer service: ", "Invite friends: ");
    }

    @Test
    public void realNameIsTakenOnlyWithAValidIdNumber() throws Exception
    {
        guest(BillingVersion.SNAIL);
        userCenter();
        assertRows("Account: ", "Real-name verification: Not verified", "Customer service: ", "Invite friends: ");
        // Row 1 is the real-name row for a SNAIL guest.
        boundRow(1);
        type(R.id.cyrorel_eps_input_real_name, "张三");
        // This number has 17 characters, so the page refuses it before sending anything.
        type(R.id.cyrorel_eps_input_identity, "11010519491231002");
        tap(R.id.cyrorel_eps_button);
        assertEquals("The ID number must have 15 or 18 characters.", dialog());
        // With the X added the number has 18 characters, and the server marks the account
        // verified.
        type(R.id.cyrorel_eps_input_identity, "11010519491231002X");
        tap(R.id.cyrorel_eps_button);
        assertRows("Account: ", "Real-name verification: Verified", "Customer service: ", "Invite friends: ");
    }

    @Test
    public void customerServiceDialsMailsOrTakesAQuestion() throws Exception
    {
        guest(BillingVersion.SNAIL);
        userCenter();
        // For a SNAIL guest, row 2 is customer service.
        row(2);
        assertEquals(Arrays.asList("Phone support: ", "Ask a question: "), rows(R.id.cyrorel_service_state_list_view));
        choose(R.id.cyrorel_service_state_list_view, 0);
        // The first button dials the support number, and the second below opens a mail to the
        // support address.
        tap(R.id.cyrorel_service_button1);
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:+15555550100", dial.getAction() + " " + dial.getData());
        tap(R.id.cyrorel_service_button2);
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@vendor.example", mail.getAction() + " " + mail.getData());

        guest(BillingVersion.GOOGLE);
        userCenter();
        // A GOOGLE guest's customer-service row is row 1. Its only entry starts the mail at once
        // when chosen, with no buttons.
        row(1);
        assertEquals(Arrays.asList("E-mail support: support@vendor.example"), rows(R.id.cyrorel_service_state_list_view));
        choose(R.id.cyrorel_service_state_list_view, 0);
        mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@vendor.example", mail.getAction() + " " + mail.getData());
    }

    @Test
    public void questionIsAskedFollowedUpAndReadBackFromTheServer() throws Exception
    {
        String start = "Hello! Please describe the problem you ran into.";
        String wait = "Thank you. Our staff will reply as soon as possible.";
        String question = "My gold disappeared after I logged in yesterday evening.";
        String account = register();
        userCenter();
        // For a registered account, row 4 is customer service, and its entry 1 asks a question.
        row(4);
        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy at port 1 makes the next request fail, so the question page cannot
        // load.
        System.setProperty("http.proxyPort", "1"); // the first query finds no server
        choose(R.id.cyrorel_service_state_list_view, 1);
        answered();
        System.setProperty("http.proxyPort", port);
        assertEquals(null, page.findViewById(R.id.cyrorel_question_list_recode)); // back on the service page
        choose(R.id.cyrorel_service_state_list_view, 1);
        answered();
        // A user with no questions sees only the greeting.
        assertEquals(Arrays.asList(start), messages());
        type(R.id.cyrorel_question_input, question);
        tap(R.id.cyrorel_question_button);
        answered();
        type(R.id.cyrorel_question_input, "500gold?");
        tap(R.id.cyrorel_question_button);
        answered();
        // The server adds its wait reply after the first question only, not after the second.
        assertEquals(Arrays.asList(start, question, wait, "500gold?"), messages());

        register(); // someone else on this phone has no questions
        questions();
        assertEquals(Arrays.asList(start), messages());

        // The first account signs in again on the login page; its questions come back from the
        // server, not from the phone.
        tap(loginMain(BillingVersion.SNAIL), R.id.cyrorel_login_main_button_login);
        type(R.id.cyrorel_login_input_account, account);
        type(R.id.cyrorel_login_input_pwd, PWD);
        tap(R.id.cyrorel_login_button_login);
        welcome();
        questions();
        assertEquals(Arrays.asList(start, question, wait, "500gold?"), messages());
    }

    @Test
    public void friendsFromTheContactsAreInvitedBySmsAndListedAsInvited() throws Exception
    {
        // PhoneBook is registered under the contacts authority, so the SDK reads these rows as the
        // phone's contacts.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // The expected list differs from these rows. The landline is left out, the spaces in 张三's
        // number are removed, and the order is not insertion order.
        for (String[] contact : new String[][] {{"张三", "138 0013 8000"}, {"Bob", "13900139000"}, {"李四", "13700137000"},
                {"Office", "010-12345678"}})
        {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, contact[0]);
            values.put(Phone.NUMBER, contact[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
        }
        // The game and server names appear in the invitation text checked below.
        BillingService.setGameName("九阴真经");
        BillingService.setServerName("一区");
        register();
        userCenter();
        // Row 5 is invite friends.
        row(5);
        answered(); // the friends already invited, then the contacts

        // no one chosen yet: nothing is sent, and send can be tapped again
        tap(R.id.cyrorel_recommend_friends_button_send);
        // Send stays clickable when no one is chosen.
        assertTrue(page.findViewById(R.id.cyrorel_recommend_friends_button_send).isClickable());

        tap(R.id.cyrorel_recommend_friends_button_select);
        assertEquals(Arrays.asList("Bob 13900139000 未推荐", "李四 13700137000 未推荐", "张三 13800138000 未推荐"), friends());
        // Children 1 and 2 of the list are 李四 and 张三, so these two are the chosen friends.
        ListView list = page.findViewById(R.id.cyrorel_recommend_friends_list_view);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cyrorel_recommend_friends_checkbox)).setChecked(true);
        ((CheckBox) list.getChildAt(2).findViewById(R.id.cyrorel_recommend_friends_checkbox)).setChecked(true);
        tap(R.id.cyrorel_recommend_friends_button_ok);
        answered();
        // The chosen names show joined by a comma, in list order.
        assertEquals("李四,张三", text(R.id.cyrorel_recommend_friends_text_receiver));

        SmsRadio.texts.clear();
        tap(R.id.cyrorel_recommend_friends_button_send);
        String invitation = "I am playing 九阴真经 on server 一区. Come and join me: https://platform.vendor.example/download/";
        // divideMessage splits the invitation into SMS-sized parts, and each number gets every
        // part in order.
        List<String> parts = SmsManager.getDefault().divideMessage(invitation);
        List<String> texts = new ArrayList<String>();
        for (String number : new String[] {"13700137000", "13800138000"})
        {
            for (String part : parts)
            {
                texts.add(number + ": " + part);
            }
        }
        assertEquals(texts, SmsRadio.texts);
        until(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        answered(); // the numbers reported, then the list read again
        List<String> saved = new ArrayList<String>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(host.getContentResolver()).getInsertStatements())
        {
            if (insert.getUri().toString().equals("content://sms"))
            {
                saved.add(insert.getContentValues().getAsString("address") + " " + insert.getContentValues().getAsString("body"));
            }
        }
        assertEquals(Arrays.asList("13700137000 " + invitation, "13800138000 " + invitation), saved);

        // sent once more: the upload holds these numbers once
        tap(R.id.cyrorel_recommend_friends_button_send);
        until(() -> SignInDriver.sent("/recommend/put.do").size() == 2);
        // The second upload is the one this repeat send made.
        String upload = SignInDriver.sent("/recommend/put.do").get(1);
        // Each number appears once in the recommended param, even though both were sent twice.
        assertTrue(upload, upload.contains("recommended=13700137000,13800138000, "));
        answered();

        // The already-invited tab lists both chosen friends as invited.
        tap(R.id.cyrorel_recommend_friends_button_already);
        assertEquals(Arrays.asList("李四 13700137000 已推荐", "张三 13800138000 已推荐"), friends());
    }


    @Test
    public void userCenterRefusesAMissingLoginAnEmptyFieldAndAWrongCode() throws Exception
    {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        BillingService.logout(host);
        BillingService.setGameId("1");
        BillingService.setServerId("1");
        // The user center needs a login and loginSuccess; without them it shows an alert instead.
        BillingService.userCenterButton(host, null, callback());
        assertEquals("please use both login() and loginSuccess() method first",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        register();
        userCenter();
        boundRow(0);
        // Asking for a code with no number typed shows a dialog and sends nothing.
        tap(R.id.cyrorel_bind_mobile_button_captcha);
        assertEquals("Please enter your mobile number.", dialog());
        type(R.id.cyrorel_bind_mobile_input, "13512345678");
        tap(R.id.cyrorel_bind_mobile_button_captcha);
        answered();
        // Appending a digit to the sent code makes it wrong.
        type(R.id.cyrorel_bind_mobile_input_captcha, StandinServer.lastCode("13512345678") + "0");
        tap(R.id.cyrorel_bind_mobile_button);
        answered();
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // The bind button stays visible, so the page stays open for another try.
        assertEquals(View.VISIBLE, page.findViewById(R.id.cyrorel_bind_mobile_button).getVisibility());
        // No bind.mobile result came; the last result is still the login.
        assertTrue(last(), last().startsWith("1 action.login"));
    }

    /** The phone's contacts, as the contacts app keeps them. */
    public static class PhoneBook extends ContentProvider
    {
        /**
         * Holds contact rows in insertion order, in memory, for as long as the provider lives.
         */
        private final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            // Every query returns all rows with these two columns; the projection, selection and
            // sort order are not used.
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            for (Object[] row : rows)
            {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            // Each insert adds one row from the name and number values and returns the given uri.
            rows.add(new Object[] {values.get(Phone.DISPLAY_NAME), values.get(Phone.NUMBER)});
            return uri;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    /** BillingService.login as a game calls it, up to the login page a user without a saved account sees. */
    private BillingActivity loginMain(BillingVersion version)
    {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the storage permission is granted here.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BillingService.setVersion(version);
        BillingService.setSandBox(false);
        BillingService.setGameId("1");
        BillingService.setServerId("1");
        // Logging out first means no saved account is signed in, so login shows the main login
        // page.
        BillingService.logout(host);
        BillingService.login(host, null, callback());
        // The first started page is the logic page, and the second is the main login page the
        // caller taps.
        started();
        return started();
    }

    /** A new SNAIL account on the register page, with the name the server suggests; signed in. */
    private String register() throws Exception
    {
        tap(loginMain(BillingVersion.SNAIL), R.id.cyrorel_login_main_button_register);
        // This button asks the server for a free user name, which fills the account field.
        tap(R.id.cyrorel_register_button_select_username);
        until(() -> text(R.id.cyrorel_register_input_username_account).length() > 0);
        type(R.id.cyrorel_register_input_username_pwd, PWD);
        tap(R.id.cyrorel_register_button_register);
        // welcome waits for the dialog's report and calls loginSuccess, so the new account can
        // open the user center.
        welcome();
        return AccountManager.getCurrentAccount().getAccount();
    }

    /** A guest account from "quick play", signed in. */
    private String guest(BillingVersion version) throws Exception
    {
        tap(loginMain(version), R.id.cyrorel_login_main_button_random_register);
        welcome();
        return AccountManager.getCurrentAccount().getAccount();
    }

    /** The page closes and the welcome dialog opens. */
    private void welcomeDialog() throws Exception
    {
        // The login page must close before the welcome dialog's page is taken from the host.
        until(page::isFinishing);
        started();
    }

    /** The welcome dialog reports the account after 3 s and the game's server takes it. */
    private String welcome() throws Exception
    {
        welcomeDialog();
        // The welcome dialog waits 3 s before it reports the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(last(), last().startsWith("1 action.login"));
        // Calling loginSuccess after the report is what lets userCenterButton open the user
        // center.
        BillingService.loginSuccess(host);
        return last();
    }

    private void userCenter()
    {
        // Each call opens a fresh user-center page, whose rows load the current binds.
        BillingService.userCenterButton(host, null, callback());
        started();
    }

    private void questions() throws Exception
    {
        userCenter();
        row(4);
        choose(R.id.cyrorel_service_state_list_view, 1);
        answered();
    }

    /** A code sent to the address typed, and that code. */
    private void bind(int input, int send, int codeInput, int submit, String address) throws Exception
    {
        type(input, address);
        tap(send);
        answered();
        assertEquals("The verification code has been sent.", ShadowToast.getTextOfLatestToast());
        // The send button shows a countdown in digits and cannot be tapped while it runs.
        until(() -> text(send).matches("\\d+") && !page.findViewById(send).isClickable()); // counting down
        type(codeInput, StandinServer.lastCode(address));
        tap(submit);
        answered();
    }

    /** The old address takes a code, then the new one. */
    private void change(int next, int sendOld, int oldCode, int checkOld, String old, int input, int sendNew, int newCode,
            int submit, String address) throws Exception
    {
        tap(next);
        tap(sendOld);
        answered();
        type(oldCode, StandinServer.lastCode(old));
        tap(checkOld);
        answered();
        type(input, address);
        tap(sendNew);
        answered();
        type(newCode, StandinServer.lastCode(address));
        tap(submit);
        answered();
    }

    private void bindAccount(String account) throws Exception
    {
        type(R.id.cyrorel_bind_account_input_account, account);
        type(R.id.cyrorel_bind_account_input_pwd, PWD + "2");
        tap(R.id.cyrorel_bind_account_button);
        answered();
    }

    private void assertRows(String... expected) throws Exception
    {
        List<String> rows = Arrays.asList(expected);
        Supplier<List<String>> shown = () -> rows(R.id.cyrorel_user_center_list_view);
        try
        {
            // The rows fill in once the server's binds arrive, so this waits for them.
            until(() -> rows.equals(shown.get())); // the binds come from the server
        }
        catch (AssertionError e)
        {
            // until gives up with an AssertionError; assertEquals then shows the expected rows
            // against the shown ones.
            assertEquals(rows, shown.get());
        }
    }

    private List<String> rows(int listId)
    {
        List<String> rows = new ArrayList<String>();
        for (View row : items(listId))
        {
            // A row reads as its two texts joined by ": ". An empty second text gives "Account: ".
            rows.add(((TextView) row.findViewById(R.id.cyrorel_user_center_item_text1)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.cyrorel_user_center_item_text2)).getText());
        }
        return rows;
    }

    private List<String> friends()
    {
        List<String> friends = new ArrayList<String>();
        for (View row : items(R.id.cyrorel_recommend_friends_list_view))
        {
            friends.add(((TextView) row.findViewById(R.id.cyrorel_recommend_friends_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.cyrorel_recommend_friends_phone)).getText() + " "
                    + ((TextView) row.findViewById(R.id.cyrorel_recommend_friends_state)).getText());
        }
        return friends;
    }

    private List<String> messages()
    {
        List<String> messages = new ArrayList<String>();
        for (View row : items(R.id.cyrorel_question_list_recode))
        {
            messages.add(((TextView) row.findViewById(R.id.cyrorel_question_text)).getText().toString());
        }
        return messages;
    }

    private List<View> items(int listId)
    {
        ListView list = page.findViewById(listId);
        List<View> items = new ArrayList<View>();
        if (list == null)
        {
            return items; // another page shows
        }
        // populateItems makes the list build child views for its adapter's items, so getChildAt
        // can reach them.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            items.add(list.getChildAt(i));
        }
        return items;
    }

    /** A row whose page needs the server's answer (the binds, the real-name state), once the rows show it. */
    private void boundRow(int position) throws Exception
    {
        // Waits until the first or second row has a value after ": ", for example "E-mail: Not
        // bound", which shows the server's answer is in.
        until(() -> rows(R.id.cyrorel_user_center_list_view).stream().limit(2).anyMatch(row -> !row.endsWith(": ")));
        row(position);
    }

    private void row(int position)
    {
        choose(R.id.cyrorel_user_center_list_view, position);
    }

    private void choose(int listId, int position)
    {
        ((ListView) page.findViewById(listId)).performItemClick(null, position, position);
        // Idling runs what the click posted, such as the next page's setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id)
    {
        tap(page, id);
    }

    private void tap(BillingActivity activity, int id)
    {
        // The tapped activity becomes page, so later helpers read views from it.
        page = activity;
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text)
    {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private String text(int id)
    {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String last()
    {
        // This fails when no result has come in yet.
        return results.get(results.size() - 1);
    }

    /** The BillingActivity started last, with the page BillingActivity.startPage named. */
    private BillingActivity started()
    {
        // Taking the intent removes it, so the next call sees the page started after this one.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // Idling lets the new page run its setup and the requests it posts.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private BillingCallback callback()
    {
        // Only these five actions are recorded; results of any other action never reach results.
        return SignInDriver.recording(results, BillingCallback.ACTION_LOGIN, BillingCallback.ACTION_BIND_ACCOUNT,
                BillingCallback.ACTION_BIND_EMAIL, BillingCallback.ACTION_BIND_MOBILE, BillingCallback.ACTION_MODIFY_PWD);
    }

    /** Runs the main looper until the page's requests are answered (its loading dialog is gone). */
    private static void answered() throws InterruptedException
    {
        // Waits until the latest dialog has closed or no dialog was ever shown.
        until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
