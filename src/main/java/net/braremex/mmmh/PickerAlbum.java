/*
 * Shows the device's albums as an indexed list and opens a detail picker for a tapped album.
 * onCreateView inflates the shared picker layout, links the TopLabel to the list and passes the
 * album group cursor to loadAlbums. loadAlbums turns rows into AudioItems and wires a
 * SimpleIndexListAdapter as observer of an OnSimpleIndexListScroll. The adapter gets
 * uiUpdateHandler to redraw rows.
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

public class PickerAlbum extends MmmhPickerFragment {
	ListView listView;
	TopLabel topLabel;
	ArrayList<AudioItem> items;
	FrameLayout bodyLayout;
	
	/**
	 * Message 1 redraws visible rows without rebuilding the adapter; other codes get default
	 * handling.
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
			intent.putExtra("e.mode", PlayQue.TYPE_ALBUM);
			intent.putExtra("e.option", items.get(position).albumId);
			intent.putExtra("extra.mode", activity.getMode());
			// Only mode 2 also forwards the current multiple selection; the album id goes as
			// e.option.
			if (activity.getMode() == 2)
				intent.putExtra("e.multiple.result", activity.getMultipleResult());
			startActivityForResult(intent, 1);
			// The transition is set right after starting the activity, which is when it applies.
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
		}
	};
	
	void loadAlbums(Cursor c){
		// An empty cursor hides the body and leaves items null, so no adapter or listeners are
		// installed.
		if (c.getCount() == 0)
			bodyLayout.setVisibility(View.GONE);
		else {
			c.moveToFirst();
			items = new ArrayList<AudioItem>();
			int count = 0;
			do {
				AudioItem item = new AudioItem();
				// The row _ID serves as album id, and the minyear column becomes text by
				// concatenation, e.g. 1999 gives "1999".
				item.label = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				item.albumId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
				item.artistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				item.sub1 = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				item.sub2 = "" + c.getInt(c.getColumnIndex("minyear"));
				items.add(item);
				count++;
			} while (c.moveToNext());
			adapter = new SimpleIndexListAdapter(getActivity(), items, activity.getMultipleResult(), uiUpdateHandler, PlayQue.TYPE_ALBUM);
			OnSimpleIndexListScroll indexOnScroll = new OnSimpleIndexListScroll(topLabel, listView); 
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
		
		bodyLayout = (FrameLayout)v.findViewById(R.id.body);
		listView = (ListView)v.findViewById(R.id.songpicker_list);
		topLabel = (TopLabel)v.findViewById(R.id.toplabel);
		topLabel.setListView(listView);
		
		loadAlbums(LocalMusicDBHandler.getInstance(getActivity()).getAlbumPickerGroupCursor());
		
		return v;
	}
}
