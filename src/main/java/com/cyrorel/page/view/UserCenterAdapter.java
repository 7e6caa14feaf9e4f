/*
 * Backs a list of user-center rows. The caller's list of AdapterData is held by reference. For
 * each position, getView fills one row layout with that item's icon, title and status text,
 * reusing a recycled row when the list view supplies one.
 */
package com.cyrorel.page.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.util.ResUtil;

import java.util.List;

/**
 * Rows of icon, title and status text (text2, empty until a page sets it).
 */
public class UserCenterAdapter extends BaseAdapter {
	
	public static class AdapterData {
		private int drawableId;
		private int stringId;
		public String text2;
		
		/**
		 * Resource ids; 0 leaves the icon or the title empty.
		 */
		public AdapterData(int drawableId, int stringId) {
			this.drawableId = drawableId;
			this.stringId = stringId;
		}
	}
	
	/**
	 * This is the caller's list, not a copy, so edits to it change getCount and the rows the next
	 * time the list view asks for them.
	 */
	private List<AdapterData> data;
	
	public UserCenterAdapter(List<AdapterData> data) {
		this.data = data;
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
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only a missing one is inflated; attachToRoot is
		// false because the list view attaches the row itself.
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					ResUtil.getLayoutId("cyrorel_user_center_item"), parent, false);
		
		ImageView image = (ImageView) convertView.findViewById(ResUtil.getViewId("cyrorel_user_center_item_image"));
		TextView text1 = (TextView) convertView.findViewById(ResUtil.getViewId("cyrorel_user_center_item_text1"));
		TextView text2 = (TextView) convertView.findViewById(ResUtil.getViewId("cyrorel_user_center_item_text2"));
		
		AdapterData item = data.get(position);
		// Every view is set on each call, even to an empty value, because a recycled row still
		// shows the previous item's icon and texts.
		if (item.drawableId != 0) {
			image.setImageResource(item.drawableId);
		} else {
			image.setImageDrawable(null);
		}
		if (item.stringId != 0) {
			text1.setText(item.stringId);
		} else {
			text1.setText("");
		}
		text2.setText(item.text2 == null ? "" : item.text2);
		return convertView;
	}
}
