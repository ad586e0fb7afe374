/*
 * Lists playlists and opens a detail picker for a tapped one. onCreateView only binds views; the
 * list is filled when initialize is called. initialize reads all playlists, shows or hides the
 * body and installs the adapter and scroll listener. initialize relies on bodyLayout and listView,
 * so it must run after onCreateView.
 */
package net.braremex.mmmh;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.braremex.flava.R;

public class PickerPlaylist extends MmmhPickerFragment {
	ListView listView;
	TopLabel topLabel;
	SimpleIndexListAdapter indexAdapter;
	ArrayList<AudioItem> playlists;
	FrameLayout bodyLayout = null;
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), DetailPicker.class);
			intent.putExtra("e.mode", PlayQue.TYPE_PLAYLIST);
			intent.putExtra("e.option", playlists.get(position).playlistId);
			// Only the playlist id is sent, without mode or selection, and no result is awaited.
			startActivity(intent);
		}	
	};
	
	public void initialize(){
		
		LocalMusicDBHandler db = LocalMusicDBHandler.getInstance(getActivity());
		Cursor c = db.getAllPlayList();
		
		// An empty result hides the body; a later non-empty call shows it again, so initialize can
		// be rerun to refresh.
		if (c.getCount() == 0) {
			c.close();
			bodyLayout.setVisibility(View.GONE);			
		} else {
			if (bodyLayout.getVisibility() == View.GONE) bodyLayout.setVisibility(View.VISIBLE);
			playlists = new ArrayList<AudioItem>();
			
			c.moveToFirst();
			
			// Reads exactly getCount rows, stepping with moveToNext after each.
			for (int n=0; n<c.getCount(); n++){		
				AudioItem item = new AudioItem();
				item.playlistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
				item.label = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				playlists.add(item);
				c.moveToNext();
			}
			c.close();
			
			// Stored in indexAdapter rather than the adapter field the other pickers assign.
			indexAdapter = new SimpleIndexListAdapter(getActivity(), playlists, activity.getMultipleResult(), null, PlayQue.TYPE_PLAYLIST, true);
			listView.setAdapter(indexAdapter);
			
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnScrollListener(new OnSimpleIndexListScroll(topLabel, listView));
			listView.setFastScrollEnabled(true);
			listView.setLongClickable(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View v = inflater.inflate(R.layout.mmmh_frag_simplepicker, null);
		bodyLayout = (FrameLayout)v.findViewById(R.id.body);
		listView = (ListView)v.findViewById(R.id.songpicker_list);
		topLabel = (TopLabel)v.findViewById(R.id.toplabel);
		topLabel.setListView(listView);
		return v;
	}
}
