/*
 * BitmapDrawable that keeps its bitmap and skips drawing once that bitmap is null or recycled.
 */
package net.braremex.mmmh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class CDDrawable extends BitmapDrawable {

	Bitmap bitmap;

	public CDDrawable(Bitmap bitmap) {
		super(bitmap);
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// Canvas throws when asked to draw a recycled bitmap, so this turns that case into a
		// no-op.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		} else {
			super.draw(canvas);
		}
	}
}
