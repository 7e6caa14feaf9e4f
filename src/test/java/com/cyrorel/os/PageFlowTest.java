/*
 * Walks page navigation in BillingActivity. startPage, called with the engine context set to an
 * ordinary activity, starts BillingActivity through an intent. An activity built from that intent
 * shows the requested page. forward then replaces it with another page, the page's back button
 * returns to the one below, and the back key on the first page finishes the activity.
 */
package com.cyrorel.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyrorel.BillingActivity;
import com.cyrorel.page.ServicePage;
import com.cyrorel.page.ServiceStatePage;
import com.ralvavik.aowdbeta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandinTestRunner;

@RunWith(StandinTestRunner.class)
public class PageFlowTest
{
    @Test
    public void startPageShowsThePageAndTheActivityMovesBetweenPages()
    {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is looked up on this host afterwards, so the engine context must be set
        // before startPage is called.
        MyEngine.getEngine().setContext(host);

        BillingActivity.startPage(ServiceStatePage.class);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent so it sees the same extras startPage put on it.
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.cyrorel_service_state_list_view));

        activity.forward(ServicePage.class);
        assertNotNull(activity.findViewById(R.id.cyrorel_service_button1));
        // The earlier page's view is gone, so forward swaps the content rather than stacking both
        // layouts.
        assertNull(activity.findViewById(R.id.cyrorel_service_state_list_view));

        // ServicePage's back button goes back to the page below it
        activity.findViewById(R.id.cyrorel_title_button_back).performClick();
        assertNotNull(activity.findViewById(R.id.cyrorel_service_state_list_view));

        // the back key on the first page closes the activity
        activity.onBackPressed();
        // isFinishing is true once finish has been called, which is how the test sees the activity
        // close.
        assertTrue(activity.isFinishing());
    }
}
