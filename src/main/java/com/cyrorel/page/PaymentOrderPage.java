/*
 * Shows a read-only summary of a payment order: product name, current account, platform name and
 * price, each after a label from string resources. The values come from DataCache import and
 * payment parameters and AccountManager's current account. The close button, the confirm button
 * and the back key all finish the activity instead of returning to an earlier page.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.ResUtil;

import java.math.BigDecimal;

public class PaymentOrderPage extends AbstractDialogPage implements View.OnClickListener {

	private View buttonClose;

	private TextView textProduct;
	private TextView textAccount;
	private TextView textPlatform;
	private TextView textPrice;
	private View button;

	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_payment_order_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);

		textProduct = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_order_text_product"));
		textAccount = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_order_text_account"));
		textPlatform = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_order_text_state"));
		textPrice = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_order_text_price"));
		button = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_order_button"));

		button.setOnClickListener(this);

		textProduct.setText(ResUtil.getString("cyrorel_payment_order_product") + DataCache.getInstance().importParams.productName);
		textAccount.setText(ResUtil.getString("cyrorel_payment_order_account") + AccountManager.getCurrentAccount().getAccount());
		textPlatform.setText(ResUtil.getString("cyrorel_payment_order_state") + DataCache.getInstance().paymentParams.platformName);
		// Price is wrapped in a BigDecimal and appended using its string form.
		textPrice.setText(ResUtil.getString("cyrorel_payment_order_price") + new BigDecimal(DataCache.getInstance().importParams.productPrice));
	}

	/**
	 * Back finishes the whole activity rather than stepping back through the page manager.
	 */
	@Override
	public void onBackPressed() {
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getActivity().finish();

		} else if (v.equals(button)) {
			getActivity().finish();
		}
	}
}
