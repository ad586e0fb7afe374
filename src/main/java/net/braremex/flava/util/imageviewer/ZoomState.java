package net.braremex.flava.util.imageviewer;

import java.util.Observable;

/**
 * Zoom and pan of an image. zoom 1 shows the whole image fitted into the view. panX and panY are
 * the image point (0..1 of its width and height) shown at the view's centre. Changes reach the
 * observers when notifyObservers() is called.
 */
public class ZoomState extends Observable {
	private float zoom = 1f;
	private float panX = 0.5f;
	private float panY = 0.5f;

	public float getZoom() {
		return zoom;
	}

	public float getPanX() {
		return panX;
	}

	public float getPanY() {
		return panY;
	}

	/** How many view widths the image spans at this zoom. */
	public float getZoomX(float aspectQuotient) {
		return zoom * Math.min(1f, aspectQuotient);
	}

	/** How many view heights the image spans at this zoom. */
	public float getZoomY(float aspectQuotient) {
		return zoom * Math.min(1f, 1f / aspectQuotient);
	}

	public void setZoom(float zoom) {
		if (zoom != this.zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}

	public void setPanX(float panX) {
		if (panX != this.panX) {
			this.panX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != this.panY) {
			this.panY = panY;
			setChanged();
		}
	}
}
