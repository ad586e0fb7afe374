/*
 * Swaps a caller-supplied view with a cancel-sync button while a sync runs. The button comes from
 * the layout inflated in init, and the swapped view is the child passed to the public addView. A
 * SyncListener registered with the application flips the two views at the start and end of a sync,
 * and refresh derives the same state from SyncManager; the listener is removed on detach and
 * registered again on attach. Pressing the button relabels it and asks SyncManager to interrupt
 * the sync.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.interfaces.SyncListener;
import net.braremex.flava.types.FlavaNote;

public class SyncManagementView extends FrameLayout {
	
	/**
	 * 동기화 버튼신호를 숨기거나 표시하기위한 view (사용자가 넣어주어야한다.)
	 */
	View addedView = null;
	
	/**
	 * 동기화 버튼
	 */
	View btnView = null;
	
	/**
	 * Only the start and end events change the views; the other callbacks are empty.
	 */
	SyncListener l = new SyncListener() {
		@Override
		public void onStartSync() {
			((FlavaButton) btnView).setText(R.string.st_request_cancel_sync);
			btnView.setVisibility(View.VISIBLE);
			
			addedView.setVisibility(View.GONE);
		}

		@Override
		public void onFailSync() {
			
		}

		@Override
		public void onSuccessUpload(String result) {
			
		}

		@Override
		public void onSuccessSync() {
			
		}

		@Override
		public void onSuccessDownload(String fileExt, String flavaHash, String flavaId, FlavaNote note) {
			
		}

		@Override
		public void onEndSync() {
			btnView.setVisibility(View.GONE);
			
			addedView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onDownloadingFlava(String fileExt, String flavaHash, String flavaId) {
			
		}

		@Override
		public void onUploadingFlava(String flavaId) {
			
		}
	};

	public SyncManagementView(Context context) {
		super(context);
		init();
	}

	public SyncManagementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SyncManagementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init() {
		// super.addView is called directly so the inflated button layout bypasses the override
		// below and does not become addedView.
		super.addView(LayoutInflater.from(getContext()).inflate(R.layout.view_cancel_sync_btn, null));
		
		btnView = (FlavaButton)findViewById(R.id.view_syncmanage_btn_sync);
		btnView.setOnClickListener(new FlavaButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				((FlavaButton) btnView).setText(R.string.st_request_canceling_sync);
				SyncManager.getIntance(getContext()).interruptSync();
			}
		});
		
		((FlavaApplication)getContext().getApplicationContext()).addSyncListener(l);
	}
	
	@Override
	public void addView(View child) {
		super.addView(child);
		// Each call replaces addedView, so if several children are added, only the last one is
		// swapped with the button.
		addedView = child;
		refresh();
	}
	
	/**
	 * The listener is registered again on each attach, after a detach removed it, and the view
	 * is refreshed to the current sync state.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		((FlavaApplication)getContext().getApplicationContext()).removeSyncListener(l);
		((FlavaApplication)getContext().getApplicationContext()).addSyncListener(l);
		// Brings the views up to date with any sync that started or ended while the view was
		// detached and the listener was removed.
		refresh();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		((FlavaApplication)getContext().getApplicationContext()).removeSyncListener(l);
		
		super.onDetachedFromWindow();
	}

	public void refresh() {
		// Until a child has been added, addedView is null and refresh does nothing.
		if(addedView != null && btnView != null) {
			// The button stays shown while the interrupt flag is set, even if the sync is no
			// longer running; the same flag selects the canceling label over the cancel label.
			if(SyncManager.getIntance(getContext()).isNowSynchronizing() || SyncManager.getIntance(getContext()).isInterruptFlag()) {
				if(SyncManager.getIntance(getContext()).isInterruptFlag()) {
					((FlavaButton) btnView).setText(R.string.st_request_canceling_sync);
				} else {
					((FlavaButton) btnView).setText(R.string.st_request_cancel_sync);
				}
				btnView.setVisibility(View.VISIBLE);
				addedView.setVisibility(View.GONE);
			} else {
				btnView.setVisibility(View.GONE);
				addedView.setVisibility(View.VISIBLE);
			}
		}
	}
}
