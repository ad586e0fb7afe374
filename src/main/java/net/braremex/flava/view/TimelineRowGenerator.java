/*
 * Binds one recycled timeline row to a note: it picks a photo or text layout from the note's cover
 * type, fills the labels with note text or a random placeholder when both title and contents are
 * empty, and sizes the thumbnail boxes from pixel dimensions read once in the constructor. It
 * shows thumbnails from a supplied bitmap, or loads them through Universal Image Loader. generate
 * is the entry point and calls the other helpers. It stores isRtl before bindPhotoLayout reads it,
 * so that value belongs to the row currently being bound. The resize helpers edit each view's
 * existing layout params, so every view must already carry params of the layout class named for
 * it.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Observable;
import java.util.Observer;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Converter;
import net.braremex.flava.util.Util;

/**
 * Implements Observer only to record the latest Integer it is notified with. All row binding goes
 * through generate, which must run on a holder whose views already exist.
 */
public class TimelineRowGenerator implements Observer {

    /**
     * Pixel sizes taken from dimension resources in the constructor. They stay fixed for the life
     * of the instance, so a generator built before a configuration change keeps the old sizes.
     */
    public int type0Height;
    public int type0Thumbnailsize;
    public int type0ContentsSize;
    public int photoThumbnailBoxHeight;

    public int type1Height;
    /**
     * The 0 initial values are always overwritten by the constructor.
     */
    public int type1ThumbnailHeight = 0;
    public int type1ContentsHeight = 0;

    public int rightMargin40 = 0;

    /**
     * Used only to resolve placeholder string resource ids into text.
     */
    Context context;
    /**
     * Shared Universal Image Loader singleton, used for every asynchronous thumbnail load.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Holds the last value passed to update.
     */
    int observedValue = 0;

    public int videoTypeThumboxWidth;
    public int videoTypeThumboxHeight;
    public int videoTypeThumb;

    public int photoSquare;
    public int photoLandscape;
    public int photoPortrait;
    public int minHeight;
    public int maxHeight;

    public int rowMargin;
    public int tinyMargin;
    public int smallMargin;
    public int middleMargin;
    public int largeMargin;
    public int thumnSize;
    public int bookHeight;
    /**
     * These four use getDimension cast to int, which truncates the float. The other sizes use
     * getDimensionPixelSize, which rounds, so the two kinds can differ by a pixel.
     */
    private int thumbBoxRightMargin;
    private int thumbMaskTopMargin;
    private int thumbMaskLeftMargin;
    private int thumbMaskBottomMargin;
    /**
     * Set at the start of every generate call and read by bindPhotoLayout to shift the page
     * indicator.
     */
    private boolean isRtl;

