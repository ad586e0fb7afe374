package com.quavotor.metime.common.view.wheel;

/**
 * Told each time the current item of a WheelView changes, while dragging and scrolling too.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
