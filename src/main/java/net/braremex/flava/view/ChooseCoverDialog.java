package net.braremex.flava.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Vector;

import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnListDialogItemClick;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.Types;

public class ChooseCoverDialog extends Dialog {

	String titleText;
	String subtitleText;
	FlavaNote note;

    /**
     * Preloaded cover bitmaps keyed by attachment type; this stores the caller's map by reference
     * and looks it up again on every getView call.
     */
    private HashMap<AttachmentType,Bitmap> coverBitmaps = null;
	private ListView listView;

	/**
	 * Set only through setOnItemClick, which also replaces the list's own listener, so after that
	 * call taps no longer reach listDialogItemClickListener.
	 */
	private AdapterView.OnItemClickListener onItemClickListener;
	private OnListDialogItemClick listDialogItemClickListener;
	private CoverChooserAdapter coverAdapter;

	//이미지 로더 관련...
	static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.build();

	/**
	 * anchor may be null; otherwise its current width and height size the root layout, and both
	 * are 0 if the anchor has not been laid out yet.
	 */
	public ChooseCoverDialog(Context context, FlavaNote note, final Vector<AttachmentType> attachments, HashMap<AttachmentType,Bitmap> bitmaps, String title, String subtitle, View anchor) {
		super(context, R.style.Theme_Filled_Transparent_background);
		this.titleText = title;
		this.subtitleText = subtitle;
		this.note = note;
        this.coverBitmaps = bitmaps;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cover_type);

		//preview layout...
		if(anchor != null) {
			View rootLayout = findViewById(R.id.root);
			rootLayout.setLayoutParams(new FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight()));
		}

		//TODO : bottom 부분 처리
		View parent = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_cover_type_bottom, null);
		parent.setVisibility(View.INVISIBLE);

		//list view...
		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);

        //footer
        View footer = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_footer_copyright_cover_chooser, null);
		// The footer is added before setAdapter, the order some platform versions require. It also
		// adds one list position past the last attachment, which the tap handler below must skip.
		listView.addFooterView(footer);

		coverAdapter = new CoverChooserAdapter(getContext(), attachments);
		listView.setAdapter(coverAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bounds check drops taps on the footer: with 3 attachments, rows are at
				// positions 0 to 2 and the footer at 3, which is ignored.
				if (listDialogItemClickListener != null && position < attachments.size()) {
					listDialogItemClickListener.onListDialogItemClick(NoteType.getCoverType(attachments.get(position)), position);
				}
			}
			});

		// A Handler created here posts to the constructing thread's looper; 100 ms later it calls
		// notifyDataSetChanged so the visible rows run getView again.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (coverAdapter != null) {
					coverAdapter.notifyDataSetChanged();
				}
			}
		}, 100);
	}

	class CoverChooserAdapter extends ArrayAdapter<AttachmentType> {

        /**
         * Shared by all getView calls and reassigned on each one, so it is valid only within a
         * single call.
         */
        TimelineAdapter.TimelineHolder holder;
		TimelineRowGenerator rowGenerator;
		public CoverChooserAdapter(Context context, Vector<AttachmentType> list) {
			// Resource id 0 is never used, because getView inflates its own row layout instead of
			// relying on ArrayAdapter's default view.
			super(context, 0, list);
			// uiUpdateHandler is already set here: the outer class's field initialisers run before
			// its constructor body, which creates this adapter.
			rowGenerator = new TimelineRowGenerator(context, uiUpdateHandler);
		}
		class RowHolder {
			public LinearLayout container;
			public ImageView icon;
			public FlavaTextView titleLabel, subtitleLabel;
			public ImageView badgeIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout once and caches its views in a TimelineHolder tag;
			// recycled rows reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.row_timeline_preview, null);

                holder = new TimelineAdapter.TimelineHolder();
                holder.label1 = (FlavaTextView) convertView.findViewById(R.id.timeline_label1);
                holder.label2 = (FlavaTextView) convertView.findViewById(R.id.timeline_label2);
                holder.photoLabel1 = (FlavaTextView) convertView.findViewById(R.id.timeline_photo_label1);
                holder.photoLabel2 = (FlavaTextView) convertView.findViewById(R.id.timeline_photo_label2);
                holder.photoBox = (LinearLayout) convertView.findViewById(R.id.timeline_photo_container);
				holder.thumb = (ImageView) convertView.findViewById(R.id.timeline_thumbnail);
				holder.thumbBox = (LinearLayout) convertView.findViewById(R.id.timeline_thumbnail_box);
				holder.thumbMask = (ImageView) convertView.findViewById(R.id.timeline_thumbnail_mask);
				holder.photo = (ImageView) convertView.findViewById(R.id.timeline_photo);
				holder.attachmentIcons = (TimelineAttachmentIconsView) convertView.findViewById(R.id.timeline_icons);
				holder.labelBox = (LinearLayout) convertView.findViewById(R.id.timeline_label_box);
				holder.rightMask = (ImageView) convertView.findViewById(R.id.timeline_right_mask);
				holder.photoLabelBox = (LinearLayout) convertView.findViewById(R.id.timeline_photo_label_box);
                holder.play = (ImageView) convertView.findViewById(R.id.timeline_thumbnail_play);
				holder.photoPageImg = (ImageView) convertView.findViewById(R.id.timeline_photo_page_img);
				holder.photoCountTxtLayout = (FrameLayout) convertView.findViewById(R.id.timeline_photo_count_txt_layout);
				holder.photoCountTxt = (TextView) convertView.findViewById(R.id.timeline_photo_count_txt);

				convertView.setTag(holder);
			} else {
				holder = (TimelineAdapter.TimelineHolder) convertView.getTag();
			}

            // Sets the shared note's cover type to this row's type so the generator draws the note
            // as it would look with that cover.
            note.cover_type = NoteType.getCoverType(getItem(position));

            // Non-photo covers are mapped back to an attachment type to find their bitmap, while
            // PHOTO reads the PHOTO entry directly; HashMap.get returns null when a type has no
            // bitmap.
            Bitmap cover = (note.cover_type != NoteType.PHOTO) ? coverBitmaps.get(AttachmentType.getAttachmentType(note.cover_type)) : coverBitmaps.get(AttachmentType.PHOTO);
			rowGenerator.generate(holder, note, cover, false, displayOptions, false);

			// Set after generate, so this background is the one left on the row.
			holder.rightMask.setBackgroundResource(R.drawable.cell_right_mask2);

			return convertView;
		}
	}

	public AdapterView.OnItemClickListener getOnItemClick() {
		return onItemClickListener;
	}

	public OnListDialogItemClick getOnListDialogClick() {
		return listDialogItemClickListener;
	}

	/**
	 * Replaces the list's click listener, including the constructor's one that forwards cover
	 * types.
	 */
	public void setOnItemClick(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
		listView.setOnItemClickListener(listener);
	}

	/**
	 * The constructor's click handler reads this field at tap time, so the listener can be set
	 * after the dialog is built.
	 */
	public void setOnListDialogClick(OnListDialogItemClick listener) {
		listDialogItemClickListener = listener;
	}

    /**
     * Handles messages from TimelineRowGenerator: on INVALIDATE it redraws every visible row so
     * newly loaded images appear; other message codes are passed to the base handler.
     */
    public Handler uiUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Types.ImageDownloadAction.INVALIDATE.getType()) {
                listView.invalidateViews();
            }
            super.handleMessage(msg);
        }
    };
}
