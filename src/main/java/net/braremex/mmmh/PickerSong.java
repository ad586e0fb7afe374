/*
 * Lists every song and, depending on the host activity's mode, either returns one song's id or
 * toggles songs in a multiple selection. onCreateView binds views and passes the all-songs cursor
 * to listInitialize. listInitialize builds AudioItems, records each id's row in audioIdToIndex,
 * and installs the adapter with uiUpdateHandler and a sticky-header scroll listener. In mode 1 a
 * tap returns RESULT_OK with the audio id and finishes; in mode 2 it adds or removes the id and
 * refreshes the list.
 */
package net.braremex.mmmh;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import net.braremex.flava.R;

public class PickerSong extends MmmhPickerFragment {	
	ArrayList<AudioItem> items;
	ListView listView;
	TopLabel topLabel;
	
	int songCount, selectedIndex;
	ImageButton playButton;
	
	int lastClickedIndex = -1;
	int unusedIndex = 0;
	ArrayList<Integer> audioIds = new ArrayList<Integer>();
	/**
	 * Audio id to row position from listInitialize; a repeated id keeps the later row.
	 */
	HashMap<Integer, Integer> audioIdToIndex = new HashMap<Integer, Integer>();
	
	FrameLayout bodyLayout = null;
	FrameLayout topLabelBody = null;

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

	public void listInitialize(Cursor c){
		songCount = c.getCount();
		if (songCount == 0) {
			c.close();
			bodyLayout.setVisibility(View.GONE);			
		} else {
			// A non-empty reload shows a body hidden by an earlier empty one.
			if (bodyLayout.getVisibility() == View.GONE) bodyLayout.setVisibility(View.VISIBLE);
			items = new ArrayList<AudioItem>();
			c.moveToFirst();
			for (int n=0; n<songCount; n++){		
				AudioItem item = new AudioItem();

				// Column 0 is taken as the audio id, so the query must put it first.
				item.audioId = c.getInt(0);
				audioIdToIndex.put(item.audioId, n);
				
				item.albumId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				item.artistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				
				item.label = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
				item.artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				item.album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				
				item.sub1 = item.artist;
				item.sub2 = item.album;
				items.add(item);
				c.moveToNext();
			}
			c.close();
			
			adapter = new SimpleIndexListAdapter(getActivity(), items, activity.getMultipleResult(), uiUpdateHandler);
			// true picks the sticky-header constructor; no header container is given, so onScroll
			// shifts no header.
			OnSimpleIndexListScroll indexOnScroll = new OnSimpleIndexListScroll(topLabel, listView, true); 
			
			// Enables the ListView's type-to-filter support for the adapter.
			listView.setTextFilterEnabled(true);
			
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnScrollListener(indexOnScroll);
			listView.setLongClickable(true);	
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View v = inflater.inflate(R.layout.mmmh_frag_simplepicker, null);
		
		bodyLayout = (FrameLayout)v.findViewById(R.id.body);
		listView = (ListView)v.findViewById(R.id.songpicker_list);
		topLabel = (TopLabel)v.findViewById(R.id.toplabel);
		topLabelBody = (FrameLayout)v.findViewById(R.id.toplabel_body);
		
		LocalMusicDBHandler db = LocalMusicDBHandler.getInstance(getActivity());
		Cursor c = db.getAllSongFromDB();
		listInitialize(c);
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes items directly, which holds while the list has no header views.
			AudioItem item = items.get(position);
			
			// Modes other than 1 and 2 ignore taps.
			if (activity.getMode() == 1){
				Intent i = new Intent();
				i.putExtra("extra.result", item.audioId);
				activity.setResult(Activity.RESULT_OK, i);
				activity.finish();
			} else if (activity.getMode() == 2){
				// Toggle: a selected id is removed, otherwise added; both paths redraw the list.
				if (activity.isContainAudioId(item.audioId)){
					activity.removeAudioId(item.audioId);
					adapter.notifyDataSetChanged();
				} else {
					activity.addAudioId(item.audioId);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
