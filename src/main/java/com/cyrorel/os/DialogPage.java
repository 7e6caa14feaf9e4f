/*
 * A page that supplies its own root view and layout size, which DialogPageActivity passes together
 * to setContentView(view, params).
 */
package com.cyrorel.os;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * className: DialogPage
 */
public class DialogPage extends Page {

	/**
	 * Inflates the layout from createLayoutId with no parent, so the page's size comes only from
	 * getLayoutParams.
	 */
	public View onCreateView() {
		return LayoutInflater.from(getContext()).inflate(createLayoutId(), null);
	}
	
	public ViewGroup.LayoutParams getLayoutParams() {
		int orientation = getContext().getResources().getConfiguration().orientation;
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		
		int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Both orientations fill the whole display; any other orientation value keeps WRAP_CONTENT
		// for both sides.
		if (orientation ==  Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			w = width;
			h = height;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			w = width;
			h = height;
		}
		
		return new ViewGroup.LayoutParams(w, h);
	}
}
