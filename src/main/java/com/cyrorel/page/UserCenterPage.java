/*
 * Builds a user-center menu whose rows depend on the billing version and the current account's
 * type, then fills each row's secondary text from two background HTTP queries. onCreate builds
 * userCenterTypes and a data list in the same order, gives data to the adapter, and starts the
 * user-info and EPS requests. onHttpResult tells the two replies apart by comparing the returned
 * session with the stored session objects, updates the matching rows and caches the parsed
 * response. onItemClick maps the clicked position back to a row type and uses the cached responses
 * to choose the next page, so rows that need a response ignore clicks until it arrives.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.RecommendFirendsData;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.session.EpsQuerySession;
import com.cyrorel.session.UserInfoSession;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class UserCenterPage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener, OnHttpResultListener {
	/**
	 * Row type codes stored in userCenterTypes; onCreate, onItemClick and onHttpResult all compare
	 * against them, so each value must stay distinct.
	 */
	public static final int BIND_ACCOUNT = 1;
	public static final int BIND_MOBILE = 2;
	public static final int BIND_EMAIL = 3;
	public static final int AUTH_EPS = 4;
	public static final int MODIFY_PASSWORD = 5;
	public static final int CUSTOM_SERVICE = 6;
	public static final int RECOMMEND_FRIEND = 7;
	
	private View buttonClose;
	private ListView listView;
	/**
	 * Row types in display order; index i here describes the same row as data.get(i) and list
	 * position i, which onItemClick and onHttpResult rely on.
	 */
	private List<Integer> userCenterTypes;
	private List<UserCenterAdapter.AdapterData> data;
	private UserCenterAdapter adapter;
	/**
	 * Kept so onHttpResult can recognise the user-info reply by comparing session objects.
	 */
	private HttpSession userInfoSession;
	/**
	 * Null until a successful user-info reply with code 1 arrives; while null, mobile, email and
	 * password rows ignore clicks.
	 */
	private UserInfoResponse userInfoResponse;
	/**
	 * Null until a successful EPS reply arrives; while null the EPS row ignores clicks.
	 */
	private EpsQuerySession.Response epsQueryResponse;
	
	private EpsQuerySession epsQuerySession;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_user_center_activity");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		listView = (ListView)findViewById(ResUtil.getViewId("cyrorel_user_center_list_view"));
		listView.setOnItemClickListener(this);
		
		userCenterTypes = new ArrayList<Integer>();
		// SNAIL example: a type.common account gets mobile, email, EPS, password, service and
		// friend (6 rows); type.random gets account, EPS, service and friend (4); any other
		// account type gets only EPS, service and friend.
		if (DataCache.getInstance().billingVersion==BillingVersion.SNAIL) {
			if (AccountManager.getCurrentAccount().getType().equals("type.random") || 
					AccountManager.getCurrentAccount().getType().equals("type.random.old")) {
				userCenterTypes.add(BIND_ACCOUNT);
			}
			if (AccountManager.getCurrentAccount().getType().equals("type.common") || 
					AccountManager.getCurrentAccount().getType().equals("type.mobile")) {
				userCenterTypes.add(BIND_MOBILE);
				userCenterTypes.add(BIND_EMAIL);
			}
			userCenterTypes.add(AUTH_EPS);
			if (AccountManager.getCurrentAccount().getType().equals("type.common") || 
					AccountManager.getCurrentAccount().getType().equals("type.mobile")) {
				userCenterTypes.add(MODIFY_PASSWORD);
			}
			userCenterTypes.add(CUSTOM_SERVICE);
			userCenterTypes.add(RECOMMEND_FRIEND);
		} else {
			if (AccountManager.getCurrentAccount().getType().equals("type.random") || 
					AccountManager.getCurrentAccount().getType().equals("type.random.old")) {
				userCenterTypes.add(BIND_ACCOUNT);
			}
			if (AccountManager.getCurrentAccount().getType().equals("type.common") || 
					AccountManager.getCurrentAccount().getType().equals("type.mobile")) {
				userCenterTypes.add(BIND_EMAIL);
			}
			if (AccountManager.getCurrentAccount().getType().equals("type.common") || 
					AccountManager.getCurrentAccount().getType().equals("type.mobile")) {
				userCenterTypes.add(MODIFY_PASSWORD);
			}
			userCenterTypes.add(CUSTOM_SERVICE);
		}
		
		data = new ArrayList<UserCenterAdapter.AdapterData>();
		// Every type that can be added above has a branch here, so data ends with exactly one
		// entry per type at the same index.
		for (int i = 0; i<userCenterTypes.size(); i++) {
			if (userCenterTypes.get(i) == BIND_ACCOUNT) {
				int image1 = ResUtil.getDrawableId("cyrorel_icon_account");
				int text1 = ResUtil.getStringId("cyrorel_user_center_text_account");
				data.add(new UserCenterAdapter.AdapterData(image1, text1));
			} else if (userCenterTypes.get(i) == BIND_MOBILE) {
				int image1 = ResUtil.getDrawableId("cyrorel_icon_mobile");
				int text1 = ResUtil.getStringId("cyrorel_user_center_text_mobile");
				data.add(new UserCenterAdapter.AdapterData(image1, text1));
			} else if (userCenterTypes.get(i)==BIND_EMAIL) {
				int image1 = ResUtil.getDrawableId("cyrorel_icon_email");
				int text1 = ResUtil.getStringId("cyrorel_user_center_text_email");
				data.add(new UserCenterAdapter.AdapterData(image1, text1));
			} else if (userCenterTypes.get(i) == AUTH_EPS) {
				int image1 = ResUtil.getDrawableId("cyrorel_icon_eps");
				int text1 = ResUtil.getStringId("cyrorel_eps_title");
				data.add(new UserCenterAdapter.AdapterData(image1, text1));
			} else if (userCenterTypes.get(i) == MODIFY_PASSWORD) {
				int image1 = ResUtil.getDrawableId("cyrorel_icon_password");
				int text1 = ResUtil.getStringId("cyrorel_modify_pwd_title");
				data.add(new UserCenterAdapter.AdapterData(image1, text1));
			} else if (userCenterTypes.get(i) == CUSTOM_SERVICE) {
				int image1 = ResUtil.getDrawableId("cyrorel_icon_service");
				int text1 = ResUtil.getStringId("cyrorel_service_title");
				data.add(new UserCenterAdapter.AdapterData(image1, text1));
			} else if (userCenterTypes.get(i) == RECOMMEND_FRIEND) {
				int image1 = ResUtil.getDrawableId("cyrorel_icon_friend");
				int text1 = ResUtil.getStringId("cyrorel_friend_title");
				data.add(new UserCenterAdapter.AdapterData(image1, text1));
			}
		}
		
		adapter = new UserCenterAdapter(data);
		listView.setAdapter(adapter);
		
		// User info is requested only for the four account types that can have account, mobile,
		// email or password rows; for any other type userInfoResponse stays null.
		if (AccountManager.getCurrentAccount().getType().equals("type.random") || 
				AccountManager.getCurrentAccount().getType().equals("type.random.old") || 
				AccountManager.getCurrentAccount().getType().equals("type.common") || 
				AccountManager.getCurrentAccount().getType().equals("type.mobile"))
			requestUserInfo();
		// Only SNAIL adds the EPS row, so the EPS query runs only there.
		if (DataCache.getInstance().billingVersion==BillingVersion.SNAIL)
			requestEps();
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getPageManager().backward();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter shows data, which was built in the same order as userCenterTypes, so the
		// list position indexes it directly.
		final int type = userCenterTypes.get(position);
		switch (type) {
		case BIND_ACCOUNT:
			getPageManager().forward(BindAccountPage2.class);
			break;
		case BIND_MOBILE:
			// Before user info arrives the click is ignored. A bound mobile opens the change page
			// only on SNAIL, passing the number under the "mobile" key; an unbound one opens the
			// bind page.
			if (userInfoResponse!=null) {
				if (userInfoResponse.isMobileBound()) {
					if (DataCache.getInstance().billingVersion==BillingVersion.SNAIL) {
						Bundle args = new Bundle();
						args.putString("mobile", userInfoResponse.getMobile());
						getPageManager().forward(BindMobileChangePage.class, args);
					}
				} else {
					getPageManager().forward(BindMobilePage.class);
				}
			}
			break;
		case BIND_EMAIL:
			// Same pattern as the mobile row: an unbound email opens the bind page, and a bound
			// one opens the change page only on SNAIL, with the address under "email".
			if (userInfoResponse!=null) {
				if (userInfoResponse.isEmailBound()) {
					if (DataCache.getInstance().billingVersion==BillingVersion.SNAIL) {
						Bundle args = new Bundle();
						args.putString("email", userInfoResponse.getEmail());
						getPageManager().forward(BindEmailChangePage.class, args);
					}
				} else {
					getPageManager().forward(BindEmailPage.class);
				}
			}
			break;
		case AUTH_EPS:
			// EpsPage opens only when the cached reply's isEps() is true; otherwise the click does
			// nothing.
			if (epsQueryResponse!=null) {
				if (epsQueryResponse.isEps()) {
					getPageManager().forward(EpsPage.class);
				}
			}
			break;
		case MODIFY_PASSWORD:
			if (userInfoResponse!=null) {
				// Without a bound mobile or email, a dialog is shown first, and its button still
				// forwards to ModifyPwdPage.
				if (userInfoResponse.isMobileBound() || userInfoResponse.isEmailBound()) {
					getPageManager().forward(ModifyPwdPage.class);
				} else {
					final MyOneDialog dialog = new MyOneDialog(getContext());
					dialog.setMessage(ResUtil.getString("cyrorel_user_center_error_not_bind"));
					dialog.setButtonText(ResUtil.getString("cyrorel_http_ok"));
					dialog.setButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getPageManager().forward(ModifyPwdPage.class);
						}
					});
					dialog.show();
				}
			}
			break;
		case CUSTOM_SERVICE:
			getPageManager().forward(ServiceStatePage.class);
			break;
		case RECOMMEND_FRIEND:
			// Clears the static selection list before opening the send page, so the page starts
			// with no friends selected.
			RecommendFirendsData.selectData.clear();
			getPageManager().forward(RecommendFirendsSendPage.class);
			break;
		}
	}
	
	/**
	 * Sends the EPS query without a dialog; epsQuerySession is stored before the request so
	 * onHttpResult can match the reply.
	 */
	private void requestEps() {
		HttpApp httpApp = new HttpApp(getContext());
		httpApp.setDialogUseful(false);
		httpApp.setOnHttpResultListener(this);
		
		epsQuerySession = new EpsQuerySession();
		httpApp.request(epsQuerySession);
	}
	
	/**
	 * Each time BillingSessionHttpApp asks for a session, a new one is built and stored in
	 * userInfoSession, so onHttpResult matches against the latest one built. SNAIL uses
	 * UserInfoSession and other versions UserInfoSessionAbroad.
	 */
	private void requestUserInfo() {
		BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(getContext(), new BillingSessionHttpApp.RequestHttpSesssionListener() {
			@Override
			public HttpSession getRequestHttpSesssion() {
				if (DataCache.getInstance().billingVersion==BillingVersion.SNAIL) {
					userInfoSession = new UserInfoSession();
				} else {
					userInfoSession = new UserInfoSessionAbroad();
				}
				return userInfoSession;
			}
		});
		billingHttpApp.setDialogUseful(false);
		billingHttpApp.setOnHttpResultListener(this);
		billingHttpApp.request();
	}
	
	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed results are dropped, leaving rows without secondary text and the cached response
		// null.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			// Both query types deliver their body as a String, which the response classes then
			// parse.
			String responseString = (String)httpSession.getResponseData();
			
			if (httpSession.equals(userInfoSession)) {
				UserInfoResponse response = new UserInfoResponse(responseString);
				// Only code 1 updates rows and caches the reply; any other code leaves
				// userInfoResponse null, so the dependent rows stay unclickable.
				if (response.getCode() == 1) {
					for (int i = 0; i<userCenterTypes.size(); i++) {
						if (userCenterTypes.get(i) == BIND_MOBILE) {
							if (response.isMobileBound()) {
								// A bound mobile shows the number as formatted by
								// BillingStringUtil.showMobile; unbound shows the not-bound
								// string.
								data.get(i).text2 = BillingStringUtil.showMobile(response.getMobile());
							} else {
								data.get(i).text2 = ResUtil.getString("cyrorel_bind_text_not_bind");
							}
						} else if (userCenterTypes.get(i) == BIND_EMAIL) {
							if (response.isEmailBound()) {
								data.get(i).text2 = BillingStringUtil.showEmail(response.getEmail());
							} else {
								data.get(i).text2 = ResUtil.getString("cyrorel_bind_text_not_bind");
							}
						}
					}
					// The adapter was built from data, so after text2 changes it must be notified
					// to redraw.
					adapter.notifyDataSetChanged();
					userInfoResponse = response;
				}
			} else if (httpSession.equals(epsQuerySession)) {
				// Unlike the user-info reply there is no code check here; the reply is parsed and
				// cached whenever the request succeeds.
				EpsQuerySession.Response response = new EpsQuerySession.Response(responseString);
				for (int i = 0; i<userCenterTypes.size(); i++) {
					if (userCenterTypes.get(i) == AUTH_EPS) {
						if (response.isEps()) {
							data.get(i).text2 = ResUtil.getString("cyrorel_eps_not_auth");
						} else {
							data.get(i).text2 = ResUtil.getString("cyrorel_eps_already_auth");
						}
					}
					adapter.notifyDataSetChanged();
					epsQueryResponse = response;
				}
			}
		}
	}
	
}
