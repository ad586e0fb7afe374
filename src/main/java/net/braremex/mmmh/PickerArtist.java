/*
 * Shows the device's artists as an indexed list, each with album and track counts, and opens a
 * detail picker for a tapped artist. onCreateView inflates the shared picker layout, links the
 * TopLabel to the list and hands the artist group cursor to loadArtists. loadArtists builds
 * AudioItems and wires a SimpleIndexListAdapter as observer of an OnSimpleIndexListScroll. Cached
 * artist art is cleared when the fragment is destroyed.
 */
package net.braremex.mmmh;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.braremex.flava.R;

public class PickerArtist extends MmmhPickerFragment {
	ListView listView;
	TopLabel topLabel;
	ArrayList<AudioItem> items;
	FrameLayout bodyLayout;
	
	/**
	 * Message 1 invalidates the list's views; the adapter is given this handler to request it.
	 */
	public Handler uiUpdateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				listView.invalidateViews();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), DetailPicker.class);
			intent.putExtra("extra.mode", activity.getMode());
			intent.putExtra("e.mode", PlayQue.TYPE_ARTIST);
			intent.putExtra("e.option", items.get(position).artistId);
			intent.putExtra("extra.mode", activity.getMode());
			// Only mode 2 forwards the multiple selection; the artist id goes as e.option.
			if (activity.getMode() == 2)
				intent.putExtra("e.multiple.result", activity.getMultipleResult());
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
		}
	};
	
	void loadArtists(Cursor c){
		// No artists hides the body and leaves items null; the cursor is still closed below.
		if (c.getCount() == 0)
			bodyLayout.setVisibility(View.GONE);
		else {
			c.moveToFirst();
			items = new ArrayList<AudioItem>();
			int count = 0;
			do {
				AudioItem item = new AudioItem();
				item.label = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				// In this cursor _ID is the artist's id.
				item.artistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
				item.numberOfAlbums = c.getInt(c.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
				item.numberOfTracks = c.getInt(c.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
				// Counts are joined to localized suffixes, e.g. 3 albums yields "3" followed by
				// st_mmmh_albums's text.
				item.sub1 = item.numberOfAlbums + getString(R.string.st_mmmh_albums);
				item.sub2 = item.numberOfTracks + getString(R.string.st_mmmh_tracks);
				items.add(item);
				count++;
			} while (c.moveToNext());
			adapter = new SimpleIndexListAdapter(getActivity(), items, activity.getMultipleResult(), uiUpdateHandler, PlayQue.TYPE_ARTIST);
			OnSimpleIndexListScroll indexOnScroll = new OnSimpleIndexListScroll(topLabel, listView);
			// Registering the adapter lets the scroll listener notify it and refresh it on idle.
			indexOnScroll.addObserver(adapter);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnScrollListener(indexOnScroll);
		}
		c.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View v = inflater.inflate(R.layout.mmmh_frag_simplepicker, null);
		
		listView = (ListView)v.findViewById(R.id.songpicker_list);
		bodyLayout = (FrameLayout)v.findViewById(R.id.body);
		topLabel = (TopLabel)v.findViewById(R.id.toplabel);
		topLabel.setListView(listView);
		LocalMusicDBHandler db = LocalMusicDBHandler.getInstance(getActivity());
		
		loadArtists(db.getArtistPickerGroupCursor());
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the cached artist art after the superclass teardown.
		MmmhBitmapManager.getInstance(getActivity()).clearArtistArt();
	}
}
