/*
 * Lists music folders, sorted by locale-aware collation of their toString text, and opens a detail
 * picker for a tapped folder's path. onCreateView binds views and calls loadFolders, which fetches
 * all folders and maps each to an AudioItem. Each item's label is the folder name, and its sub
 * line and path hold the full path. loadFolders then installs a SimpleIndexListAdapter and a
 * scroll listener. No update handler is passed, and the adapter is not added as a scroll observer.
 */
package net.braremex.mmmh;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.braremex.flava.R;

public class PickerFolder extends MmmhPickerFragment {
	ArrayList<FolderItem> folders;
	ListView listView;
	TopLabel topLabel;
	ArrayList<AudioItem> items;
	FrameLayout bodyLayout;
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), DetailPicker.class);
			intent.putExtra("e.mode", PlayQue.TYPE_FOLDER);
			// The folder is identified by its path string under e.option.text.
			intent.putExtra("e.option.text", items.get(position).path);
			intent.putExtra("extra.mode", activity.getMode());
			if (activity.getMode() == 2)
				intent.putExtra("e.multiple.result", activity.getMultipleResult());
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
		}
	};
	
	/**
	 * compare casts both arguments to FolderItem, so only FolderItem lists may be sorted with it.
	 */
	private static final Comparator<FolderItem> folderComparator = new Comparator() {
		// Collator ordering follows the default locale's rules rather than raw char codes.
		private final Collator collator = Collator.getInstance();

		public int compareItems(FolderItem lItem, FolderItem rItem) {
			return collator.compare(lItem.toString(), rItem.toString());
		}

		@Override
		public int compare(Object a, Object b) {
			return compareItems((FolderItem) a, (FolderItem) b);
		}
	};
	
	void loadFolders(){
		folders = LocalMusicDBHandler.getInstance(getActivity()).getAllFolders();
		// No folders hides the body and leaves items null.
		if (folders.size() == 0)
			bodyLayout.setVisibility(View.GONE);
		else {
			Collections.sort(folders, folderComparator);
			items = new ArrayList<AudioItem>();
			for (int n=0; n<folders.size(); n++) {
				AudioItem item = new AudioItem();
				item.label = folders.get(n).folder;
				item.folder = folders.get(n).folder;
				item.sub1 = folders.get(n).path;
				item.path = folders.get(n).path;
				items.add(item);
			}
			// A null handler means no one posts redraw messages for this list.
			adapter = new SimpleIndexListAdapter(getActivity(), items, activity.getMultipleResult(), null, 3, true);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnScrollListener(new OnSimpleIndexListScroll(topLabel, listView));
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
		
		loadFolders();
		
		return v;
	}
}
