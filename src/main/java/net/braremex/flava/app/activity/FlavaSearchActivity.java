/*
 * Base for search screens. A subclass sets type and then calls setContentView with a layout
 * containing the navigation bar, search field, delete-all button and attachment view; those are
 * wired up here. Any attachment AttachmentManager holds for type is restored into the view.
 * Releasing the Enter key hides the keyboard and calls the registered OnKeySearch. Finishing hides
 * the keyboard and clears media thumbnails.
 */
package net.braremex.flava.app.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.interfaces.OnKeySearch;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.view.AttachmentView;
import net.braremex.flava.view.NavigationBarView;

public class FlavaSearchActivity extends FlavaActivity {
	EditText searchText;
	ImageButton deleteAllButton;
	AttachmentView attachmentView;
	/**
	 * Read inside setContentView, so it must be assigned before the layout is set or the
	 * attachment lookup uses null.
	 */
	public AttachmentType type;
	private OnKeySearch onKeySearchListener;

	public boolean isAttached() { return attachmentView.isAttached(); }
	public void setAttachment(AttachmentType type, Object data) { attachmentView.setAttachedData(type, data); }

	/**
	 * Leading and trailing spaces are dropped, so "  tea " returns "tea".
	 */
	public String getSearchWord() { return searchText.getText().toString().trim(); }
	public void setSearchWord(String word) { searchText.setText(word); }

	/**
	 * Every listed view id must exist in the layout; a missing one makes findViewById return null
	 * and the listener setup throws.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		NavigationBarView nevi = (NavigationBarView)findViewById(R.id.nevi);
		nevi.setOnClickNevigationBar(this);
		searchText = (EditText)findViewById(R.id.view_searchtext_edittext);
		deleteAllButton = (ImageButton)findViewById(R.id.view_searchtext_deleteall);
		searchText.setOnKeyListener(keyListener);
		deleteAllButton.setOnClickListener(clearClickListener);

		attachmentView = (AttachmentView)findViewById(R.id.attachmentview);
		// Restores previously attached data only when the manager holds data for this type.
		if(AttachmentManager.getInstance().isConatainInAttachmentData(type))
			attachmentView.setAttachedData(type, AttachmentManager.getInstance().getAttachmentData(type));
	}

	/**
	 * Swaps the search field's background drawable.
	 */
	public void goneIcon() { findViewById(R.id.view_searchtext_edittext).setBackgroundResource(R.drawable.search_bar_bg3); }
	public void setHint(int string) { searchText.setHint(string); }
	public void setOnKeySearch(OnKeySearch onKeySearch) { this.onKeySearchListener = onKeySearch; }
	public OnKeySearch getOnKeySerch() { return  this.onKeySearchListener; }

	@Override
	public void finish() {
		// Hides the keyboard before the window goes away.
		DeviceResourceManager.getInstance(FlavaSearchActivity.this).hideKeyboard(searchText);
		BitmapManager.getInstance().clearMediaThumbnails();
		super.finish();
	}

	View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch(id) {
			case R.id.view_searchtext_deleteall:

				searchText.setText("");

				break;
			}
		}
	};

	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Both key down and key up arrive for Enter, so reacting only to ACTION_UP fires the
			// search once per press.
			if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				DeviceResourceManager.getInstance(FlavaSearchActivity.this).hideKeyboard(v);
				if(onKeySearchListener != null)
					onKeySearchListener.onKeySearch();
			}
			// Returning false lets the EditText handle the key as well.
			return false;
		}
	};
}
