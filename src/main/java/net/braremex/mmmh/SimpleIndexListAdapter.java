/*
 * Binds a list of AudioItem entries to song-picker rows, optionally heading each run of items with
 * a section label built from the first letter of the item's label. getView recycles row views
 * through a ViewHolder kept in the view's tag, decides whether a section label is shown by
 * comparing the first letter element with the previous item's, then fills the subtitle, album art
 * and selected state according to the adapter's type. Positions that received a label are
 * collected for hasHeader. As an Observer, the adapter stores the latest Integer notification in
 * currentPosition, which getView checks before requesting album art loads.
 */
package net.braremex.mmmh;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.braremex.flava.R;
import net.braremex.flava.util.Util;

public class SimpleIndexListAdapter extends ArrayAdapter<AudioItem> implements Observer{
	
	
	public static final int SIMPLE_TYPE = 0;
	public static final int ARTIST_TYPE = 1;
	public static final int ALBUM_TYPE = 2;
	public static final int FOLDER_TYPE = 3;
	public static final int NO_IMAGE_TYPE = 4;
	public static final int PLAYLIST_TYPE = 5;


	/**
	 * Detail types show a formatted duration as the subtitle instead of sub1.
	 */
	public static final int ARTIST_DETAIL_TYPE = 11;
	public static final int ALBUM_DETAIL_TYPE = 21;
	public static final int FOLDER_DETAIL_TYPE = 31;

	int currentPosition = -1;
	MmmhImageLoadManager imageLoadManager;
	/**
	 * Shared by every getView call and overwritten each time, so it is only valid during one call.
	 */
	ViewHolder holder;



	Context context;
	ArrayList<Integer> selectedIds;
	/**
	 * Filled lazily by getView and never cleared, so hasHeader only knows about positions already
	 * bound with labels enabled.
	 */
	ArrayList<Integer> headerPositions = new ArrayList<Integer>();
	int type = SIMPLE_TYPE;
	ArrayList<AudioItem> items = null;
	private boolean showLabel = true;

	public SimpleIndexListAdapter(Context context, ArrayList<AudioItem> items, ArrayList<Integer> selectedIds, Handler handler) {
		// The layout resource of 0 is never inflated because getView is overridden.
		super(context, 0, 0, items);
		this.items = items;
		this.context = context;
		this.selectedIds = selectedIds;
		
		imageLoadManager = new MmmhImageLoadManager(handler, context);
	}

	public SimpleIndexListAdapter(Context context, ArrayList<AudioItem> items, ArrayList<Integer> selectedIds, Handler handler, int type) {
		this(context, items, selectedIds, handler);
		this.type = type;
	}

	public SimpleIndexListAdapter(Context context, ArrayList<AudioItem> items, ArrayList<Integer> selectedIds, Handler handler, int type, boolean showLabel) {
		this(context, items, selectedIds, handler);
		this.type = type;
		this.showLabel = showLabel;
	}

