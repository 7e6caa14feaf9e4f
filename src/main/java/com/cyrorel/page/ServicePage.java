/*
 * Shows two contact buttons. Each reads a configured string and opens the dialer when it starts
 * with tel:, or a mail composer when it starts with mailto:; any other prefix does nothing. Back
 * pops the page stack and close finishes the activity.
 */
package com.cyrorel.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cyrorel.util.ResUtil;

public class ServicePage extends AbstractDialogPage implements View.OnClickListener{
	
	private View buttonClose;
	private View buttonBack;
	private View button1;
	private View button2;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_service_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		button1 = findViewById(ResUtil.getViewId("cyrorel_service_button1"));
		button2 = findViewById(ResUtil.getViewId("cyrorel_service_button2"));
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		} else if (v.equals(button1)) {
			// Uri.parse keeps the scheme, so the configured string must already contain tel: or
			// mailto:. A failure to start the activity, such as no app handling the intent, is
			// caught and only logged.
			String number = ResUtil.getString("cyrorel_service_text_number1");
			Uri uri = Uri.parse(number);
			try {
				if(number.startsWith("tel:")) {
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					getContext().startActivity(it);
				} else if(number.startsWith("mailto:")) {
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					getContext().startActivity(it);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.equals(button2)) {
			// Handled like button1, using the second configured string.
			String number = ResUtil.getString("cyrorel_service_text_number2");
			Uri uri = Uri.parse(number);
			try {
				if(number.startsWith("tel:")) {
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					getContext().startActivity(it);
				} else if(number.startsWith("mailto:")) {
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					getContext().startActivity(it);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
