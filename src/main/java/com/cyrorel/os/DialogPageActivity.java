/*
 * Hosts one DialogPage at a time inside an Activity, using each page's own view and layout params.
 * forward destroys the current page, pushes it on a stack and shows a new instance; backward pops
 * pages off that stack and rebuilds the popped one. Lifecycle, activity-result, configuration,
 * saved-state, permission and back-key callbacks go to the current page only. setFirstPage or
 * forward must run before any page receives those callbacks.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Stack;

/**
 * className: DialogPageActivity
 */
public class DialogPageActivity extends Activity implements IPageManager {
	
	/**
	 * Pages left by forward, newest on top; the page on screen is never on this stack.
	 */
	private Stack<DialogPage> stack;
	/**
	 * Saved state from onCreate, reused for every page's onCreate, including pages built long
	 * after the activity was created.
	 */
	private Bundle savedInstanceState;
	private DialogPage currentPage;
	
	public DialogPageActivity() {
		stack = new Stack<DialogPage>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (currentPage != null) {
			currentPage.onRestart();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (currentPage != null) {
			currentPage.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (currentPage != null) {
			currentPage.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (currentPage != null) {
			currentPage.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if (currentPage != null) {
			currentPage.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (currentPage != null) {
			currentPage.onDestroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		if (currentPage != null) {
			currentPage.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
		
		if (currentPage != null) {
			currentPage.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (currentPage != null) {
			currentPage.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if (currentPage != null) {
			currentPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * super is not called, so the back key does nothing here beyond what the current page does
	 * with it.
	 */
	@Override
	public void onBackPressed() {
		if (currentPage != null) {
			currentPage.onBackPressed();
		}
	}

	@Override
	public void setFirstPage(Class<?> cls) {
		setFirstPage(cls, null);
	}
	
	@Override
	public void setFirstPage(Class<?> cls, Bundle args) {
		DialogPage page = null;
		try {
			page = (DialogPage)(cls.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (page == null) {
			return;
		}
		
		page.setActivity(this);
		page.setPageArgs(args);
		
		setContentView(page.onCreateView(), page.getLayoutParams());
		// Only onCreate runs here; onStart and onResume reach the page through the activity's own
		// callbacks when this is called during the activity's onCreate.
		page.onCreate(savedInstanceState);
		
		currentPage = page;	
	}

	@Override
	public void forward(Class<?> cls) {
		forward(cls, null);
	}
	
	@Override
	public void forward(Class<?> cls, Bundle args) {
		//释放当前页面，并放进栈中
		if (currentPage != null) {
			currentPage.onPause();
			currentPage.onStop();
			currentPage.onDestroy();
			// The destroyed instance itself is kept, and backward later re-creates it instead of
			// making a new one.
			stack.push(currentPage);
		}
		
		DialogPage page = null;
		try {
			page = (DialogPage)(cls.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (page == null) {
			return;
		}	
		
		page.setActivity(this);
		page.setPageArgs(args);
		
		setContentView(page.onCreateView(), page.getLayoutParams());
		page.onCreate(savedInstanceState);
		page.onStart();
		page.onResume();
		
		currentPage = page;	
	}

	@Override
	public void backward() {
		backward(0);
	}

	@Override
	public void backward(int count) {
		// Drops count extra pages first: with stack [A, B, C] and count 1, C is dropped and B is
		// shown. Counts beyond the stack size are ignored.
		for (int i = count; i > 0; --i) {
			if (!stack.isEmpty()) {
				stack.pop();
			}
		}
		
		if (!stack.isEmpty()) {
			if (currentPage != null) {
				currentPage.onPause();
				currentPage.onStop();
				currentPage.onDestroy();
			}
			
			DialogPage page = stack.pop();
			setContentView(page.onCreateView(), page.getLayoutParams());		
			page.onCreate(savedInstanceState);		
			page.onRestart();
			page.onStart();
			page.onResume();		
			
			currentPage = page;
		} else {
			// Nothing is left to return to, so the activity's default back behaviour runs,
			// bypassing the page delegation in onBackPressed.
			super.onBackPressed();
		}
	}

}
