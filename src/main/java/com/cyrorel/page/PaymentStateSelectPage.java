/*
 * Shows the payment platforms from the abroad state session in a grid and hands the user's choice
 * back to the caller rather than paying. The list is fetched on resume unless a response with
 * platforms is already held. A tap stores the platform id and name in a fresh
 * DataCache.paymentParams and finishes the activity. It then reports the choice through
 * importParams.billingCallback as code 1 with action "action.select.payment".
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.PaymentConstAbroad;
import com.cyrorel.data.PaymentParams;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.session.abroad.PaymentStateSessionAbroad;
import com.cyrorel.session.response.PaymentStateResponse;
import com.cyrorel.util.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentStateSelectPage extends AbstractDialogPage implements View.OnClickListener, 
																		 AdapterView.OnItemClickListener,
																		 OnHttpResultListener
{
	private View buttonClose;
	private GridView gridView;
	private List<Map<String, Object>> data;
	private SimpleAdapter adapter;
	/**
	 * Stays null until onResume needs to fetch, because it is created only on that path.
	 */
	private HttpApp httpApp;
	
	private PaymentStateSessionAbroad stateSession;
	/**
	 * Cached after a successful parse; later resumes reuse it and skip the request.
	 */
	private PaymentStateResponse paymentStateResponse;
	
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
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		if(this.paymentStateResponse == null || this.paymentStateResponse.getPlatforms() == null)
		{
			this.stateSession = new PaymentStateSessionAbroad();
			// A new HttpApp and listener are set up for each fetch; onHttpResult receives only
			// results from this instance.
			this.httpApp = new HttpApp(this.getContext());
			this.httpApp.setOnHttpResultListener(this);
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
		// The position indexes getIndexs in the same order createAdapter used to build the rows.
		String index = this.paymentStateResponse.getIndexs()[position];
		int platformId = this.paymentStateResponse.getPlatforms().get(index).getPlatformId();
		String platformName = this.paymentStateResponse.getPlatforms().get(index).getName();
		// A new PaymentParams replaces any earlier selection before the id and name are stored.
		DataCache.getInstance().paymentParams = new PaymentParams();
		DataCache.getInstance().paymentParams.platformId = platformId;
		DataCache.getInstance().paymentParams.platformName = platformName;
		// The activity is finished before the callback runs, so the callback code cannot rely on
		// this page's views.
		this.getActivity().finish();
		String action = "action.select.payment";
		// The values are passed as strings; for example platform id 3 named "Card" gives {"3",
		// "Card"}.
		DataCache.getInstance().importParams.billingCallback.onCallback(1, action, new String[]{String.valueOf(platformId), platformName});
	}

	@Override
	public void onHttpResult(HttpResult httpResult)
	{
		// Failed results are ignored, and the grid stays empty until a later resume retries.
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
		}
	}
	
	private SimpleAdapter createAdapter()
	{
		this.data = new ArrayList<Map<String, Object>>();
		// Row order follows getIndexs, matching the position lookup in onItemClick.
		for(String index : this.paymentStateResponse.getIndexs())
		{
			PaymentStateResponse.Platform platform = this.paymentStateResponse.getPlatforms().get(index);
			
			Map<String, Object> map = new HashMap<String, Object>();
			
			int drawableId = 0;
			// Icons come from PaymentConstAbroad.ARRAY here. A missing entry or an unresolved name
			// falls back to cyrorel_pay_empty.
			if(PaymentConstAbroad.ARRAY.indexOfKey(platform.getPlatformId()) >= 0)
			{
				drawableId = ResUtil.getDrawableId(PaymentConstAbroad.ARRAY.get(platform.getPlatformId()));
			}
			if(drawableId == 0)
			{
				drawableId = ResUtil.getDrawableId("cyrorel_pay_empty");
			}
			map.put("image", drawableId);
			map.put("text", platform.getName());
			
			this.data.add(map);
		}
		
		// The item layout binds "image" to the image view and "text" to the text view, pairwise.
		int resource = ResUtil.getLayoutId("cyrorel_payment_state_item");
		String[] from = new String[]{"image", "text"};
		int[] to = new int[]{ResUtil.getViewId("cyrorel_state_payment_image"), ResUtil.getViewId("cyrorel_state_payment_text")};
		
		this.adapter = new SimpleAdapter(this.getContext(), this.data, resource, from, to);
		
		return this.adapter;
	}

}
