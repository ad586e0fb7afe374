/*
 * Activity for writing a quick text note: contents go in the editor and an optional title goes in
 * the navigation bar's center field. When no title has been typed, the title is taken from the
 * contents on Enter key-up and on submit. Unless the text-limit purchase exists, contents longer
 * than 4000 characters are reverted and a purchase dialog is shown. The right button checks the
 * input, waits 100 ms, then passes a SimpleTextWritedItem to SimpleNoteMaker.makeNote with a null
 * type and closes.
 */
package net.braremex.flava.app.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import net.braremex.flava.R;
import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.view.FlavaEditText;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

public class SimpleTextWriter extends Activity {

	NavigationBarView navigationBar = null;

	FlavaEditText contentsEditor;
	/**
	 * Kept by titleWatcher: true only while the title field holds non-blank text.
	 */
	boolean titleFilled = false;
	/**
	 * Guards against a second submit while one is in progress; it is reset on each path that keeps
	 * the screen open.
	 */
	boolean submitting = false;
	/**
	 * Snapshot of the contents taken before each edit, restored when an edit exceeds the limit.
	 */
	String previousContents = "";

	boolean hasContents() {
		// Text that is only whitespace counts as empty.
		return !(contentsEditor.getText() == null || contentsEditor.getText().toString().trim().equals(""));
	}

	void setTitleFromContents() {
		String title = contentsEditor.getText().toString().trim();
		// Newlines become spaces before cutTitle, so "a\nb" gives the title "a b"; blank contents
		// leave the title untouched.
		if (!title.equals(""))
			navigationBar.setCenterText(Composition.cutTitle(contentsEditor.getText().toString().replaceAll("\n", " ")));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_text);

		navigationBar = (NavigationBarView) findViewById(R.id.widget_nevi);
		contentsEditor = (FlavaEditText) findViewById(R.id.widget_composition_contents);

		navigationBar.getCenterEditText().addTextChangedListener(titleWatcher);
		contentsEditor.setOnKeyListener(keyListener);
		// The filter sets no practical cap; the 4000-character limit is enforced in the watcher
		// below.
		contentsEditor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				Integer.MAX_VALUE) });
		contentsEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				previousContents = s.toString();
			}

			@Override
			public void afterTextChanged(Editable edit) {
				if(!StoreHelper.isPurchasedTextLimit(SimpleTextWriter.this)) {
					// For example, a paste bringing the text to 4050 characters restores the
					// earlier snapshot, moves the cursor to the end and offers the purchase.
					if (edit.length() > 4000) {
						contentsEditor.setText(previousContents);
						contentsEditor.setSelection(contentsEditor
								.getText().length());
						StoreHelper.purchaseFeatureDialog(
								SimpleTextWriter.this,
								getString(R.string.st_purchase_contents_limit));
					}
				}
			}
		});

		navigationBar.setOnClickNevigationBar(new OnClickNevigationBar() {
			@Override
			public void onClickSubRightButton() {
			}

			@Override
			public void onClickCenterText() {

			}

			@Override
			public void onClickCenterIcon() {

			}

			@Override
			public void onCLickRightButton() {
				// -- submitting.
				if(!submitting) {
					// Set before any checks so repeated taps are ignored until a failure path
					// clears it or the activity finishes.
					submitting = true;
					if (!hasContents()) {
						UiNotificationUtil.showToast(SimpleTextWriter.this,
								R.string.st_composition_empty_contents);
						submitting = false;
					} else {
						if (!titleFilled)
							setTitleFromContents();

						// The title is checked 100 ms after setTitleFromContents runs; submitting
						// stays true in the meantime.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (navigationBar.getCenterEditText().getText().toString().trim().equals("")) {
									UiNotificationUtil.showToast(SimpleTextWriter.this,
											R.string.st_composition_empty_title);
									submitting = false;
								} else {
									DeviceResourceManager.getInstance(SimpleTextWriter.this).hideKeyboard(navigationBar);
									// The null type tells makeNote to read the title and contents,
									// both trimmed, from the item.
									SimpleNoteMaker.makeNote(SimpleTextWriter.this, null, new SimpleTextWritedItem(
											navigationBar.getCenterEditText().getText().toString().trim(),
											contentsEditor.getText().toString().trim()));
									finish();
								}
							}
						}, 100);
					}
				}
			}
		});

		Animation aniFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.anim_compose_edit_in);
		aniFadeIn.setDuration(300);
		aniFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
					}
				}, 100);


			}
		});
		findViewById(R.id.root).startAnimation(aniFadeIn);
	}

	@Override
	public void finish() {
		// The keyboard is hidden before closing, and the exit animation replaces the default
		// transition.
		DeviceResourceManager.getInstance(this).hideKeyboard(navigationBar);
		super.finish();
		overridePendingTransition(0, R.anim.anim_compose_finish);
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The Menu key opens the keyboard on the title field; default handling still follows.
			DeviceResourceManager.getInstance(SimpleTextWriter.this).showKeyboard(navigationBar.getCenterEditText());
		}
		return super.onKeyDown(keyCode, event);
	}

	TextWatcher titleWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A null or blank title leaves titleFilled false, so the contents will supply the
			// title.
			if (s == null)
				titleFilled = false;
			else {
				if (!s.toString().trim().equals(""))
					titleFilled = true;
				else
					titleFilled = false;
			}
		}
	};

	View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (event.getAction() == KeyEvent.ACTION_UP)) {
				if (!titleFilled)
					setTitleFromContents();
			}

			// Returning false leaves the key event unconsumed, so the editor still handles Enter
			// itself.
			return false;
		}

	};

	/**
	 * Plain holder for a title and contents; SimpleNoteMaker expects it whenever the attachment
	 * type is null.
	 */
	public static class SimpleTextWritedItem {

		public SimpleTextWritedItem(String title, String contents) {
			this.title = title;
			this.contents = contents;
		}

		public String title;

		public String contents;

	}
}
