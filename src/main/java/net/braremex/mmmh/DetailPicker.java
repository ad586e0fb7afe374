/*
 * Activity that lists the songs of one set (all songs, an artist, album, playlist or folder)
 * chosen by intent extras, under a header view and a scroll-linked top image. onCreate reads the
 * mode and option, asks LocalMusicDBHandler for a cursor, and finishes with a toast if it is
 * empty; otherwise bindCursor turns rows into AudioItems and builds the adapter. With result mode
 * 1 a tap returns one audio id; otherwise taps toggle ids in selectedIds, which back returns and
 * saved state keeps across recreation.
 */
package net.braremex.mmmh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import net.braremex.flava.R;
import net.braremex.flava.app.activity.FlavaActivity;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.ScrollDependencyView;
import net.braremex.flava.view.TimelineListView;
import net.braremex.flava.view.UiNotificationUtil;
import net.braremex.flava.view.controller.ListViewPullAndBounceController;

public class DetailPicker extends FlavaActivity {
	/**
	 * Intent keys: EXTRA_MODE picks the source, EXTRA_OPTION is the numeric id for artist, album
	 * or playlist, EXTRA_OPTION_TEXT the folder string for folder mode, and EXTRA_POSITION the
	 * audio id to scroll to.
	 */
	public static final String EXTRA_OPTION = "e.option";
	public static final String EXTRA_OPTION_TEXT = "e.option.text";
	public static final String EXTRA_POSITION = "e.position";
	public static final String EXTRA_MODE = "e.mode";
	/**
	 * onCreate, onBackPressed and the click listener use this key as a literal string.
	 */
	public static final String EXTRA_MULTIPLE_RESULT = "e.multiple.result";

	final static public int MODE_SONG = 0;
	final static public int MODE_ARTIST = 1;
	final static public int MODE_ALBUM = 2;
	final static public int MODE_PLAYLIST = 3;
	final static public int MODE_FOLDER = 4;

	/**
	 * Modes handed to the adapter: bindCursor passes 11 for artist and 21 for album lists, the
	 * literal 31 for folders, and MODE_FOLDER for any unlisted mode.
	 */
	final static public int MODE_ARTIST_SONG = 11;
	final static public int MODE_ALBUM_SONG = 21;
	final static public int MODE_ONLY_ADD = 33;
	final static public int MODE_FOLDER_SONG = 41;

	final static public int MODE_PLAYLIST_SONG = 51;

	/**
	 * Pixels by which mmmh_body starts scrolled, also given as the range of its scroll dependency.
	 */
	final int headerHeight = 300;

	TimelineListView listView;
	SimpleIndexListAdapter adapter;
	ArrayList<AudioItem> audioItems;
	Context context;
	String folderOption = null;
	int option = -1;
	int mode = 0;
	/**
	 * An audio id, not a list index; bindCursor maps it to selectedIndex.
	 */
	int position = -1;
	int selectedIndex = -1;
	int songCount;

	View header = null;

	int pendingIndex;
	/**
	 * Read from "extra.mode" with default 1; 1 returns one tapped id, any other value toggles ids,
	 * and only 2 returns the list on back.
	 */
	int resultMode = -1;
	int resultFlag = 0;
	ArrayList<Integer> selectedIds = null;

	ListViewPullAndBounceController pullController = null;
	/**
	 * Handed to the adapter; a message with what 1 redraws the visible rows without rebuilding the
	 * adapter, and other codes are ignored.
	 */
	public Handler uiUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.invalidateViews();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the no-song toast and closes the screen; onCreate calls it whenever the chosen cursor
	 * is empty.
	 */
	void connectTapjoy() {
		UiNotificationUtil.showToast(this, R.string.st_mmmh_no_song);
		finish();
	}

