/*
 * Shows one dialog-style page whose class is passed in a static field: startPage stores the class
 * and launches this activity from the engine's current activity. onCreate then sets that class as
 * the first page, passing the intent extras when there are any. The cached locale from DataCache
 * is applied on create, resume and configuration change.
 */
package com.cyrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;

public class BillingActivity extends DialogPageActivity {

	public static final String TAG = "@CyroRel.";
	public static final String VERSION = "version: 2015.11.18.2";
	
	private static Class<?> pageClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this call comes before
		// setFirstPage.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		refreshLocal(this);
		try {
			if(getIntent().getExtras() == null)
				setFirstPage(pageClass);
			else
				setFirstPage(pageClass, getIntent().getExtras());
		} catch (Exception e) {
			e.printStackTrace();
			// If the first page cannot be set up, the activity closes rather than staying open
			// with no page.
			finish();			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshLocal(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A new configuration carries the system locale, so the cached locale is applied again.
		refreshLocal(this);
	}
	
	public static void refreshLocal(Context context) {
        // When the cached locale is null, the resources are left unchanged.
        if (DataCache.getInstance().locale != null) {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = DataCache.getInstance().locale;
            resources.updateConfiguration(config, dm);
        }
    }
	
	public static void startPage(Class<?> pageClass) {
		// This field is shared, so a later startPage call made before onCreate replaces the class
		// that a pending launch will show.
		BillingActivity.pageClass = pageClass;
		Activity activity = MyEngine.getEngine().getActivity();
		activity.startActivity(new Intent(activity, BillingActivity.class));
	}
	
	public static void startPage(Class<?> pageClass, Bundle bundle) {
		BillingActivity.pageClass = pageClass;
		Activity activity = MyEngine.getEngine().getActivity();
		Intent intent = new Intent(activity, BillingActivity.class);
		// These extras make getExtras non-null in onCreate, which selects the setFirstPage
		// overload that receives them.
		intent.putExtras(bundle);
        activity.startActivity(intent);
	}
	
}
