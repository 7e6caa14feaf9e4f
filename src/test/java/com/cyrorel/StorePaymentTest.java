package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.mol.payment.MOLPayment;
import com.skplanet.dodo.IapPlugin;
import com.tdp.GGWallet.GGWallet;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandinTestRunner;
import standin.server.StandinServer;
import tw.com.mycard.paymentsdk.MyCardPayActivity;

/**
 * The app-store and abroad payment jobs as a game calls them, judged by what its BillingCallback
 * receives and what the pages show. The stores and wallets answer unpaid unless a test says paid.
 */
@RunWith(StandinTestRunner.class)
public class StorePaymentTest extends PaymentSteps
{
    /**
     * Amazon, Naver and Yandex each open their purchase page for a fresh order; the unpaid store
     * closes it, and the game gets no payment result.
     */
    @Test
    public void amazonNaverAndYandexCloseThePurchaseTheUserLeft() throws Exception
    {
        start(BillingVersion.AMAZON);
        BillingService.createOrderAmazon(host, "gold60", null, callback());
        // order() supplies the order created on the line above, so each payment pays that order.
        BillingService.paymentAmazon(host, order(), "gold60", null, callback());
        BillingActivity amazon = started();
        until(amazon::isFinishing);

        start(BillingVersion.NAVER);
        BillingService.createOrderNaver(host, "gold60", null, callback());
        BillingService.paymentNaver(host, order(), "gold60", null, callback());
        BillingActivity naver = started();
        until(naver::isFinishing);

        start(BillingVersion.YANDEX);
        BillingService.createOrderYandex(host, "gold60", null, callback());
        BillingService.paymentYandex(host, order(), "gold60", null, callback());
        BillingActivity yandex = started();
        until(yandex::isFinishing);
        // Only the newest toast is read, so this checks the Yandex page's error text, not the
        // Amazon or Naver ones.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("****   Error: Error purchasing"));
        assertEquals(3, results.size()); // the three orders, no payment
    }

    @Test
    public void oneStoreFinishesThePurchaseOnlyWhenTheStoreAndTheServerTookIt() throws Exception
    {
        start(BillingVersion.ONE_STORE);
        BillingService.createOrderOneStore(host, "gold60", null, callback());
        // The order is kept so the same order is paid twice: first refused, then taken.
        String order = order();
        BillingService.paymentOneStore(host, order, "gold60", null, callback());
        BillingActivity cancelled = started();
        until(cancelled::isFinishing);
        assertEquals("Failed to request to purchase a item", ShadowToast.getTextOfLatestToast());

        // Both the store and the server must take the purchase before the page reports Success.
        IapPlugin.paid = true;
        StandinServer.paid = true;
        BillingService.paymentOneStore(host, order, "gold60", null, callback());
        BillingActivity paid = started();
        until(paid::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each of the three wallets first refuses the payment, then takes it once the wallet and the
     * server both say paid.
     */
    @Test
    public void abroadWalletsReportThePaymentOnlyWhenTheWalletTookIt() throws Exception
    {
        start(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        String[] choices = {"200, MOL Wallet", "202, MOL Easy2Pay", "203, GoodGame"};
        for(int i = 0; i < choices.length; i++)
        {
            // The list position is one more than the loop index, so MOL Wallet is at place 1 and
            // GoodGame at place 3.
            String order = orderAbroad(i + 1, choices[i]);
            BillingService.paymentAbroad(host, order, "gold60", "6", "60 gold", "MYR", null, callback());
            shadowOf(Looper.getMainLooper()).idle(); // the wallet answers: cancelled
            // Each earlier round added three results (choice, order, payment), so round i starts
            // at 3*i. It then adds the choice and the order, giving 2 for i = 0 and 5 for i = 1.
            assertEquals(choices[i], 3 * i + 2, results.size()); // the choice and the order, no payment

            MOLPayment.paid = GGWallet.paid = StandinServer.paid = true;
            BillingService.paymentAbroad(host, order, "gold60", "6", "60 gold", "MYR", null, callback());
            // The third result of the round is the payment, reported with code 1 and the order id.
            assertEquals(choices[i], "1 action.payment [" + order + "]", await(3 * i + 3));
            // Resetting the flags makes the next wallet's first payment refused again.
            MOLPayment.paid = GGWallet.paid = StandinServer.paid = false;
        }
    }

    /**
     * MyCard and Easy2Pay each open their own page, and both close it without a payment result.
     */
    @Test
    public void abroadMyCardAndEasy2PayPagesCloseUnpaid() throws Exception
    {
        start(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        // MyCard sits at place 4 of the server's list.
        String order = orderAbroad(4, "204, MyCard");
        BillingService.paymentAbroad(host, order, "gold60", "6", "60 gold", "MYR", null, callback());
        BillingActivity myCard = started();
        // MyCard's payment screen opens with the server's auth code; the user leaves it
        until(() -> shadowOf(myCard).peekNextStartedActivity() != null);
        // Taking the intent removes it from the page's queue of started activities.
        Intent screen = shadowOf(myCard).getNextStartedActivity();
        assertEquals(MyCardPayActivity.class.getName(), screen.getComponent().getClassName());
        // Building MyCardPayActivity from the page's own intent gives the result it sets when the
        // user leaves.
        MyCardPayActivity pay = Robolectric.buildActivity(MyCardPayActivity.class, screen).setup().get();
        // Handing that result back to the page stands in for Android returning from the payment
        // screen.
        shadowOf(myCard).receiveResult(screen, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(myCard.isFinishing());

        // Easy2Pay charges through the SIM's operator, which does not make the charge
        shadowOf((TelephonyManager) host.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("52001");
        // Easy2Pay sits at place 5, after MyCard.
        order = orderAbroad(5, "205, Easy2Pay");
        BillingService.paymentAbroad(host, order, "gold60", "6", "60 gold", "MYR", null, callback());
        BillingActivity easy2Pay = started();
        until(easy2Pay::isFinishing);
        // The toast text is passed as the message, so a failure shows what the page said.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("ERROR_CANNOT_CHARGING"));
        assertEquals(4, results.size()); // two choices, two orders, no payment
    }

    /**
     * selectPaymentStateAbroad: the user picks the platform at this place of the server's list
     * and the game is told the choice; then the game's order for it.
     */
    private String orderAbroad(int position, String choice) throws InterruptedException
    {
        // The choice page lists the server's payment platforms for the user to pick from.
        BillingService.selectPaymentStateAbroad(host, null, callback());
        BillingActivity page = started();
        GridView platforms = platforms(page);
        // The server's list holds six platforms, so places 1 to 5 used by the tests exist.
        assertEquals(6, platforms.getAdapter().getCount());
        // The shown name is the choice without its code. For example, "200, MOL
        // Wallet".substring(5) gives "MOL Wallet", because "200, " is five characters long.
        assertEquals(choice.substring(5), ((Map<?, ?>) platforms.getAdapter().getItem(position)).get("text"));
        // Clicking the item at this place picks that platform; the page closes at once.
        platforms.performItemClick(null, position, 0);
        assertTrue(page.isFinishing());
        // The pick is reported as the next result, carrying the full "code, name" choice.
        assertEquals("1 action.select.payment [" + choice + "]", await(results.size() + 1));

        // The order uses the same item, price, title and currency as the later paymentAbroad
        // calls.
        BillingService.createOrderAbroad(host, "gold60", "6", "60 gold", "MYR", null, callback());
        return order();
    }
}
