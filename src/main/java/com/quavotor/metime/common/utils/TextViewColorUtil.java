/*
 * Builds styled text for a TextView by appending pieces to one SpannableStringBuilder and
 * colouring each piece with a foreground span, a background span, or both. Append methods return
 * this so calls can be chained, and getCharSequence hands out the live builder field itself. The
 * overloads taking colour strings parse them with Color.parseColor and fall back to appending
 * plain text when parsing fails.
 */
package com.quavotor.metime.common.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

public class TextViewColorUtil {
	private SpannableStringBuilder mSpannableStringBuilder;
	
	public TextViewColorUtil() {
		mSpannableStringBuilder = new SpannableStringBuilder();
	}
	
	public TextViewColorUtil(String text) {
		mSpannableStringBuilder = new SpannableStringBuilder(text);
	}
	
	public TextViewColorUtil(CharSequence ch) {
		mSpannableStringBuilder = new SpannableStringBuilder(ch);
	}
	
	public TextViewColorUtil append(String text) {
		mSpannableStringBuilder.append(text);
		return this;
	}
	
	public TextViewColorUtil append(String text, int foregroundColor) {
		return append(text, foregroundColor, false);
	}
	
	public TextViewColorUtil append(String text, int color, boolean isBackground) {
		// The span starts at the length before appending and ends at that length plus the text
		// length. If the builder holds "Hi " (3 chars), appending "Bob" spans 3 to 6.
		int tag = mSpannableStringBuilder.length();
		mSpannableStringBuilder.append(text);
		if(isBackground) {
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting this piece's
			// colour.
			mSpannableStringBuilder.setSpan(new BackgroundColorSpan(color), tag, text.length()+tag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			mSpannableStringBuilder.setSpan(new ForegroundColorSpan(color), tag, text.length()+tag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	public TextViewColorUtil append(String text, String color, boolean isBackground) {
		try {
			return append(text, Color.parseColor(color), isBackground);
		} catch(IllegalArgumentException e) {
			mSpannableStringBuilder.append(text);
		}
		return this;
	}
	
	public TextViewColorUtil append(String text, int foregroundColor, int backgroundColor) {
		int tag = mSpannableStringBuilder.length();
		mSpannableStringBuilder.append(text);
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(foregroundColor), tag, text.length()+tag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Both spans cover the same range.
		mSpannableStringBuilder.setSpan(new BackgroundColorSpan(backgroundColor), tag, text.length()+tag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
	
	public TextViewColorUtil append(String text, String color) {
		try {
			return append(text, Color.parseColor(color));
		} catch(IllegalArgumentException e) {
			mSpannableStringBuilder.append(text);
		}
		return this;
	}
	
	public TextViewColorUtil append(String text, String foregroundColor, String backgroundColor) {
		try {
			// Both colours are parsed before anything is appended, so if either fails, neither
			// span is applied.
			return append(text, Color.parseColor(foregroundColor), Color.parseColor(backgroundColor));
		} catch(IllegalArgumentException e) {
			mSpannableStringBuilder.append(text);
		}
		return this;
	}
	
	/**
	 * Later appends still change the object returned here.
	 */
	public SpannableStringBuilder getCharSequence() {
		return mSpannableStringBuilder;
	}
	
	
}
