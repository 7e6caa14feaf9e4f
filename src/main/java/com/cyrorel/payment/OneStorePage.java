/*
 * Runs a single-product in-app purchase inside a dialog page. onCreate checks the app and product
 * IDs and sends a payment request through IapPlugin. The plugin's asynchronous callbacks post
 * their outcomes to mUiHandler as numbered messages. On a successful purchase, message 101 stores
 * the transaction id and receipt in txid and signdata. OneStoreConsume then sends these, with the
 * cached order, to the game server through HttpApp and retries when the server answers with a code
 * other than 1. ReceiptConfirm posts a JSON body to a verification endpoint and then runs the same
 * consume request, while requestCommand queries purchase history and only logs the result.
 */
package com.cyrorel.payment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.onestore.helper.CommandBuilder;
import com.cyrorel.onestore.helper.ConverterFactory;
import com.cyrorel.onestore.helper.ParamsBuilder;
import com.cyrorel.onestore.helper.Response;
import com.cyrorel.onestore.helper.VerifyReceipt;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.session.abroad.payment.OneStoreConsumeSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.ResUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStorePage extends EmptyDialogPage {
	private static final String TAG = "@CyroRel." + OneStorePage.class.getSimpleName();
	
	private String APPID = "YOUR_ONESTORE_APP_ID";//开发者中心申请的APPID
	private String KEYPID = "";//商品ID，onCreate中从importParams读取

	private int MAX_RETRY = 3; // Maximum number of retries

	/**
	 * Written only when message 101 arrives, and read by OneStoreConsume and ReceiptConfirm, so
	 * neither should run before a successful purchase response.
	 */
	private String txid;
	private String signdata;
	private HttpApp httpApp;
	private OneStoreConsumeSession consumeSession;
	
	private CommandBuilder mBuilder = new CommandBuilder();
	/**
	 * Holds the "req.id" value from the Bundle returned by sendPaymentRequest; it is empty or null
	 * when the plugin did not accept the request.
	 */
	private String mRequestId;



	private IapPlugin mPlugin;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the page; plugin callbacks send messages here rather than touching the UI
	 * directly.
	 */
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 100 is a log-only channel for requests, responses and plugin errors.
			if( msg.what == 100 ){
				Log.e(TAG, msg.obj.toString());
			}else if(msg.what==101){
				Response response = (Response)msg.obj;
				// This JSON of appid, txid and signdata is only printed; the consume request reads
				// the txid and signdata fields set just below.
				JSONObject object = new JSONObject();
				try {
					object.put("appid", APPID);
			
				object.put("txid", response.result.txid);
				txid = response.result.txid;
			
				signdata = response.result.receipt;
				object.put("signdata", response.result.receipt);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "Failed while composing json data for verification receipt.");
				}
				System.out.println("----msg.what == 101---"+object.toString());
				// Starts the consume request with MAX_RETRY retries still allowed.
				OneStoreConsume(MAX_RETRY);
			}else if (msg.what == 200)
				Toast.makeText(getContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			else if (msg.what == 300) {
				// Code 300 carries requestCommand's output and is only logged.
				Log.e("check", msg.obj.toString());
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the cached productId is null or empty, checkValidation fails and no payment is
		// requested.
		KEYPID = DataCache.getInstance().importParams.productId;
		
		httpApp = new HttpApp(getContext());
		
		Log.e(TAG, String.valueOf(KEYPID));
		
		// The plugin is obtained before validation, so mPlugin is set on every path through
		// onCreate when onDestroy calls exit.
		mPlugin = IapPlugin.getPlugin(getContext(),
				"development");
		
		// A validation failure only shows a toast and leaves the page open. A rejected request
		// shows a toast and finishes the activity.
		if (!checkValidation()) {
			Toast.makeText(getContext(),"productId==null",Toast.LENGTH_LONG).show();
		} else if (requestPayment()) {
			Log.d(TAG, "requestPayment---success"+KEYPID);
		} else {
			Toast.makeText(getContext(),"Request Failure",Toast.LENGTH_LONG).show();;
			getActivity().finish();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mPlugin.exit();
	}
	
	private boolean checkValidation() {

		// APPID is a non-empty literal, so in practice this only checks KEYPID.
		String aid = APPID;
		String pid = KEYPID;
		if (TextUtils.isEmpty(aid) || TextUtils.isEmpty(pid))
			return false;
		return true;

	}
	
	/**
	 * Sends one consume request and retries after each non-1 server code, counting times down.
	 * With times = 3 there can be up to four requests, made with times 3, 2, 1 and 0. After the
	 * fourth one fails, the page logs the account details and closes.
	 */
	private void OneStoreConsume(final int times){
		OneStoreConsumeSession consumeSession = new OneStoreConsumeSession(txid, DataCache
				.getInstance().importParams.order, signdata);
		// HttpApp keeps a single listener, so each attempt replaces the previous one before
		// requesting.
		httpApp.setOnHttpResultListener(new OnHttpResultListener() {
			
			@Override
			public void onHttpResult(HttpResult httpResult) {
				// Only a successful HTTP result is examined; a failed one neither retries nor
				// finishes the activity.
				if (httpResult.isSuccess()) {
					HttpSession httpSession = httpResult.getHttpSession();
					String responseString = (String) httpSession
							.getResponseData();				
					BaseJsonResponse response = new BaseJsonResponse(
							responseString);
					
					Log.d(TAG, "consumeSession:" + response.getCode() + ";"
							+ response.getMessage());
					
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
					
					if (response.getCode() == 1) {
						Toast.makeText(getContext(), "Success", Toast.LENGTH_SHORT).show();
						OneStorePage.this.getActivity().finish();
					} else {
						if(times > 0){
							OneStoreConsume(times - 1);
						}else{
							//重试后服务端仍处理失败，提示用户排队等待
							//＋＋＋＋＋＋＋＋＋＋＋＋log信息＋＋＋＋＋＋
							Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_alert_service_text"), 2000).show();
							// Collects product, game, role and account details for the log when
							// all retries are used up.
							String s = "";
							s += "productId-->"
								+ DataCache.getInstance().importParams.productId
								+ "\n";
							s += "gameId-->" + DataCache.getInstance().gameId + "\n";
							s += "gameName-->" + DataCache.getInstance().gameName + "\n";
							s += "gameRoleName-->" + DataCache.getInstance().gameRoleName + "\n";
							s += "getAccount-->" + AccountManager.getCurrentAccount().getAccount();
							
							Log.d(TAG, s);
							
							OneStorePage.this.getActivity().finish();
						}
					}
				}

			}
		});
		httpApp.request(consumeSession);
	}
	

	private boolean requestPayment() {
		String request = makeRequest();
		// The outgoing request string is logged through code 100 before it is sent.
		mUiHandler.obtainMessage(100, request).sendToTarget();
		boolean success = false;
		// The returned Bundle only reports whether the plugin accepted the request; the purchase
		// outcome arrives later through onResponse or onError.
		Bundle bundle = mPlugin.sendPaymentRequest(request,
				new IapPlugin.RequestCallback() {
					
					@Override
					public void onResponse(IapResponse data) {

						// Missing or empty content is logged and ignored, and the page stays open.
						if (data == null || data.getContentLength() <= 0) {
							mUiHandler
									.obtainMessage(100,
											"onResponse() response data is null")
									.sendToTarget();
							return;
						}
						Response response = ConverterFactory.getConverter()
								.fromJson(data.getContentToString());

						if (response == null) {
							mUiHandler
									.obtainMessage(100,
											"onResponse() invalid response data")
									.sendToTarget();
							return;
						}

						StringBuffer sb = new StringBuffer("onResponse() \n");
						sb.append("From: requestPayment"+data.getContentToString())
								.append("\n");
						sb.append("To:"
								+ response.toString());
						mUiHandler.obtainMessage(100, sb.toString())
								.sendToTarget();
						
						// "0000" marks a completed purchase. Any other code posts a toast through
						// code 200 and finishes the activity directly from the callback.
						if (!response.result.code.equals("0000")) {
							mUiHandler.obtainMessage(200, "Failed to request to purchase a item").sendToTarget();
							getActivity().finish();
						}else{
							mUiHandler.obtainMessage(101, response).sendToTarget();
						}
						
					}

					@Override
					public void onError(String identifier, String errorCode,
							String errorMessage) {
						// Errors are only logged; the page is not closed.
						mUiHandler.obtainMessage(100,
								"onError() identifier:" + identifier + " code:"
										+ errorCode + " msg:" + errorMessage)
								.sendToTarget();

					}
				});

		// Success means a non-empty "req.id" came back, not that the purchase completed.
		if (bundle != null) {

			mRequestId = bundle.getString("req.id");
			if (mRequestId != null && mRequestId.length() != 0) {
				success = true;
					
			}

		}

		return success;
	}
	/*
	 * 请求支付接口
	 */
	private String makeRequest() {

		String aid = APPID;
		String pid = KEYPID;
		String tmp = "";//可选参数
		ParamsBuilder builder = new ParamsBuilder();
		// bpinfo carries the cached order, which the consume request also sends, so both ends can
		// match this purchase to that order.
		builder.put("appid", aid).put("product_id", pid).put("bpinfo", DataCache
				.getInstance().importParams.order);

		// tmp is always empty here, so product_name is always sent as an empty string.
		if (!TextUtils.isEmpty(tmp)) {
			builder.put("product_name", tmp);
		} else {
			builder.put("product_name", "");
		}
		return builder.build();
	}
	
	/**
	 * Asks the plugin for the purchase history of APPID and KEYPID and reports through code 300.
	 * Like requestPayment, it returns true only when a non-empty "req.id" comes back.
	 */
	private boolean requestCommand(){
		String request = mBuilder.requestPurchaseHistory(APPID, KEYPID);
		mUiHandler.obtainMessage(100, request).sendToTarget();
		boolean success = false;
		Bundle bundle = mPlugin.sendCommandRequest(request,
				new IapPlugin.RequestCallback() {
					
					@Override
					public void onResponse(IapResponse data) {

						// Empty content returns silently, with nothing logged.
						if (data == null || data.getContentLength() == 0)
							return;
						Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
						StringBuffer sb = new StringBuffer("onResponse() \n");
						
						sb.append("From requestCommand:"+data.getContentToString())
								.append("\n");
						sb.append("To:"
								+ response.toString());
						mUiHandler.obtainMessage(300, sb.toString())
								.sendToTarget();
						
							
					}

					@Override
					public void onError(String identifier, String errorCode,
							String errorMessage) {
						mUiHandler.obtainMessage(300,
								"onError() identifier:" + identifier + " code:"
										+ errorCode + " msg:" + errorMessage)
								.sendToTarget();

					}
				});

		if (bundle != null) {

			String id = bundle.getString("req.id");
			if (id != null && id.length() != 0) {
				success = true;
					
			}

		}

		return success;
	}
	
	
	private class ReceiptConfirm extends AsyncTask<String, Void, String>{
		
		/**
		 * Reads one byte at a time until read returns -1, then decodes the bytes with the platform
		 * default charset.
		 */
		final String convertStreamToString(InputStream is) throws IOException{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			for(int i = is.read();i != -1; i = is.read()){
				bs.write(i);
			}
			return bs.toString();
		}
    	
		@Override
		protected void onPostExecute(String result) {
			
			// doInBackground returns null for a non-200 status or any exception, and that case
			// ends here with only a log.
			if(TextUtils.isEmpty(result)){
				Log.e(TAG, "Failed to request to verify receipt.");
			}else{
			
			VerifyReceipt r = ConverterFactory.getConverter().fromJson2VerifyReceipt(result);
			
			Log.e(TAG, r.toString());
			System.out.println("----onPostExecute---"+r.toString());
			Log.e(TAG, "消费成功查询---");
			OneStoreConsumeSession consumeSession = new OneStoreConsumeSession(txid,DataCache
					.getInstance().importParams.order, signdata);
					httpApp.setOnHttpResultListener(new OnHttpResultListener() {
						
						@Override
						public void onHttpResult(HttpResult httpResult) {
							if (httpResult.isSuccess()) {
							HttpSession httpSession = httpResult.getHttpSession();
							String responseString = (String) httpSession
										.getResponseData();
							BaseJsonResponse response = new BaseJsonResponse(responseString);
							Log.d(TAG, "consumeSession:" + response.getCode() + ";"
										+ response.getMessage());
							
									Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
							
							// Code 1 finishes with success. Code 7003 leaves the page open without
							// a toast. Any other code shows the message and finishes.
							if (response.getCode() == 1) {
										Toast.makeText(getContext(), "成功····", Toast.LENGTH_SHORT).show();
										OneStorePage.this.getActivity().finish();
							} else if (response.getCode() != 7003) {
										Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
										OneStorePage.this.getActivity().finish();
									}
							}
						// Printed for every result, successful or not.
						System.out.println("-----"+httpResult.toString());
						}
					});
			httpApp.request(consumeSession);
			}
			
		}

		@Override
		protected String doInBackground(String... params) {
		String s = null;
		String DEV_SERVER_URL = "https://iapdev.tstore.co.kr/digitalsignconfirm.iap";
		try {
			URL url = new URL(DEV_SERVER_URL);
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
			
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key and trust managers make the context use the platform defaults.
			sslContext.init(null, null, new SecureRandom());
			httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
			// Connect and read each time out after 10 seconds. The resulting exception is caught
			// below, so null is returned.
			httpsURLConnection.setConnectTimeout(10000);
			httpsURLConnection.setReadTimeout(10000);
			httpsURLConnection.setRequestMethod("POST");
			httpsURLConnection.setRequestProperty("Content-Type", "application/json");
			httpsURLConnection.setDoOutput(true);
			httpsURLConnection.setDoInput(true);
			httpsURLConnection.connect();
			
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(httpsURLConnection.getOutputStream());			
			// params[0] must be the JSON body. A call without arguments throws inside the try
			// block, and the task then returns null.
			bufferedOutputStream.write(params[0].getBytes("UTF-8"));
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			
			// The body is read only for HTTP 200; any other status leaves s null.
			if(httpsURLConnection.getResponseCode() == 200){
				 s = this.convertStreamToString(httpsURLConnection.getInputStream());	
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
    	
    }

}
