/*
 * Runs the right-hand tag search panel. register looks up the search field, close button and tag
 * list and gives each a listener object holding this controller. showPanel and hidePanel slide the
 * search layout and show or hide the keyboard. showNotesForTag loads one tag's notes into the main
 * timeline. panelShown is static, so every instance shares it. register must run before showPanel,
 * hidePanel, onResume or onDestroy, because it sets the view fields they use.
 */
package net.braremex.flava.view.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.Vector;

import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.animation.PaddingLeftAnimation;
import net.braremex.flava.animation.ViewInterpolationAnimation.ViewAnimationItem;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.FlavaEditText;
import net.braremex.flava.view.TagListView;
import net.braremex.flava.view.UiNotificationUtil;

public class RightViewController extends ViewController {
	/**
	 * Guards showPanel and hidePanel, so a repeated call while the panel is already in that state
	 * does nothing.
	 */
	static boolean panelShown = false;

	public final int REQUEST_MENU = 31;
	FrameLayout rightPanel;

	Handler delayHandler = new Handler();
	public final Handler uiUpdater;

	TagListView tagListView;
	FlavaEditText searchEditText;

	/**
	 * Recorded from the tag list each time showPanel opens the panel.
	 */
	int tagListHeight = 0;

	String currentTag = null;

	View.OnTouchListener touchListener = new SearchTouchListener(this);
	View.OnKeyListener keyListener = new SearchKeyListener(this);

	TextWatcher textWatcher = new SearchTextWatcher(this);

	public RightViewController(Activity act) {
		super(act);

		
		this.uiUpdater = new UiUpdateHandler(this);
	}

	Runnable postShowRunnable = new PostShowRunnable(this);

	@SuppressLint("NewApi")
	void showPanel() {
		if (panelShown == false) {
			ViewAnimationItem animItem;

			UpdateAction.execute(activity,
					Types.MainUi.LOAD_ANIMATION_IN_RIGHT_HIDE);
			panelShown = true;

			// Panel animation.
			animItem = new ViewAnimationItem();
			animItem.targetView = rightPanel
					.findViewById(R.id.right_search_lyt);
			// Animates the search layout's left padding from its current value down to 0; for
			// example, a padding of 300 slides to 0.
			animItem.beforeAimValue = rightPanel.findViewById(
					R.id.right_search_lyt).getPaddingLeft();
			animItem.aimValue = 0;

			// executeOnExecutor exists only from API 11, so older devices use execute; the
			// method's NewApi suppression covers this call.
			if (Build.VERSION.SDK_INT < 11) {
				new PaddingLeftAnimation().execute(animItem);
			} else {
				new PaddingLeftAnimation().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, animItem);
			}

			tagListHeight = tagListView.getHeight();

			// postShowRunnable runs 500 ms after the slide starts.
			delayHandler.postDelayed(postShowRunnable, 500);

			DeviceResourceManager res = DeviceResourceManager
					.getInstance(activity);
			res.showKeyboard(searchEditText);
		}
	}

	void showNotesForTag(String tag) {
		// An empty result shows a toast and leaves the mode, the tag and the open panel unchanged.
		Vector notes = DBHandler.getInstance(activity).getNotes(tag, 0);
		if (notes.size() == 0) {
			UiNotificationUtil
					.showToast(activity, R.string.msg_nofound_note_for_tag);
		} else {
			// Mode and tag are set before the panel closes and before the timeline receives the
			// notes.
			flavaApplication.setMode(Types.SortMode.TAG);
			flavaApplication.setTag(tag);
			hidePanel();

			flavaApplication.getMainViewController().getTimelineAdapter()
					.setTimelineNotes(notes);

			// Both UI actions go in one array, so a single call runs them together.
			UpdateAction.execute(
					activity,
					new Object[] { Types.MainUi.LOAD_ANIMATION_IN_RIGHT,
							Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL });
		}
	}

	@SuppressLint("NewApi")
	void hidePanel() {
		if (panelShown == true) {
			UpdateAction.execute(activity,
					Types.MainUi.LOAD_ANIMATION_IN_RIGHT_SHOW);

			panelShown = false;

			View v = rightPanel.findViewById(R.id.right_search_lyt);

			// The follow-up runnable is posted on the search layout itself and runs 500 ms after
			// hiding starts.
			v.postDelayed(new PostHideRunnable(this), 500);
			DeviceResourceManager res = DeviceResourceManager
					.getInstance(activity);
			res.hideKeyboard(searchEditText);
		}
	}

	@Override
	public void onDestroy() {
		// Removes the watcher that register added; searchEditText must already be set.
		searchEditText.removeTextChangedListener(textWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();

		// In portrait the keyboard may not open its full-screen extract editor; in landscape it
		// may.
		if (flavaApplication.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			searchEditText.setImeOptions(EditorInfo.IME_ACTION_NONE
					| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		} else {
			searchEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
		}
	}

	public void register(FrameLayout _rightPanel) {
		rightPanel = _rightPanel;
		// Resets the shared static flag, so a newly registered panel starts closed.
		panelShown = false;
	

		searchEditText = (FlavaEditText) rightPanel
				.findViewById(R.id.right_filter_edit);
		// The same touch listener also goes on the tag list below.
		searchEditText.setOnTouchListener(touchListener);
		searchEditText.setOnKeyListener(keyListener);
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setHint(R.string.hint_search_tag);

		ImageButton closeTag = (ImageButton) rightPanel
				.findViewById(R.id.right_search_close_img);
		closeTag.setOnClickListener(new CloseClickListener(this));

		tagListView = (TagListView) rightPanel.findViewById(R.id.right_list);
		tagListView.setOnTouchListener(touchListener);
		tagListView.setOnItemClickListener(new TagItemClickListener(this));
		tagListView
				.setOnItemLongClickListener(new TagItemLongClickListener(this));

		
	}
}
