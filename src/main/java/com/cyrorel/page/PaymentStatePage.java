/*
 * Shows the payment platforms in a grid and starts a payment for the one the user taps. On resume
 * it fetches the platform list through a state session, unless a response that already holds
 * platforms is cached. All replies come back to onHttpResult, which tells them apart by comparing
 * the returned session with the session fields. A tap stores the platform id and name in a fresh
 * DataCache.paymentParams. It then either runs the rabbit chain (query, then query-all, then
 * forward to PaymentRabbitPage) or requests an order. The order's "data" string is saved as
 * orderResponse before the platform-specific PaymentLogic call.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.PaymentConst;
import com.cyrorel.data.PaymentLogic;
import com.cyrorel.data.PaymentParams;
import com.cyrorel.data.RabbitData;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.PaymentRabbitQueryAllSession;
import com.cyrorel.session.PaymentRabbitQuerySession;
import com.cyrorel.session.PaymentSession;
import com.cyrorel.session.PaymentStateSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.PaymentStateResponse;
import com.cyrorel.util.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaymentStatePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener, OnHttpResultListener
{
	private View buttonClose;
	private GridView gridView;
	/**
	 * Rebuilt by every createAdapter call; each row map holds an "image" drawable id and a "text"
	 * name.
	 */
	private List<Map<String, Object>> data;
	private SimpleAdapter adapter;
	private HttpApp httpApp;
	
	/**
	 * Session fields are kept so onHttpResult can match a result to the request that produced it.
	 */
	private PaymentStateSession stateSession;
	/**
	 * Once this holds platforms, onResume rebuilds the grid from it instead of sending another
	 * request.
	 */
	private PaymentStateResponse paymentStateResponse;
	
	private PaymentRabbitQuerySession paymentRabbitQuerySession;
	private PaymentRabbitQueryAllSession paymentRabbitQueryAllSession;
	
	private PaymentSession paymentSession;
	
	private PaymentLogic paymentLogic;
	
	@Override
	public int createLayoutId()
	{
		return ResUtil.getLayoutId("cyrorel_payment_state_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.buttonClose = this.findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		this.buttonClose.setOnClickListener(this);
		
		this.gridView = (GridView)this.findViewById(ResUtil.getViewId("cyrorel_payment_state_grid_view"));
		this.gridView.setOnItemClickListener(this);
		
		this.httpApp = new HttpApp(this.getContext());
		this.httpApp.setOnHttpResultListener(this);
		
		// initQQmoney runs once here, before any checkQQmoney call that a tap can trigger.
		this.paymentLogic = new PaymentLogic(this.getPageManager(), 0);
		this.paymentLogic.initQQmoney();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Re-request only when no usable list is held, for example on the first resume or after a
		// failed parse.
		if(this.paymentStateResponse == null || this.paymentStateResponse.getPlatforms() == null)
		{
			this.stateSession = new PaymentStateSession();
			this.httpApp.request(this.stateSession);
		}
		else
		{
			this.gridView.setAdapter(this.createAdapter());
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v.equals(this.buttonClose))
		{
			this.getPageManager().backward();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// The grid position indexes getIndexs, which createAdapter also walks in order, so the row
		// at position 2 is the platform keyed by getIndexs()[2].
		String index = this.paymentStateResponse.getIndexs()[position];
		int platformId = this.paymentStateResponse.getPlatforms().get(index).getPlatformId();
		String platformName = this.paymentStateResponse.getPlatforms().get(index).getName();
		// A new PaymentParams replaces the previous one, so order data from an earlier selection
		// is not reused.
		DataCache.getInstance().paymentParams = new PaymentParams();
		DataCache.getInstance().paymentParams.platformId = platformId;
		DataCache.getInstance().paymentParams.platformName = platformName;
		if(platformId == PaymentConst.PAYMENT_TYPE_RABBIT)
		{
			this.paymentRabbitQuerySession = new PaymentRabbitQuerySession();
			// Keeps the progress dialog up across the two-step rabbit query; the rabbit-query
			// branches that end the chain dismiss it explicitly.
			this.httpApp.setDialogAutoDismiss(false);
			this.httpApp.request(this.paymentRabbitQuerySession);
		}
		else if(platformId == PaymentConst.PAYMENT_TYPE_QQ_WALLET && this.paymentLogic.checkQQmoney() == false)
		{
			// When checkQQmoney reports false for QQ wallet, no order request is sent.
			return;
		}
		else
		{
			// Every other platform, and QQ wallet when the check passes, requests an order.
			this.paymentSession = new PaymentSession();
			this.httpApp.request(this.paymentSession);
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult)
	{
		// Failed results fall through with nothing shown from this method.
		if(httpResult.isSuccess())
		{
			HttpSession httpSession = httpResult.getHttpSession();
			String responseString = (String)httpSession.getResponseData();
			if(httpSession.equals(this.stateSession))
			{
				this.paymentStateResponse = new PaymentStateResponse(responseString);
				if(this.paymentStateResponse != null && this.paymentStateResponse.getPlatforms() != null)
				{
					// The grid is filled only when the parsed response has platforms.
					this.gridView.setAdapter(this.createAdapter());
				}
			}
			else if(httpSession.equals(this.paymentSession))
			{
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				// Only code 1 continues; any other code is dropped silently.
				if(response.getCode() == 1)
				{
					try
					{
						JSONObject json = new JSONObject(responseString);
						// Stays an empty string when the reply has no "data" key.
						String orderResponse = "";
						if(json.has("data"))
						{
							orderResponse = json.getString("data");
						}
						DataCache.getInstance().paymentParams.orderResponse = orderResponse;
						
						// Read back from the params set in onItemClick; an id matching none of the
						// four constants does nothing further.
						int platformId = DataCache.getInstance().paymentParams.platformId;
						if(platformId == PaymentConst.PAYMENT_TYPE_ALIPAY)
						{
							this.paymentLogic.alipayApp();
						}
						else if(platformId == PaymentConst.PAYMENT_TYPE_UPOMP)
						{
							this.paymentLogic.upompApp();
						}
						else if(platformId == PaymentConst.PAYMENT_TYPE_TENPAY)
						{
							this.paymentLogic.tenpayWeb();
						}
						else if(platformId == PaymentConst.PAYMENT_TYPE_QQ_WALLET)
						{
							// The activity is finished before paymentQQMoney is called.
							this.getActivity().finish();
							this.paymentLogic.paymentQQMoney();
						}
					}
					catch(Exception e)
					{
						// A JSON parse failure or any thrown exception is only printed, and the
						// page stays open.
						e.printStackTrace();
					}
				}
			}
			else if(httpSession.equals(this.paymentRabbitQuerySession))
			{
				PaymentRabbitQuerySession.Response response = new PaymentRabbitQuerySession.Response(responseString);
				if(response.getCode() == 1)
				{
					RabbitData.getInstance().setRabbit(response);
					// The rabbit data just stored is checked against the current gameId; only a
					// supported game sends query-all, with the dialog still held.
					if(RabbitData.getInstance().getRabbit().containGame(DataCache.getInstance().gameId))
					{
						this.paymentRabbitQueryAllSession = new PaymentRabbitQueryAllSession();
						this.httpApp.request(this.paymentRabbitQueryAllSession);
					}
					else
					{
						this.httpApp.dialogDismiss();
						MyOneDialog.show(this.getContext(), ResUtil.getString("cyrorel_payment_rabbit_error_not_support"));
					}
				}
				else
				{
					this.httpApp.dialogDismiss();
					Toast.makeText(this.getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
			else if(httpSession.equals(this.paymentRabbitQueryAllSession))
			{
				PaymentRabbitQueryAllSession.Response response = new PaymentRabbitQueryAllSession.Response(responseString);
				if(response.getCode() == 1)
				{
					RabbitData.getInstance().setRabbitAll(response);
					// Both rabbit responses are in RabbitData before PaymentRabbitPage opens.
					this.getPageManager().forward(PaymentRabbitPage.class);
				}
				else
				{
					Toast.makeText(this.getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private SimpleAdapter createAdapter()
	{
		this.data = new ArrayList<Map<String, Object>>();
		// Row order follows getIndexs, which is what keeps onItemClick's position lookup aligned.
		for(String index : this.paymentStateResponse.getIndexs())
		{
			PaymentStateResponse.Platform platform = this.paymentStateResponse.getPlatforms().get(index);
			
			Map<String, Object> map = new HashMap<String, Object>();
			
			int drawableId = 0;
			// An id absent from PaymentConst.ARRAY leaves drawableId at 0, and so does a name that
			// resolves to 0; both fall back to cyrorel_pay_empty below.
			if(PaymentConst.ARRAY.indexOfKey(platform.getPlatformId()) >= 0)
			{
				drawableId = ResUtil.getDrawableId(PaymentConst.ARRAY.get(platform.getPlatformId()));
			}
			if(drawableId == 0)
			{
				drawableId = ResUtil.getDrawableId("cyrorel_pay_empty");
			}
			map.put("image", drawableId);
			map.put("text", platform.getName());
			
			this.data.add(map);
		}
		
		int resource = ResUtil.getLayoutId("cyrorel_payment_state_item");
		// Keys bind to view ids pairwise: "image" to the image view, "text" to the text view.
		String[] from = new String[]{"image", "text"};
		int[] to = new int[]{ResUtil.getViewId("cyrorel_state_payment_image"), ResUtil.getViewId("cyrorel_state_payment_text")};
		
		this.adapter = new SimpleAdapter(this.getContext(), this.data, resource, from, to);
		
		return this.adapter;
	}

}
