/*
 * Checks that ResUtil turns resource names into the same ids as the generated R constants, for
 * layouts, views, strings and drawables. It also checks that getString returns the text behind the
 * name. The engine context must be set first, since the lookups run against it. Unknown names give
 * 0, which Android never uses as a resource id.
 */
package com.cyrorel.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyrorel.os.MyEngine;
import com.ralvavik.aowdbeta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandinTestRunner;

@RunWith(StandinTestRunner.class)
public class ResUtilTest
{
    @Test
    public void findsResourcesByNameAndZeroForUnknownNames()
    {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyEngine.getEngine().setContext(host);

        assertEquals(R.layout.cyrorel_webview_activity, ResUtil.getLayoutId("cyrorel_webview_activity"));
        assertEquals(R.id.cyrorel_webview, ResUtil.getViewId("cyrorel_webview"));
        assertEquals(R.string.cyrorel_http_ok, ResUtil.getStringId("cyrorel_http_ok"));
        assertEquals(host.getString(R.string.cyrorel_http_ok), ResUtil.getString("cyrorel_http_ok"));
        assertEquals(R.drawable.cyrorel_float_icon1, ResUtil.getDrawableId("cyrorel_float_icon1"));

        // Callers must test for 0 themselves; an unknown name gives 0 rather than an exception.
        assertEquals(0, ResUtil.getStringId("cyrorel_no_such_name"));
        assertEquals(0, ResUtil.getDrawableId("cyrorel_no_such_name"));
    }
}
