// Stand-in for the Samsung S Pen SDK (device SDK, not served by any registry): a text object for SCanvasView.insertSAMMText. The getters are read by the stand-in SCanvasView.
package com.samsung.samm.common;

import android.graphics.RectF;

public class SObjectText {

	private int color;
	private int style;
	private float size;
	private String text;
	private RectF rect;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		return style;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public RectF getRect() {
		return rect;
	}
}
