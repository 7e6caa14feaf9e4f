/*
 * Launch splash screen: it reports an AdWords conversion, shows the launcher layout, then scales
 * the launching view up from nothing to full size about its centre. 200 ms after that animation
 * ends it starts AmberActivity and finishes itself.
 */
package com.pelverel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.ralvavik.aowdbeta.R;

public class ChangePicActivity extends Activity
{
	private ScaleAnimation mScaleAnimation;
	/**
	 * Created with the activity, so the delayed launch is posted to the looper of the thread that
	 * builds the activity.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AdWordsConversionReporter.reportWithConversionId(
				this.getApplicationContext(), 
				"YOUR_CONVERSION_ID", 
				"YOUR_CONVERSION_LABEL", "0.00", false);
		setContentView(R.layout.launcher);
		// Scales from 0 to 1 on both axes, pivoting at half the view's own width and height, over
		// the 600 ms set below.
		mScaleAnimation = new ScaleAnimation(0.f, 1.0f, 0.f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mScaleAnimation.setDuration(600);
		mScaleAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{

			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{

			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				mHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						didLaunchingGame();
					}
				}, 200);

			}
		});
		View view = findViewById(R.id.lanuchingview);
		view.startAnimation(mScaleAnimation);
	}

	/**
	 * Calling finish removes the splash from the back stack, so pressing back in the game does not
	 * return here.
	 */
	private void didLaunchingGame()
	{
		Log.d("fm", " ============ over vido activity");
		Intent intent = new Intent(this, AmberActivity.class);
		startActivity(intent);
		finish();
	}
}
