package net.braremex.flava.util.imageviewer;

import java.util.Observable;

/**
 * The content's aspect ratio divided by the view's: above 1 the content is wider than the view
 * (it fits by width), below 1 it is taller (it fits by height).
 */
public class AspectQuotient extends Observable {
	private float quotient = 1f;

	public float get() {
		return quotient;
	}

	public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight) {
		if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0)
			return;
		float q = (contentWidth / contentHeight) / (viewWidth / viewHeight);
		if (q != quotient) {
			quotient = q;
			setChanged();
			notifyObservers();
		}
	}
}
