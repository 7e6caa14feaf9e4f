package com.cyrorel.util;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the settings the SDK's web pages need. It sets no WebViewClient; the page sets its own.
 */
public class WebViewOption {
	
	public WebViewOption(WebView webView) {
		WebSettings settings = webView.getSettings();
		// payment and account pages run scripts and keep state in DOM storage
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		// pages made for phones fit the page box
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// script alerts and confirms are shown
		webView.setWebChromeClient(new WebChromeClient());
	}
}
