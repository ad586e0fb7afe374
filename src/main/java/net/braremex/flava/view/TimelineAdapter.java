/*
 * Backs a timeline list with a Vector of FlavaNote items and serves it through the BaseAdapter
 * count, item, id and view methods. Callers fill it with add, addTimelineNotes or
 * setTimelineNotes, and find rows by note idx or pid. getView inflates or reuses a row and keeps
 * its child views in a TimelineHolder stored as the row's tag. It then passes holder, note and
 * image options to the TimelineRowGenerator, which fills the row. The options depend on the
 * application's sort mode, and a note marked with animation type 1 slides in once. The mutators
 * and position lookups are synchronized on the adapter, but contains, getCount and getItem are
 * not.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Vector;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

public class TimelineAdapter extends BaseAdapter {
    /*
     * Cache판단
     * */
    static DisplayImageOptions diskCacheImageOptions;
    /**
     * Both option sets are static, and every constructor call rebuilds them, so all adapter
     * instances share the last ones built. The two sets differ only in disk caching and in whether
     * the target view is cleared before a load.
     */
    static DisplayImageOptions memoryOnlyImageOptions;
    Context context;
    private Vector<FlavaNote> timelineNotes = new Vector<FlavaNote>();

    /*
     * item viewholder
     * */
    TimelineHolder holder;
    /**
     * Fills a row's views from a note. getView builds each row through it, and getRowGenerator
     * exposes it to callers.
     */
    private TimelineRowGenerator rowGenerator;
    Handler handler;
    /*
     * ListView관련 뷰
     * */
    private View listView;
    private View noItemView;
    FlavaApplication application;

    /**
     * The context's application context must be a FlavaApplication, or the cast below throws
     * ClassCastException. The handler is passed on only to the row generator.
     */
    public TimelineAdapter(Context context, Handler handler) {
        this.context = context;
        this.rowGenerator = new TimelineRowGenerator(context, handler);
        this.application = (FlavaApplication) context.getApplicationContext();
        // Images are decoded down by powers of two and held at two bytes per pixel (RGB_565). They
        // are kept in memory and on disk. resetViewBeforeLoading(true) clears the view first, so a
        // recycled row does not show its previous image while the new one loads.
        diskCacheImageOptions = new DisplayImageOptions.
                Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
                bitmapConfig(Bitmap.Config.RGB_565).
                cacheInMemory(true).
                cacheOnDisk(true).
                resetViewBeforeLoading(true).
                build();

        // Same decoding as above, but cached in memory only. The view is not cleared before
        // loading, so the old image stays visible until the new one arrives.
        memoryOnlyImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
                bitmapConfig(Bitmap.Config.RGB_565).
                cacheInMemory(true).
                cacheOnDisk(false).
                resetViewBeforeLoading(false).
                build();
    }

    /**
     * Inserts at pos without checking for a duplicate idx. If pos is negative or greater than the
     * current size, Vector throws ArrayIndexOutOfBoundsException. That exception is caught here,
     * so the note is simply not added.
     */
    public synchronized void add(int pos, FlavaNote newItem) {
        Logger.i("reqeust adapter for " + pos);
        try {
            this.timelineNotes.add(pos, newItem);
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }

    /**
     * A note whose idx is already present is not added again. The method still returns true, and
     * Vector.add also returns true, so the return value cannot show whether anything was added.
     */
    public synchronized boolean add(FlavaNote newItem) {

        if (this.contains(newItem.idx)) {
            return true;
        } else {
            return this.timelineNotes.add(newItem);
        }
    }

    /**
     * Appends every item in the given order with no duplicate check, unlike add(FlavaNote).
     */
    public synchronized void addTimelineNotes(Vector<FlavaNote> newItems) {
        for (FlavaNote newItem : newItems) {
            this.timelineNotes.add(newItem);
        }
    }

    /**
     * Linear scan over idx. It returns false on an empty list and is not synchronized with the
     * mutators.
     */
    public boolean contains(int idx) {
        boolean contains = false;

        for (int i = 0; i < this.timelineNotes.size(); i++) {
            if (idx == this.timelineNotes.get(i).idx) {
                contains = true;
                break;
            } else {
                contains = false;
            }
        }
        return contains;
    }

    @Override
    public int getCount() {
        return this.timelineNotes.size();
    }

    @Override
    public FlavaNote getItem(int position) {
        return this.timelineNotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the note's hashCode widened to long. Whether two notes can share an id
        // depends on FlavaNote's hashCode.
        return this.timelineNotes.get(position).hashCode();
    }

    public View getListView() {
        return listView;
    }

    public View getNoItem() {
        return noItemView;
    }

    /**
     * Returns the index of the first note whose idx matches, or -1 if none does.
     */
    public synchronized int getPosition(int updatedIdx) {
        int position = -1;
        for (int i = 0; i < this.timelineNotes.size(); i++) {
            if (this.timelineNotes.get(i).idx == updatedIdx) {
                position = i;
                break;
            } else {
                continue;
            }
        }
        return position;
    }

    /**
     * Compares with the stored note's pid.equals, so a stored note with a null pid throws
     * NullPointerException before a later match is reached. A null argument just matches nothing.
     */
    public synchronized int getPosition(String updatedPid) {
        int position = -1;
        for (int i = 0; i < this.timelineNotes.size(); i++) {
            if (this.timelineNotes.get(i).pid.equals(updatedPid)) {
                position = i;
                break;
            } else {
                continue;
            }
        }
        return position;
    }

    public TimelineRowGenerator getRowGenerator() {
        return rowGenerator;
    }

    /**
     * Returns the live Vector, not a copy. Changes made through it show up in the adapter at once,
     * without going through the adapter's locks.
     */
    public synchronized Vector<FlavaNote> getTimelineNotes() {
        return this.timelineNotes;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FlavaNote data = getItem(position);
        View returnView = null;
        // A new row is inflated with no parent, so layout params declared on row_timeline's root
        // are not resolved against the list here.
        if (convertView == null) {
            returnView = ((LayoutInflater) this.context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                    .row_timeline, null);
            // holder is a single field that every getView call overwrites. After a call it points
            // only to the row that call returned.
            this.holder = new TimelineHolder();
            this.holder.label1 = (FlavaTextView) returnView.findViewById(R.id.timeline_label1);
            this.holder.label2 = (FlavaTextView) returnView.findViewById(R.id.timeline_label2);
            this.holder.photoLabel1 = (FlavaTextView) returnView.findViewById(R.id.timeline_photo_label1);
            this.holder.photoLabel2 = (FlavaTextView) returnView.findViewById(R.id.timeline_photo_label2);
            this.holder.photoBox = (LinearLayout) returnView.findViewById(R.id.timeline_photo_container);

            this.holder.thumb = (ImageView) returnView.findViewById(R.id.timeline_thumbnail);
            this.holder.thumbBox = (LinearLayout) returnView.findViewById(R.id.timeline_thumbnail_box);
            this.holder.thumbMask = (ImageView) returnView.findViewById(R.id.timeline_thumbnail_mask);

            this.holder.photo = (ImageView) returnView.findViewById(R.id.timeline_photo);

            this.holder.attachmentIcons = (TimelineAttachmentIconsView) returnView.findViewById(R.id.timeline_icons);
            this.holder.labelBox = (LinearLayout) returnView.findViewById(R.id.timeline_label_box);
            this.holder.rightMask = (ImageView) returnView.findViewById(R.id.timeline_right_mask);
            this.holder.photoLabelBox = (LinearLayout) returnView.findViewById(R.id.timeline_photo_label_box);
            this.holder.play = (ImageView) returnView.findViewById(R.id.timeline_thumbnail_play);

            // N페이지
            this.holder.photoPageImg = (ImageView) returnView.findViewById(R.id.timeline_photo_page_img);
            this.holder.photoCountTxtLayout = (FrameLayout)returnView.findViewById(R.id.timeline_photo_count_txt_layout);
            this.holder.photoCountTxt = (TextView)returnView.findViewById(R.id.timeline_photo_count_txt);

            // The tag lets a recycled convertView hand back its holder, so findViewById runs once
            // per inflated row.
            returnView.setTag(holder);
        } else {
            holder = (TimelineHolder) convertView.getTag();
            returnView = convertView;
        }

        // A recycled holder still carries the position of the note it showed before, so this
        // records the position it shows now.
        holder.position = position;
        boolean resetImage = false;

        // Only the FRIEND_IN sort mode sets resetImage and picks the disk-cached, view-clearing
        // options. Every other mode uses the memory-only options.
        if (application.getSortMode() == Types.SortMode.FRIEND_IN) {
            resetImage = true;
        } else {
            resetImage = false;
        }

        // 디스크 캐쉬 여부
        DisplayImageOptions cacheImageOption =
                (resetImage)?
                        diskCacheImageOptions :
                        memoryOnlyImageOptions;

        boolean useImageLoader = true;
        this.rowGenerator.generate(holder, data, null, resetImage, cacheImageOption, useImageLoader);

        // Type 1 slides the row's children in from one own width to the right, over 420 ms. The
        // 0.5 delay staggers each child's start by about 210 ms. Resetting the type to 0 makes
        // this run only on the first bind. A type of 0 clears any animation, and other values
        // leave the row as it is. Both casts need the row_timeline root to be a RelativeLayout.
        if (data.getAnimationType() == 1) {
            AnimationSet set = new AnimationSet(true);
            Animation animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f
            );

            animation.setDuration(420);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addAnimation(animation);

            LayoutAnimationController controller =
                    new LayoutAnimationController(set, 0.5f);
            ((RelativeLayout)returnView).setLayoutAnimation(controller);

            data.setAnimationType(0);
        } else if (data.getAnimationType() == 0) {
            ((RelativeLayout)returnView).clearAnimation();
        }

        return returnView;
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public void setNoItem(View noItemView) {
        this.noItemView = noItemView;
    }

    /**
     * Adopts the caller's vector itself, so later changes the caller makes to it appear in the
     * adapter directly.
     */
    public synchronized void setTimelineNotes(Vector<FlavaNote> mNotelist) {
        this.timelineNotes = mNotelist;
    }

    /**
     * Caches one row's child views, so rebinding a recycled row skips the view lookups. position
     * tells which adapter position the row currently shows.
     */
    public static class TimelineHolder {
        public int position;
        public LinearLayout body;
        public FlavaTextView label1;
        public ImageView thumb;
        public LinearLayout thumbBox;
        public ImageView thumbMask;
        public FlavaTextView label2;
        public LinearLayout photoBox;
        public ImageView photo;
        public FlavaTextView photoLabel1;
        public FlavaTextView photoLabel2;
        TimelineAttachmentIconsView attachmentIcons;

        public LinearLayout labelBox;
        public LinearLayout photoLabelBox;

        public ImageView rightMask;
        public ImageView play;
        public View animationBlank;

        public ImageView photoPageImg;
        public FrameLayout photoCountTxtLayout;
        public TextView photoCountTxt;

    }
}
