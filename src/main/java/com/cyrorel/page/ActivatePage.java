/*
 * Lets the user activate with a captcha code and reports the outcome through the billing callback
 * under "action.activate". The confirm button sends an ActivateSession through HttpApp, and
 * onHttpResult reads the JSON reply. Code 1 finishes the activity and reports 1, while closing the
 * page reports 0.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.ActivateSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.ResUtil;

/**
 * className: ActivatePage
 */
public class ActivatePage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
	
	private View buttonClose;
	private EditText inputCaptcha;
	private View button;
	private HttpApp httpApp;
	
	private ActivateSession activateSession;
	
	/**
	 * The last text read from the input; an empty value is never sent.
	 */
	private String captcha;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_activate_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化控件
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		inputCaptcha = (EditText) findViewById(ResUtil.getViewId("cyrorel_activate_input_captcha"));
		button = findViewById(ResUtil.getViewId("cyrorel_activate_button"));
		button.setOnClickListener(this);
		
		// Created once per page, with this page as the listener for every request it sends.
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getActivity().finish();
			// Closing counts as not activated, so code 0 is reported.
			DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.activate", null);
		} else if (v.equals(button)) {
			captcha = inputCaptcha.getText().toString();
			if (TextUtils.isEmpty(captcha)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_activate_input_captcha"));
			} else {
				//使用验证码激活
				activateSession = new ActivateSession(captcha);
				httpApp.request(activateSession);
			}
		}
	}

	@Override
	public void onHttpResult(HttpResult result) {
		// Failed requests are dropped silently, leaving the page open for another try.
		if (result.isSuccess()) {
			HttpSession httpSession = result.getHttpSession();
			String resultValue = (String) httpSession.getResponseData();		

			if (httpSession.equals(activateSession)) {
				BaseJsonResponse baseJsonResponse = new BaseJsonResponse(resultValue);
				// Any code other than 1 keeps the page open and shows the server's message.
				if (baseJsonResponse.getCode() == 1) {
					getActivity().finish();
					DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.activate", null);
				} else {
					//Toast用Android原生
					Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
