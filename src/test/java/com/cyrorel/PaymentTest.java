package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;
import com.android.vending.billing.BuyActivity;
import com.ralvavik.aowdbeta.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandinTestRunner;
import standin.server.StandinServer;

/**
 * The payment jobs of the SNAIL version and Google Play as a game calls them, judged by what its
 * BillingCallback receives and what the pages show.
 */
@RunWith(StandinTestRunner.class)
public class PaymentTest extends PaymentSteps
{
    @Test
    public void googlePlayReportsThePaymentOnlyWhenTheStoreAndTheServerTookIt() throws Exception
    {
        start(BillingVersion.GOOGLE);
        BillingService.createOrderGooglePlay(host, "gold60", null, callback());
        String order = order();

        // the user leaves the store's purchase screen: the page closes, the game is told nothing
        assertTrue(pay(order).isFinishing());
        assertEquals(1, results.size());

        BillingStore.paid = true;
        StandinServer.paid = true;
        pay(order);
        assertEquals("1 action.payment [" + order + "]", await(2));
        SignInDriver.overTls("/actionimp.json"); // the page's log lines
    }

    @Test
    public void theSnailOrderAndAPartnersOrderReportTheServersOrderNumber() throws Exception
    {
        start(BillingVersion.SNAIL);
        BillingService.createOrder(host, null, callback());
        order();
        // the server takes three-digit partner ids: "7" goes as "007"
        BillingService.createThirdOrder(host, "10001", "7", "1", null, callback());
        order();
    }

    @Test
    public void eachPlatformOfTheServersListRunsUnpaid() throws Exception
    {
        start(BillingVersion.SNAIL);
        BillingService.createOrder(host, null, callback());
        String order = order();

        // Alipay and UnionPay answer that the user cancelled, and the payment closes
        for(int alipayThenUnionPay : new int[] {0, 2})
        {
            BillingActivity page = choose(order, alipayThenUnionPay);
            until(page::isFinishing);
            assertEquals("payment cancelled", ShadowToast.getTextOfLatestToast());
        }

        // Tenpay: the order's payment page on the web
        BillingActivity tenpay = choose(order, 1);
        until(() -> tenpay.findViewById(R.id.cyrorel_payment_webview) != null);
        String url = shadowOf((WebView) tenpay.findViewById(R.id.cyrorel_payment_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://imprest.vendor.example/imprest/mobile3/pay?") && url.contains("orderno=" + order));

        // QQ wallet: the payment closes as mobile QQ opens, and QQ's answer comes in an alert
        BillingActivity qq = choose(order, 3);
        until(qq::isFinishing);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("retMsg:payment cancelled"));
        assertEquals(1, results.size());
    }

    @Test
    public void rabbitCoinsWantTheBalanceThenTheSmsCodeOfTheBoundMobile() throws Exception
    {
        String mobile = String.valueOf(13900000000L + new Random().nextInt(100000000)); // not yet registered
        signIn(mobile);
        BillingService.createOrder(host, null, callback());
        BillingActivity page = choose(order(), 4);
        until(() -> page.findViewById(R.id.cyrorel_payment_rabbit_layout_add) != null); // PaymentRabbitPage
        until(() -> page.findViewById(R.id.cyrorel_payment_rabbit_layout_add).isShown()); // and its balance
        assertEquals("Balance: 0.00", ((TextView) page.findViewById(R.id.cyrorel_payment_rabbit_text_remain)).getText().toString());

        // a new account's balance does not cover 6
        page.findViewById(R.id.cyrorel_payment_rabbit_button).performClick();
        assertEquals(page.getString(R.string.cyrorel_payment_rabbit_error_not_enough),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cyrorel_my_dialog_text_message)).getText().toString());

