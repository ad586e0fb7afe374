package net.braremex.flava.util.imageviewer;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Observable;
import java.util.Observer;

/**
 * Changes a ZoomState from gestures. During a gesture the zoom may drop below 1 and the pan may
 * go past the image edges with resistance; startFling then lets the pan glide and brings zoom and
 * pan back inside their limits, step by step on the given handler. A settled zoom is exactly 1
 * or more, never close to it.
 */
public class DynamicZoomControl implements Observer {
	static final float MIN_ZOOM = 1f;
	static final float MAX_ZOOM = 8f;
	/** Lowest zoom a pinch may reach before it springs back to MIN_ZOOM. */
	static final float UNDER_ZOOM = 0.5f;
	static final long FRAME_MS = 16;
	/** Fling speed lost per second, as an exponent rate. */
	static final float FRICTION = 4f;
	/** How fast zoom and pan return inside their limits, per second. */
	static final float SPRING = 12f;

	private final ZoomState state = new ZoomState();
	private final Handler handler;
	private AspectQuotient aspectQuotient;

	/** Fling velocities, in image widths and heights per second. */
	private float velocityX, velocityY;
	private long lastFrame;
	private boolean animating;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = Math.min(0.1f, (now - lastFrame) / 1000f);
			lastFrame = now;
			if (animate(dt)) {
				handler.postDelayed(this, FRAME_MS);
			} else {
				animating = false;
			}
			state.notifyObservers();
		}
	};

	public DynamicZoomControl(Handler handler) {
		this.handler = handler;
	}

	public ZoomState getZoomState() {
		return state;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		if (this.aspectQuotient != null)
			this.aspectQuotient.deleteObserver(this);
		this.aspectQuotient = aspectQuotient;
		aspectQuotient.addObserver(this);
	}

	float aspect() {
		return aspectQuotient == null ? 1f : aspectQuotient.get();
	}

	static float minPan(float zoomSpan) {
		return zoomSpan <= 1f ? 0.5f : 0.5f / zoomSpan;
	}

	static float maxPan(float zoomSpan) {
		return zoomSpan <= 1f ? 0.5f : 1f - 0.5f / zoomSpan;
	}

	/**
	 * Zooms by factor f, keeping the image point under (x, y) in place; x and y are fractions of
	 * the view's width and height.
	 */
	public void zoom(float f, float x, float y) {
		float aq = aspect();
		float prevZx = state.getZoomX(aq), prevZy = state.getZoomY(aq);
		state.setZoom(Math.max(UNDER_ZOOM, Math.min(MAX_ZOOM, state.getZoom() * f)));
		float zx = state.getZoomX(aq), zy = state.getZoomY(aq);
		state.setPanX(state.getPanX() + (x - 0.5f) * (1f / prevZx - 1f / zx));
		state.setPanY(state.getPanY() + (y - 0.5f) * (1f / prevZy - 1f / zy));
		state.notifyObservers();
	}

	/**
	 * Moves the visible part by dx view widths and dy view heights; beyond the image edges the
	 * move is damped.
	 */
	public void pan(float dx, float dy) {
		float aq = aspect();
		float zx = state.getZoomX(aq), zy = state.getZoomY(aq);
		state.setPanX(resist(state.getPanX(), dx / zx, minPan(zx), maxPan(zx)));
		state.setPanY(resist(state.getPanY(), dy / zy, minPan(zy), maxPan(zy)));
		state.notifyObservers();
	}

	static float resist(float pan, float delta, float min, float max) {
		float next = pan + delta;
		if ((next < min && delta < 0) || (next > max && delta > 0))
			next = pan + delta / 3f;
		return next;
	}

	/**
	 * Lets the pan glide on at vx view widths and vy view heights per second, then settles zoom
	 * and pan inside their limits. (0, 0) only settles.
	 */
	public void startFling(float vx, float vy) {
		float aq = aspect();
		velocityX = vx / state.getZoomX(aq);
		velocityY = vy / state.getZoomY(aq);
		if (!animating) {
			animating = true;
			lastFrame = SystemClock.uptimeMillis();
			handler.postDelayed(step, FRAME_MS);
		}
	}

	public void stopFling() {
		handler.removeCallbacks(step);
		animating = false;
		velocityX = velocityY = 0;
	}

	/** One step of the fling and spring-back; false once everything has come to rest. */
	boolean animate(float dt) {
		boolean moving = false;
		float zoom = state.getZoom();
		if (zoom < MIN_ZOOM) {
			zoom += (MIN_ZOOM - zoom) * Math.min(1f, dt * SPRING);
			if (MIN_ZOOM - zoom < 0.002f)
				zoom = MIN_ZOOM;
			else
				moving = true;
			state.setZoom(zoom);
		}

		float aq = aspect();
		float zx = state.getZoomX(aq), zy = state.getZoomY(aq);
		float decay = (float) Math.exp(-FRICTION * dt);

		velocityX *= decay;
		float[] x = settle(state.getPanX() + velocityX * dt, minPan(zx), maxPan(zx), dt);
		if (x[1] != 0 || Math.abs(velocityX * zx) < 0.05f)
			velocityX = 0;
		state.setPanX(x[0]);

		velocityY *= decay;
		float[] y = settle(state.getPanY() + velocityY * dt, minPan(zy), maxPan(zy), dt);
		if (y[1] != 0 || Math.abs(velocityY * zy) < 0.05f)
			velocityY = 0;
		state.setPanY(y[0]);

		return moving || x[1] != 0 || y[1] != 0 || velocityX != 0 || velocityY != 0;
	}

	/** Pulls pan toward [min, max]; returns the new pan and 1 when it is still outside. */
	static float[] settle(float pan, float min, float max, float dt) {
		float limit = pan < min ? min : (pan > max ? max : pan);
		if (limit == pan)
			return new float[] { pan, 0 };
		pan += (limit - pan) * Math.min(1f, dt * SPRING);
		if (Math.abs(limit - pan) < 0.0005f)
			return new float[] { limit, 0 };
		return new float[] { pan, 1 };
	}

	/** The image's aspect changed (new image or view size): bring the pan back inside at once. */
	@Override
	public void update(Observable observable, Object data) {
		float aq = aspect();
		float zx = state.getZoomX(aq), zy = state.getZoomY(aq);
		state.setPanX(Math.max(minPan(zx), Math.min(maxPan(zx), state.getPanX())));
		state.setPanY(Math.max(minPan(zy), Math.min(maxPan(zy), state.getPanY())));
		state.notifyObservers();
	}
}
