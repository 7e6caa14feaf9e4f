/*
 * Draws the 27 index labels in equal slices of the view's height and maps a touch's y to the slice
 * under it. choose links the two paths: onTouchEvent sets it and invalidates, and onDraw paints
 * that label blue and the rest gray. The listener fires only when the slice changes, and lifting
 * or cancelling the touch clears the highlight without a callback.
 */
package com.cyrorel.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter index beside a list: A to Z, then "#" for names that do not start with a letter. A touch
 * or drag reports each letter it reaches to the listener once.
 */
public class SideBar extends View {
	
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
	
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	
	private OnTouchingLetterChangedListener listener;
	// index of the letter under the finger, -1 when not touched
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float maxTextSize;
	
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12sp in pixels, the upper bound on the label size however tall the view is.
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}
	
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		// Labels fill at most 80% of a slice. Example: a 540px view gives 20px slices, so the size
		// is min(12sp, 16px).
		paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFF048FFB : Color.GRAY);
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// Adding half the text size to the slice's centre puts the baseline low enough that
			// the glyphs sit roughly centred in their slice.
			float y = singleHeight * i + (singleHeight + paint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: height 540 and y 100 give 100/540*27 = 5.0, so index 5, "F". A touch just above
		// the top casts toward zero and still maps to "A". A y at or past the bottom gives 27 or
		// more, which the range check below drops.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
			return true;
		}
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			invalidate();
		}
		return true;
	}
}
