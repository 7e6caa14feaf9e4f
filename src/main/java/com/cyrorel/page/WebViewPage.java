/*
 * Shows one web page in a dialog page. onCreate binds the title bar's back and close buttons, sets
 * the title, configures the WebView and loads the URL. It reads both the title and the URL from
 * the page args. onClick then routes the two buttons.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyrorel.util.ResUtil;
import com.cyrorel.util.WebViewOption;

/**
 * Shows the page args' "url" under the title "title". Links open inside the page. Back walks back
 * through the WebView history and closes the activity when none is left; close always does.
 */
public class WebViewPage extends AbstractDialogPage implements View.OnClickListener
{
	private View buttonBack;
	private View buttonClose;
	private TextView textTitle;
	private WebView webView;

	@Override
	public int createLayoutId()
	{
		return ResUtil.getLayoutId("cyrorel_webview_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.buttonBack = this.findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		this.buttonBack.setOnClickListener(this);
		this.buttonClose = this.findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		this.buttonClose.setOnClickListener(this);

		this.textTitle = (TextView)this.findViewById(ResUtil.getViewId("cyrorel_webview_title"));
		// getPageArgs() is null when the page was started without arguments, so this page must be
		// started with a Bundle holding "title" and "url".
		this.textTitle.setText(this.getPageArgs().getString("title"));

		this.webView = (WebView)this.findViewById(ResUtil.getViewId("cyrorel_webview"));
		// Only the constructor's effect on the view is used; the instance is not kept.
		new WebViewOption(this.webView);
		// Without a WebViewClient, Android hands clicked links to another app. The default client
		// keeps them in this WebView, so they build the history that the back button walks.
		this.webView.setWebViewClient(new WebViewClient());
		this.webView.loadUrl(this.getPageArgs().getString("url"));
	}

	@Override
	public void onClick(View v)
	{
		// View does not override equals, so this compares identity with the bound buttons.
		if(v.equals(this.buttonBack))
		{
			if(this.webView.canGoBack() == true)
			{
				this.webView.goBack();
			}
			else
			{
				this.getActivity().finish();
			}
		}
		else if(v.equals(this.buttonClose))
		{
			this.getActivity().finish();
		}
	}

}
