/*
 * Lets the user sign in by typing an account and password or by picking a saved account from a
 * drop-down list, then finishes the activity and starts BlackDialogPage with the chosen account
 * placed in DataCache. The field currentAccount records whether the visible text still matches a
 * saved account. The two text watchers drop it as soon as the user edits either field, and the
 * inputAccount and inputPwd helpers toggle isClear so that filling fields from code does not count
 * as an edit. The popup list is built once on first use, and its adapter lets the user delete
 * saved accounts in place.
 */
package com.cyrorel.page;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.page.view.MyTwoDialog;
import com.cyrorel.util.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the click listener for its own buttons and the item listener for the saved-account
 * popup list.
 */
public class LoginPage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View buttonClose;
	private View buttonBack;

	private EditText inputAccount;
	private EditText inputPwd;
	private View buttonLogin;
	private View buttonForgetPwd;
	private View layoutAccount;
	private ImageView buttonPopup;

	private ListView listView;
	private PopupWindow popupWindow;
	private SimpleAdapter adapter;
	/**
	 * Display rows for the popup, one map per saved account under the key "account", kept at the
	 * same positions as AccountManager's account list so a row position can be used as a list
	 * index.
	 */
	private List<Map<String, String>> data;
	private int pwidth;

	/**
	 * Saved account whose values are shown unchanged in the inputs; null once the user types,
	 * meaning the inputs describe a new account.
	 */
	private Account currentAccount;
	private String accountString;
	private String pwdString;

	/**
	 * True except while inputAccount or inputPwd are setting text from code, so the watchers only
	 * react to user typing.
	 */
	private boolean isClear = true;
	/**
	 * Set on the first successful initPopupWindow so the window and adapter are built only once.
	 */
	private boolean isCreate;

	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_login_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);

		inputAccount = (EditText) findViewById(ResUtil.getViewId("cyrorel_login_input_account"));
		inputPwd = (EditText) findViewById(ResUtil.getViewId("cyrorel_login_input_pwd"));
		inputPwd.setTypeface(Typeface.SANS_SERIF);
		buttonLogin = findViewById(ResUtil.getViewId("cyrorel_login_button_login"));
		buttonForgetPwd = findViewById(ResUtil.getViewId("cyrorel_login_button_forget_pwd"));
		buttonPopup = (ImageView) findViewById(ResUtil.getViewId("cyrorel_login_button_popup"));
		layoutAccount = findViewById(ResUtil.getViewId("cyrorel_login_layout_account"));

		buttonForgetPwd.setOnClickListener(this);
		buttonLogin.setOnClickListener(this);
		buttonPopup.setOnClickListener(this);

		// Typing in the account field clears the password and drops the saved-account link, so a
		// remembered password is never sent with a different account name.
		inputAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isClear) {
					inputPwd("");
					currentAccount = null;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		inputPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isClear) {
					currentAccount = null;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Pre-fills both fields from the current account and keeps it as currentAccount, so
		// pressing login without edits reuses the saved record.
		if (AccountManager.getCurrentAccount() != null) {
			inputAccount(AccountManager.getCurrentAccount().getAccount());
			inputPwd(AccountManager.getCurrentAccount().getPwd());
			currentAccount = AccountManager.getCurrentAccount();
		}
	}

	@Override
	public void onClick(View v) {
		// Closing reports to the billing callback with code 0, action "action.login" and no data,
		// after finishing the activity.
		if (v.equals(buttonClose)) {
			getActivity().finish();
			String action = "action.login";
			DataCache.getInstance().importParams.billingCallback.onCallback(0, action, null);

		} else if (v.equals(buttonBack)) {
			getPageManager().backward();

		} else if (v.equals(buttonForgetPwd)) {
			getPageManager().forward(ForgetPwdPage.class);

		} else if (v.equals(buttonLogin)) {
			// Account and password must both be non-empty; each missing value shows its own
			// one-button dialog and stops here.
			accountString = inputAccount.getText().toString();
			if (TextUtils.isEmpty(accountString)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_login_input_account"));
				return;
			}
			pwdString = inputPwd.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_login_input_pwd"));
				return;
			}
			getActivity().finish();
			// An untouched saved account is stored again through AccountManager.setAccount and
			// handed on as is. Otherwise a new Account of type "type.common" is built from the
			// typed text. In both cases BlackDialogPage reads it from
			// DataCache.blackDialogAccount.
			if (currentAccount != null) {
				AccountManager.setAccount(currentAccount);
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = currentAccount;
				BillingActivity.startPage(BlackDialogPage.class);
			}
			else {
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = new Account();
				DataCache.getInstance().blackDialogAccount.account.setAccount(accountString);
				DataCache.getInstance().blackDialogAccount.account.setPwd(pwdString);
				DataCache.getInstance().blackDialogAccount.account.setType("type.common");
				BillingActivity.startPage(BlackDialogPage.class);
			}
		} else if (v.equals(buttonPopup)) {
			// The window is built on first press; with no saved accounts both calls return early,
			// so popupWindow is never used while null.
			initPopupWindow();
			showPopup();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissPopup();
		// The position indexes the account list directly, which relies on data and the account
		// list keeping the same order.
		currentAccount = AccountManager.getAccountList().getAll().get(position);
		inputAccount(currentAccount.getAccount());
		inputPwd(currentAccount.getPwd());
	}

	private void showPopup() {
		// Switches the arrow icon to cyrorel_popup2 while open; the dismiss listener set in
		// initPopupWindow switches it back.
		if (AccountManager.getAccountList().length() == 0) {
			return;
		}
		popupWindow.showAsDropDown(layoutAccount);
		buttonPopup.setImageResource(ResUtil.getDrawableId("cyrorel_popup2"));
	}

	private void dismissPopup() {
		popupWindow.dismiss();
	}

	private void initDatas() {
		data = new ArrayList<Map<String, String>>();
		for (Account account : AccountManager.getAccountList().getAll()) {
			Map<String, String> map = new HashMap<String, String>();
			// Accounts of type "type.random" get a resource prefix in front of their name; every
			// other type shows the name alone.
			if (account.getType().equals("type.random")) {
				map.put("account", (ResUtil.getString("cyrorel_login_text_random_account") + account.getAccount()));
			}
			else {
				map.put("account", account.getAccount());
			}
			data.add(map);
		}
	}

	private void initPopupWindow() {
		if (AccountManager.getAccountList().length() == 0 || isCreate) {
			return;
		} else {
			isCreate = true;
		}
		initDatas();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(ResUtil.getLayoutId("cyrorel_login_popup_layout"), null);
		listView = (ListView) view.findViewById(ResUtil.getViewId("cyrorel_login_popup_listview"));
		listView.setOnItemClickListener(this);

		// Width comes from the account row at the moment of the first press, when layout is
		// finished, and stays fixed afterwards.
		pwidth = layoutAccount.getWidth();
		// Focusable popup with a transparent background, so taps outside it dismiss it and run the
		// icon reset.
		popupWindow = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				buttonPopup.setImageResource(ResUtil.getDrawableId("cyrorel_popup1"));
			}
		});

		int resource = ResUtil.getLayoutId("cyrorel_login_popup_item");
		String[] from = {"account" };
		int[] to = { ResUtil.getViewId("cyrorel_login_popup_text") };
		adapter = new PopupAdapter(getContext(), data, resource, from, to);
		listView.setAdapter(adapter);
	}

	/**
	 * Sets text with isClear off, so the watchers keep currentAccount and the password.
	 */
	private void inputAccount(String account) {
		isClear = false;
		inputAccount.setText(account);
		isClear = true;
	}

	private void inputPwd(String pwd) {
		isClear = false;
		inputPwd.setText(pwd);
		isClear = true;
	}

	/**
	 * Adds a delete button to each popup row that asks for confirmation in a two-button dialog.
	 */
	private class PopupAdapter extends SimpleAdapter {

		public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			View button = view.findViewById(ResUtil.getViewId("cyrorel_login_popup_button"));
			final int index = position;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopup();
					MyTwoDialog dialog = new MyTwoDialog(getContext());
					dialog.setMessage(ResUtil.getString("cyrorel_login_alert_text_message"));
					dialog.setButtonTextLeft(ResUtil.getString("cyrorel_login_alert_text_cancel"));
					dialog.setButtonTextRight(ResUtil.getString("cyrorel_login_alert_text_delete"));
					dialog.setButtonOnClickListenerRight(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deleting the first entry also clears AccountManager's current
							// account before removal. If the removed account is the one shown in
							// the input, both fields are emptied. The row is then removed from
							// data at the same index, keeping the two lists in step.
							if (index == 0) {
								AccountManager.clearCurrentAccount();
							}
							Account account = AccountManager.getAccountList().getAll().get(index);
							AccountManager.removeAccount(account);
							if (account.getAccount().equals(inputAccount.getText().toString())) {
								inputAccount("");
								inputPwd("");
							}
							data.remove(index);
							adapter.notifyDataSetChanged();
						}
					});
					dialog.show();
				}
			});
			return view;
		}
	}

}
