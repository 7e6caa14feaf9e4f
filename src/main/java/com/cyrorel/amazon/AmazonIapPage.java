/*
 * Drives an Amazon in-app purchase from an invisible dialog page. It shows a cancellable loading
 * dialog and registers the AmazonIapManager's listener with PurchasingService. On start it
 * requests product data, user data and purchase updates for the single product id cached in
 * DataCache. Results come back through the inner listener, which closes the dialog and activity
 * when a purchase fails or after consumption. On successful consumption it also reports the cached
 * order to the billing callback.
 */
package com.cyrorel.amazon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.cyrorel.amazon.iap.AmazonIapListener;
import com.cyrorel.amazon.iap.AmazonIapManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPage;
import com.cyrorel.util.DialogUtil;
import com.cyrorel.util.ResUtil;

import java.util.HashSet;
import java.util.Set;

public class AmazonIapPage extends DialogPage {
	private Dialog dialog;
	private AmazonIapManager iapManager;
	
	@Override
	public View onCreateView() {
		return new RelativeLayout(getContext());
	}
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		// Zero width and height keep the page's own view from taking space, so only the loading
		// dialog shows.
		return new ViewGroup.LayoutParams(0, 0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.dialog = DialogUtil.createLoadDialog(getContext());
		this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog abandons the flow by finishing the hosting
				// activity.
				getActivity().finish();
			}
		});
		this.dialog.show();
		
		this.iapManager = new AmazonIapManager(getContext());
		this.iapManager.setListener(new AmazonIapListenerImp());
		// The listener is registered here in onCreate, before onStart sends the PurchasingService
		// requests whose responses it must receive.
		PurchasingService.registerListener(getContext().getApplicationContext(), this.iapManager.getPurchasingListener());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Set<String> productSkus = new HashSet<String>();
		productSkus.add(DataCache.getInstance().importParams.productId);
		PurchasingService.getProductData(productSkus);
		PurchasingService.getUserData();
		PurchasingService.getPurchaseUpdates(false);
	}
	
	private class AmazonIapListenerImp implements AmazonIapListener {
		@Override
		public void onPurchaseFinish(boolean isSuccess) {
			// A successful purchase leaves the dialog open; it is dismissed later in
			// onConmuseFinish.
			if(!isSuccess) {
				dialog.dismiss();
				getActivity().finish();
			}
		}

		@Override
		public void onConmuseFinish(boolean isSuccess) {
			dialog.dismiss();
			getActivity().finish();
			if(isSuccess) {
				Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"), Toast.LENGTH_LONG).show();
				final String action = "action.payment";
		        DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[] {DataCache.getInstance().importParams.order});
			}
		}
	}
}
