// Stand-in for the Samsung S Pen SDK (device SDK, not served by any registry): a plain view that keeps and draws the inserted text and image objects. No pen input, no setting views, no zoom.
package com.samsung.spensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.samm.common.SObjectImage;
import com.samsung.samm.common.SObjectText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SCanvasView extends View {

	private final List<Object> objects = new ArrayList<Object>();
	private final Map<SObjectImage, Bitmap> bitmaps = new IdentityHashMap<SObjectImage, Bitmap>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int canvasWidth;
	private int canvasHeight;

	public SCanvasView(Context context) {
		super(context);
	}

	public void setSCanvasSize(int width, int height) {
		canvasWidth = width;
		canvasHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (canvasWidth > 0 && canvasHeight > 0)
			setMeasuredDimension(resolveSize(canvasWidth, widthMeasureSpec), resolveSize(canvasHeight, heightMeasureSpec));
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void createSettingView(LinearLayout container, HashMap<String, Integer> localeResourceMap, HashMap<String, Integer> stringResourceMap) {
	}

	public boolean isSettingViewVisible(int which) {
		return false;
	}

	public void showSettingView(int which, boolean show) {
	}

	public void setCanvasMinZoomScale(float scale) {
	}

	public void setCanvasZoomScale(float scale, boolean animate) {
	}

	public boolean isCanvasDrawingEmpty(boolean includeObjects) {
		return objects.isEmpty();
	}

	public boolean insertSAMMImage(SObjectImage image, boolean select) {
		if (image == null || image.getRect() == null || image.getImagePath() == null)
			return false;
		Bitmap bitmap = BitmapFactory.decodeFile(image.getImagePath());
		if (bitmap == null)
			return false;
		bitmaps.put(image, bitmap);
		objects.add(image);
		invalidate();
		return true;
	}

	public boolean insertSAMMText(SObjectText text, boolean select) {
		if (text == null || text.getRect() == null || text.getText() == null)
			return false;
		objects.add(text);
		invalidate();
		return true;
	}

	public boolean closeSCanvasView() {
		objects.clear();
		bitmaps.clear();
		return true;
	}

	/** The canvas on a white background, at the view's size (or the size given to setSCanvasSize before layout); null if it has no size yet. */
	public Bitmap getCanvasBitmap(boolean foregroundOnly) {
		int width = getWidth() > 0 ? getWidth() : canvasWidth;
		int height = getHeight() > 0 ? getHeight() : canvasHeight;
		if (width <= 0 || height <= 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Object object : objects) {
			if (object instanceof SObjectImage) {
				SObjectImage image = (SObjectImage) object;
				canvas.drawBitmap(bitmaps.get(image), null, image.getRect(), paint);
			} else {
				SObjectText text = (SObjectText) object;
				RectF rect = text.getRect();
				paint.setColor(text.getColor());
				paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, text.getSize(), getResources().getDisplayMetrics()));
				paint.setTypeface(Typeface.defaultFromStyle(text.getStyle()));
				canvas.drawText(text.getText(), rect.left, rect.top - paint.ascent(), paint);
			}
		}
	}
}
