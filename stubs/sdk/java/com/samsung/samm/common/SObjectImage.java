// Stand-in for the Samsung S Pen SDK (device SDK, not served by any registry): an image object for SCanvasView.insertSAMMImage. The getters are read by the stand-in SCanvasView.
package com.samsung.samm.common;

import android.graphics.RectF;

public class SObjectImage {

	private RectF rect;
	private String imagePath;

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public RectF getRect() {
		return rect;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
