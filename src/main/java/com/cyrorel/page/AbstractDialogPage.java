/*
 * A DialogPage sized to 80% of the display's longer side, with a 16:9 ratio between the sides.
 */
package com.cyrorel.page;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.cyrorel.os.DialogPage;

public class AbstractDialogPage extends DialogPage {
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		int orientation = getContext().getResources().getConfiguration().orientation;
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		
		int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Portrait at 1080x1920 gives h = 1536 and w = 864; landscape at 1920x1080 gives w = 1536
		// and h = 864. Other orientations stay WRAP_CONTENT.
		if (orientation ==  Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			w = (int) (height * 0.8 * 9d / 16d);
			h = (int) (height * 0.8);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			w = (int) (width * 0.8);
			h = (int) (width * 0.8 * 9d / 16d);
		}
		
		return new ViewGroup.LayoutParams(w, h);
	}

}