	/**
	 * Reads the cursor from its first row into one AudioItem per row, then picks adapter and
	 * header setup by mode and closes the cursor; listView and header must already be set.
	 */
	void bindCursor(Cursor cursor) {
		songCount = cursor.getCount();
		audioItems = new ArrayList<AudioItem>();
		cursor.moveToFirst();
		AudioItem item = null;
		for (int i = 0; i < cursor.getCount(); i++) {
			item = new AudioItem();
			item.audioId = cursor.getInt(0);

			// Column 0 is matched against position to find the row to select; the id is then
			// reread by column name.
			if (item.audioId == position) {
				selectedIndex = i;
			}

			item.audioId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media._ID));
			item.albumId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			item.artistId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
			item.label = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			item.artist = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			item.album = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM));

			item.fullpath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			// For /sdcard/Music/Rock/a.mp3, path is /sdcard/Music/Rock; a DATA value with no slash
			// makes substring throw.
			item.path = item.fullpath.substring(0,
					item.fullpath.lastIndexOf("/"));
			// Searching backwards from just before the last slash finds the previous one, so the
			// same example gives folder Rock.
			item.folder = item.fullpath.substring(item.fullpath.lastIndexOf(
					"/", item.fullpath.lastIndexOf("/") - 1) + 1,
					item.fullpath.lastIndexOf("/"));
			item.sub1 = item.artist;
			item.sub2 = item.album;
			item.duration = cursor.getLong(cursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION));
			audioItems.add(item);
			cursor.moveToNext();
		}

		// Song lists use the adapter's short constructor; other modes pass the adapter mode
		// described at the constants.
		if (mode == MODE_SONG) {
			adapter = new SimpleIndexListAdapter(this, audioItems, selectedIds,
					uiUpdateHandler);
		} else if (mode == MODE_PLAYLIST) {
			adapter = new SimpleIndexListAdapter(this, audioItems, selectedIds,
					uiUpdateHandler, mode, false);
		} else if (mode == MODE_ARTIST) {
			adapter = new SimpleIndexListAdapter(this, audioItems, selectedIds,
					uiUpdateHandler, MODE_ARTIST_SONG, false);
		} else if (mode == MODE_FOLDER) {
			adapter = new SimpleIndexListAdapter(this, audioItems, selectedIds,
					uiUpdateHandler, 31, false);
		} else if (mode == MODE_ALBUM) {
			adapter = new SimpleIndexListAdapter(this, audioItems, selectedIds,
					uiUpdateHandler, MODE_ALBUM_SONG, false);
		} else {
			adapter = new SimpleIndexListAdapter(this, audioItems, selectedIds,
					uiUpdateHandler, MODE_FOLDER, false);
		}

		// item is the last row built, so album, artist and folder headers describe the set from
		// its final track; onCreate guarantees at least one row, so it is not null.
		switch (mode) {
		case MODE_SONG:
			((MoreInfomationHeader) header).setSong(true);
			break;
		case MODE_ALBUM:
			((MoreInfomationHeader) header).setAlbum(item);
			break;
		case MODE_ARTIST:
			((MoreInfomationHeader) header).setArtist(item);
			break;
		case MODE_PLAYLIST:
			((MoreInfomationHeader) header).setPlayList(option,
					audioItems.size());
			break;
		case MODE_FOLDER:
			((MoreInfomationHeader) header).setFolder(item, cursor.getCount());
			break;
		}

		// Closed only after the folder header has read the count above.
		cursor.close();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(new OnSimpleIndexListScroll(null, listView,
				mode));
		listView.setLongClickable(true);
		// selectedIndex + 1 skips the header row; if no row matched position, selectedIndex stays
		// -1 and the header itself is selected.
		if (position != -1) {
			listView.setSelection(selectedIndex + 1);
		}
	}

	@Override
	public void finish() {
		// Drops cached album art before the screen closes.
		MmmhBitmapManager.getInstance(DetailPicker.this)
				.clearOriginalAlbumArt();
		super.finish();
		// The transition is set right after super.finish so it applies to this exit.
		overridePendingTransition(R.anim.anim_extend_fade_in_for_detail,
				R.anim.slide_out_to_right);

	}

	@Override
	public void onBackPressed() {
		// In multi-select mode back is the only way the selection is returned.
		if (resultMode == 2) {
			Intent intent = new Intent();
			intent.putExtra("e.multiple.result", selectedIds);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		// A separate key from EXTRA_MODE: this sets the result behaviour, not the list source.
		resultMode = getIntent().getIntExtra("extra.mode", 1);

		// After recreation the saved selection replaces the one passed in the intent.
		if (savedInstanceState != null) {
			selectedIds = savedInstanceState
					.getIntegerArrayList("backup_orientation");
		} else {
			selectedIds = getIntent().getIntegerArrayListExtra(
					"e.multiple.result");
		}

		setContentView(R.layout.mmmh_detailpicker);

		setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		listView = (TimelineListView) findViewById(R.id.songpicker_list);
		pullController = new ListViewPullAndBounceController(listView,
				findViewById(R.id.mmmh_songpicker_scrolldependency),
				findViewById(R.id.mmmh_songpicker_top),
				findViewById(R.id.mmmh_songpicker_bottom), new Handler());

		ArrayList<ScrollDependencyView.ScrollDependencyViewItem> scrollDependencyViewItems = new ArrayList<ScrollDependencyView.ScrollDependencyViewItem>();
		scrollDependencyViewItems
				.add(new ScrollDependencyView.ScrollDependencyViewItem(findViewById(R.id.mmmh_body),
						0, headerHeight, 2));
		scrollDependencyViewItems.add(new ScrollDependencyView.ScrollDependencyViewItem(
				findViewById(R.id.mmmh_mask_body), 0, 0));
		// Starts the body scrolled by headerHeight, matching the range given to its dependency
		// item above.
		findViewById(R.id.mmmh_body).scrollTo(0, headerHeight);
		((ScrollDependencyView) findViewById(R.id.mmmh_songpicker_scrolldependency))
				.setDependencyViews(scrollDependencyViewItems);
		ImageView top = (ImageView) findViewById(R.id.mmmh_songpicker_top);
		// Makes the top image a square as wide as the display.
		top.setLayoutParams(new FrameLayout.LayoutParams(Util
				.getDisplayWidth(context), Util.getDisplayWidth(context)));

		mode = getIntent().getIntExtra(EXTRA_MODE, MODE_SONG);

		// Folder mode is keyed by a string, so option stays -1 there; other modes leave
		// folderOption null.
		if (mode != MODE_FOLDER) {
			option = getIntent().getIntExtra(EXTRA_OPTION, -1);
		} else {
			folderOption = getIntent().getStringExtra(EXTRA_OPTION_TEXT);
		}

		position = getIntent().getIntExtra(EXTRA_POSITION, -1);

		Cursor cursor = null;
		// Each branch closes an empty cursor before leaving, so none stays open when the screen
		// finishes early.
		switch (mode) {
		case MODE_SONG:
			cursor = LocalMusicDBHandler.getInstance(context)
					.getAllSongFromDB();
			if (cursor.getCount() == 0) {
				cursor.close();
				connectTapjoy();
				return;
			}
			header = new MoreInfomationHeader(this);
			break;
		case MODE_ARTIST:
			cursor = LocalMusicDBHandler.getInstance(context)
					.getArtistPickerChildCursor(option);
			if (cursor.getCount() == 0) {
				cursor.close();
				connectTapjoy();
				return;
			}
			header = new MoreInfomationHeader(this);
			break;

		case MODE_ALBUM:
			cursor = LocalMusicDBHandler.getInstance(context)
					.getAlbumPickerChildCursor(option);
			if (cursor.getCount() == 0) {
				cursor.close();
				connectTapjoy();
				return;
			}
			header = new MoreInfomationHeader(this);
			break;

		case MODE_PLAYLIST:
			cursor = LocalMusicDBHandler.getInstance(context)
					.getPlayListPickerChildCursor(option);
			if (cursor.getCount() == 0) {
				cursor.close();
				connectTapjoy();
				return;
			}
			header = new MoreInfomationHeader(this);
			break;
		case MODE_FOLDER:
			cursor = LocalMusicDBHandler.getInstance(context)
					.getFolderPickerChildCursor(folderOption);
			if (cursor.getCount() == 0) {
				cursor.close();
				connectTapjoy();
				return;
			}
			header = new MoreInfomationHeader(this);
			break;
		}

		if (header != null) {
			// The header is added before bindCursor sets the adapter, which older ListView
			// versions require.
			listView.addHeaderView(header);
			((MoreInfomationHeader) header)
					.setBackgroundView((ImageView) findViewById(R.id.mmmh_songpicker_top));
			((MoreInfomationHeader) header)
					.setWhiteMask(findViewById(R.id.mmmh_detail_picker_white_mask));
		}
		bindCursor(cursor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Positions include the header row, so position 1 maps to audioItems[0].
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// the list has a header view, so positions are shifted by one
			if (position < 1) {
				return;
			}
			AudioItem item = audioItems.get(position - 1);

			// Single-pick mode returns the tapped audio id and closes at once.
			if (resultMode == 1) {
				Intent intent = new Intent();
				intent.putExtra("extra.result", item.audioId);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				if (selectedIds.contains(item.audioId)) {
					// Removes by index in a loop because remove(int) with the id would be read as
					// an index, not the value.
					for (int i = 0; i < selectedIds.size(); i++) {
						if (selectedIds.get(i).intValue() == item.audioId) {
							selectedIds.remove(i);
							break;
						}
					}
				} else {
					// The id is boxed, so the list holds it as a value.
					selectedIds.add(item.audioId);
				}
				// Rebinds rows so their checked state follows selectedIds.
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreate when the activity is recreated, such as on
		// rotation.
		outState.putIntegerArrayList("backup_orientation", selectedIds);
	}
}
