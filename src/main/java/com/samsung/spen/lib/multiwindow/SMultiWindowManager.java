/*
 * Wraps the platform multi-window service behind a support check made once, at construction. If
 * the device lacks the base multi-window feature, the service object is never created, and every
 * instance method returns null or does nothing. Static helpers ask the package manager about the
 * base, split and free-style features without needing an instance. Public style constants are
 * turned into the service's flag bits before list and intent requests. A drag listener relays each
 * drag phase to whichever drop listener was last set.
 */
package com.samsung.spen.lib.multiwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.sec.multiwindow.MWOnDragListener;
import android.sec.multiwindow.MultiWindowManager;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.samsung.spensdk.multiwindow_applistener.SMultiWindowDropListener;

import java.util.List;

public class SMultiWindowManager {
	private MultiWindowManager mMultiWindowManager;
	final static public String TAG = "SMultiWindowManager";
	
	static private String MULTIWINDOW_FEATURE = "com.sec.feature.multiwindow";
	static private String phoneFeature = "com.sec.feature.multiwindow.phone";
	static private String tabletFeature = "com.sec.feature.multiwindow.tablet";
	/**
	 * Set only when the service object was created, so methods that check it first can use
	 * mMultiWindowManager.
	 */
	boolean multiWindowSupported = false;
	
	public SMultiWindowManager(Context context) {
		if( isMultiWindowSupport(context) == false ) {
			Log.e(TAG,"This Model is not supported in MultiWindow.");
		}
		else {
			mMultiWindowManager = new MultiWindowManager(context);
			multiWindowSupported = true;
		}
	}
	
	/**
	 * True if either the phone or the tablet feature is present. A null package manager yields
	 * false.
	 */
	public static boolean isSplitMultiWindowSupport(Context context) {
		boolean isSupported = false;
		PackageManager pm = context.getPackageManager();
		if(pm != null) {
	      if (pm.hasSystemFeature(phoneFeature) || pm.hasSystemFeature(tabletFeature))
	    	  isSupported = true;
	    }
		return isSupported;
	}
	
	/**
	 * Only the tablet feature counts here, so a device with just the phone feature reports split
	 * support but not free style.
	 */
	public static boolean isFreeStyleMultiWindowSupport(Context context) {
		boolean isSupported = false;
		PackageManager pm = context.getPackageManager();
		if(pm != null) {
	      if (pm.hasSystemFeature(tabletFeature) )
	    	  isSupported = true;
	    }
		return isSupported;
	}

	public static boolean isMultiWindowSupport(Context context) {
		boolean isSupported = false;
		PackageManager pm = context.getPackageManager();
		if(pm != null) {
		      if (pm.hasSystemFeature(MULTIWINDOW_FEATURE))
		    	  isSupported = true;
		}
		
		return isSupported;
	}
	
	public static final int PINUP_STYLE = 1;
	public static final int FREE_STYLE = 0;
	public static final int FREE_AND_PINUP_STYLE =  2;
	public static final int SPLIT_ZONE_A = 4;
	public static final int SPLIT_ZONE_B = 5;
	
	/**
	 * Values that match no constant, such as 3, fall through to 0, which means no style bits. Both
	 * split zones also carry the free-style bit; for example, SPLIT_ZONE_A gives FLAG_STYLE_FREE |
	 * ZONE_A.
	 */
	private int toWindowFlags(int styleFlag) {
		int flags = 0;
		if( styleFlag == FREE_STYLE) {
			flags = MultiWindowManager.FLAG_STYLE_FREE;
		}
		else if( styleFlag == PINUP_STYLE ) {
			flags = MultiWindowManager.FLAG_STYLE_PINUP;
		}
		else if( styleFlag == FREE_AND_PINUP_STYLE ) {
			flags = MultiWindowManager.FLAG_STYLE_FREE | MultiWindowManager.FLAG_STYLE_PINUP;
		}
		else if( styleFlag == SPLIT_ZONE_A ) {
			flags = MultiWindowManager.FLAG_STYLE_FREE | MultiWindowManager.ZONE_A;
		}
		else if( styleFlag == SPLIT_ZONE_B ) {
			flags = MultiWindowManager.FLAG_STYLE_FREE | MultiWindowManager.ZONE_B;
		}
		
		return flags;
	}
	
	public List getRegisteredMultiWindowAppList() {
		if( multiWindowSupported == false ) return null;
		
		if( mMultiWindowManager != null ) {
			List list;
			list = mMultiWindowManager.getRegisteredList();
			return list;
		}
		return null;
	}
	
	public List getRunningMultiWindowAppList(int styleFlag) {
		if( multiWindowSupported == false ) return null;
		
		int flags = toWindowFlags(styleFlag);
		
		List list = mMultiWindowManager.getRunningList(flags);
		return list;
	}
	
	/**
	 * The rect goes to the service unchanged, together with the translated flags.
	 */
	public Intent makeMultiWindowAppIntent(int styleFlag, Rect rect) {
		if( multiWindowSupported == false ) return null;
		
		int flags = toWindowFlags(styleFlag);
		return mMultiWindowManager.makeIntent(flags,rect);
	}
	
	// Forwards drag events to the registered drop listener.
	MWOnDragListener dragListener = new MWOnDragListener() {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
				if (dropListener != null) {
					dropListener.onInvitationEvent();
				}
			} else if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
				if (dropListener != null) {
					dropListener.onEnterActivityEvent();
				}
			} else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
				if (dropListener != null) {
					dropListener.onExitActivityEvent();
				}
			} else if (event.getAction() == DragEvent.ACTION_DROP) {
				if (dropListener != null) {
					// The clip data and the drop coordinates are taken straight from the event.
					dropListener.onDropEvent(event.getClipData(), event.getX(),event.getY());
				}
			} else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
				if (dropListener != null) {
					dropListener.onEndEvent();
				}
			}
			// Returns true for every action, including unmatched ones and when no drop listener is
			// set, so the drag keeps delivering later events such as the drop.
			return true;
		}

	};

	SMultiWindowDropListener dropListener = null;
	
	public void setSMultiWindowDropListener(SMultiWindowDropListener listener) {
		// On unsupported devices the listener is dropped without notice, so dropListener stays
		// null and the drag listener forwards nothing.
		if( multiWindowSupported == false ) return ;
		
		dropListener = listener;
	}

}
