/*
 * Lets the user edit the stored replay playlist. The list is loaded from ReplayMusicPreference
 * into replayItems, which both the activity and its inner adapter read and change. The add button
 * opens LocalMusicPicker, and its result replaces the list. The remove button turns on edit mode,
 * in which rows show check toggles and the trash button deletes checked items. The right
 * navigation button saves the list and the shuffle setting, but only when the list is not empty.
 * Album art that is not cached is loaded through an image loader, which redraws the list by
 * messaging refreshHandler.
 */
package net.braremex.flava.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.R;
import net.braremex.flava.ReplayMusicPreference;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;
import net.braremex.mmmh.AlbumArtView;
import net.braremex.mmmh.AudioItem;
import net.braremex.mmmh.CDDrawable;
import net.braremex.mmmh.LocalMusicDBHandler;
import net.braremex.mmmh.LocalMusicPicker;
import net.braremex.mmmh.MmmhBitmapManager;
import net.braremex.mmmh.MmmhImageLoadManager;

/**
 * 플레이리스트를 관리하는 Activity
 */
public class ReplayMusicManager extends FlavaActivity {
	NavigationBarView navigationBar; // title bar
	ListView listView; // 메인 리스트 뷰
    ReplayMusicAdapter adapter; // Adapter
    ImageButton addButton;
    ImageButton removeButton;
    ImageButton trashButton;
    ToggleButton shuffleToggle;
    
    /**
     * onCreate replaces this list with the stored items. Removal and onActivityResult change it in
     * place, and the right button saves it as it stands.
     */
    List<ReplayMusicPreference.ReplayMusicItem> replayItems = new ArrayList<ReplayMusicPreference.ReplayMusicItem>();

    /**
     * Mirrored into the adapter's selectionMode. The remove button toggles it, while exitEditMode
     * and the back key clear it.
     */
    boolean editMode = false;
    
    /**
     * 체크된 항목이 있는지 확인한다.
     * @return
     */
    boolean connectTapjoy() {
        // Returns true at the first checked item and false for an empty list. It decides the trash
        // icon and whether the trash button does anything.
        for (int i = 0; i < replayItems.size(); i++) {
            if (replayItems.get(i).isCheckedItem) {
                return true;
            }
        }
        return false;
    }
	
