/*
 * Opens a payment web page built from the stored order response and watches navigation for a
 * completion URL. onCreate reads "payUrl" and "paymentParams" from orderResponse, turns the params
 * object into a URL-encoded query and loads payUrl?query. The "state" page argument chooses how
 * isOkUrl recognises completion and how the back button behaves. Once a completion URL has been
 * loaded, the finish button appears and later link loads are no longer followed.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrorel.data.DataCache;
import com.cyrorel.util.ResUtil;
import com.cyrorel.util.WebViewOption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWebViewPage extends AbstractDialogPage implements View.OnClickListener
{
	private View buttonBack;
	private View buttonClose;

	private WebView webView;
	private View buttonFinish;
	
	/**
	 * The last URL intercepted by shouldOverrideUrlLoading; it stays null until the first link, so
	 * back is not treated as done before then.
	 */
	private String url;

	/**
	 * State 0 matches the fontUrl prefix and walks WebView history on back; states 1 and 2 match
	 * the alipay and tenpay paths and step back through the page manager.
	 */
	private int state;
	
	@Override
	public int createLayoutId()
	{
		return ResUtil.getLayoutId("cyrorel_payment_webview_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.buttonBack = this.findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		this.buttonBack.setOnClickListener(this);
		this.buttonClose = this.findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		this.buttonClose.setOnClickListener(this);
		
		this.state = this.getPageArgs().getInt("state");


		this.webView = (WebView)this.findViewById(ResUtil.getViewId("cyrorel_payment_webview"));

		this.buttonFinish = this.findViewById(ResUtil.getViewId("cyrorel_payment_webview_button"));
		this.buttonFinish.setOnClickListener(this);
		this.buttonFinish.setVisibility(View.GONE);

		new WebViewOption(this.webView);
		this.webView.setWebViewClient(new WebViewClient()
		{
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                PaymentWebViewPage.this.url = url;
                // Loads only while the finish button is hidden; the completion URL itself loads,
                // and links after it are swallowed.
                if(buttonFinish.getVisibility() == View.GONE)
                {
                	view.loadUrl(url);
                }
                if(isOkUrl(url) == true)
                {
        			buttonFinish.setVisibility(View.VISIBLE);
                }
                // Returning true stops the WebView handling the link itself, so navigation happens
                // only through the loadUrl above.
                return true;
            }
        });

		final DataCache cache = DataCache.getInstance();
		try
		{
			// If the JSON is bad or a key is missing, the error is printed and no page is loaded.
			JSONObject json = new JSONObject(cache.paymentParams.orderResponse);
			String payUrl = json.getString("payUrl");
			String paymentParams = json.getString("paymentParams");
			String post = this.buildPostString(paymentParams);
			this.webView.loadUrl(payUrl+"?"+post);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v.equals(this.buttonBack))
		{
			// After completion, back closes the activity instead of navigating.
			if(this.isOkUrl(this.url) == true)
			{
				this.getActivity().finish();
			}
			else
    		{
	    		if(this.state == 0)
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
	    		else if(this.state == 1 || this.state == 2)
	    		{
	    			this.getPageManager().backward();
	    		}
    		}
		}
		else if(v.equals(this.buttonClose))
		{
			this.getActivity().finish();
		}
		else if(v.equals(this.buttonFinish))
		{
			this.getActivity().finish();
		}
	}
	
	/**
	 * Joins each key with its UTF-8 URL-encoded value using "&" in JSONObject key order; keys are
	 * not encoded. For example {"n":"a&b"} gives "n=a%26b". On a parse error it returns what was
	 * built so far.
	 */
	private String buildPostString(String json)
	{
		StringBuilder builder = new StringBuilder();
		
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			Iterator<?> iterator = jsonObject.keys();
			while(iterator.hasNext() == true)
			{
				String key = (String)iterator.next();
				String value = jsonObject.getString(key);
				builder.append(key);
				builder.append("=");
				builder.append(URLEncoder.encode(value, "utf-8"));
				builder.append("&");
			}
			
			// drop the trailing "&"
			if(builder.length() > 0)
			{
				builder.deleteCharAt(builder.length()-1);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return builder.toString();
	}
	
	private boolean isOkUrl(String url)
	{
		boolean isok = false;
		Log.i("WebView", "URL="+url);
		try
		{
			if(url != null)
			{
				DataCache cache = DataCache.getInstance();
				if(this.state == 1 || this.state == 2)
				{
					if(url.startsWith("http://"))
					{
						String noScheme = url.substring(7);
						String noDomain = noScheme.substring(noScheme.indexOf("/"));
						if(noDomain.startsWith("/m/alipay"))
							isok = true;
						else if(noDomain.startsWith("/m/tenpay"))
							isok = true;
					}
				}
				else if(this.state == 0)
				{
					// Needs a non-null extra whose "fontUrl" is a prefix of the URL; otherwise the
					// result stays false.
					if(cache.importParams.extra != null && url.startsWith(cache.importParams.extra.getString("fontUrl")))
					{
						isok = true;
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		// Any exception in the checks leaves the result false.
		return isok;
	}

}
