/*
 * Lists customer-service options and routes taps on them. onCreate builds userCenterTypes from the
 * billing version, giving phone and question for SNAIL and email alone otherwise. It also builds a
 * parallel list of icon and text entries, so one list position indexes both. onItemClick reads the
 * type at the tapped position: phone opens ServicePage, email opens a mail composer to the
 * configured address, and question initialises work data for the current account before opening
 * QuestionPage.
 */
package com.cyrorel.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.WorkDataManager;
import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatePage extends AbstractDialogPage implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These type codes are stored in userCenterTypes and matched in onItemClick; they only need to
	 * be distinct.
	 */
	public static final int SERVICE_PNONE = 1;
	public static final int SERVICE_EMAIL = 2;
	public static final int SERVICE_QUESTION = 3;

	private View buttonClose;
	private View buttonBack;
	private ListView listView;
	private List<Integer> userCenterTypes;
	private List<UserCenterAdapter.AdapterData> data;
	private UserCenterAdapter adapter;

	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_service_state_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);

		listView = (ListView) findViewById(ResUtil.getViewId("cyrorel_service_state_list_view"));

		listView.setOnItemClickListener(this);

		userCenterTypes = new ArrayList<Integer>();
		if(DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
			userCenterTypes.add(SERVICE_PNONE);
			userCenterTypes.add(SERVICE_QUESTION);
		} else {
			userCenterTypes.add(SERVICE_EMAIL);
		}

		data = new ArrayList<UserCenterAdapter.AdapterData>();
		// Each type adds exactly one entry, so data.get(i) in the email branch is the entry just
		// added and positions stay aligned with userCenterTypes.
		for (int i = 0; i < userCenterTypes.size(); i++) {
			if (userCenterTypes.get(i) == SERVICE_PNONE) {
				int imageId = ResUtil.getDrawableId("cyrorel_icon_service_phone");
				int stringId = ResUtil.getStringId("cyrorel_service_text_phone");
				data.add(new UserCenterAdapter.AdapterData(imageId, stringId));
			} else if (userCenterTypes.get(i) == SERVICE_EMAIL) {
				int imageId = ResUtil.getDrawableId("cyrorel_icon_service_email");
				int stringId = ResUtil.getStringId("cyrorel_service_text_email");
				data.add(new UserCenterAdapter.AdapterData(imageId, stringId));
				// The email row also shows the configured service address as its second text line,
				// the same address onItemClick sends to.
				data.get(i).text2 = ResUtil.getString("cyrorel_config_service"); //显示邮箱地址
			} else if (userCenterTypes.get(i) == SERVICE_QUESTION) {
				int imageId = ResUtil.getDrawableId("cyrorel_icon_question");
				int stringId = ResUtil.getStringId("cyrorel_question_text_title");
				data.add(new UserCenterAdapter.AdapterData(imageId, stringId));
			}
		}

		adapter = new UserCenterAdapter(data);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int type = userCenterTypes.get(position);
		switch (type) {
		case SERVICE_PNONE:
			getPageManager().forward(ServicePage.class);
			break;
		case SERVICE_EMAIL:
			// If no app handles mailto:, the exception is caught and shown as a toast instead of
			// ending the page.
			try {
				Uri uri = Uri.parse("mailto:" + ResUtil.getString("cyrorel_config_service"));
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				getContext().startActivity(it);
			} catch (Exception e) {
				Toast.makeText(getContext(), ResUtil.getString("cyrorel_service_text_email_error"), Toast.LENGTH_LONG).show();
			}			
			break;
		case SERVICE_QUESTION:
			// Requires AccountManager to have a current account; its id is passed to
			// WorkDataManager before QuestionPage opens.
			String userId = AccountManager.getCurrentAccount().getAccount();
			WorkDataManager.getInstance().init(userId);
			getPageManager().forward(QuestionPage.class);
			break;
		}
	}
}
