package com.cyrorel.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable piece of text to append to a TextView. The TextView needs LinkMovementMethod for
 * the click to arrive.
 */
public class TextViewSpan {
	
	public interface OnClick {
		public void onTextViewSpanClick();
	}
	
	private String text;
	private int color;
	private boolean hasColor;
	private OnClick onClick;
	
	public TextViewSpan(String text) {
		this.text = text;
	}
	
	/**
	 * Without a colour the text takes the TextView's link colour.
	 */
	public void setColor(int color) {
		this.color = color;
		this.hasColor = true;
	}
	
	public void setOnClick(OnClick onClick) {
		this.onClick = onClick;
	}
	
	public CharSequence getSpan() {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (onClick != null) {
					onClick.onTextViewSpanClick();
				}
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				if (hasColor) {
					ds.setColor(color);
				}
			}
		}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
