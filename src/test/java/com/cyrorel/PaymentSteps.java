package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.android.vending.billing.BillingStore;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.mol.payment.MOLPayment;
import com.ralvavik.aowdbeta.R;
import com.skplanet.dodo.IapPlugin;
import com.tdp.GGWallet.GGWallet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;

import standin.server.StandinServer;

/**
 * What a game does around a payment, for the payment tests: its settings and account, its
 * BillingService calls with a callback that records what the game is told, and the pages the
 * calls open.
 */
abstract class PaymentSteps
{
    protected Activity host;
    protected final List<String> results = new ArrayList<String>();

    @After
    public void tearDown()
    {
        BillingStore.paid = false;
        StandinServer.paid = false;
        IapPlugin.paid = false;
        MOLPayment.paid = false;
        GGWallet.paid = false;
        AccountManager.clearCurrentAccount();
        DataCache.getInstance().billingVersion = BillingVersion.SNAIL;
        DataCache.getInstance().gameId = null;
    }

    /** What a game does before it pays: settings, and the account its server took. */
    protected void start(BillingVersion version)
    {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        BillingService.setVersion(version);
        BillingService.setSandBox(false);
        BillingService.setGameId("1");
        BillingService.setServerId("1");
        BillingService.setAccountIdThird(host, "10001", "player1");
    }

    /** The order number the billing server made, as the callback received it. */
    protected String order() throws InterruptedException
    {
        String created = await(results.size() + 1);
        assertTrue(created, created.matches("1 action.create.order \\[.+\\]"));
        return created.substring(created.indexOf('[') + 1, created.length() - 1);
    }

    /** The SDK page the last call started, as Android creates it. */
    protected BillingActivity started()
    {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    /** The platform grid of a payment page, once the server's list is in. */
    protected static GridView platforms(BillingActivity page) throws InterruptedException
    {
        GridView platforms = page.findViewById(R.id.cyrorel_payment_state_grid_view);
        until(() -> platforms.getAdapter() != null);
        return platforms;
    }

    protected BillingCallback callback()
    {
        return SignInDriver.recording(results, BillingCallback.ACTION_CREATE_ORDER, BillingCallback.ACTION_PAYMENT,
                BillingCallback.ACTION_SELECT_PAYMENT_STATE);
    }

    protected String await(int count) throws InterruptedException
    {
        until(() -> results.size() >= count);
        assertEquals(results.toString(), count, results.size());
        return results.get(count - 1);
    }

    /** Replies come from a worker thread through the main looper: runs it until the condition holds. */
    protected static void until(BooleanSupplier condition) throws InterruptedException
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
