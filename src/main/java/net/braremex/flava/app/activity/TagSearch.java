/*
 * Lets the user type or pick a tag, then loads the notes that carry it into the main timeline and
 * closes. The search field filters the tag list as the user types. Enter or Search on the
 * keyboard, or a tap on a list item, sends one tag to searchByTag. searchByTag queries the
 * database and then sets the app's mode and tag, the timeline adapter's notes and the UI refresh
 * commands. A long press on a list item opens a dialog that can delete that tag from the stored
 * preferences. keyboardShown records whether this screen opened the soft keyboard, so it is hidden
 * only in that case.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.flava.view.FlavaEditText;
import net.braremex.flava.view.TagListView;
import net.braremex.flava.view.UiNotificationUtil;

public class TagSearch extends FlavaActivity {
	// Activity properties
	private Activity activity = TagSearch.this;
	
	// views
	private FlavaEditText searchField;
	private ImageButton deleteAllButton;
	private TagListView tagList;
	private String selectedTag = null;
	/**
	 * Static, so it is shared by every TagSearch instance; initViews resets it to false each time
	 * the screen is created.
	 */
	private static boolean keyboardShown = false;
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				// The listener is attached to both the field and the tag list, so this check
				// limits the keyboard to touches on the field, and only in portrait while it is
				// not already shown.
				if(v == searchField
						&& flavaApplication.getOrientation() == Configuration.ORIENTATION_PORTRAIT
						&& !keyboardShown){
					keyboardShown = true;
					DeviceResourceManager.getInstance(activity).showKeyboard(searchField);
				}
				break;
			}
			// Returning false leaves the touch unconsumed, so the field still handles it normally
			// (focus, cursor).
			return false;
		}
	};
	
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					// Only a trimmed length from 1 to 50 searches: whitespace-only input does
					// nothing, and 51 characters shows the too-long toast.
					if (searchField.getText().toString().trim().length() != 0) {
						if (searchField.getText().toString().trim().length() > 50) {
							UiNotificationUtil.showToast(activity, R.string.st_tag_too_long);
						} else {
							String tag = searchField.getText().toString().trim();
							searchByTag(tag);
							// The Flurry parameter map has a single entry keyed by the current
							// locale string, for example "en_US" mapped to the searched tag.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(Locale.getDefault().toString(), tag);
							FlurryAgent.logEvent(Types.FlurryAction.RightView_Action_Search.toString(), map);
						}
					}
				}
				break;
			}
			return false;
		}
	};
	
	/**
	 * When nothing matches, a toast is shown and the screen stays open; otherwise the app switches
	 * to tag mode for this tag before the timeline is updated.
	 */
	private void searchByTag(String tag){
		Vector<FlavaNote> result = DBHandler.getInstance(activity).getNotes(tag, 0);
		if (result.size() == 0) {
			UiNotificationUtil.showToast(activity, R.string.st_not_found);
		} else {
			flavaApplication.setMode(Types.SortMode.TAG);
			flavaApplication.setTag(tag);
			// finish() only asks the activity to close, so the lines below still run and still
			// reach the main view controller.
			hideKeyboardAndFinish();
			flavaApplication.getMainViewController()
				.getTimelineAdapter().setTimelineNotes(result);
			// Two UI commands are passed to UpdateAction together: the right-side load animation
			// and a refresh of the timeline navigation label.
			UpdateAction.execute(activity, new Object[] {
					Types.MainUi.LOAD_ANIMATION_IN_RIGHT,
					Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL});
		}
	}

	// Initializations
	private void initViews() {
		keyboardShown = false;
		
		deleteAllButton = (ImageButton) findViewById(R.id.deleteall);
		searchField = (FlavaEditText) findViewById(R.id.main_right_search_field);
		searchField.setOnTouchListener(touchListener);
		searchField.setOnKeyListener(keyListener);
		searchField.setHint(R.string.st_hing_search_tag);
		
		tagList = (TagListView) findViewById(R.id.main_right_tag_list);
		tagList.setOnTouchListener(touchListener);
	}

	private void setListeners() {
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text first runs afterTextChanged, which sets an empty filter and
				// hides this button; the next line then replaces that filter with null.
				searchField.setText("");
				tagList.setFilterText(null);
			}
		});

		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The filter uses the trimmed text, so leading or trailing spaces do not change
				// which tags are listed.
				tagList.setFilterText(s.toString().trim());
				if (s.toString().trim().equals("")) {
					deleteAllButton.setVisibility(View.GONE);
				} else {
					deleteAllButton.setVisibility(View.VISIBLE);
				}
			}
		});

		tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,	View view,
					int position, long id) {
				// The tag is looked up by its position within the list as filtered by the current
				// filter text, so the same position can give a different tag under a different
				// filter.
				String tag = FlavaPreference.getInstance(activity)
						.getTag(tagList.getFilterText(), position);
				searchByTag(tag);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(Locale.getDefault().toString(), tag);
				FlurryAgent.logEvent(Types.FlurryAction.RightView_Action_Button_Tags.toString(), map);
			}
		});
		
		tagList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,	View view,
					int position, long id) {
				// Kept in a field because the confirm callback runs later and reads it from here.
				selectedTag = FlavaPreference.getInstance(activity)
						.getTag(tagList.getFilterText(), position);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getString(R.string.st_remove_this_tag));
				builder.setMessage(selectedTag);
				builder.setPositiveButton(R.string.st_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FlavaPreference.getInstance(activity)
										.removeTag(selectedTag);
								tagList.refresh();
								FlurryAgent.logEvent(
										net.braremex.flava.types.Types.FlurryAction
												.RightView_Action_LP_Delete
												.toString());
							}
						});
				builder.setNegativeButton(R.string.st_confirm_cancel, null);
				final AlertDialog dialog = builder.create();
				// A touch outside the dialog dismisses it just like Cancel, and nothing is
				// removed.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void hideKeyboardAndFinish(){
		// The keyboard is hidden only if this screen opened it, and the flag is cleared first so a
		// second call does not hide it again.
		if(keyboardShown){
			keyboardShown = false;
			DeviceResourceManager.getInstance(activity).hideKeyboard(searchField);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		finish();
	}

	// Life cycles
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tag_search);

		initViews();
		setListeners();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy() and releases the references held by the whole view tree of
		// the window.
		ViewUnbindHelper.unbindReferences(getWindow().getDecorView());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Portrait adds an extra flag bit on top of the same IME action value that other
		// orientations use.
		if(flavaApplication.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
			searchField.setImeOptions(3 | 0x10000000);
		}else{
			searchField.setImeOptions(3);
		}
	}
}
