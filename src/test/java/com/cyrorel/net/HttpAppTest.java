/*
 * Tests HttpApp's failure handling. A request the server refuses ends as a SERVER error that
 * carries the same session and shows exactly one toast. Cancelling the progress dialog that
 * request shows delivers CANCEL at once. A reply that arrives afterwards is not delivered a second
 * time.
 */
package com.cyrorel.net;

import static com.cyrorel.net.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.cyrorel.session.PaymentStateSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandinTestRunner;
import standin.server.StandinServer;

@RunWith(StandinTestRunner.class)
public class HttpAppTest
{
    private final List<HttpResult> results = new ArrayList<HttpResult>();

    @Test
    public void aRefusedRequestFailsWithItsSessionAndAToast() throws Exception
    {
        Activity activity = NetTestSupport.startBilling();
        HttpSession session = new HttpSession();
        // An address the server refuses, so the request fails with a server error.
        session.setAddress("http://passport.vendor.example/no/such/path.do");
        HttpApp app = new HttpApp(activity);
        app.setOnHttpResultListener(results::add);
        app.request(session);

        HttpResult result = await(results);
        assertFalse(result.isSuccess());
        assertEquals(HttpResult.HttpError.SERVER, result.getHttpError());
        assertSame(session, result.getHttpSession());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void cancellingTheDialogEndsTheRequestAtOnceAndDropsItsLateReply() throws Exception
    {
        Activity activity = NetTestSupport.startBilling();
        HttpSession session = new PaymentStateSession();
        HttpApp app = new HttpApp(activity);
        app.setOnHttpResultListener(results::add);
        Dialog dialog;
        // the stand-in answers under this lock: no reply can come before the cancel
        synchronized(StandinServer.class)
        {
            app.request(session);
            // request shows its dialog before returning, so the dialog is found and cancelled
            // while the lock is still held.
            dialog = ShadowDialog.getLatestDialog();
            dialog.cancel();
        }

        assertEquals(HttpResult.HttpError.CANCEL, await(results).getHttpError());
        // Waits up to 10 s for the late reply to reach the session, so the no-second-delivery
        // check runs only after that reply really arrived.
        long end = System.currentTimeMillis() + 10000;
        while(session.getResponseData() == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        // The extra sleep and idling the main looper run any callback the late reply posted, so a
        // second delivery would reach results before the count is checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertFalse(dialog.isShowing());
    }
}
