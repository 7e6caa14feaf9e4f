/*
 * A DialogPage whose view is an empty RelativeLayout, so it needs no layout resource.
 */
package com.cyrorel.os;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * className: EmptyDialogPage
 */
public class EmptyDialogPage extends DialogPage {
	
	public EmptyDialogPage() {}
	
	@Override
	public View onCreateView() {
		return new RelativeLayout(getContext());
	}

}
