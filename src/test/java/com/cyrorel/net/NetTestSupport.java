package com.cyrorel.net;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.UUID;

/**
 * Shared set-up of the network tests. The app's statics outlive a test, so each test sets them
 * again.
 */
final class NetTestSupport
{
    static final String GAME_ID = "36";

    private NetTestSupport()
    {
    }

    /**
     * What a game does first: settings, then BillingService.login from its activity, which sets
     * the engine's context, the hosts and the import params.
     */
    static Activity startBilling()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingService.setVersion(BillingVersion.SNAIL);
        BillingService.setSandBox(false);
        BillingService.setGameId(GAME_ID);
        BillingService.login(activity, new Bundle(), null);
        BillingSessionHttpApp.sessionId = null;
        return activity;
    }

    /** An account name no other test has registered on the shared stand-in. */
    static String uniqueName()
    {
        return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /**
     * Replies come from a worker thread through the main looper: runs it until a result is in.
     */
    static <T> T await(List<T> results) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while(results.isEmpty() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("no result within 10 s", results.isEmpty());
        return results.get(0);
    }
}
