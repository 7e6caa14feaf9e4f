/*
 * Drives a checkout page that splits a product price between a rabbit balance and optional extra
 * pay types. onCreate shows the price from DataCache and starts the amount query; its reply,
 * handled in onHttpResult, fills in the balance, builds one input row per extra pay type with
 * setListView and shows the amount to pay. The pay button turns the row inputs into
 * payTypeId/amount maps, gives the remainder to payTypeId "o" and checks it against the balance.
 * When RabbitData.isSms accepts the list, the user-info, captcha-send and pay requests run in that
 * order through PaymentRabbitDialog; otherwise the pay request runs at once, and success moves to
 * PaymentOrderPage.
 */
package com.cyrorel.page;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.RabbitData;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.net.BillingSessionHttpApp.RequestHttpSesssionListener;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.page.view.MyTwoDialog;
import com.cyrorel.session.PaymentRabbitPaySession;
import com.cyrorel.session.PaymentRabbitQueryAmountSession;
import com.cyrorel.session.PaymentRabbitQueryAmountSession.Response;
import com.cyrorel.session.PaymentRabbitQueryAmountSession.Response.Data;
import com.cyrorel.session.PaymentRabbitSendSession;
import com.cyrorel.session.UserInfoSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.ResUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request on this page reports back to onHttpResult, which tells the replies apart by
 * comparing the returned session with the session fields below, so each field must hold the
 * session most recently sent of its kind.
 */
