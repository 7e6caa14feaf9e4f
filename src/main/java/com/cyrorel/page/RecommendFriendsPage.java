/*
 * Contact picker that fills a sort letter for each entry of RecommendFirendsData.myPhoneReceive,
 * sorts the list with PinyinComparator and shows it with a letter side bar for jumping. On OK it
 * copies the checked entries into selectData, but only while their count stays within
 * RecommendFirendsData.number, the quota set by the send page. The send page shows the selection
 * when it resumes.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrorel.data.RecommendFirendsData;
import com.cyrorel.page.view.SentreceiveAdapter;
import com.cyrorel.page.view.SideBar;
import com.cyrorel.util.CharacterParser;
import com.cyrorel.util.PinyinComparator;
import com.cyrorel.util.ResUtil;

import java.util.Collections;
import java.util.Locale;

/**
 * 通讯录选择
 */
public class RecommendFriendsPage extends AbstractDialogPage implements View.OnClickListener {
	
	private View buttonClose;
	
	private Button buttonOk;
	
	private CharacterParser characterParser;
	
	private SentreceiveAdapter myAdapter;
	
	private PinyinComparator pinyinComparator;
	
	private View buttonBack;
	
	private ListView listView;
	
	private SideBar sideBar;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_recommend_friends_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.buttonBack = this.findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		this.buttonBack.setOnClickListener(this);
		
		this.buttonClose = this.findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		this.buttonClose.setOnClickListener(this);
		
		this.listView = (ListView) findViewById(ResUtil.getViewId("cyrorel_recommend_friends_list_view"));
		
		this.sideBar = (SideBar) findViewById(ResUtil.getViewId("cyrorel_recommend_friends_sidebar"));
		
		this.buttonOk = (Button) this.findViewById(ResUtil.getViewId("cyrorel_recommend_friends_button_ok"));
		this.buttonOk.setOnClickListener(this);
		
		// Jumps the list to the first entry of the touched letter. A position of -1 means the
		// letter has no entry, and the list stays put.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s)
			{
				//该字母首次出现的位置
				int position = myAdapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					listView.setSelection(position);
				}
				
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		// Sort letters are filled in before the list is sorted and before the adapter is built.
		filledData();
		// 根据a-z进行排序源数据
		Collections.sort(RecommendFirendsData.myPhoneReceive, pinyinComparator);
		myAdapter = new SentreceiveAdapter(RecommendFirendsData.myPhoneReceive,1);
		listView.setAdapter(myAdapter);
		
	}

	@Override
	public void onClick(View v) {
		if(v.equals(this.buttonBack)){
			this.getPageManager().backward();
		}else if(v.equals(this.buttonOk)){
			// The selection is rebuilt from scratch each time, from the checked entries only.
			RecommendFirendsData.selectData.clear();
			for (int i = 0; i < RecommendFirendsData.myPhoneReceive.size(); i++) {
				if(RecommendFirendsData.myPhoneReceive.get(i).isCheck){
					RecommendFirendsData.selectData.add(RecommendFirendsData.myPhoneReceive.get(i));
				}
			}
			// Over quota, the selection is cleared and the page stays open. A quota of 0 shows the
			// max-limit message; otherwise both numbers are shown, e.g. quota 3 and 5 picked.
			// Within quota, the page goes back to the send page.
			if(RecommendFirendsData.selectData.size() > RecommendFirendsData.number){
				int count = RecommendFirendsData.selectData.size();
				RecommendFirendsData.selectData.clear();
				if(RecommendFirendsData.number == 0){
					Toast.makeText(this.getContext(), ResUtil.getString("cyrorel_friend_error_max_limit"),Toast.LENGTH_SHORT).show();
				}else{
					int number = RecommendFirendsData.number;
					String str = String.format(ResUtil.getString("cyrorel_friend_error_count"), number, count);
					Toast.makeText(this.getContext(), str,Toast.LENGTH_SHORT).show();
				}
			}else{
				this.getPageManager().backward();
			}
		}else if(v.equals(buttonClose)){
			this.getActivity().finish();
		}
	}
	
	/**
	 * 根据姓名拼音首字母设置排序字母
	 */
	private void filledData() {
		// Takes the first pinyin character in upper case. A to Z is kept as the letter, and
		// anything else, such as a leading digit, becomes "#".
		for (int i = 0; i < RecommendFirendsData.myPhoneReceive.size(); i++) {
				//汉字转换成拼音
				String pinyin = characterParser.getSelling(RecommendFirendsData.myPhoneReceive.get(i).getName());
				String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					RecommendFirendsData.myPhoneReceive.get(i).setSortLetters(sortString.toUpperCase(Locale.getDefault()));
				} else {
					RecommendFirendsData.myPhoneReceive.get(i).setSortLetters("#");
				}
			}
	}
	
	/**
	 * 确定
	 */
	public void getSelect(){
		// Copies checked entries into selectData with no quota check and no navigation.
		RecommendFirendsData.selectData.clear();
		for (int i = 0; i < RecommendFirendsData.myPhoneReceive.size(); i++) {
			if(RecommendFirendsData.myPhoneReceive.get(i).getIsCheck()){
				RecommendFirendsData.selectData.add(RecommendFirendsData.myPhoneReceive.get(i));
			}
		}
	}
}
