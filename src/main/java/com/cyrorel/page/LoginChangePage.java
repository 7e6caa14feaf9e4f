/*
 * Lets the user continue with a remembered account, or pick, delete or replace it. onCreate shows
 * the saved current account. The arrow button builds a drop-down of the saved accounts on first
 * use; PopupAdapter fills its rows, and each row's delete button asks for confirmation in a
 * two-button dialog before removing the account from the manager and from the list. Picking a row
 * replaces currentAccount, and the login button hands that account to the next page through
 * DataCache. The other-account button moves to the main login page, and the close button finishes
 * and reports code 0 to the billing callback.
 */
package com.cyrorel.page;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.view.MyTwoDialog;
import com.cyrorel.util.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginChangePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View buttonClose;
	private ImageView buttonPopup;
	private View buttonLogin;
	private View buttonLoginOther;
	private TextView textAccount;
	private View layoutAccount;
	private PopupWindow popupWindow;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Rows shown in the popup, one map per saved account under key "account", in the same order as
	 * AccountManager.getAccountList().getAll(); the item click and delete handlers rely on that
	 * shared indexing.
	 */
	private List<Map<String, String>> data;
	/**
	 * Account the login button will use; it starts as the saved current account and becomes null
	 * once that account is deleted from the popup, after which login does nothing until another
	 * row is picked.
	 */
	private Account currentAccount;
	private int pwidth;
	/**
	 * Set once the popup is built, so later arrow clicks reuse the same window, list and adapter
	 * instead of rebuilding them.
	 */
	private boolean isCreate;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_login_change_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		
		layoutAccount = findViewById(ResUtil.getViewId("cyrorel_login_change_layout_account"));
		textAccount = (TextView) findViewById(ResUtil.getViewId("cyrorel_login_change_text_account"));
		buttonPopup = (ImageView) findViewById(ResUtil.getViewId("cyrorel_login_change_button_popup"));
		buttonLogin = findViewById(ResUtil.getViewId("cyrorel_login_change_button"));
		buttonLoginOther = findViewById(ResUtil.getViewId("cyrorel_login_change_button_other"));
		
		buttonPopup.setOnClickListener(this);
		buttonLogin.setOnClickListener(this);
		buttonLoginOther.setOnClickListener(this);
		
		// With no saved current account the text stays empty and currentAccount stays null, so the
		// login button has no effect until an account is chosen.
		currentAccount = AccountManager.getCurrentAccount();
		if (currentAccount != null) {
			textAccount.setText(currentAccount.getAccount());
		}
	}

	@Override
	public void onClick(View v) {
		// Closing finishes the activity and reports result code 0 with "action.login" and a null
		// message to the caller's billing callback.
		if (v.equals(buttonClose)) {
			getActivity().finish();
			
			String action = "action.login";
			String[] msg = null;
			DataCache.getInstance().importParams.billingCallback.onCallback(0, action, msg);
		} else if (v.equals(buttonPopup)) {
			// initPopupWindow builds the window only on first use; showPopup then returns early
			// when there are no saved accounts, which is also the only case in which no window was
			// built.
			initPopupWindow();
			showPopup();
		} else if (v.equals(buttonLogin)) {
			if (currentAccount != null) {
				getActivity().finish();
				
				// The chosen account becomes the active one and is handed to the next page through
				// the shared DataCache, assigned before that page is started.
				AccountManager.setAccount(currentAccount);
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = currentAccount;
				BillingActivity.startPage(BlackDialogPage.class);
			}
		} else if (v.equals(buttonLoginOther)) {
			getPageManager().forward(LoginMainPage.class);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissPopup();
		
		// Position indexes the manager's account list directly, which works because the popup rows
		// were built from that list in the same order.
		currentAccount = AccountManager.getAccountList().getAll().get(position);
		textAccount.setText(currentAccount.getAccount());
	}
	
	private void showPopup() {
		if (AccountManager.getAccountList().length() == 0) {
			return;
		}
		
		popupWindow.showAsDropDown(layoutAccount);
		// The arrow swaps to the open image here and back to the closed image in the dismiss
		// listener.
		buttonPopup.setImageResource(ResUtil.getDrawableId("cyrorel_popup2"));
	}
	
	private void dismissPopup() {
		popupWindow.dismiss();
	}
	
	private void initDatas() {
		data = new ArrayList<Map<String, String>>();
		
		for (Account account : AccountManager.getAccountList().getAll()) {
			Map<String, String> map = new HashMap<String, String>();
			// Random accounts get a localized prefix in the list; for example a random account
			// "abc" shows as that prefix followed by "abc", while other types show the bare name.
			if (account.getType().equals("type.random") || account.getType().equals("type.random.old")) {
				map.put("account", ResUtil.getString("cyrorel_login_text_random_account") + account.getAccount());
			} else {
				map.put("account", account.getAccount());
			}
			data.add(map);
		}
	}
	
	private void initPopupWindow() {
		if (AccountManager.getAccountList().length() == 0 || isCreate) {
			return;
		}
		isCreate = true;
		
		initDatas();
		
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view = layoutInflater.inflate(ResUtil.getLayoutId("cyrorel_login_popup_layout"), null);
		
		listView = (ListView) view.findViewById(ResUtil.getViewId("cyrorel_login_popup_listview"));
		listView.setOnItemClickListener(this);
		
		// Width is read from the account row at the first arrow click, after layout has measured
		// it, so the popup matches the row's width.
		pwidth = layoutAccount.getWidth();
		popupWindow = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, here fully transparent, lets the PopupWindow dismiss on outside
		// touches.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				buttonPopup.setImageResource(ResUtil.getDrawableId("cyrorel_popup1"));
			}
		});
		
		int resource = ResUtil.getLayoutId("cyrorel_login_popup_item");
		String[] from = {"account"};
		int[] to = {ResUtil.getViewId("cyrorel_login_popup_text")};
		adapter = new PopupAdapter(getContext(), data, resource, from, to);
		listView.setAdapter(adapter);
	}
	
	private class PopupAdapter extends SimpleAdapter {
		public PopupAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The delete button's listener is rebound on every call, since recycled row views
			// would otherwise keep a listener holding an older position.
			View itemView = super.getView(position, convertView, parent);
			
			View button = itemView.findViewById(ResUtil.getViewId("cyrorel_login_popup_button"));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopup();
					
					MyTwoDialog myTwoDialog = new MyTwoDialog(getContext());
					myTwoDialog.setMessage(ResUtil.getString("cyrorel_login_alert_text_message"));
					myTwoDialog.setButtonTextLeft(ResUtil.getString("cyrorel_login_alert_text_cancel"));
					myTwoDialog.setButtonTextRight(ResUtil.getString("cyrorel_login_alert_text_delete"));
					myTwoDialog.setButtonOnClickListenerRight(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Index 0 is the saved current account, so deleting it also clears
							// that.
							if (position == 0) {
								AccountManager.clearCurrentAccount();
							}
							
							Account account = AccountManager.getAccountList().getAll().get(position);
							// The selection is cleared only when it is the deleted account.
							if (currentAccount != null && account.getAccount().equalsIgnoreCase(currentAccount.getAccount())) {
								currentAccount = null;
							}
							AccountManager.removeAccount(account);
							// The shown text is compared case-sensitively with the raw account
							// name, unlike the case-insensitive check above, so it is cleared only
							// on an exact match.
							if (account.getAccount().equals(textAccount.getText().toString())) {
								textAccount.setText("");
							}
							// The manager list and data drop the same index, keeping both aligned
							// for later clicks; notifyDataSetChanged then redraws the list.
							data.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
					myTwoDialog.show();
				}
			});
			
			return itemView;
		}
	}
}
