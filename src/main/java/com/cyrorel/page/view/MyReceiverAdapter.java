/*
 * Feeds a list view with one row per ReceiveData. It reuses the friend-row layout to show each
 * entry's name and S_RECOMMENDED value with the fixed state text "已推荐". The list is held by
 * reference, so callers change it and then notify the adapter.
 */
package com.cyrorel.page.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrorel.session.data.ReceiveData;
import com.cyrorel.util.ResUtil;

import java.util.List;

/**
 * 
 * 已推荐好友列表适配器
 *
 */
public class MyReceiverAdapter extends BaseAdapter {

	private List<ReceiveData> data;
	private int showCheckbox;

	public MyReceiverAdapter(List<ReceiveData> data, int showCheckbox) {
		this.data = data;
		this.showCheckbox = showCheckbox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as is, and every shown field is rewritten below, so no text
		// from an earlier position remains. Views are looked up again on each call.
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					ResUtil.getLayoutId("cyrorel_recommend_friends_send_item"), null, false);


		TextView cyrorel_sentmsg_name = (TextView)   convertView
				.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_name"));
		TextView cyrorel_sentmsg_phone = (TextView)   convertView
				.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_phone"));
		TextView cyrorel_sentmsg_state = (TextView)   convertView
				.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_state"));

		cyrorel_sentmsg_name.setText(data.get(position).getName());
		cyrorel_sentmsg_phone.setText(data.get(position).getS_RECOMMENDED());
		cyrorel_sentmsg_state.setText("已推荐");


		return convertView;
	}

	public int getShowCheckbox() {
		return showCheckbox;
	}

	public void setShowCheckbox(int showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



}