	/**
	 * onActivityResult clears the list before calling this, so it only drops repeated ids within
	 * one picker result: ids [5,7,5] give items 5 and 7.
	 */
	boolean containsAudioId(int audioId) {
	    for (ReplayMusicPreference.ReplayMusicItem item: replayItems) {
	        if (item.audioId == audioId) {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * Hides the trash button and the row check toggles but keeps each item's check flag. Rows
	 * therefore show the same checks the next time edit mode starts.
	 */
	void exitEditMode() {
        editMode = false;
        trashButton.setVisibility(View.GONE);
        adapter.setSelectionMode(editMode);
	}
	
	/**
	 * Shows the active trash image when any item is checked and the "_n" image otherwise.
	 */
	void updateTrashIcon() {
        if (connectTapjoy()) {
            trashButton.setImageResource(R.drawable.btn_library_trash);
        } else {
            trashButton.setImageResource(R.drawable.btn_library_trash_n);
        }
	}
	
	void removeCheckedItems() {
	    // After each removal the index restarts at 0 instead of advancing. Flags [T,F,T] become
	    // [F,T] and then [F].
	    for (int i = 0; i < replayItems.size(); ) {
	        if (replayItems.get(i).isCheckedItem) {
	            replayItems.remove(i);
	            i = 0;
	        } else {
	            ++i;
	        }
	    }
	    
	    // If any checked item remains, the whole pass runs again.
	    if (connectTapjoy()) {
	        removeCheckedItems();
	    }
	}
	
	/**
	 * Returns ids in list order, which are passed to the picker as its current selection.
	 */
	ArrayList<Integer> getAudioIds() {
	    ArrayList<Integer> audioIds = new ArrayList<Integer>();
	    for (ReplayMusicPreference.ReplayMusicItem item: replayItems) {
	        audioIds.add(item.audioId);
	    }
	    
	    return audioIds;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	View.OnClickListener buttonListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Mode 2 is passed to the picker. The current ids go under "e.multiple.result", the
            // same key onActivityResult reads back, and only when the list is not empty. Request
            // code 0 is not checked on return.
            case R.id.mmmh_replay_add:
                Intent intent = new Intent(ReplayMusicManager.this, LocalMusicPicker.class);
                intent.putExtra("extra.mode", 2);
                if (replayItems.size() > 0) {
                    intent.putIntegerArrayListExtra("e.multiple.result", getAudioIds());
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.mmmh_replay_remove:
                // The trash icon is refreshed before each switch, so the existing check flags
                // decide its image when the trash button appears.
                if (editMode) {
                    updateTrashIcon();
                    editMode = false;
                    adapter.setSelectionMode(editMode);
                    exitEditMode();
                }
                else {
                    updateTrashIcon();
                    editMode = true;
                    trashButton.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(editMode);
                }
                break;
            case R.id.mmmh_replay_trash:
                // Does nothing unless some item is checked. After deleting, it refreshes the icon
                // and leaves edit mode.
                if (connectTapjoy()) {
                    removeCheckedItems();
                    updateTrashIcon();
                    exitEditMode();
                }
                break;
            }
        }
    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A cancelled picker or a missing result leaves the current list unchanged.
	    if (resultCode != RESULT_OK || data == null) {
	        return;
	    }
	    
	    ArrayList<Integer> audioIds = data.getIntegerArrayListExtra("e.multiple.result");
	    // The picker result replaces the whole list rather than adding to it, so a missing or
	    // empty id list leaves it empty. Each id is looked up in LocalMusicDBHandler and converted
	    // to a replay item.
	    replayItems.clear();
	    if (audioIds != null && audioIds.size() > 0) {
	        for (int audioId: audioIds) {
	            if (!containsAudioId(audioId)) {
	                AudioItem item = LocalMusicDBHandler.getInstance(this).getAudioItemFromDB(audioId);
	                replayItems.add(ReplayMusicPreference.ReplayMusicItem.fromAudioItem(this, item));
	            }
	        }
	    }
	    
	    adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
	    if (editMode) {
	        exitEditMode();
	    }
	    else {
	        super.onBackPressed();
	    }
	}
	
	@Override
	public void onCLickRightButton() {
		super.onCLickRightButton();
		
		// An empty list shows an alert and keeps the activity open without saving. Otherwise the
		// items and the shuffle state are stored and RESULT_OK is returned.
		if (replayItems.size() > 0) {
	        ReplayMusicPreference.getInstance(this).setReplayMusicItems(replayItems);
	        ReplayMusicPreference.getInstance(this).replayShuffle(shuffleToggle.isChecked());
	        setResult(RESULT_OK);
	        finish();
		} else {
			UiNotificationUtil.showAlertDialog(this,
					getString(R.string.st_alert_title),
					getString(R.string.st_mmmh_replay_manager_no_song));
		}
	}

	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		// The center icon closes the activity without saving any edits.
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_replay_music_manager);
        navigationBar = (NavigationBarView) findViewById(R.id.nevi);
        navigationBar.setOnClickNevigationBar(this);
        
        listView = (ListView) findViewById(R.id.mmmh_replay_list);
        // The adapter reads this field on every call, so it must be assigned before the adapter is
        // attached.
        replayItems = ReplayMusicPreference.getInstance(this).getReplayMusicItems();
        adapter = new ReplayMusicAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside edit mode a tap plays the item's data through the external launcher. In
                // edit mode the tap toggles its check flag and refreshes the row and the trash
                // icon.
                if (editMode == false) {
                    FlavaExternalAppLauncher.playAudio(ReplayMusicManager.this,
                        replayItems.get(position).data);
                } else {
                    replayItems.get(position).isCheckedItem = 
                            !replayItems.get(position).isCheckedItem;
                    adapter.notifyDataSetChanged();
                    updateTrashIcon();
                }
                
            }
            
        });
        
        addButton = (ImageButton)findViewById(R.id.mmmh_replay_add);
        removeButton = (ImageButton)findViewById(R.id.mmmh_replay_remove);
        trashButton = (ImageButton)findViewById(R.id.mmmh_replay_trash);
        
        shuffleToggle = (ToggleButton)findViewById(R.id.mmmh_replay_shffule);
        
        addButton.setOnClickListener(buttonListener);
        removeButton.setOnClickListener(buttonListener);
        trashButton.setOnClickListener(buttonListener);
        
        navigationBar.delRightButtonMargin();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        // Re-read from the preference on every resume, so an unsaved toggle change is replaced by
        // the stored value.
        shuffleToggle.setChecked(ReplayMusicPreference.getInstance(this).replayShuffleOn());
    }
    
    class ReplayMusicAdapter extends BaseAdapter {
        
        /**
         * Kept equal to the activity's editMode through setSelectionMode, which also redraws the
         * rows.
         */
        private boolean selectionMode = false;
        
        /**
         * The adapter is built in onCreate, after the outer refreshHandler field has been set, so
         * the loader receives a non-null handler.
         */
        MmmhImageLoadManager imageLoader = new MmmhImageLoadManager(refreshHandler, ReplayMusicManager.this);
        
        /**
         * Holds whichever row holder getView bound last and is reassigned on every call.
         */
        ReplayItemViewHolder holder;
        
        public ReplayMusicPreference.ReplayMusicItem getReplayItem(int position) {
            return replayItems.get(position);
        }
        
        public void setSelectionMode(boolean selectionMode) {
            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }
        
        public boolean isSelectionMode() {
            return this.selectionMode;
        }

        @Override
        public int getCount() {
            // As a side effect, the ListView is hidden whenever the list is empty and shown again
            // once it has items.
            int count = replayItems.size();
            if (count == 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return getReplayItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click handlers find items by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is given. Its holder is stored in
            // the view's tag so that a reused row skips the findViewById calls.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.mmmh_row_songpicker, null);
                this.holder = new ReplayItemViewHolder();
                holder.body = (LinearLayout)convertView.findViewById(R.id.mmmh_row_body);
                holder.title = (TextView)convertView.findViewById(R.id.mmmh_row_title);
                holder.section = (LinearLayout)convertView.findViewById(R.id.section);
                holder.subtitle = (TextView)convertView.findViewById(R.id.mmmh_row_sub);
                holder.albumArt = (AlbumArtView)convertView.findViewById(R.id.mmmh_row_img);
                holder.divider = convertView.findViewById(R.id.mmmh_row_divider);
                holder.checkBox = (ToggleButton)convertView.findViewById(R.id.mmmh_row_check);
                convertView.setTag(holder);
            } else {
                holder = (ReplayItemViewHolder)convertView.getTag();
            }
            
            final ReplayMusicPreference.ReplayMusicItem replayItem = getReplayItem(position);
            
            // Section headers in the shared row layout are always hidden in this list.
            holder.section.setVisibility(View.GONE);
            holder.title.setText(replayItem.title);
            holder.subtitle.setText(replayItem.artist);

            //앨범아트 설정
            AudioItem item = new AudioItem();
            // Only the album and audio ids are copied into the AudioItem, because those are what
            // the art cache and loader are given.
            item.albumId = replayItem.albumId;
            item.audioId = replayItem.audioId;
            
            // Cached art is wrapped in a CDDrawable, or the dummy is used if the cache lookup
            // returns null. Uncached art is requested from the loader and shows the dummy until
            // refreshHandler redraws the rows.
            if (MmmhBitmapManager.getInstance(ReplayMusicManager.this).isContainSmallAlbumArt(item.albumId)) {
                if(MmmhBitmapManager.getInstance(ReplayMusicManager.this).getAlbumArt(item)!=null){
                    Drawable cdDrawable = new CDDrawable(MmmhBitmapManager.getInstance(ReplayMusicManager.this).getAlbumArt(item));
                    holder.albumArt.setImageDrawable(cdDrawable);
                }
                else {
                    holder.albumArt.setImageResource(R.drawable.music_picker_album_dummy);
                }
            } else {
                imageLoader.requestLoad(item, 2, 1);
                holder.albumArt.setImageResource(R.drawable.music_picker_album_dummy);
            }
            
            // The listener is set on every bind because rows are recycled, and it captures the
            // item for this position. It updates only the item's flag and the trash icon, since
            // the toggle changes its own checked state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replayItem.isCheckedItem = !replayItem.isCheckedItem;
                    updateTrashIcon();
                }
            });
            
            // Check toggles appear only in selection mode, and their state is synced from the
            // item's flag because recycled rows may carry another item's state.
            if (selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(replayItem.isCheckedItem);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
        class ReplayItemViewHolder {
            public LinearLayout body;
            public LinearLayout section;
            public TextView title;
            public TextView subtitle;
            public AlbumArtView albumArt;
            public View divider;
            public ToggleButton checkBox;
        }
        
    }
    
    /**
     * Any message redraws all visible rows, so getView runs again and picks up newly cached album
     * art.
     */
    final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.invalidateViews();
        }
    };
}
