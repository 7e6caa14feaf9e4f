package com.cyrorel.page.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.ResUtil;

import java.util.List;
import java.util.Map;

/**
 * The floating button over the engine activity. It is added to the activity's decor view, so it
 * needs no window permission. A tap opens or closes the menu of FloatData's entries; a drag moves
 * the button, and the place is kept in BillingConfiguration. The menu's last entry hides the
 * button until the next login success clears float_hide.
 */
public class FloatView extends LinearLayout implements View.OnTouchListener {
	
	private ImageView button;
	private LinearLayout menu;
	private FloatData floatData;
	private FrameLayout.LayoutParams params;
	
	// the button's place in the decor view
	private int x;
	private int y;
	
	private int touchSlop;
	private float downX;
	private float downY;
	private int startX;
	private int startY;
	private boolean dragging;
	
	public FloatView(Activity activity) {
		super(activity);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(activity).inflate(ResUtil.getLayoutId("cyrorel_float_view"), this, true);
		button = (ImageView) findViewById(ResUtil.getViewId("cyrorel_float_view_button"));
		button.setOnTouchListener(this);
		menu = (LinearLayout) findViewById(ResUtil.getViewId("cyrorel_float_view_menu"));
		menu.setVisibility(GONE);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		
		BillingConfiguration configuration = new BillingConfiguration();
		x = configuration.getFloatX();
		y = configuration.getFloatY();
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = x;
		params.topMargin = y;
		((ViewGroup) activity.getWindow().getDecorView()).addView(this, params);
	}
	
	/**
	 * Builds one menu entry per FloatData entry, in order, so a tap on entry i runs
	 * FloatData.onClick(i); the hide entry comes last.
	 */
	public void setFloatData(FloatData floatData) {
		this.floatData = floatData;
		menu.removeAllViews();
		List<Map<String, String>> data = floatData.getData();
		for (int i = 0; i < data.size(); i++) {
			addMenuItem(ResUtil.getDrawableId(data.get(i).get("image")), ResUtil.getString(data.get(i).get("text")), i);
		}
		addMenuItem(ResUtil.getDrawableId("cyrorel_float_hide"), ResUtil.getString("cyrorel_float_text_hide"), -1);
	}
	
	private void addMenuItem(int imageId, String text, final int position) {
		View item = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId("cyrorel_float_view_item"), menu, false);
		((ImageView) item.findViewById(ResUtil.getViewId("cyrorel_float_view_item_image"))).setImageResource(imageId);
		((TextView) item.findViewById(ResUtil.getViewId("cyrorel_float_view_item_text"))).setText(text);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
				if (position < 0) {
					new BillingConfiguration().setFloatHide(true);
					setVisibility(GONE);
				} else {
					floatData.onClick(position);
				}
			}
		});
		menu.addView(item);
	}
	
	/**
	 * Takes the view off the activity.
	 */
	public void destory() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = x;
			startY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (event.getRawX() - downX);
			int dy = (int) (event.getRawY() - downY);
			if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
				dragging = true;
				closeMenu();
			}
			if (dragging) {
				moveTo(startX + dx, startY + dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				new BillingConfiguration().setFloatPlace(x, y);
			} else if (menu.getVisibility() == VISIBLE) {
				closeMenu();
			} else {
				openMenu();
			}
			break;
		}
		return true;
	}
	
	// keeps the whole button inside the decor view
	private void moveTo(int newX, int newY) {
		View parent = (View) getParent();
		if (parent != null) {
			newX = Math.min(newX, parent.getWidth() - button.getWidth());
			newY = Math.min(newY, parent.getHeight() - button.getHeight());
		}
		x = Math.max(0, newX);
		y = Math.max(0, newY);
		params.leftMargin = x;
		params.topMargin = y;
		setLayoutParams(params);
	}
	
	// The menu opens to the right of the button, or to its left when there is no room on the right.
	private void openMenu() {
		View parent = (View) getParent();
		menu.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int menuWidth = menu.getMeasuredWidth();
		removeView(menu);
		if (parent != null && x + button.getWidth() + menuWidth > parent.getWidth()) {
			addView(menu, 0);
			params.leftMargin = Math.max(0, x - menuWidth);
		} else {
			addView(menu);
			params.leftMargin = x;
		}
		menu.setVisibility(VISIBLE);
		setLayoutParams(params);
	}
	
	private void closeMenu() {
		menu.setVisibility(GONE);
		params.leftMargin = x;
		setLayoutParams(params);
	}
}