        // the amount typed into the rabbit-coin row of the other currencies is taken as it is
        page.findViewById(R.id.cyrorel_payment_rabbit_layout_add).performClick();
        ViewGroup currencies = page.findViewById(R.id.cyrorel_payment_rabbit_layout_list);
        ((EditText) currencies.getChildAt(0).findViewById(R.id.cyrorel_payment_rabbit_input_price)).setText("6");
        page.findViewById(R.id.cyrorel_payment_rabbit_button).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cyrorel_payment_rabbit_button_captcha) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        sms.findViewById(R.id.cyrorel_payment_rabbit_button_captcha).performClick();
        until(() -> StandinServer.lastCode(mobile) != null);
        ((EditText) sms.findViewById(R.id.cyrorel_payment_rabbit_input)).setText(StandinServer.lastCode(mobile));
        sms.findViewById(R.id.cyrorel_payment_rabbit_button).performClick();

        // the code was right; the server did not take the payment
        until(() -> "payment not confirmed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(1, results.size());
    }

    @Test
    public void callsWithoutALoginOfTheWrongVersionWithoutAnOrderOrAtZeroPriceStopAtAnAlert() throws Exception
    {
        start(BillingVersion.SNAIL);
        BillingService.logout(host);
        BillingService.createOrder(host, null, callback());
        assertAlert("please use both login() and loginSuccess() method first");

        start(BillingVersion.SNAIL);
        BillingService.payment(host, "1001", "60 gold", "0.00", null, callback());
        assertAlert("price param is error");

        BillingService.setVersion(BillingVersion.GOOGLE);
        BillingService.createOrderAmazon(host, "gold60", null, callback());
        assertAlert("this Version is not support");
        BillingService.paymentGooglePlay(host, "", "gold60", null, callback());
        assertAlert("orderNo param is null");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    /** paymentGooglePlay, then the store's purchase screen answers the page it was opened from. */
    private BillingActivity pay(String order)
    {
        BillingService.paymentGooglePlay(host, order, "gold60", null, callback());
        Intent intent = shadowOf(host).getNextStartedActivity();
        BillingActivity page = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // store set-up and owned purchases
        ShadowActivity.IntentForResult buy = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(BuyActivity.class.getName(), buy.intent.getComponent().getClassName());
        BuyActivity store = Robolectric.buildActivity(BuyActivity.class, buy.intent).setup().get();
        shadowOf(page).receiveResult(buy.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** payment opens the server's platform list; the user picks the one at this place. */
    private BillingActivity choose(String order, int position) throws InterruptedException
    {
        BillingService.payment(host, order, "60 gold", "6", null, callback());
        BillingActivity page = started();
        GridView platforms = platforms(page);
        List<Object> names = new ArrayList<Object>();
        for(int i = 0; i < platforms.getAdapter().getCount(); i++)
        {
            names.add(((Map<?, ?>) platforms.getAdapter().getItem(i)).get("text"));
        }
        assertEquals("[Alipay, Tenpay, UnionPay, QQ Wallet, Rabbit coins]", names.toString());
        platforms.performItemClick(null, position, 0);
        return page;
    }

    /**
     * A new user: the game registers the mobile number with its SMS code, the user signs in on
     * the login page and the game's server takes the account.
     */
    private void signIn(String mobile) throws InterruptedException
    {
        start(BillingVersion.SNAIL);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BillingService.logout(host);
        BillingService.login(host, null, null);
        assertTrue(started().isFinishing()); // the saved accounts are read, the login page opens
        BillingActivity login = started();

        List<String> replies = new ArrayList<String>();
        BillingInterface.registerMoblieSend(login, replies::add, mobile);
        until(() -> replies.size() == 1);
        BillingInterface.registerMoblie(login, replies::add, StandinServer.lastCode(mobile), mobile, "secret1", "1");
        until(() -> replies.size() == 2);

        login.findViewById(R.id.cyrorel_login_main_button_login).performClick();
        ((EditText) login.findViewById(R.id.cyrorel_login_input_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.cyrorel_login_input_pwd)).setText("secret1");
        login.findViewById(R.id.cyrorel_login_button_login).performClick();
        started(); // "signing in as" reports the account after 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BillingService.loginSuccess(host);
    }

    private void assertAlert(String message)
    {
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