	private void setSectionLabel(LinearLayout layout, String label) {
		TextView s_label = (TextView)((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mmmh_view_songpicker_label, null);
		s_label.setText(getFirstChar(label));
		layout.removeAllViews();
		layout.addView(s_label);
	}

	/**
	 * Uppercases the value and returns the first element that HangulWizard yields for its first
	 * character, or "" when the value is empty or yields no elements.
	 */
	public static String getFirstChar(String value) {
		String first = new String();
		first = value.toUpperCase();
		if(first.length() == 0)
			return "";
		
		if(new HangulWizard().getElements(first.toUpperCase().charAt(0)).length==0){
			first = "";

		}else {
			first = "" + new HangulWizard().getElements(first.toUpperCase().charAt(0))[0];
		}
		
		return first;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null) {
			view = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mmmh_row_songpicker, null);
			holder = new ViewHolder();
			holder.body = (LinearLayout) view.findViewById(R.id.mmmh_row_body);
			holder.title = (TextView) view.findViewById(R.id.mmmh_row_title);
			holder.section = (LinearLayout) view.findViewById(R.id.section);
			holder.subtitle = (TextView) view.findViewById(R.id.mmmh_row_sub);
			holder.albumArt = (AlbumArtView) view.findViewById(R.id.mmmh_row_img);
			holder.divider = (View) view.findViewById(R.id.mmmh_row_divider);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		AudioItem item = super.getItem(position);
		// Requires a non-empty label whose first character yields at least one element, since
		// charAt(0) and the [0] index below throw otherwise.
		char[] currentCharArr = new HangulWizard().getElements(items.get(position).label.toUpperCase().charAt(0));
		char[] prevCharArr;

		boolean isDifferentCharacter = false;
		// Position 0 always starts a section; later rows start one only when their first element
		// differs from the previous row's, e.g. "Apple" after "Avocado" gets no label, while
		// "Banana" after them does.
		if(position !=0) 
		{
			String prevLabel = items.get(position-1).label;
			prevCharArr = new HangulWizard().getElements(prevLabel.toUpperCase().charAt(0));
			if(currentCharArr[0] != prevCharArr[0]){
				isDifferentCharacter = true;
			}
		}else{
			isDifferentCharacter = true;
		}
		if ( isDifferentCharacter && showLabel){
			if (!headerPositions.contains(position)) headerPositions.add(position);
			setSectionLabel(holder.section, item.label);
			holder.section.setVisibility(View.VISIBLE);
		} else {
			holder.section.setVisibility(View.GONE);
		}

		holder.title.setText(item.label);
		
		// Folder and artist rows hide the subtitle; detail rows show the duration joined as
		// time[0]:time[1]; all other types show sub1.
		if(type==FOLDER_TYPE || type==ARTIST_TYPE) {
			holder.subtitle.setVisibility(View.GONE);
		} else if (type == ARTIST_DETAIL_TYPE || type == FOLDER_DETAIL_TYPE || type == ALBUM_DETAIL_TYPE){
			String [] time= Util.getTimeFormat((int)item.duration);
			holder.subtitle.setText(time[0]+":"+time[1]);
			holder.subtitle.setVisibility(View.VISIBLE);
		} else {
			holder.subtitle.setText(item.sub1);
			holder.subtitle.setVisibility(View.VISIBLE);
		}

		switch(type) {
		case ALBUM_TYPE:


			// A cached small album art is drawn as a CDDrawable, or the dummy image if the lookup
			// returns null; otherwise a load is requested and the dummy is shown meanwhile.
			if(MmmhBitmapManager.getInstance(context).isContainSmallAlbumArt(item.albumId)){
				if(MmmhBitmapManager.getInstance(context).getAlbumArt(item)!=null){
					holder.albumArt.setImageDrawable(new CDDrawable(MmmhBitmapManager.getInstance(context).getAlbumArt(item)));
				}else{
					holder.albumArt.setImageResource(R.drawable.music_picker_album_dummy);

				}
			}else{
				if(ALBUM_TYPE != currentPosition){
					imageLoadManager.requestLoad(item, type, 1);
				}
				holder.albumArt.setImageResource(R.drawable.music_picker_album_dummy);
			}

			break;

		case NO_IMAGE_TYPE:
		case SIMPLE_TYPE:
		case FOLDER_TYPE:
		case PLAYLIST_TYPE:
		case ALBUM_DETAIL_TYPE:
		case FOLDER_DETAIL_TYPE:
		case ARTIST_TYPE:
		case ARTIST_DETAIL_TYPE:
			holder.albumArt.setVisibility(View.GONE);
			break;
		}
		
		// The row is marked selected only when selectedIds is non-null and holds this item's
		// audioId, so recycled rows are always reset.
		if (selectedIds!=null && selectedIds.contains(item.audioId))
			holder.body.setSelected(true);
		else
			holder.body.setSelected(false);
		
		return view;
	}
	
	public boolean hasHeader(int position){
		return headerPositions.contains(position);
	}

	class ViewHolder{
		public LinearLayout body;
		public LinearLayout section;
		public TextView title;
		public TextView subtitle;
		public AlbumArtView albumArt;
		public View divider;
	}

	public boolean isVisibleLabel() {
		return showLabel;
	}

	public void setVisibleLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}


	@Override
	public void update(Observable obs, Object notification) {
		// A notification that is not an Integer throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		currentPosition=(Integer)notification;
		
	}
}
