/*
 * Shows the entries of RecommendFirendsData.myGameReceice through a MyReceiverAdapter attached in
 * onCreate; back returns to the previous page and close finishes the activity.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cyrorel.data.RecommendFirendsData;
import com.cyrorel.page.view.MyReceiverAdapter;
import com.cyrorel.util.ResUtil;

public class RecommendFirendsAlreadyPage extends AbstractDialogPage implements
		View.OnClickListener  {
	private View buttonBack;
	private View buttonClose;
	private ListView listView;
	private MyReceiverAdapter myAdapter;
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_recommend_friends_already_activity");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonBack=findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose=findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		listView = (ListView) findViewById(ResUtil.getViewId("cyrorel_recommend_friends_list_view"));
		getData();

	}
	/**
	 * Called only from onCreate; passes the static myGameReceice list and 0 to MyReceiverAdapter
	 * and attaches the result to the list view.
	 */
	private void getData() {
		myAdapter = new MyReceiverAdapter(RecommendFirendsData.myGameReceice,
				0);
		listView.setAdapter(myAdapter);

	}
	@Override
	public void onClick(View v) {
		// Back goes through the page manager, while close ends the hosting activity.
		if(v.equals(buttonBack)){
			getPageManager().backward();
		}else if(v.equals(buttonClose)){
			getActivity().finish();
		}
		
	}
}