    public TimelineRowGenerator(Context context, Handler handler) {
        this.context = context;
        // Every dimension is converted to pixels for the current display density here, once,
        // rather than on each bind.
        Resources resources = context.getResources();
        type0Height = resources.getDimensionPixelSize(R.dimen.ui_timeline_type_0_height);
        type1Height = resources.getDimensionPixelSize(R.dimen.ui_timeline_type_1_height);
        type0ContentsSize = resources.getDimensionPixelSize(R.dimen.ui_timeline_type0_thumbox_size);
        type1ContentsHeight = resources.getDimensionPixelSize(R.dimen.ui_timeline_type1_thumbox_height);
        photoThumbnailBoxHeight = resources.getDimensionPixelSize(R.dimen.ui_timeline_type0_thumbox_photo_size);
        type0Thumbnailsize = resources.getDimensionPixelSize(R.dimen.ui_timeline_type0_thumbnail_size);
        type1ThumbnailHeight = resources.getDimensionPixelSize(R.dimen.ui_timeline_type1_thumbnail_height);
        videoTypeThumboxWidth = resources.getDimensionPixelSize(R.dimen.ui_notedetail_video_attachment_thumbnail_width);
        videoTypeThumboxHeight = resources.getDimensionPixelSize(R.dimen.ui_notedetail_video_attachment_thumbnail_height);
        videoTypeThumb = resources.getDimensionPixelSize(R.dimen.ui_timeline_type_video_thum_size);
        rightMargin40 = resources.getDimensionPixelSize(R.dimen.ui_timeline_right_margin_40px);

        photoSquare = resources.getDimensionPixelSize(R.dimen.photo_square_width);
        photoLandscape = resources.getDimensionPixelSize(R.dimen.photo_landscape_width);
        photoPortrait = resources.getDimensionPixelSize(R.dimen.photo_potrait_width);
        minHeight = resources.getDimensionPixelSize(R.dimen.photo_min_height);
        maxHeight = resources.getDimensionPixelSize(R.dimen.photo_max_height);

        rowMargin = resources.getDimensionPixelSize(R.dimen.timeline_row_margin);
        tinyMargin = resources.getDimensionPixelSize(R.dimen.timeline_tiny_margin);
        smallMargin = resources.getDimensionPixelSize(R.dimen.timeline_small_margin);
        middleMargin = resources.getDimensionPixelSize(R.dimen.timeline_middle_margin);
        largeMargin = resources.getDimensionPixelSize(R.dimen.timeline_large_margin);
        thumnSize = resources.getDimensionPixelSize(R.dimen.list_default_thumb_size);
        bookHeight = resources.getDimensionPixelSize(R.dimen.list_book_thumb_height);
        thumbBoxRightMargin = (int)resources.getDimension(R.dimen.timeline_thumbnail_box_right_margin);
        thumbMaskTopMargin = (int)resources.getDimension(R.dimen.timeline_thumbnail_mask_top_margin);
        thumbMaskLeftMargin = (int)resources.getDimension(R.dimen.timeline_thumbnail_mask_left_margin);
        thumbMaskBottomMargin = (int)resources.getDimension(R.dimen.timeline_thumbnail_mask_bottom_margin);
    }

    /**
     * Shows the photo labels, photo view, count text and page indicator, and hides the text labels
     * and square thumb. Holders are recycled, so generate must call this or showTextLayout on
     * every bind to clear visibility left by the previous note.
     */
    private void showPhotoLayout(TimelineAdapter.TimelineHolder holder) {
        holder.label1.setVisibility(View.GONE);
        holder.label2.setVisibility(View.GONE);
        holder.photoLabel1.setVisibility(View.VISIBLE);
        holder.photoLabel2.setVisibility(View.VISIBLE);
        holder.thumb.setVisibility(View.GONE);
        holder.photo.setVisibility(View.VISIBLE);
        holder.photoCountTxtLayout.setVisibility(View.VISIBLE);
        holder.photoPageImg.setVisibility(View.VISIBLE);
    }

    /**
     * Exact inverse of showPhotoLayout, and used for every non-photo cover type.
     */
    private void showTextLayout(TimelineAdapter.TimelineHolder holder) {
        holder.label1.setVisibility(View.VISIBLE);
        holder.label2.setVisibility(View.VISIBLE);
        holder.photoLabel1.setVisibility(View.GONE);
        holder.photoLabel2.setVisibility(View.GONE);
        holder.thumb.setVisibility(View.VISIBLE);
        holder.photo.setVisibility(View.GONE);
        holder.photoCountTxtLayout.setVisibility(View.GONE);
        holder.photoPageImg.setVisibility(View.GONE);
    }

    /**
     * True only when both title and contents equal the empty string; a note with just a title
     * counts as non-empty. Both fields must be non-null, or equals is called on null and throws
     * NullPointerException.
     */
    public static boolean isEmptyContent(FlavaNote note){
        return (note.title.equals("") && note.contents.equals(""));
    }

    /**
     * thumb_size is read as "width|height". The pipe is escaped because split takes a regex.
     * Example: "640|480" gives 640/2 = 320; an odd width such as 641 also gives 320 through
     * integer division. A null or blank size falls back to half of photoSquare. A non-numeric
     * width throws NumberFormatException.
     */
    int getHalfThumbWidth(FlavaNote note){
        int width;
        if(note.photo.thumb_size == null || note.photo.thumb_size.trim().equals("")){
            width = photoSquare/2;
        }else{
            width = Integer.parseInt(note.photo.thumb_size.split("\\|")[0])/2;
        }
        return width;
    }

