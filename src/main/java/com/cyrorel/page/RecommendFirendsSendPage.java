/*
 * Drives the screen that texts an invitation to the picked contacts and reports their numbers to
 * the server. On create it fills in the message, registers the sent and delivered receivers and
 * asks the server for the already-recommended list. That reply makes the page read phone and SIM
 * contacts, mark them against the list and publish both through RecommendFirendsData for the
 * picker page. Pressing send texts each entry of RecommendFirendsData.selectData. Each successful
 * sent report is logged to the SMS store and counted, and once the count reaches the selection
 * size the joined numbers are uploaded; an upload success fetches the recommended list again.
 */
package com.cyrorel.page;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.RecommendFirendsData;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.session.RecommendFriendsGetPhoneSession;
import com.cyrorel.session.RecommendFriendsSendPhoneSession;
import com.cyrorel.session.data.ReceiveData;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 通讯录确定
 */
public class RecommendFirendsSendPage extends AbstractDialogPage implements
		View.OnClickListener, OnHttpResultListener {
	
	private View buttonClose;

	private TextView inputSend;
	
	private View buttonBack;
	
	private View buttonSelect;
	
	private View buttonAlready;

	private TextView textReceiver;
	
	private View buttonSend;
	
	/**
	 * Blank-stripped numbers accepted from the phone book, which SimQuery checks so that SIM
	 * entries repeating them are skipped.
	 */
	private List<String> phonenumberlist = new ArrayList<String>();

	/**
	 * Kept so that onHttpResult can tell an upload reply from a list reply by comparing the
	 * session object.
	 */
	private RecommendFriendsSendPhoneSession sentSession;
	
	private RecommendFriendsGetPhoneSession getPhoneSession;
	
	/**
	 * Contacts with valid mobile numbers, first from the phone book and then from the SIM,
	 * published as RecommendFirendsData.myPhoneReceive.
	 */
	private List<ReceiveData> list;
	
	/**
	 * Entries the server reports as already recommended; replaced on each list reply and published
	 * as myGameReceice.
	 */
	private List<ReceiveData> friends;
	
	private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	
	private String DELIVERED_SMS_ACTION  = "DELIVERED_SMS_ACTION";
	
	/**
	 * Random for each page instance and put on every sent intent, so the receiver can ignore
	 * SENT_SMS_ACTION broadcasts that did not come from this page.
	 */
	private final String sentToken = UUID.randomUUID().toString();
	
	/**
	 * Numbers of the current send, each with a leading comma, e.g. ",a,b"; the first comma is cut
	 * before upload.
	 */
	private String recommends = "";
	
	private String sendMsg;
	
	/**
	 * Count of successful sent reports in the current send. It is reset when a send starts and
	 * again when the upload session is built.
	 */
	private int index = 0;
	
	/**
	 * 短信发送广播
	 */
	private BroadcastReceiver sendMessage=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without this page's token are dropped before the result code is read.
			if (intent == null || !sentToken.equals(intent.getStringExtra(SENT_SMS_ACTION))) {
				return;
			}
			// The result code is the one the SMS framework set for this part's sent PendingIntent.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// The number recorded is the one the report was asked for; the text is the one
				// last passed to sendSMS.
				recordAfterSendSms(intent.getStringExtra("address"), sendMsg);
				break;
			default:
				Toast.makeText(context, "短信发送失败", Toast.LENGTH_LONG).show();
				buttonSend.setClickable(true);
				break;
			}
		}
	};
	
	/**
	 * 短信送达广播
	 */
	private BroadcastReceiver receiver =new BroadcastReceiver() {
		// Delivery reports are received but not acted on.
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_recommend_friends_send_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empties the shared contact list until the server reply makes getPhoneContracts publish
		// it again.
		RecommendFirendsData.myPhoneReceive.clear();
		
		list=new ArrayList<ReceiveData>();
		
		friends = new ArrayList<ReceiveData>();
		
		this.buttonBack = this.findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		this.buttonBack.setOnClickListener(this);
		
		this.buttonClose = this.findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		this.buttonClose.setOnClickListener(this);
		
		this.buttonSelect=this.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_button_select"));
		
		this.buttonAlready=this.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_button_already"));
		
		this.textReceiver=(TextView) this.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_text_receiver"));
		
		this.inputSend=(TextView) this.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_input"));
		this.inputSend.setText(getMessageString());
		
		this.buttonSend=this.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_button_send"));
		
		this.inputSend.setOnClickListener(this);
		this.buttonSelect.setOnClickListener(this);
		this.buttonAlready.setOnClickListener(this);
		this.buttonSend.setOnClickListener(this);

		// Both receivers stay registered for the page's life and are unregistered in onDestroy.
		this.getActivity().registerReceiver(sendMessage,new IntentFilter(SENT_SMS_ACTION));
		
		this.getActivity().registerReceiver(receiver, new IntentFilter(DELIVERED_SMS_ACTION));
		
		// The first request fetches the recommended list. Its reply is matched against
		// getPhoneSession in onHttpResult, which is why the session is stored when it is built.
		BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(
				this.getContext(),
				new BillingSessionHttpApp.RequestHttpSesssionListener() {
					@Override
					public HttpSession getRequestHttpSesssion() {
						getPhoneSession = new RecommendFriendsGetPhoneSession();
						return getPhoneSession;
					}
				});
		billingHttpApp.setOnHttpResultListener(this);
		billingHttpApp.request();
	}

	@Override
	public void onResume(){
		super.onResume();
		String names = "";

		// Joins the names of the selection made on the picker page, e.g. "A" and "B" give ",A,B"
		// and then "A,B". With an empty selection the label keeps its earlier text.
		for (int i = 0; i < RecommendFirendsData.selectData.size(); i++) {
			names = names + "," + RecommendFirendsData.selectData.get(i).getName();
			System.out.println("---" + names);
		}
		if(names.length()>0)
			this.textReceiver.setText(names.substring(1));
	}
	
	@Override
    public void onDestroy(){
        super.onDestroy();
		this.getActivity().unregisterReceiver(sendMessage);
		this.getActivity().unregisterReceiver(receiver);
    }
	
	/**
	 * Fills cyrorel_friend_content with the game name, server name and download URL, in that
	 * order. Any exception yields an empty string, and onClick will not send an empty message.
	 */
	private String getMessageString(){
		String msg = null;
		try {
			String gameName = DataCache.getInstance().gameName;
			String serverName = DataCache.getInstance().serverName;
			String url = ResUtil.getString("cyrorel_config_download");
			msg = String.format(ResUtil.getString("cyrorel_friend_content"), gameName, serverName, url);
		} catch (Exception e) {
			e.printStackTrace();
			msg = "";
		}
		return msg;
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the message text opens the download URL with a VIEW intent.
		if(v.equals(this.inputSend)){
			Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse(ResUtil.getString("cyrorel_config_download"));
            intent.setData(url);
            this.getContext().startActivity(intent);
		}else if(v.equals(this.buttonBack)){
			this.getPageManager().backward();
		}else if(v.equals(this.buttonClose)){
			this.getActivity().finish();
		}else if(v.equals(this.buttonSelect)){
			this.getPageManager().forward(RecommendFriendsPage.class);
		}else if(v.equals(this.buttonAlready)){
			this.getPageManager().forward(RecommendFirendsAlreadyPage.class);
		}else if(v.equals(buttonSend)){
			// Once texts go out, it stays disabled until a failed sent report arrives or upData
			// creates the upload session. An empty message or no contact sends nothing.
			this.sendMsg = this.inputSend.getText().toString();
			if(!TextUtils.isEmpty(sendMsg) && RecommendFirendsData.selectData.size() > 0){
				buttonSend.setClickable(false);
				// Each send counts and uploads only its own numbers.
				recommends = "";
				index = 0;
				for (int i = 0; i < RecommendFirendsData.selectData.size(); i++) {
					recommends = recommends +","+RecommendFirendsData.selectData.get(i).getPhone();
					sendSMS(RecommendFirendsData.selectData.get(i).getPhone(),sendMsg);
					System.out.println("发送短信·····"+RecommendFirendsData.selectData.get(i).getPhone());
				}
			}
		}
	}
	
	/**
	 * 
	 * 获取系统通讯录联系人的姓名及号码
	 */
	public List<ReceiveData> getPhoneContracts() {
		// Called from each list reply. It rebuilds list from the phone book, keeping only numbers
		// that pass the mobile check once blanks are stripped.
		list.clear();
		ContentResolver cr = this.getContext().getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,null,null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 取得联系人姓名
				int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				String name = cursor.getString(nameFieldColumnIndex);
				// 取得电话号码
				String PhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				System.out.println(name+"--getPhoneContracts---"+BillingStringUtil.replaceBlank(PhoneNumber));
				Boolean isMobile = BillingStringUtil.isValidateMobile(BillingStringUtil.replaceBlank(PhoneNumber));
				// 只保留有效的手机号码
				if(isMobile){
					ReceiveData rd = new ReceiveData();
					rd.setIsCheck(false);
					rd.setName(name);
					rd.setPhone(BillingStringUtil.replaceBlank(PhoneNumber));
					list.add(rd);
					phonenumberlist.add(BillingStringUtil.replaceBlank(PhoneNumber));
				}
			}
			cursor.close();
		}
		// The SIM is read after the phone book so that phonenumberlist already holds the
		// phone-book numbers. Comparison runs last so that SIM entries are marked as well.
		SimQuery(this.getContext());
		Comparison();
		if(list.size()== 0)
			Toast.makeText(this.getContext(), ResUtil.getString("cyrorel_friend_error_no_data"), Toast.LENGTH_SHORT).show();
		return list;
	}
	
	/**
	 * 比较推荐信息
	 */
	private void Comparison(){
		// For each recommended entry, every contact whose phone equals S_RECOMMENDED exactly is
		// marked as sent, and the entry takes that contact's name.
		for (int i = 0; i < friends.size(); i++) {//已推荐数据
			System.out.println(i +"---friends--name"+friends.get(i).getS_RECOMMENDED());
			for (int j = 0; j < list.size(); j++) {//手机号码
				if(friends.get(i).getS_RECOMMENDED().equals(list.get(j).getPhone())){
					friends.get(i).setName(list.get(j).getName());
					list.get(j).setIsSent(true);
				}
			}
		}
		// Both lists are published by reference, so the picker page works on these same objects.
		RecommendFirendsData.myGameReceice = friends;
		RecommendFirendsData.myPhoneReceive = list;
		System.out.println("myGameReceice--"+RecommendFirendsData.myGameReceice.size());
		System.out.println("myPhoneReceive--"+RecommendFirendsData.myPhoneReceive.size());
	}
	
	private void sendSMS(String phoneNumber, String message) {
			// A non-empty message is stored in sendMsg. An empty one is replaced by the default
			// text for this call only.
			if(message!=null&&!message.equals("")){
				this.sendMsg = message;
			}else{
				message = this.getMessageString();
			}
		    SmsManager smsManager=SmsManager.getDefault();
		    Intent sentIntent=new Intent(SENT_SMS_ACTION);
		    // Limiting the intent to this package keeps the sent report inside the app.
		    sentIntent.setPackage(this.getActivity().getPackageName());
		    sentIntent.putExtra(SENT_SMS_ACTION, sentToken);
		    sentIntent.putExtra("address", phoneNumber);
		    // The number as request code gives each number its own PendingIntent, so a report that
		    // comes after later sends still carries its own number.
		    PendingIntent sentPI=PendingIntent.getBroadcast(this.getActivity(), phoneNumber.hashCode(), sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    Intent deliverIntent=new Intent(DELIVERED_SMS_ACTION);
		    // All numbers share one delivery PendingIntent, with request code 0.
		    PendingIntent deliverPI=PendingIntent.getBroadcast(this.getActivity(), 0, deliverIntent, 0);
		    // A single SMS holds up to 70 UCS-2 characters, so longer text is split with
		    // divideMessage and each part is sent on its own. Only the last part asks for the sent
		    // report, so one report comes per number.
		    if(message.length()>70){
		    	ArrayList<String> msgList=smsManager.divideMessage(message);
			    for(int i=0;i<msgList.size();i++){
			         smsManager.sendTextMessage(phoneNumber, null, msgList.get(i), i==msgList.size()-1?sentPI:null, deliverPI);
			    }
		    }else{
		         smsManager.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);
		    }
		    
		}
		
	public void recordAfterSendSms(String phoneNumber,String message) {
		// Only successful sent reports reach here, so a failed text keeps the count below the
		// selection size and that batch is not uploaded.
		this.index = index + 1;
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("read", 0); // 0未读，1已读
		values.put("type", 2); // 1是接收到的，2是已发出
		values.put("address", phoneNumber);
		values.put("body", message);
		this.getActivity().getContentResolver().insert(Uri.parse("content://sms"), values);
		System.out.println(index+"发送短信---"+phoneNumber);
		// E.g. with three contacts selected, the third success uploads "a,b,c" with blanks
		// stripped.
		if(index == RecommendFirendsData.selectData.size()){
			upData(BillingStringUtil.replaceBlank(recommends.substring(1)));
			Toast.makeText(this.getContext(), "短信发送成功", Toast.LENGTH_LONG).show();
		}
		
	}

	
	/**
	 * 数据提交
	 */
	private void upData(final String phoneNumbers){
		BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(
				this.getContext(),
				new BillingSessionHttpApp.RequestHttpSesssionListener() {
					@Override
					public HttpSession getRequestHttpSesssion() {
						// The button is re-enabled and the count reset when the request builds
						// this session, not when the reply comes back.
						sentSession = new RecommendFriendsSendPhoneSession(phoneNumbers);
						buttonSend.setClickable(true);
						index = 0;
						return sentSession;
					}
				});
		billingHttpApp.setOnHttpResultListener(this);
		billingHttpApp.request();
	}
	
	
	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed replies are ignored.
		if(httpResult.isSuccess()){
			HttpSession httpSession=httpResult.getHttpSession();
			// After an upload the recommended list is fetched again, so the contact marks and the
			// quota reflect the new sends.
			if(httpSession.equals(sentSession)){
				RecommendFriendsSendPhoneSession.JsonData jsonData = new RecommendFriendsSendPhoneSession.JsonData((String) httpSession.getResponseData());
				System.out.println("----jsonData--" + jsonData.getFailPutIn());
				BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(
						this.getContext(),
						new BillingSessionHttpApp.RequestHttpSesssionListener() {
							@Override
							public HttpSession getRequestHttpSesssion() {
								getPhoneSession = new RecommendFriendsGetPhoneSession();
								return getPhoneSession;
							}
						});
				billingHttpApp.setOnHttpResultListener(this);
				billingHttpApp.request();
				
			}else if(httpSession.equals(getPhoneSession)){
				RecommendFriendsGetPhoneSession.JsonData jsonData = new RecommendFriendsGetPhoneSession.JsonData((String) httpSession.getResponseData());
				friends.clear();
				friends = jsonData.getFriends();
				// The remaining quota, current_total minus current_number, is the most the picker
				// page lets the user select.
				RecommendFirendsData.number = jsonData.getCurrent_total() - jsonData.getCurrent_number();
				System.out.println(RecommendFirendsData.number + "----friends--" + jsonData.getCurrent_total());
				getPhoneContracts();
			}
		}
	}
	
	/**
	 * 获取SIM卡通讯录联系人的姓名及号码
	 */
	public List SimQuery(Context context) {
		// Reads the SIM's ADN entries. Each valid mobile whose blank-stripped number is not
		// already in phonenumberlist is appended to list.
		Uri uri = Uri.parse("content://icc/adn");
		Cursor cursor = context.getContentResolver().query(uri, null, null, null,null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				cursor.getString(cursor.getColumnIndex("_id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String PhoneNumber = cursor.getString(cursor.getColumnIndex("number"));
				System.out.println(name+"--SimQuery---"+PhoneNumber);
				Boolean isMobile = BillingStringUtil.isValidateMobile(PhoneNumber);
				if(isMobile&&!phonenumberlist.contains(BillingStringUtil.replaceBlank(PhoneNumber))){
					ReceiveData rd = new ReceiveData();
					rd.setIsCheck(false);
					rd.setName(name);
					rd.setPhone(BillingStringUtil.replaceBlank(PhoneNumber));
					list.add(rd);
				}
			}
			cursor.close();
		}
		return list;
	}


}
