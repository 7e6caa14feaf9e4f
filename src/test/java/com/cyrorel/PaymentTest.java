package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.android.vending.billing.BillingStore;
import com.android.vending.billing.BuyActivity;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.ralvavik.aowdbeta.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandinTestRunner;
import standin.server.StandinServer;

/**
 * The payment jobs as a game calls them, judged by what its BillingCallback receives.
 */
@RunWith(StandinTestRunner.class)
public class PaymentTest
{
    private Activity host;
    private final List<String> results = new ArrayList<String>();

    @After
    public void tearDown()
    {
        BillingStore.paid = false;
        StandinServer.paid = false;
        AccountManager.clearCurrentAccount();
        DataCache.getInstance().billingVersion = BillingVersion.SNAIL;
        DataCache.getInstance().gameId = null;
    }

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
    }

    @Test
    public void alipayOfTheSnailVersionClosesThePaymentWhenItIsNotPaid() throws Exception
    {
        start(BillingVersion.SNAIL);
        BillingService.createOrder(host, null, callback());
        String order = order();

        BillingService.payment(host, order, "60 gold", "6", null, callback());
        BillingActivity page = Robolectric.buildActivity(BillingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        GridView platforms = page.findViewById(R.id.cyrorel_payment_state_grid_view);
        until(() -> platforms.getAdapter() != null); // the stand-in's list
        assertEquals("Alipay", ((Map<?, ?>) platforms.getAdapter().getItem(0)).get("text"));
        platforms.performItemClick(null, 0, 0);
        until(page::isFinishing);
        assertEquals("payment cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
    }

    /** What a game does before it pays: settings, and the account its server took. */
    private void start(BillingVersion version)
    {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        BillingService.setVersion(version);
        BillingService.setSandBox(false);
        BillingService.setGameId("1");
        BillingService.setAccountIdThird(host, "10001", "player1");
    }

    /** The order number the billing server made, as the callback received it. */
    private String order() throws InterruptedException
    {
        String created = await(1);
        assertTrue(created, created.matches("1 action.create.order \\[.+\\]"));
        return created.substring(created.indexOf('[') + 1, created.length() - 1);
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

    private BillingCallback callback()
    {
        BillingCallback callback = new BillingCallback();
        BillingCallbackResult record = (code, action, param) -> results.add(code + " " + action + " " + Arrays.toString(param));
        callback.addAction(BillingCallback.ACTION_CREATE_ORDER, record);
        callback.addAction(BillingCallback.ACTION_PAYMENT, record);
        return callback;
    }

    private String await(int count) throws InterruptedException
    {
        until(() -> results.size() >= count);
        assertEquals(results.toString(), count, results.size());
        return results.get(count - 1);
    }

    /** Replies come from a worker thread through the main looper: runs it until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while(!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not within 10 s", condition.getAsBoolean());
    }
}