    /**
     * Same "width|height" parsing as getHalfThumbWidth, with both sides divided by scale. Example:
     * "640|480" with scale 2 gives 320x240, and with scale 3 gives 213x160. A size with no height
     * part throws ArrayIndexOutOfBoundsException, and a scale of 0 throws ArithmeticException.
     */
    ImageSize getScaledThumbSize(FlavaNote note, int scale){
        int width, height;
        if(note.photo.thumb_size == null || note.photo.thumb_size.trim().equals("")){
            width = photoSquare/scale;
            height = photoSquare/scale;
        }else {
            String [] thumbSizeArray = note.photo.thumb_size.split("\\|");
            width = Integer.parseInt(thumbSizeArray[0])/scale;
            height = Integer.parseInt(thumbSizeArray[1])/scale;
        }
        return new ImageSize(width, height);
    }

    /**
     * Resizes the thumb and its box according to the cover type. Cover types not listed here,
     * PHOTO among them, leave the current sizes untouched, so bindPhotoLayout sizes the box for
     * photos instead.
     */
    void applyCoverLayout(FlavaNote note, TimelineAdapter.TimelineHolder holder){
        if(note.cover_type == NoteType.TEXT ||
                note.cover_type == NoteType.PLACE ||
                note.cover_type == NoteType.MUSIC ||
                note.cover_type == NoteType.WEBLINK ||
                note.cover_type == NoteType.VOICE
                ){
            // Single-line subtitle for these compact square-thumb types.
            holder.label2.setMaxLines(1);
            holder.label2.setSingleLine();

            // The thumb's params must be FrameLayout.LayoutParams and the thumbBox's must be
            // LinearLayout.LayoutParams, or setLayoutParams throws ClassCastException.
            setLayoutParams(FrameLayout.class, holder.thumb, type0Thumbnailsize, type0Thumbnailsize);
            setLayoutParams(LinearLayout.class, holder.thumbBox, type0ContentsSize, type0ContentsSize);

        }else if(note.cover_type == NoteType.BOOK ||
                note.cover_type == NoteType.MOVIE){
            // Book and movie rows get a two-line subtitle and a taller box, using the type 1
            // heights with the type 0 widths.
            holder.label2.setMaxLines(2);
            setLayoutParams(FrameLayout.class, holder.thumb, type0Thumbnailsize, type1ThumbnailHeight);
            setLayoutParams(LinearLayout.class, holder.thumbBox, type0ContentsSize, type1ContentsHeight);

        }else if(note.cover_type == NoteType.VIDEO){
            holder.label2.setMaxLines(2);
            setLayoutParams(FrameLayout.class, holder.thumb, videoTypeThumb, videoTypeThumb);
            setLayoutParams(LinearLayout.class, holder.thumbBox, videoTypeThumboxWidth,videoTypeThumboxHeight);

        }

    }

