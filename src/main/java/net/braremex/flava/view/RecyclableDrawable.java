/*
 * Bitmap drawable that skips drawing once its bitmap has been recycled, because drawing a recycled
 * bitmap throws.
 */
package net.braremex.flava.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class RecyclableDrawable extends BitmapDrawable {
	Bitmap bitmap;
	public RecyclableDrawable(Bitmap bitmap){
		super(bitmap);
		this.bitmap = bitmap;
	}
	
	@Override
	public void draw(Canvas canvas){
		if(!bitmap.isRecycled())
			super.draw(canvas);
	}
	
	public boolean isRecycle(){
		return bitmap.isRecycled();
	}
}
