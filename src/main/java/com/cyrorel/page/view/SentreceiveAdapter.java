/*
 * Backs a list of ReceiveData rows in one of two modes: a nonzero showCheckbox offers checkboxes
 * for choosing contacts, and zero shows already recommended entries. In checkbox mode a row shows
 * the name, phone, sent or unsent state and stored check state. Toggling the box writes the choice
 * into this list and into RecommendFirendsData.myPhoneReceive at the same index, so the two lists
 * must line up by position. SectionIndexer lookups use the first character of each entry's sort
 * letters.
 */
package com.cyrorel.page.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyrorel.data.RecommendFirendsData;
import com.cyrorel.session.data.ReceiveData;
import com.cyrorel.util.ResUtil;

import java.util.List;
import java.util.Locale;

public class SentreceiveAdapter extends BaseAdapter implements SectionIndexer {

	private List<ReceiveData> data;
	private int showCheckbox;

	public SentreceiveAdapter(List<ReceiveData> data, int showCheckbox) {
		this.data = data;
		this.showCheckbox = showCheckbox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					ResUtil.getLayoutId("cyrorel_recommend_friends_send_item"), null, false);


		CheckBox cyrorel_checkbox = (CheckBox) convertView
				.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_checkbox"));
		TextView cyrorel_sentmsg_name = (TextView)   convertView
				.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_name"));
		TextView cyrorel_sentmsg_phone = (TextView)   convertView
				.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_phone"));
		TextView cyrorel_sentmsg_state = (TextView)   convertView
				.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_state"));




		cyrorel_sentmsg_name.setText(data.get(position).getName());

		System.out.println("data.get(position).getIsSent()---" + data.get(position).getIsSent());

		// The flag is tested for null first, and a null flag counts as not recommended.
		if (data.get(position).getIsSent() != null && data.get(position).getIsSent()) {
			cyrorel_sentmsg_state.setText("已推荐");
		} else {
			cyrorel_sentmsg_state.setText("未推荐");
		}

		// The listener is attached before setChecked below, replacing any listener left from the
		// row's previous position. Restoring the state therefore writes the same value back for
		// this position, not for another one.
		cyrorel_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				data.get(position).setIsCheck(isChecked);
				RecommendFirendsData.myPhoneReceive.get(position).setIsCheck(isChecked);
			}
		});



		if (showCheckbox != 0) {

			cyrorel_checkbox.setVisibility(View.VISIBLE);
			if (data.get(position).isCheck) {
				cyrorel_checkbox.setChecked(true);
			} else {
				cyrorel_checkbox.setChecked(false);
			}
			cyrorel_sentmsg_phone.setText(data.get(position).getPhone());

		} else {
			// With showCheckbox zero, the row shows the S_RECOMMENDED value and always reads
			// "已推荐", overwriting the state text set above.
			cyrorel_sentmsg_phone.setText(data.get(position).getS_RECOMMENDED());
			cyrorel_sentmsg_state.setText("已推荐");

		}
		getSectionForPosition(position);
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

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose upper-cased first sort letter equals the section
		// code; for example, "b" becomes 'B' (66) and matches section 66. Returns -1 if no row
		// matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {

		// Returns the raw character code of the first sort letter, without upper-casing.
		return data.get(position).getSortLetters().charAt(0);

	}

	@Override
	public Object[] getSections() {
		return null;
	}



}