    /**
     * Sizes the photo view so the photo keeps its aspect ratio within the fixed width chosen for
     * its orientation, then sets up the multi-item page indicator.
     */
    void bindPhotoLayout(TimelineAdapter.TimelineHolder holder, FlavaNote note){
        int width, height;
        // A missing or blank thumb size is treated as a photoSquare x photoSquare square.
        if(note.photo.thumb_size == null || note.photo.thumb_size.trim().equals("")){
            width = photoSquare;
            height = photoSquare;
        }else {
            width = Integer.parseInt(note.photo.thumb_size.split("\\|")[0]);
            height = Integer.parseInt(note.photo.thumb_size.split("\\|")[1]);
        }
        LinearLayout.LayoutParams layoutParams;
        BitmapManager bitmapManager = BitmapManager.getInstance();
        // BitmapManager decides the orientation from the raw width and height. That orientation
        // only selects which fixed width is used.
        Types.BitmapOrientation orientation = bitmapManager.getOrientation(width, height);
        float pictureRatio = (float)width / (float)height;

        int fixedWidth;
        if(orientation == Types.BitmapOrientation.SQUARE){
            fixedWidth = photoSquare;
        }else if(orientation == Types.BitmapOrientation.LANDSCAPE){
            fixedWidth = photoLandscape;
        }else{
            fixedWidth = photoPortrait;
        }

        // The height follows from the fixed width and the source ratio. Example: an 800x600 source
        // has a ratio of 1.333, so with LANDSCAPE and a photoLandscape of 400 px the height is
        // 400/1.333 = 300. A height of 0 makes the float ratio Infinity and the result 0, which
        // the clamp below raises to minHeight.
        int fixedHeight = (int)((float)fixedWidth / pictureRatio);

        // Clamps the height into [minHeight, maxHeight], so very wide or very tall photos are
        // cropped or stretched rather than producing extreme rows.
        if(fixedHeight<minHeight){
            fixedHeight = minHeight;
        }else if(fixedHeight>maxHeight){
            fixedHeight = maxHeight;
        }

        layoutParams = new LinearLayout.LayoutParams(fixedWidth, fixedHeight);
        holder.photo.setLayoutParams(layoutParams);

        int photoItemCount = new Converter().attachmentToCameraItemsCount(note.photo, false);

        // The count and page indicator appear only for a PHOTO cover holding more than one camera
        // item. Otherwise both are hidden, which clears state left by a recycled multi-photo row.
        if(note.cover_type == NoteType.PHOTO && photoItemCount > 1){
            // multiple item
            holder.photoCountTxt.setText(String.valueOf(photoItemCount));
            holder.photoCountTxtLayout.setVisibility(View.VISIBLE);
            // The indicator spans the photo height minus the mask's top and bottom margins, so it
            // sits inside the masked frame next to the photo.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, fixedHeight
                    - (thumbMaskTopMargin + thumbMaskBottomMargin));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.photoPageImg.setLayoutParams(lp);
            // Reads back the RelativeLayout params just set, which are also MarginLayoutParams, so
            // the margins can be added to the same object.
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) holder.photoPageImg.getLayoutParams();
            marginLp.topMargin = thumbMaskTopMargin;
            marginLp.bottomMargin = thumbMaskBottomMargin;
            // The right margin places the indicator just beyond the photoSquare-wide box, measured
            // from the parent's right edge. In RTL the box's own right margin is added as well.
            if(isRtl)
                marginLp.rightMargin =thumbBoxRightMargin + photoSquare - thumbMaskLeftMargin ;
            else
                marginLp.rightMargin =photoSquare - thumbMaskLeftMargin ;
            holder.photoPageImg.setLayoutParams(marginLp);
            // Exactly two items use the pair mask; three or more use the stacked one.
            if(photoItemCount == 2) {
                holder.photoPageImg.setBackgroundResource(R.drawable.cell_photo_indicator_side_01); // pair item mask
            }else{
                holder.photoPageImg.setBackgroundResource(R.drawable.cell_photo_indicator_side_00);
            }


        }else{
            // single item
            holder.photoPageImg.setVisibility(View.GONE);
            holder.photoCountTxtLayout.setVisibility(View.GONE);
        }
        // The box is always photoSquare x photoThumbnailBoxHeight, whatever photo size was
        // computed above.
        setLayoutParams(LinearLayout.class, holder.thumbBox, photoSquare, photoThumbnailBoxHeight);
    }

    public void generate(final TimelineAdapter.TimelineHolder holder, final FlavaNote note, Bitmap thumbBitmap, boolean isTimelineRaw, DisplayImageOptions animation, boolean isRtl) {

        // Must be stored before bindPhotoLayout runs further down.
        this.isRtl = isRtl;

        // 컨텐츠파일의 아이콘표시
        holder.attachmentIcons.setAttachmentsFlag(note.attached_contents_flags, note.cover_type);
        // 재생되는 아이콘 표시
        holder.thumbMask.setVisibility(View.GONE);
        if ( note.cover_type == NoteType.PHOTO) {
            // INVISIBLE keeps the label box's space in the layout, unlike GONE, so photo rows keep
            // the same row geometry.
            holder.labelBox.setVisibility((View.INVISIBLE));
            showPhotoLayout(holder);
            if ( isEmptyContent(note)) {
                // getRandomTitle and getRandomContents return string resource ids, resolved here
                // through the context.
                holder.photoLabel1.setText(context.getString(AttachmentType.PHOTO.getRandomTitle()));
                holder.photoLabel2.setText(context.getString(AttachmentType.PHOTO.getRandomContents()));
            } else {
                holder.photoLabel1.setText(note.title);
                // Photo and most other rows show contents_ext as the second line, not contents.
                holder.photoLabel2.setText(note.contents_ext);
            }
        } else {

            showTextLayout(holder);

            // labelbox
            if (note.cover_type == NoteType.MUSIC) {

                if ( isEmptyContent(note)) {
                    holder.label1.setText(context.getString(AttachmentType.MUSIC.getRandomTitle()));
                } else {
                    holder.label1.setText(note.title);
                }

                // A null music title is replaced with "" in the note object itself, so later binds
                // of the same note see the empty string.
                if (note.music.title == null) note.music.title = "";
                // Example: title " Song\n" and author "Band" becomes "Song / Band". trim removes
                // the outer whitespace first, and replace strips any inner line breaks. A null
                // author drops the " / " separator entirely.
                holder.label2.setText(Util.singleLineStr(note.music.title.trim().replace("\n", "") + (note.music.author == null ? "" : " / " + note.music.author)) );

            } else if (note.cover_type == NoteType.BOOK) {

                if ( isEmptyContent(note)) {
                    holder.label1.setText(context.getString(AttachmentType.BOOK.getRandomTitle()));
                } else {
                    holder.label1.setText(note.title);
                }

                // Same "title / author" join as music, but with no trimming or newline removal
                // before singleLineStr.
                holder.label2.setText(Util.singleLineStr(note.book.title + (note.book.author == null ? "" : " / " + note.book.author)) );

            } else if (note.cover_type == NoteType.MOVIE) {

                if ( isEmptyContent(note)) {
                    holder.label1.setText(context.getString(AttachmentType.MOVIE.getRandomTitle()));
                } else {
                    holder.label1.setText(note.title);
                }

                holder.label2.setText(note.movie.title);
            } else if (note.cover_type == NoteType.PLACE) {

                if ( isEmptyContent(note)) {
                    holder.label1.setText(context.getString(AttachmentType.PLACE.getRandomTitle()));
                } else {
                    holder.label1.setText(note.title);
                }

                holder.label2.setText(note.place.title);
            } else if(note.cover_type == NoteType.WEBLINK){

                // A weblink with an empty note shows the link's page title. Otherwise the note's
                // own title and a shortened form of the URL are shown.
                if ( isEmptyContent(note)) {
                    holder.label1.setText(context.getString(AttachmentType.WEBLINK.getRandomTitle()));
                    holder.label2.setText(note.weblink.title);
                } else {
                    holder.label1.setText(note.title);
                    holder.label2.setText(Util.urlToShortenUrl(note.weblink.url));
                }

                // Check Play Mark
                if(note.weblink.urltype != null && note.weblink.thumb != null && !note.weblink.thumb.trim().equals("")
                        && (Integer.parseInt(note.weblink.urltype.trim()) == Types.UrlType.VIMEO.code || Integer.parseInt(note.weblink.urltype.trim()) == Types.UrlType.YOUTUBE.code)){
                    holder.thumbMask.setVisibility(View.VISIBLE);
                }else {
                    holder.thumbMask.setVisibility(View.GONE);
                }

            } else if ( note.cover_type == NoteType.VIDEO ) {
                if ( isEmptyContent(note)) {
                    holder.label1.setText(context.getString(AttachmentType.VIDEO.getRandomTitle()));
                    holder.label2.setText(context.getString(AttachmentType.VIDEO.getRandomContents()));
                } else {
                    holder.label1.setText(note.title);
                    holder.label2.setText(note.contents_ext);
                }
            } else if ( note.cover_type == NoteType.VOICE ) {
                if ( isEmptyContent(note)) {
                    holder.label1.setText(context.getString(AttachmentType.VOICE.getRandomTitle()));
                    holder.label2.setText(context.getString(AttachmentType.VOICE.getRandomContents()));
                } else {
                    holder.label1.setText(note.title);
                    holder.label2.setText(note.contents_ext);
                }
            }else {

                // TEXT and any cover type not matched above show the raw title and contents_ext,
                // with no placeholder when they are empty.
                holder.label1.setText(note.title);
                holder.label2.setText(note.contents_ext);
            }

            holder.labelBox.setVisibility((View.VISIBLE));

        }

        // Clears any right margin left on the thumbBox. The params are written back only when the
        // margin is non-zero, so no extra layout pass is requested when it is already 0. The check
        // only runs on API levels above 11.
        if(Build.VERSION.SDK_INT > 11){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.thumbBox.getLayoutParams();
            if(layoutParams.rightMargin != 0){
                layoutParams.rightMargin = 0;
                holder.thumbBox.setLayoutParams(layoutParams);
            }
        }

        // -1 means the final background falls back to the cover type's own background. Only the
        // TEXT branch replaces it.
        int replaceThumbnail = -1;

        // 타입별로 사진을 표시한다.
        if (note.cover_type == NoteType.TEXT) {
            holder.photoLabelBox.setVisibility(View.GONE);
            holder.thumb.setVisibility(View.VISIBLE);
            imageLoader.displayImage("drawable://2130837545", holder.thumb, animation);
            // TEXT rows use this fixed cell background instead of their type background.
            replaceThumbnail = R.drawable.cell_bg00_n;
            applyCoverLayout(note, holder);
        } else if (note.cover_type == NoteType.PLACE || note.cover_type == NoteType.VOICE) {
            holder.photoLabelBox.setVisibility(View.GONE);
            holder.thumb.setVisibility(View.VISIBLE);
            imageLoader.displayImage("drawable://" + AttachmentType.fromTag(note.cover_type.getName()).getSelectedIcon2(), holder.thumb, animation);
            applyCoverLayout(note, holder);
        } else {

            // Photo rows draw into the photo view, so the square thumb is hidden. All other types
            // use the thumb, and the photo label box is hidden.
            if (note.cover_type == NoteType.PHOTO) {
                holder.thumb.setVisibility(View.GONE);
                holder.photoLabelBox.setVisibility(View.VISIBLE);
            } else {
                holder.thumb.setVisibility(View.VISIBLE);
                holder.photoLabelBox.setVisibility(View.GONE);
            }

            if (note.cover_type == NoteType.PHOTO ) {
                bindPhotoLayout(holder, note);
                // 사진 표시

                if (thumbBitmap == null) {
                    if (isTimelineRaw) {
                        String rawPath = BitmapManager.getInstance().getTimelineThumbnailPath(note, true);
                        // No thumbnail path means no image, so the photo is cleared rather than
                        // left showing the previous note's picture.
                        if (rawPath == null) {
                            holder.photo.setImageDrawable(null);
                        } else {
                            imageLoader.displayImage(rawPath, holder.photo, animation);
                        }
                    } else {
                        String imgPath = BitmapManager.getInstance().getTimelineThumbnailPath(note, false);
                        // The non-raw path is a plain file path and needs the file URI scheme for
                        // the loader.
                        if (imgPath != null) imgPath = "file://" + imgPath;
                        if (imgPath == null) {
                            holder.photo.setImageDrawable(null);
                        } else {
                            imageLoader.displayImage(imgPath, holder.photo, animation);
                        }
                    }
                } else {
                    // A ready bitmap skips loading entirely and is wrapped so that recycling can
                    // be tracked.
                    holder.photo.setImageDrawable(new RecyclableDrawable(thumbBitmap));
                }
            } else {

                // Non-photo rows hide the photo view that a previous photo row may have shown.
                holder.photo.setVisibility(View.GONE);

                if (thumbBitmap == null) {
                    String dest = null;
                    if ( isTimelineRaw) {
                        dest = BitmapManager.getInstance().getTimelineThumbnailPath(note, true);
                    } else {
                        String imgPath = BitmapManager.getInstance().getTimelineThumbnailPath(note, false);
                        if (imgPath != null) dest = "file://" + imgPath;
                    }

                    // With no thumbnail path, VIDEO shows its type background plus a play button,
                    // and every other type shows its timeline dummy image. The onLoadingFailed
                    // callback repeats this same fallback.
                    if (dest == null) {
                        if (note.cover_type == NoteType.VIDEO) {
                            holder.thumb.setImageResource(AttachmentType.fromTag(note.cover_type.getName()).getBackground());
                        } else {
                            holder.thumb.setImageResource(AttachmentType.getAttachmentType(note.cover_type).getTimelineDummy());
                        }
                        if (note.cover_type == NoteType.VIDEO) {
                            holder.play.setVisibility(View.VISIBLE);
                            holder.play.setBackgroundResource(R.drawable.btn_play3_d);
                        }
                    } else {

                        // Loads asynchronously. The listener captures this call's note and holder,
                        // which is why both parameters are final, and its callbacks run after
                        // generate has returned.
                        imageLoader.displayImage(dest, holder.thumb, animation,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        // On a failed load the view gets the same fallback image
                                        // as when there is no path at all.
                                        if (note.cover_type == NoteType.VIDEO) {
                                            ((ImageView) view).setImageResource(AttachmentType.fromTag(note.cover_type.getName()).getBackground());
                                        } else {
                                            ((ImageView) view).setImageResource(AttachmentType.getAttachmentType(note.cover_type).getTimelineDummy());
                                        }

                                        if (note.cover_type == NoteType.VIDEO) {
                                            holder.play.setVisibility(View.VISIBLE);
                                            holder.play.setBackgroundResource(R.drawable.btn_play3_d);
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // A successful VIDEO load shows the play button only once
                                        // the image has arrived.
                                        if (note.cover_type == NoteType.VIDEO) {
                                            holder.play.setVisibility(View.VISIBLE);
                                            holder.play.setBackgroundResource(R.drawable.btn_play3_d);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                }
                        );

                    }


                } else {
                    // For VIDEO, the play button is shown right away, since no load is pending.
                    holder.thumb.setImageDrawable(new RecyclableDrawable(thumbBitmap));
                    if (note.cover_type == NoteType.VIDEO) {
                        holder.play.setVisibility(View.VISIBLE);
                        holder.play.setBackgroundResource(R.drawable.btn_play3_d);
                    }
                }
                // Applied after the thumbnail for every type that reaches this branch except
                // PHOTO, whose sizes bindPhotoLayout has already set.
                applyCoverLayout(note, holder);
            }
        }

        // Hides a play button left on a recycled row. For VIDEO it is left alone here, and is
        // shown by the branches above or by the load callbacks.
        if (note.cover_type != NoteType.VIDEO) {
            holder.play.setVisibility(View.GONE);
        }

        // Uses the TEXT override when one was set, and otherwise the background registered for the
        // cover type.
        holder.thumbBox.setBackgroundResource(replaceThumbnail == -1 ? AttachmentType.fromTag(note.cover_type.getName()).getBackground() : replaceThumbnail);

    }

    /**
     * Changes the given params in place and returns the same object, so the caller still has to
     * apply it to a view.
     */
    public ViewGroup.MarginLayoutParams getMargin(ViewGroup.MarginLayoutParams param) {
        param.rightMargin = rightMargin40;
        return param;
    }

    /**
     * The class argument picks which LayoutParams type the view's current params are cast to; the
     * view must really hold that type, or the cast throws ClassCastException. A null width or
     * height keeps the existing value. Any class other than the three handled here leaves the view
     * unchanged. Setting the params back on the view makes it apply the new size.
     */
    public void setLayoutParams(Class c, View view, Integer w, Integer h) {
        if (c == FrameLayout.class) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (w != null) {
                p.width = w;
            }
            if (h != null) {
                p.height = h;
            }
            view.setLayoutParams(p);
        } else if(c == LinearLayout.class){
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (w != null) {
                p.width = w;
            }
            if (h != null) {
                p.height = h;
            }
            view.setLayoutParams(p);
        }else if(c == RelativeLayout.class){
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (w != null) {
                p.width = w;
            }
            if (h != null) {
                p.height = h;
            }
            view.setLayoutParams(p);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a non-null Integer. Any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        observedValue = (Integer) data;
    }

}
