/*
 * Shows the floating button on a host activity and drives its menu with synthetic touches.
 * DataCache's version decides the menu entries, and BillingActivity's static pageClass shows which
 * page an entry asked for. tap opens or closes the menu, and chooseEntry checks an entry's label,
 * clicks it and expects the menu to close. tearDown removes the float view and puts DataCache
 * back, because that singleton outlives the test.
 */
package com.cyrorel.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingLogic;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.UserCenterPage;
import com.cyrorel.page.WebViewPage;
import com.cyrorel.util.BillingConfiguration;
import com.ralvavik.aowdbeta.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandinTestRunner;

@RunWith(StandinTestRunner.class)
public class FloatViewTest
{
    /**
     * Set by the test and read again in tearDown, which removes the float view from this same
     * host.
     */
    private Activity host;
    /**
     * Looked up in the decor view after showFloatView adds it; its parent is what the hide entry
     * hides.
     */
    private View button;
    private LinearLayout menu;

    @After
    public void tearDown()
    {
        // Resets the version to SNAIL and clears gameId, because DataCache's values would
        // otherwise carry into later tests.
        new BillingLogic(host).destoryFloatView();
        DataCache.getInstance().billingVersion = BillingVersion.SNAIL;
        DataCache.getInstance().gameId = null;
    }

    @Test
    public void eachMenuEntryOpensWhatFloatDataSays() throws Exception
    {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MyEngine.getEngine().setContext(host);
        // With GOOGLE the menu holds four entries plus the hide entry, as asserted below; another
        // version may give a different count and order.
        DataCache.getInstance().billingVersion = BillingVersion.GOOGLE;
        DataCache.getInstance().gameId = "1";
        new BillingLogic(host).showFloatView();
        button = host.getWindow().getDecorView().findViewById(R.id.cyrorel_float_view_button);
        menu = (LinearLayout) host.getWindow().getDecorView().findViewById(R.id.cyrorel_float_view_menu);

        tap();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(5, menu.getChildCount()); // four GOOGLE entries and the hide entry

        chooseEntry(0, R.string.cyrorel_float_text1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        // Read by reflection from BillingActivity's static field, since the intent alone does not
        // name the page.
        assertEquals(UserCenterPage.class, startedPage());

        tap();
        // Entry 2 opens WebViewPage; its title and url extras come from string resources, so
        // changing those resources changes what this entry loads.
        chooseEntry(2, R.string.cyrorel_float_text3);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewPage.class, startedPage());
        assertEquals(host.getString(R.string.cyrorel_float_text3), intent.getStringExtra("title"));
        assertEquals(host.getString(R.string.cyrorel_config_official), intent.getStringExtra("url"));

        tap();
        chooseEntry(4, R.string.cyrorel_float_text_hide);
        // Hide acts on the button's parent container and stores the choice, so a new
        // BillingConfiguration reads it back as true.
        assertEquals(View.GONE, ((View) button.getParent()).getVisibility());
        assertTrue(new BillingConfiguration().getFloatHide());
    }

    // a tap on the floating button opens (or closes) the menu
    private void tap()
    {
        // Down and up at the same point 10 ms apart, with no movement between them, so the button
        // gets a press without any drag distance.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private void chooseEntry(int position, int textId)
    {
        // The label is checked before the click so a shifted index fails here instead of opening
        // the wrong page.
        View entry = menu.getChildAt(position);
        assertEquals(host.getString(textId),
                ((TextView) entry.findViewById(R.id.cyrorel_float_view_item_text)).getText().toString());
        entry.performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    private static Class<?> startedPage() throws Exception
    {
        // pageClass is private and static, so it is read with setAccessible and a null instance;
        // renaming the field breaks this lookup.
        Field pageClass = BillingActivity.class.getDeclaredField("pageClass");
        pageClass.setAccessible(true);
        return (Class<?>) pageClass.get(null);
    }
}
