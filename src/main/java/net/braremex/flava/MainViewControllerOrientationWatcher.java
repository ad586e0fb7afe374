/*
 * Process-wide singleton that holds shared main-screen UI state: the auto-scroll status (initially
 * CLOSE), an orientation int (initially 0) and whether the left-side timeline is visible
 * (initially true). Callers read and write it through plain getters and setters. Nothing here is
 * synchronized, and the lazy getInstance is not thread-safe.
 */
package net.braremex.flava;

import net.braremex.flava.types.Types;

public class MainViewControllerOrientationWatcher {
	static MainViewControllerOrientationWatcher instance = null;
	public static MainViewControllerOrientationWatcher getInstance(){
		if(instance==null){
			instance = new MainViewControllerOrientationWatcher();
		}
		return instance;
	}
	private Types.AutoScroll currentStatus = Types.AutoScroll.CLOSE;
	private int orientation = 0;
	private boolean leftSideTimelineVisible = true;
	
	/**
	 * @return the orientation
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * @param orientation the orientation to set
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * @return the currentStatus
	 */
	public Types.AutoScroll getCurrentStatus() {
		return currentStatus;
	}
	
	/**
	 * @param currentStatus the currentStatus to set
	 */
	public void setCurrentStatus(Types.AutoScroll currentStatus) {
		this.currentStatus = currentStatus;
	}
	
	public boolean isLeftSideTimelineVisible() {
		return leftSideTimelineVisible;
	}
	
	public void setLeftSideTimelineVisible(boolean leftSideTimelineVisible) {
		this.leftSideTimelineVisible = leftSideTimelineVisible;
	}
}
