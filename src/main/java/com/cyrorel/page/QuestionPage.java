/*
 * Runs a support-question chat page. On resume it either reuses the problems WorkDataManager
 * already holds, or loads all problems and then each problem's log one request at a time, before
 * flattening everything into list rows. Sending text either opens a new problem (an area query,
 * then a save) or appends to the open one, depending on isNew and isFinish, which initDatas sets.
 * While the page is visible, RefreshTask periodically queries the newest problem and then fetches
 * the log for id. Three HttpApp instances keep the flows apart: httpApp sends, httpApp1 does the
 * initial load, and httpApp2 refreshes with its dialog turned off.
 */
package com.cyrorel.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.PaymentParams;
import com.cyrorel.data.WorkDataManager;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.QueryAreaSession;
import com.cyrorel.session.WorkContinueAskSession;
import com.cyrorel.session.WorkQuerySession;
import com.cyrorel.session.WorkRecordLogSession;
import com.cyrorel.session.WorkSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class QuestionPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
	private View buttonBack;
	private View buttonClose;
	private ListView listView;
	private EditText inputProblem;
	private View button;
	/**
	 * Rows shown by the list, each a map holding "message" and "is_mine"; initDatas clears and
	 * refills this same list, so the adapter built over it stays attached.
	 */
	private List<Map<String,Object>> data;
	private SimpleAdapter adapter;
	/**
	 * Each HttpApp reports to its own listener, so a result only has to be matched against the
	 * sessions of its own flow.
	 */
	private HttpApp httpApp;
	private HttpApp httpApp1;
	private HttpApp httpApp2;
	private WorkSaveSession workSaveSession;
	private QueryAreaSession queryAreaSession;
	private WorkContinueAskSession workContinueAskSession;
	private WorkQuerySession workQuerySession;
	private WorkQuerySession workQuerySession2;
	private List<WorkRecordLogSession> workRecordLogSessionList;
	private WorkRecordLogSession workRecordLogSession2;
	/**
	 * Id of the open problem: set after a save or by initDatas when the current problem is
	 * unfinished, and used by follow-up questions and by the refresh log fetch.
	 */
	private String id;
	/**
	 * Text of the last send, kept so the save and log steps that run later in the result callbacks
	 * can use it.
	 */
	private String content;
	private String textStart;
	private String textWait;
	private String textEnd;
	/**
	 * isNew means the next send starts a new problem; isFinish marks the current problem as
	 * closed.
	 */
	private boolean isNew;
	private boolean isFinish;
	private RefreshTask task;
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_question_activity");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonBack=findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose=findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		listView=(ListView)findViewById(ResUtil.getViewId("cyrorel_question_list_recode"));
		inputProblem=(EditText)findViewById(ResUtil.getViewId("cyrorel_question_input"));
		button=findViewById(ResUtil.getViewId("cyrorel_question_button"));
		button.setOnClickListener(this);
		httpApp=new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
		httpApp1=new HttpApp(getContext());
		httpApp1.setOnHttpResultListener(httpResultListener1);
		httpApp2=new HttpApp(getContext());
		httpApp2.setDialogUseful(false);
		httpApp2.setOnHttpResultListener(httpResultListener2);
		textStart=ResUtil.getString("cyrorel_question_text_start");
		textWait=ResUtil.getString("cyrorel_question_text_wait");
		textEnd=ResUtil.getString("cyrorel_question_text_end");
		task=new RefreshTask();
	}
	@Override
	public void onResume() {
		super.onResume();
		// With nothing loaded, all problems are fetched with the arguments 0 and Integer.MAX_VALUE
		// and the dialog is kept up, because the per-problem log requests follow in
		// httpResultListener1; the list and timer start only after that chain ends.
		if(WorkDataManager.getInstance().problemIsNull()){
			workQuerySession=new WorkQuerySession(0,Integer.MAX_VALUE);
			httpApp1.setDialogAutoDismiss(false);
			httpApp1.request(workQuerySession);
		}else{
			initListView();
			task.start();
			// Scrolls to the last row, where initDatas puts problem 0 of the list and the trailing
			// prompt.
			listView.setSelection(listView.getCount()-1);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cancels the refresh timer so no query fires while the page is hidden; onResume starts it
		// again.
		task.stop();
	}
	@Override
	public void onClick(View v) {
		if(v.equals(buttonBack)){
			getPageManager().backward();
		}else if(v.equals(buttonClose)){
			getActivity().finish();
		}else if(v.equals(button)){
			content=inputProblem.getText().toString();
			if(TextUtils.isEmpty(content)){
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_question_input"));
			}else if(isNew){
				if(content.length()<20){
					MyOneDialog.show(getContext(), "请您详细描述所遇到的问题");
				}else if(!validateContent(content)){
					MyOneDialog.show(getContext(), "请您详细描述所遇到的问题");
				}else{
					queryAreaSession=new QueryAreaSession();
					httpApp.setDialogAutoDismiss(false);
					httpApp.request(queryAreaSession);
				}
			}else if(!isFinish){
				workContinueAskSession=new WorkContinueAskSession(id,BillingStringUtil.replaceBlank(content));
				httpApp.request(workContinueAskSession);
			}
		}
	}
	/**
	 * Returns false when any listed phrase appears anywhere in content, so even a 30-character
	 * message that contains one of them is rejected; the set is rebuilt on each call.
	 */
	private boolean validateContent(String content) {
		Set<String> set=new HashSet<String>();
		set.add("在吗");
		set.add("在吗在吗");
		set.add("在不在");
		set.add("有人吗");
		set.add("有人在吗");
		set.add("你好你好");
		set.add("你好吗");
		set.add("好啊");
		set.add("好吗");
		set.add("在了吗");
		set.add("还有人吗");
		set.add("有没有人");
		for(String key : set){
			if(content.indexOf(key) != -1)
				return false;
		}
		return true;
	}
	@Override
	public void onHttpResult(HttpResult httpResult) {
		HttpSession httpSession=httpResult.getHttpSession();
		// Sessions are compared with the last one created for each step, so a result is handled
		// only by the step that issued it.
		if(httpSession.equals(queryAreaSession)){
			if(httpResult.isSuccess()){
				QueryAreaSession.Response reponse=new QueryAreaSession.Response((String)httpSession.getResponseData());
				// On code 1 the area id is stored in a fresh PaymentParams in DataCache, then the
				// problem is saved on the same httpApp, whose dialog stays up from the area
				// request.
				if(reponse.getCode()==1){
					DataCache.getInstance().paymentParams=new PaymentParams();
					DataCache.getInstance().paymentParams.areaId=reponse.getAreaId();
					workSaveSession=new WorkSaveSession(content);
					httpApp.request(workSaveSession);
				}else{
					httpApp.dialogDismiss();
					Toast.makeText(getContext(), reponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}else if(httpSession.equals(workSaveSession)){
			if(httpResult.isSuccess()){
				WorkSaveSession.JsonData reponse=new WorkSaveSession.JsonData((String)httpSession.getResponseData());
				if(reponse.getCode()==1){
					id=reponse.getId();
					// Mirrors the saved problem locally with state "1" and the session's title,
					// content and date, so the list shows it without a new query.
					WorkQuerySession.JsonData.Problem problem=new WorkQuerySession.JsonData.Problem();
					problem.setId(id);
					problem.setState("1");
					problem.setTitle(workSaveSession.getTitle());
					problem.setContent(workSaveSession.getContent());
					problem.setCreateDate(workSaveSession.getCreateDate());
					WorkDataManager.getInstance().createProblem(problem);
					inputProblem.setText("");
					// Rebuilding the rows also resets isNew, isFinish and id from the new current
					// problem.
					initDatas();
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getCount()-1);
				}else{
					httpApp.dialogDismiss();
					Toast.makeText(getContext(), ResUtil.getString("cyrorel_question_text_error"), Toast.LENGTH_SHORT).show();
				}
			}
		}else if(httpSession.equals(workContinueAskSession)){
			if(httpResult.isSuccess()){
				BaseJsonResponse baseJsonResponse=new BaseJsonResponse((String)httpSession.getResponseData());
				if(baseJsonResponse.getCode()==1){
					// Appends the sent text locally as a log entry of id, with the session's type
					// and date, instead of reloading the log.
					WorkRecordLogSession.JsonData.RecordLog log=new WorkRecordLogSession.JsonData.RecordLog();
					log.setContent(content);
					log.setType(workContinueAskSession.getType());
					log.setOperateDate(workContinueAskSession.getOperateDate());
					WorkDataManager.getInstance().addLog(id, log);
					inputProblem.setText("");
					initDatas();
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getCount()-1);
				}else{
					httpApp.dialogDismiss();
					// Code 91005 shows the page's own error text; any other code shows the server
					// message.
					if(baseJsonResponse.getCode()==91005){
						Toast.makeText(getContext(), ResUtil.getString("cyrorel_question_text_error"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * Handles the initial load: the problem query, then one log request per problem, each issued
	 * after the previous one's result.
	 */
	private OnHttpResultListener httpResultListener1=new OnHttpResultListener() {
		@Override
		public void onHttpResult(HttpResult httpResult) {
			HttpSession httpSession=httpResult.getHttpSession();
			if(httpSession.equals(workQuerySession)){//初始化
				if(httpResult.isSuccess()){
					WorkQuerySession.JsonData reponse=new WorkQuerySession.JsonData((String)httpSession.getResponseData());
					if(reponse.getCode()==1){
						WorkDataManager.getInstance().setProblems(reponse);
						if(!WorkDataManager.getInstance().problemIsEmpty()){
							List<WorkQuerySession.JsonData.Problem> problemList=WorkDataManager.getInstance().getProblems();
							workRecordLogSessionList=new ArrayList<WorkRecordLogSession>();
							// Log sessions are queued from the last problem to the first, so for
							// problems [A, B, C] the requests go C, B, A.
							for(int i=problemList.size()-1;i>=0;i--){
								WorkQuerySession.JsonData.Problem problem=problemList.get(i);
								workRecordLogSessionList.add(new WorkRecordLogSession(problem.getId()));
							}
							// With two or more log requests the dialog is kept up across the
							// chain; a single request lets it close on its own.
							if(workRecordLogSessionList.size()>1)
								httpApp1.setDialogAutoDismiss(false);
							httpApp1.request(workRecordLogSessionList.get(0));
						}else{
							httpApp1.dialogDismiss();
							initListView();
							task.start();
						}
					}else{
						// Auto-dismiss was off for this request, so the dialog is closed here; without
						// the problems no list can be built, so the page is left.
						httpApp1.dialogDismiss();
						Toast.makeText(getContext(), reponse.getMessage(), Toast.LENGTH_SHORT).show();
						getPageManager().backward();
					}
				}else{
					// A cancelled or failed initial query leaves the page, as no list can be built.
					getPageManager().backward();
				}
			}else if(workRecordLogSessionList!=null){//初始化
				for(int i=0;i<workRecordLogSessionList.size();i++){
					WorkRecordLogSession workRecordLogSession=workRecordLogSessionList.get(i);
					if(httpSession.equals(workRecordLogSession)){
						if(httpResult.isSuccess()){
							WorkRecordLogSession.JsonData reponse=new WorkRecordLogSession.JsonData((String)httpSession.getResponseData());
							if(reponse.getCode()==1){
								WorkDataManager.getInstance().setLog(workRecordLogSession.getWorkformId(),reponse.getRecordLogs());
							}
						}
						// Auto-dismiss is turned off only when the next request is not the last;
						// with 3 sessions, it is set after i=0 before requesting i=1, and left as
						// is after i=1 before requesting the last.
						if(i<workRecordLogSessionList.size()-2){
							httpApp1.setDialogAutoDismiss(false);
						}
						if(i<workRecordLogSessionList.size()-1){
							httpApp1.request(workRecordLogSessionList.get(i+1));
						}else{
							// After the last log result, the list is built, scrolled to the end,
							// and the refresh timer starts.
							initListView();
							listView.setSelection(listView.getCount()-1);
							task.start();
						}
					}
				}
			}
		}
	};
	
	/**
	 * Handles the periodic refresh: the newest-problem query, then a log fetch for id.
	 */
	private OnHttpResultListener httpResultListener2=new OnHttpResultListener() {
		@Override
		public void onHttpResult(HttpResult httpResult) {
			HttpSession httpSession=httpResult.getHttpSession();
			if(httpSession.equals(workQuerySession2)){//刷新
				if(httpResult.isSuccess()){
					WorkQuerySession.JsonData reponse=new WorkQuerySession.JsonData((String)httpSession.getResponseData());
					// refreshProblem swaps the newest problem, so both lists must hold one.
					if(reponse.getCode()==1&&!reponse.getProblems().isEmpty()&&!WorkDataManager.getInstance().problemIsEmpty()){
						WorkDataManager.getInstance().refreshProblem(reponse);
						initDatas();
						adapter.notifyDataSetChanged();
					}
				}
				// The log fetch for id runs whatever the query outcome, so logs still refresh when
				// the query fails.
				workRecordLogSession2=new WorkRecordLogSession(id);
				httpApp2.request(workRecordLogSession2);
			}else if(httpSession.equals(workRecordLogSession2)){//刷新
				if(httpResult.isSuccess()){
					WorkRecordLogSession.JsonData reponse=new WorkRecordLogSession.JsonData((String)httpSession.getResponseData());
					if(reponse.getCode()==1){
						WorkDataManager.getInstance().setLog(id,reponse.getRecordLogs());
						initDatas();
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	/**
	 * Creates the adapter over data once the rows are built; each later call makes a new adapter
	 * over the same list.
	 */
	private void initListView(){
		if(data==null){data=new ArrayList<Map<String,Object>>();}
		initDatas();
		int resource=ResUtil.getLayoutId("cyrorel_question_item");
		String[] from={"message"};
		int[] to={ResUtil.getViewId("cyrorel_question_text")};
		adapter=new MessageAdapter(getContext(), data, resource, from, to);
		listView.setAdapter(adapter);
	}
	/**
	 * For each problem, from the last list entry to the first, adds a start prompt, the problem
	 * text as mine, a wait prompt, its logs on their own sides, and an end prompt if it is
	 * finished.
	 */
	private void initDatas(){
		data.clear();
		if(!WorkDataManager.getInstance().problemIsEmpty()){
			List<WorkQuerySession.JsonData.Problem> problemList=WorkDataManager.getInstance().getProblems();
			for(int i=problemList.size()-1;i>=0;i--){
				WorkQuerySession.JsonData.Problem problem=problemList.get(i);
				data.add(newMap(textStart,false));
				data.add(newMap(problem.getContent(),true));
				data.add(newMap(textWait,false));
				if(WorkDataManager.getInstance().hasLog(problem.getId())){
					for(WorkRecordLogSession.JsonData.RecordLog log:WorkDataManager.getInstance().getLog(problem.getId())){
						data.add(newMap(log.getContent(), log.getTypeIsMine()));
					}
				}
				if(problem.getStateIsFinish()){
					data.add(newMap(textEnd,false));
				}
			}
		}
		// A trailing start prompt invites a new question when there is no current problem or it is
		// finished; one finished problem with two logs gives 7 rows: start, text, wait, log, log,
		// end, start.
		WorkQuerySession.JsonData.Problem problem=WorkDataManager.getInstance().getCurrentProblem();
		if(problem==null||problem.getStateIsFinish()){
			data.add(newMap(textStart,false));
		}
		if(problem==null){
			isNew=true;
			isFinish=false;
		}else if(problem.getStateIsFinish()){
			isNew=true;
			isFinish=true;
		}else{
			isNew=false;
			isFinish=false;
			id=problem.getId();
		}
	}
	
	/**
	 * Builds one row; its keys match the adapter's MESSAGE and IS_MINE.
	 */
	private Map<String,Object>newMap(String message,boolean isMine){
		Map<String,Object>map=new HashMap<String,Object>();
		map.put("message", message);
		map.put("is_mine", isMine);
		return map;
	}
	
	/**
	 * SimpleAdapter binds "message" to the text view, and getView then styles the row by is_mine.
	 */
	private class MessageAdapter extends SimpleAdapter{
		private static final String MESSAGE="message";
		private static final String IS_MINE="is_mine";
		public MessageAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=super.getView(position, convertView, parent);
			View left1=view.findViewById(ResUtil.getViewId("cyrorel_question_image_left"));
			View left2=view.findViewById(ResUtil.getViewId("cyrorel_question_image_left2"));
			View right1=view.findViewById(ResUtil.getViewId("cyrorel_question_image_right"));
			View right2=view.findViewById(ResUtil.getViewId("cyrorel_question_image_right2"));
			TextView textView=(TextView)view.findViewById(ResUtil.getViewId("cyrorel_question_text"));
			// Reads the side by position from the outer data list, the same list the adapter was
			// given.
			boolean isMine=(Boolean)data.get(position).get(IS_MINE);
			// Both branches set every property, because recycled views keep the previous row's
			// settings: mine shows the right-side images, white text and a left margin of 100
			// pixels, and the others mirror that.
			if(isMine){
				left1.setVisibility(View.INVISIBLE);
				left2.setVisibility(View.INVISIBLE);
				right1.setVisibility(View.VISIBLE);
				right2.setVisibility(View.VISIBLE);
				
				textView.setBackgroundResource(ResUtil.getDrawableId("cyrorel_bg_question_mine"));
				textView.setTextColor(Color.WHITE);
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)textView.getLayoutParams();
				layoutParams.leftMargin=100;
				layoutParams.rightMargin=0;
				textView.setLayoutParams(layoutParams);
			}else{
				left1.setVisibility(View.VISIBLE);
				left2.setVisibility(View.VISIBLE);
				right1.setVisibility(View.INVISIBLE);
				right2.setVisibility(View.INVISIBLE);
				
				textView.setBackgroundResource(ResUtil.getDrawableId("cyrorel_bg_question_mine_not"));
				textView.setTextColor(Color.BLACK);
				RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)textView.getLayoutParams();
				layoutParams.leftMargin=0;
				layoutParams.rightMargin=100;
				textView.setLayoutParams(layoutParams);
			}
			return view;
		}
	}
	
	/**
	 * Refreshes every 3*60*1000 = 180000 ms, the first time one full period after start; the Timer
	 * thread only posts to the main looper, so the request and its UI updates run on the main
	 * thread.
	 */
	public class RefreshTask{
		private static final int time=3*60*1000;
		private Timer timer;
		private Handler handler=new Handler(Looper.getMainLooper());

		/**
		 * Cancels any previous timer first, so repeated start calls leave a single schedule
		 * running.
		 */
		public void start(){
			if(timer!=null){
				timer.cancel();
			}
			timer=new Timer();
			TimerTask task=new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							workQuerySession2=new WorkQuerySession(0,1);
							httpApp2.request(workQuerySession2);
						}
					});
				}
			};
			timer.schedule(task, time, time);
		}
		/**
		 * A cancelled Timer cannot be scheduled again, which is why start builds a new one.
		 */
		public void stop(){
			if(timer!=null){
				timer.cancel();
			}
		}
	}
	
}