public class PaymentRabbitPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
	
	private PaymentRabbitQueryAmountSession paymentRabbitQueryAmountSession;
	private PaymentRabbitSendSession paymentRabbitSendSession;
	private PaymentRabbitPaySession paymentRabbitPaySession;
	private UserInfoSession userInfoSession;
	private View buttonBack;
	private View buttonClose;
	private TextView textPrice;
	private TextView textRemain;
	private TextView textAdd;
	private ImageView imageAdd;
	private ViewGroup layoutList;
	private View layoutAdd;
	private View buttonPay;
	private TextView textPay;
	private Data rabbitAmountData;
	private List<Data> allAmountData;
	private BigDecimal producePrice;
	/**
	 * Starts at zero, so a pay click before the amount query succeeds fails the balance check
	 * unless the extra inputs cover the whole price.
	 */
	private BigDecimal rabbitPrice = new BigDecimal(0);
	/**
	 * Rebuilt on every pay click and read when the pay session is created, so it must not change
	 * between the click and requestPay.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>(); 
	
	/**
	 * Replaced on each successful user-info reply; the captcha countdown always goes to the latest
	 * instance.
	 */
	private PaymentRabbitDialog dialog;
	private String mobile;
	private String captcha;
	
	/**
	 * Used only for captcha-send requests from the dialog; the other requests each build their own
	 * BillingSessionHttpApp.
	 */
	private HttpApp httpApp;
	/**
	 * Tracks whether the extra pay-type list is expanded; it flips on each click of layoutAdd.
	 */
	private boolean isOpenAdd;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_payment_rabbit_activity");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		
		textPrice = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_text_price"));
		textRemain = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_text_remain"));
		textPay = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_text_pay"));
		layoutAdd = findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_layout_add"));
		textAdd = (TextView) findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_text_add"));
		imageAdd = (ImageView) findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_image_add"));
		layoutList = (ViewGroup) findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_layout_list"));
		buttonPay = findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_button"));
		
		// Hidden until the amount query succeeds, because the rows and their pay types come from
		// that reply.
		layoutAdd.setVisibility(View.GONE);
		layoutList.setVisibility(View.GONE);
		
		layoutAdd.setOnClickListener(this);
		buttonPay.setOnClickListener(this);
		
		// The cached product price is parsed as a decimal string; a non-numeric value makes the
		// BigDecimal constructor throw and stops page creation.
		producePrice = new BigDecimal(DataCache.getInstance().importParams.productPrice); 
		textPrice.setText(ResUtil.getString("cyrorel_payment_rabbit_text_price")+BillingStringUtil.showPrice(producePrice));
		
		this.httpApp = new HttpApp(getContext());
		this.httpApp.setOnHttpResultListener(this);
		requestAmount();
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(buttonBack)) {
			getPageManager().backward();
			
		}else if(v.equals(buttonClose)) {
			// Closing asks for confirmation first; only the right-hand button finishes the
			// activity, and the left one just leaves the dialog.
			MyTwoDialog dialog = new MyTwoDialog(getContext());
			dialog.setMessage(ResUtil.getString("cyrorel_payment_rabbit_text_message"));
			dialog.setButtonTextLeft(ResUtil.getString("cyrorel_login_alert_text_cancel"));
			dialog.setButtonTextRight(ResUtil.getString("cyrorel_payment_order_button"));
			dialog.setButtonOnClickListenerRight(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			dialog.show();
			
		}else if(v.equals(layoutAdd)) {
			isOpenAdd = !isOpenAdd;
			if(isOpenAdd) {
				imageAdd.setImageResource(ResUtil.getDrawableId("cyrorel_peyment_add2"));
				layoutList.setVisibility(View.VISIBLE);
			}else {
				imageAdd.setImageResource(ResUtil.getDrawableId("cyrorel_peyment_add1"));
				layoutList.setVisibility(View.GONE);
			}
			
		}else if(v.equals(buttonPay)) {
			// Child i of layoutList is matched to allAmountData.get(i), which holds because
			// setListView adds exactly one row per Data in list order. Empty inputs are skipped,
			// so they add no map and no amount.
			list.clear();
			BigDecimal countDecimal = new BigDecimal(0);
			for (int i = 0; i < layoutList.getChildCount(); i++) {
				View view = layoutList.getChildAt(i);
				EditText input = (EditText) view.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_input_price"));
				String inputStr = input.getText().toString();
				if(!TextUtils.isEmpty(inputStr)) {
					Map<String, String> map = new HashMap<String, String>(); 
					map.put("payTypeId", allAmountData.get(i).getPayTypeId());
					map.put("amount", inputStr);
					list.add(map);
					countDecimal = countDecimal.add(new BigDecimal(inputStr));
				}
			}
			// The part not covered by the extra inputs goes on the rabbit balance. For example a
			// price of 10.00 with inputs 3 and 2.5 gives 4.50 under payTypeId "o"; if the inputs
			// cover the price exactly, no "o" entry is added.
			BigDecimal rabbitDecimal = producePrice.subtract(countDecimal);
			if(rabbitDecimal.compareTo(new BigDecimal(0)) != 0) {
				Map<String, String> map = new HashMap<String, String>(); 
				map.put("payTypeId", "o");
				map.put("amount", BillingStringUtil.showPrice(producePrice.subtract(countDecimal)));
				list.add(map);
			}
			
			// With the example above and a balance of 4, 4.50 is greater than 4, so the not-enough
			// dialog appears and no request is sent; its button goes back a page.
			if(rabbitDecimal.compareTo(rabbitPrice) > 0) {
				MyOneDialog dialog = new MyOneDialog(getContext());
				dialog.setMessage(ResUtil.getString("cyrorel_payment_rabbit_error_not_enough"));
				dialog.setButtonText(ResUtil.getString("cyrorel_payment_rabbit_error_not_enough_button"));
				dialog.setButtonOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getPageManager().backward();
					}
				});
				dialog.show();
				return;
			}
			
			if(RabbitData.getInstance().isSms(list)) {
				requestBindMobile();
				
			}else {
				requestPay();
			}
		}
	}
	
	private void requestAmount() {
		// The session is created inside the listener and stored in the field, so onHttpResult can
		// recognise the reply by equality with that field.
		BillingSessionHttpApp httpApp = new BillingSessionHttpApp(getContext(), new RequestHttpSesssionListener() {
			
			@Override
			public HttpSession getRequestHttpSesssion() {
				paymentRabbitQueryAmountSession = new PaymentRabbitQueryAmountSession();
				return paymentRabbitQueryAmountSession;
			}
		});
		httpApp.setOnHttpResultListener(this);
		httpApp.request();
	}
	
	private void requestBindMobile() {
		// Fetches the user's info only to learn whether a mobile is bound and which one, before
		// the captcha dialog is shown.
		BillingSessionHttpApp httpApp = new BillingSessionHttpApp(getContext(), new RequestHttpSesssionListener() {
			
			@Override
			public HttpSession getRequestHttpSesssion() {
				userInfoSession = new UserInfoSession();
				return userInfoSession;
			}
		});
		httpApp.setOnHttpResultListener(this);
		httpApp.request();
	}
	
	private void requestPay() {
		// The session takes mobile, captcha and list as they are when it is created; outside the
		// SMS flow mobile and captcha keep earlier values, or null if that flow never ran.
		BillingSessionHttpApp httpApp = new BillingSessionHttpApp(getContext(), new RequestHttpSesssionListener() {
			
			@Override
			public HttpSession getRequestHttpSesssion() {
				paymentRabbitPaySession = new PaymentRabbitPaySession(mobile, captcha, list);
				return paymentRabbitPaySession;
			}
		});
		httpApp.setOnHttpResultListener(this);
		httpApp.request();
	}
	
	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed HTTP results are ignored without any message, and so is a user-info reply whose
		// code is not 1; a code of 1 is treated as success in every reply parsed here.
		if(httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String responseString = (String) httpSession.getResponseData();
			
			if(httpSession.equals(paymentRabbitQueryAmountSession)) {
				Response response = new Response(responseString);
				if(response.getCode() == 1) {
					// RabbitData keeps the parsed amounts; the rabbit entry gives the balance and
					// allAmountData gives the extra pay types that become list rows.
					RabbitData.getInstance().setAmount(response);
					rabbitAmountData = RabbitData.getInstance().getRabbitAmountData();
					allAmountData = RabbitData.getInstance().getAllAmountData();
					rabbitPrice = new BigDecimal(rabbitAmountData.getAmount());
					textRemain.setText(ResUtil.getString("cyrorel_payment_rabbit_text_remain")+BillingStringUtil.showPrice(rabbitPrice));
					imageAdd.setImageResource(ResUtil.getDrawableId("cyrorel_peyment_add1"));
					// With no extra pay types the toggle label turns grey and its arrow is hidden,
					// but layoutAdd is still shown and still toggles an empty list.
					if(allAmountData.size() == 0) {
						textAdd.setText(ResUtil.getString("cyrorel_payment_rabbit_text_add_not"));
						textAdd.setTextColor(0xFF9FA0A0);
						imageAdd.setVisibility(View.INVISIBLE);
					}
					
					layoutAdd.setVisibility(View.VISIBLE);
					setListView();
					// Nothing has been entered yet, so the whole product price is shown as the
					// amount to pay.
					viewPay(producePrice);
					
				}else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
				}
				
			}else if(httpSession.equals(userInfoSession)) {
				UserInfoResponse response = new UserInfoResponse(responseString);
				if(response.getCode() == 1) {
					if(response.isMobileBound()) {
						mobile = response.getMobile();
						dialog = new PaymentRabbitDialog(getContext());
						dialog.setMessage(ResUtil.getString("cyrorel_payment_rabbit_text_pay_mobile")+BillingStringUtil.showMobile(mobile));
						dialog.show();
					}else {
						MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_payment_rabbit_error_not_mobile"));
					}
				}
				
			}else if(httpSession.equals(paymentRabbitSendSession)) {
				// Starts a 120-second countdown on the captcha button of the current dialog once
				// the send request succeeds; the reply body is not parsed.
				dialog.startCountDown(120);
				
			}else if(httpSession.equals(paymentRabbitPaySession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				if(response.getCode() == 1) {
					getPageManager().forward(PaymentOrderPage.class);
				}else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private void setListView() {
		//先移除，防止用户在支持用其他货币购买免佣时，返回重设listView会造成重复
		layoutList.removeAllViews();
		
		// Each row shows the pay type's available amount and end time, and its input is checked
		// only when the IME Done action fires.
		for (final Data data : allAmountData) {
			View view = getActivity().getLayoutInflater().inflate(ResUtil.getLayoutId("cyrorel_payment_rabbit_item"), null);
			TextView textMessage = (TextView) view.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_text_name"));
			textMessage.setText(data.getPayTypeName()+"："+BillingStringUtil.showPrice(new BigDecimal(data.getAmount())));
			TextView textTime = (TextView) view.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_text_time"));
			textTime.setText(Html.fromHtml("<span>"+ResUtil.getString("cyrorel_payment_rabbit_text_add_end_time")+"<font color=\"#fc0606\">" + data.getEndTime() + "</font></span>"));
			final EditText input = (EditText) view.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_input_price"));
			input.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId == EditorInfo.IME_ACTION_DONE) {
						
						String inputString = input.getText().toString();
						// An empty field counts as zero, so it is cleared instead of showing a
						// zero amount.
						if(inputString.length() == 0) {inputString = "0";}
						
						//着第1次处理主要是在，若为 0.00时会 自动自动变成 0，用来设置输入框的0不带出来
						String inputPrice = BillingStringUtil.showPrice(new BigDecimal(inputString));
						BigDecimal inputDecimal = new BigDecimal(inputPrice);
						if(inputDecimal.compareTo(new BigDecimal(0)) == 0) {
							input.setText("");
						}else {
							input.setText(inputPrice);
						}
						
						//输入金额比这个可以使用金额多
						BigDecimal inputMaxDecimal = new BigDecimal(data.getAmount());
						if(inputDecimal.compareTo(inputMaxDecimal) > 0) {
							inputPrice = BillingStringUtil.showPrice(inputMaxDecimal);
							inputDecimal = new BigDecimal(inputPrice);
							input.setText(inputPrice);
						}
						
						//输入金额比补足价格 多
						BigDecimal countDecimal = new BigDecimal(0);
						for (int i = 0; i < layoutList.getChildCount(); i++) {
							View view = layoutList.getChildAt(i);
							EditText oneInput = (EditText) view.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_input_price"));
							if(oneInput.equals(input)) continue;
							
							String inputStr = oneInput.getText().toString();
							if(!TextUtils.isEmpty(inputStr)) {
								countDecimal = countDecimal.add(new BigDecimal(inputStr));
							}
						}
						BigDecimal deltaDecimal = producePrice.subtract(countDecimal);
						if(inputDecimal.compareTo(deltaDecimal) > 0) {
							inputPrice = BillingStringUtil.showPrice(deltaDecimal);
							inputDecimal = new BigDecimal(inputPrice);
							input.setText(inputPrice);
						}
						
						countDecimal = countDecimal.add(inputDecimal);
						viewPay(producePrice.subtract(countDecimal));
						// Both branches return false, so the event is not consumed and the
						// editor's default Done handling still runs.
						return false;
					}
					return false;
				}
			});
			layoutList.addView(view);
		}
	}
	
	/**
	 * Shows the label followed by the formatted price in red; callers pass either the full price
	 * or the price minus all current row entries.
	 */
	private void viewPay(BigDecimal price) {
		String payLabel = ResUtil.getString("cyrorel_payment_rabbit_text_pay");
		String priceText = BillingStringUtil.showPrice(price);
		textPay.setText(Html.fromHtml("<span>" + payLabel + "<font color=\"#fc0606\">" + priceText + "</font></span>"));
	}
	
	/**
	 * Inner class so its click handler can read and set the page's mobile, captcha and
	 * send-session fields and call requestPay.
	 */
	private class PaymentRabbitDialog {
		
		private Dialog dialog;
		
		private View buttonClose;
		private TextView textMessage;
		private EditText input;
		private Button buttonCaptcha;
		private Button button;
		
		private ButtonCountDown buttonCountDown;
		
		public PaymentRabbitDialog(Context context) {
			dialog = new Dialog(context);
			// The no-title feature has to be requested before setContentView, which Android
			// requires.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			
			View v = dialog.getLayoutInflater().inflate(ResUtil.getLayoutId("cyrorel_payment_rabbit_dialog"), null);
			int orientation = getContext().getResources().getConfiguration().orientation;
			int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
			int heightPixels = getContext().getResources().getDisplayMetrics().heightPixels;
			int width = ViewGroup.LayoutParams.WRAP_CONTENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Both orientations end up using half of the longer screen side: on a 1080x1920
			// portrait screen the width is 960, and on a 1920x1080 landscape screen it is also
			// 960; any other orientation keeps WRAP_CONTENT.
			if(orientation == Configuration.ORIENTATION_PORTRAIT) {
				width = (int) (heightPixels * 0.5);
			}else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				width = (int) (widthPixels * 0.5);
			}
			dialog.setContentView(v, new ViewGroup.LayoutParams(width, height));
			
			buttonClose = dialog.findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
			textMessage = (TextView) dialog.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_text_mobile"));
			input = (EditText) dialog.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_input"));
			buttonCaptcha = (Button) dialog.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_button_captcha"));
			button = (Button) dialog.findViewById(ResUtil.getViewId("cyrorel_payment_rabbit_button"));
			
			// onlistener is a field initializer, so it is already set here although it is declared
			// after the constructor.
			buttonClose.setOnClickListener(onlistener);
			buttonCaptcha.setOnClickListener(onlistener);
			button.setOnClickListener(onlistener);
			
			buttonCountDown = new ButtonCountDown(buttonCaptcha);
		}
		
		private void startCountDown(int seconds) {
			buttonCountDown.start(seconds);
		}
		
		public void show() {
			dialog.show();
		}
		
		public void setMessage(CharSequence text) {
			textMessage.setText(text);
		}
		
		/**
		 * The captcha button sends through the page's httpApp, whose listener is the page, so the
		 * send reply reaches onHttpResult and starts the countdown; the confirm button closes the
		 * dialog, keeps the typed code and sends the payment.
		 */
		private OnClickListener onlistener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.equals(buttonClose)) {
					dialog.dismiss();
					
				}else if(v.equals(buttonCaptcha)) {
					paymentRabbitSendSession = new PaymentRabbitSendSession(mobile);
					httpApp.request(paymentRabbitSendSession);
					
				}else if(v.equals(button)) {
					dialog.dismiss();
					captcha = input.getText().toString();
					requestPay();
				}
			}
		};
	}
}
