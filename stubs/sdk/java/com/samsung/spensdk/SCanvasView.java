// Stand-in for the Samsung S Pen SDK (device SDK, not served by any registry): a plain view that keeps and draws the inserted text and image objects, with undo/redo of those inserts and the app's listeners (ready once attached, history, mode, finger touch and hover). No pen input, no setting views, no zoom.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.samm.common.SObjectImage;
import com.samsung.samm.common.SObjectText;

import net.braremex.flava.app.activity.CanvasHistoryUpdateListener;
import net.braremex.flava.app.activity.CanvasHoverListener;
import net.braremex.flava.app.activity.CanvasInitializeListener;
import net.braremex.flava.app.activity.CanvasModeChangedListener;
import net.braremex.flava.app.activity.CanvasTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SCanvasView extends View {

	private final List<Object> objects = new ArrayList<Object>();
	private final List<Object> undone = new ArrayList<Object>();
	private int mode = 1;
	private CanvasHistoryUpdateListener historyListener;
	private CanvasModeChangedListener modeListener;
	private CanvasHoverListener hoverListener;
	private CanvasTouchListener touchListener;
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

	/** The listener hears that the canvas is ready once the view is attached to its window. */
	public void setSCanvasInitializeListener(final CanvasInitializeListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onInitialized();
			}
		});
	}

	public void setHistoryUpdateListener(CanvasHistoryUpdateListener listener) {
		historyListener = listener;
	}

	public void setSCanvasModeChangedListener(CanvasModeChangedListener listener) {
		modeListener = listener;
	}

	public void setSPenHoverListener(CanvasHoverListener listener) {
		hoverListener = listener;
	}

	public void setSPenTouchListener(CanvasTouchListener listener) {
		touchListener = listener;
	}

	public void setCanvasMode(int mode) {
		if (this.mode == mode)
			return;
		this.mode = mode;
		if (modeListener != null)
			modeListener.onModeChanged(mode);
	}

	public int getCanvasMode() {
		return mode;
	}

	/** Takes back the last insert; false if there is none. */
	public boolean undo() {
		if (objects.isEmpty())
			return false;
		undone.add(objects.remove(objects.size() - 1));
		historyChanged();
		return true;
	}

	/** Puts back the last insert taken back; false if there is none. */
	public boolean redo() {
		if (undone.isEmpty())
			return false;
		objects.add(undone.remove(undone.size() - 1));
		historyChanged();
		return true;
	}

	private void historyChanged() {
		invalidate();
		if (historyListener != null)
			historyListener.onHistoryChanged(!objects.isEmpty(), !undone.isEmpty());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchListener != null && touchListener.onTouch(this, event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		return hoverListener != null && hoverListener.onHover(this, event) || super.onHoverEvent(event);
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
		undone.clear();
		historyChanged();
		return true;
	}

	public boolean insertSAMMText(SObjectText text, boolean select) {
		if (text == null || text.getRect() == null || text.getText() == null)
			return false;
		objects.add(text);
		undone.clear();
		historyChanged();
		return true;
	}

	public boolean closeSCanvasView() {
		objects.clear();
		undone.clear();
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
