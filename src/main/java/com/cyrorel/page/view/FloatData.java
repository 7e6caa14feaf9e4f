/*
 * Supplies the entries of a floating menu and performs the action for a tapped entry, both chosen
 * by the billing version in DataCache. getData returns one map per entry, with resource names
 * under "image" and "text". onClick must receive a position from that same list, because both
 * methods use the same per-version order: position 0 opens UserCenterPage, and later positions
 * open web pages titled by the entry's text resource. SNAIL opens its web pages through
 * ssoOpenUrl, which gets a login ticket on a worker thread first; the other versions open the
 * configured URL directly.
 */
package com.cyrorel.page.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.UserCenterPage;
import com.cyrorel.page.WebViewPage;
import com.cyrorel.util.DialogUtil;
import com.cyrorel.util.ResUtil;
import com.cyrorel.util.SSOLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatData {
	/**
	 * Used only to build the loading dialog in ssoOpenUrl.
	 */
	private Context context;
	
	public FloatData(Context context) {
		this.context = context;
	}
	
	/**
	 * Values are resource names, not ids; whoever displays the list must resolve them.
	 */
	private Map<String, String> newMap(String image, String text) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("image", image);
		map.put("text", text);
		return map;
	}
	
	/**
	 * Builds a new list on each call; an unknown billing version yields an empty list. For GOOGLE,
	 * GOOGLE_RUSSIA and AMAZON the fourth entry is added unless gameId equals "54", giving 3 or 4
	 * entries.
	 */
	public List<Map<String, String>> getData() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		
		if (DataCache.getInstance().billingVersion==BillingVersion.SNAIL) {
			data.add(newMap("cyrorel_float_icon1", "cyrorel_float_text1"));
			data.add(newMap("cyrorel_float_icon2", "cyrorel_float_text2"));
			data.add(newMap("cyrorel_float_icon3", "cyrorel_float_text3"));
		} else if (DataCache.getInstance().billingVersion==BillingVersion.GOOGLE || 
				DataCache.getInstance().billingVersion==BillingVersion.GOOGLE_RUSSIA || 
				DataCache.getInstance().billingVersion==BillingVersion.AMAZON) {
			data.add(newMap("cyrorel_float_icon1", "cyrorel_float_text1"));
			data.add(newMap("cyrorel_float_icon2", "cyrorel_float_text2"));
			data.add(newMap("cyrorel_float_icon3", "cyrorel_float_text3"));
			if (!DataCache.getInstance().gameId.equals("54")) {
				data.add(newMap("cyrorel_float_icon4", "cyrorel_float_text4"));
			}
		} else if (DataCache.getInstance().billingVersion==BillingVersion.BUTTERFLY_GOOGLE || 
				DataCache.getInstance().billingVersion==BillingVersion.BUTTERFLY_MORE_PAYMENT) {
			data.add(newMap("cyrorel_float_icon1", "cyrorel_float_text1"));
			data.add(newMap("cyrorel_float_icon2", "cyrorel_float_text2"));
			data.add(newMap("cyrorel_float_icon3", "cyrorel_float_text3"));
		} else if (DataCache.getInstance().billingVersion==BillingVersion.BUTTERFLY_GOOGLE_JAPAN) {
			data.add(newMap("cyrorel_float_icon1", "cyrorel_float_text1"));
			data.add(newMap("cyrorel_float_icon2", "cyrorel_float_text2"));
			data.add(newMap("cyrorel_float_icon3", "cyrorel_float_text3"));
			data.add(newMap("cyrorel_float_icon4", "cyrorel_float_text4"));
		}
		
		return data;
	}
	
	/**
	 * Positions with no branch, such as 3 under SNAIL or any position under an unknown version, do
	 * nothing. The fourth entry opens the guide URL for the GOOGLE group and the "other" config
	 * URL for BUTTERFLY_GOOGLE_JAPAN.
	 */
	public void onClick(int position) {
		if (DataCache.getInstance().billingVersion==BillingVersion.SNAIL) {
			if (position == 0) {
				BillingActivity.startPage(UserCenterPage.class);
			} else if (position == 1) {
				ssoOpenUrl(ResUtil.getString("cyrorel_float_text2"), 
						ResUtil.getString("cyrorel_config_bbs"));
			} else if (position == 2) {
				ssoOpenUrl(ResUtil.getString("cyrorel_float_text3"), 
						ResUtil.getString("cyrorel_config_official"));
			}
		} else if (DataCache.getInstance().billingVersion==BillingVersion.GOOGLE || 
				DataCache.getInstance().billingVersion==BillingVersion.GOOGLE_RUSSIA || 
				DataCache.getInstance().billingVersion==BillingVersion.AMAZON) {
			if (position == 0) {
				BillingActivity.startPage(UserCenterPage.class);
			} else if (position == 1) {
				openUrl(ResUtil.getString("cyrorel_float_text2"),
						ResUtil.getString("cyrorel_config_bbs"));
			} else if (position == 2) {
				openUrl(ResUtil.getString("cyrorel_float_text3"),
						ResUtil.getString("cyrorel_config_official"));
			} else if (position == 3) {
				openUrl(ResUtil.getString("cyrorel_float_text4"),
						ResUtil.getString("cyrorel_config_guide"));
			}
		} else if (DataCache.getInstance().billingVersion==BillingVersion.BUTTERFLY_GOOGLE || 
				DataCache.getInstance().billingVersion==BillingVersion.BUTTERFLY_MORE_PAYMENT) {
			if (position==0) {
				BillingActivity.startPage(UserCenterPage.class);
			} else if (position == 1) {
				openUrl(ResUtil.getString("cyrorel_float_text2"),
						ResUtil.getString("cyrorel_config_facebook"));
			} else if (position == 2) {
				openUrl(ResUtil.getString("cyrorel_float_text3"),
						ResUtil.getString("cyrorel_config_official"));
			}
		} else if (DataCache.getInstance().billingVersion==BillingVersion.BUTTERFLY_GOOGLE_JAPAN) {
			if (position==0) {
				BillingActivity.startPage(UserCenterPage.class);
			} else if (position == 1) {
				openUrl(ResUtil.getString("cyrorel_float_text2"),
						ResUtil.getString("cyrorel_config_facebook"));
			} else if (position == 2) {
				openUrl(ResUtil.getString("cyrorel_float_text3"),
						ResUtil.getString("cyrorel_config_official"));
			} else if (position == 3) {
				openUrl(ResUtil.getString("cyrorel_float_text4"),
						ResUtil.getString("cyrorel_config_other"));
			}
		}
	}
	
	// Fetches an SSO service ticket in the background, then opens the service URL with that ticket appended.
	private void ssoOpenUrl(final String title, final String service) {
		// The loading dialog stays up while the network calls run on the worker thread, and it is
		// dismissed on the main thread whatever the outcome.
		final Dialog dialog = DialogUtil.createLoadDialog(context);
		dialog.show();
		new Thread() {
			private String ticket;
			@Override
			public void run() {
				// The current account's name and password are exchanged for a ticket-granting
				// ticket, then for a service ticket for this service URL; if either step returns
				// null, ticket stays null.
				Account account = AccountManager.getCurrentAccount();
				String username = account.getAccount();
				String password = account.getPwd();
				SSOLogin ssoLogin = new SSOLogin();
				String tgt = ssoLogin.getTicketGrantingTicket(username, password);
				String st = null;
				if (tgt!=null)
					st = ssoLogin.getServiceTicket(tgt, service);
				if (st!=null) {
					ticket = st;
				}
				// Dismissing the dialog and starting a page are posted to the main looper because
				// this code runs on the worker thread.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (ticket!=null) {
							// The ticket is appended with "&" as an extra query parameter on the
							// configured service URL. If no ticket was obtained, the dialog closes
							// and nothing opens.
							String url = service+"&ticket="+ticket;
							openUrl(title, url);
						}
					}
				});
			};
		}.start();
	}
	
	/**
	 * Opens WebViewPage, passing the title and URL under the "title" and "url" keys.
	 */
	private void openUrl(String title, String url) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		BillingActivity.startPage(WebViewPage.class, args);
	}
}
