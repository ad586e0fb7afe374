/*
 * Lays out a note's camera items as tappable thumbnails in a ViewPager with one or two pages: the
 * first five items go on the first page and the rest on the second. setCameraItems resets all
 * state, splits the items and builds one ThumbnailPage per page. The adapter then calls
 * createPageView for each page. That method fills the page's path lists on a background thread and
 * loads each image on the UI thread. Loaded bitmaps are stored in BitmapManager under a global
 * index, and each page counts its finished loads, so a tap opens the full viewer only after every
 * thumbnail on that page has arrived.
 */
package net.braremex.flava.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.R;
import net.braremex.flava.app.activity.CameraSelector.CameraItem;
import net.braremex.flava.app.activity.FlavaImageViewer;
import net.braremex.flava.app.activity.NoteDetail;
import net.braremex.flava.interfaces.OnSelectedFlavaDialog;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.view.controller.NoteDetailPagingViewController;

public class DividedThumbnailView extends FrameLayout {
    private ThumbnailPagerAdapter pagerAdapter;
    private ViewPager             viewPager;

    /**
     * View ids of the five thumbnail slots; slot i on a page receives item i of that page, so a
     * page can show at most five items.
     */
    int[] thumbnailIds = { R.id.detail_thumbnail_1, R.id.detail_thumbnail_2,
            R.id.detail_thumbnail_3, R.id.detail_thumbnail_4, R.id.detail_thumbnail_5 };

    private boolean             famMode       = false;
    private ImageLoader         imageLoader   = ImageLoader.getInstance();
    /**
     * Both option sets are built once in setup: fileOptions caches nothing, while uriOptions keeps
     * downloads on disk and fades them in.
     */
    private DisplayImageOptions fileOptions;
    private DisplayImageOptions uriOptions;

    /**
     * Set to 1 or 2 by setCameraItems when it gets items; it drives the adapter's count, the page
     * widths and the padding chosen in createPageView.
     */
    private int                                    pageCount       = 0;
    /**
     * Full, ordered copy of every item; its indices match the global position itemBase + index
     * used for the viewer and for BitmapManager keys.
     */
    private ArrayList<CameraItem>                  cameraItems     = new ArrayList<CameraItem>();
    private ArrayList<CameraItem>                  firstPageItems  = new ArrayList<CameraItem>();
    private ArrayList<CameraItem>                  secondPageItems = new ArrayList<CameraItem>();
    /**
     * One ThumbnailPage per page, rebuilt by setCameraItems; load callbacks check that their page
     * is still listed here before recording anything.
     */
    private ArrayList<ThumbnailPage>               pageList        = new ArrayList<ThumbnailPage>();
    private NoteDetailPagingViewController         pagingController;

    /**
     * Last scroll state the pager reported, exposed through getViewpagetState.
     */
    private int pagerState = ViewPager.SCROLL_STATE_IDLE;

    public DividedThumbnailView(Context context) {
        super(context);
        setup(context);
    }

    public DividedThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Inflates the layout matching this page's item count, pads it for the two-page case and
     * starts filling it, then returns before any image has loaded. The adapter passes pageIndex 0
     * with firstPageItems and 1 with secondPageItems, and pageList must already hold a page at
     * that index.
     */
    private View createPageView(final ArrayList<CameraItem> cam, final int pageIndex) {
        int resId = -1;
        int bodyId = -1;

        // The layout and its body id are picked by item count, from one to five.
        switch(cam.size()){
            case 1 : resId = R.layout.view_detail_thumbnail_1; bodyId = R.id.viewDetailThumbBody1; break;
            case 2 : resId = R.layout.view_detail_thumbnail_2; bodyId = R.id.viewDetailThumbBody2; break;
            case 3 : resId = R.layout.view_detail_thumbnail_3; bodyId = R.id.viewDetailThumbBody3; break;
            case 4 : resId = R.layout.view_detail_thumbnail_4; bodyId = R.id.viewDetailThumbBody4; break;
            case 5 : resId = R.layout.view_detail_thumbnail_5; bodyId = R.id.viewDetailThumbBody5; break;
        }

        this.setBackgroundColor(Color.WHITE);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View pageView = li.inflate(resId, null);
        final ThumbnailPage page = pageList.get(pageIndex);
        // famMode is captured here for path collection, whereas the gesture handlers below read
        // the field at the moment of the gesture.
        final boolean pageFamMode = famMode;

        // With two pages, the first page pads left by the default margin and right by a 2dp gap,
        // and the second pads only on the right; both pad the bottom, so the two bodies stay apart
        // while the next page peeks in.
        if(pageCount == 2) {
            if (pageIndex == 0) {
                ((LinearLayout)pageView.findViewById(bodyId)).setPadding(
                        (int)getResources().getDimension(R.dimen.detail_page_thumbnail_default_margin),
                        0,
                        (int)getResources().getDimension(R.dimen.detail_page_thumbnail_page_margin_2dp),
                        (int)getResources().getDimension(R.dimen.detail_page_thumbnail_default_margin));
            }
            else {
                ((LinearLayout)pageView.findViewById(bodyId)).setPadding(
                        0,
                        0,
                        (int)getResources().getDimension(R.dimen.detail_page_thumbnail_default_margin),
                        (int)getResources().getDimension(R.dimen.detail_page_thumbnail_default_margin));
            }
        }


        // Collects each item's paths in the background, then loads the image and wires up its gestures on the UI thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass appends to the page's lists, so list position i lines up with
                // thumbnail slot i and with item i of cam.
                for(int i = 0; i < cam.size(); i++){
                    // Global position of this page's first item: page 0 starts at 0 and page 1 at
                    // 5, so item 2 on page 1 maps to 7, its index in cameraItems.
                    final int itemBase = pageIndex * 5;
                    final int index = i;
                    final EffectiveImageView view = (EffectiveImageView) pageView.findViewById(thumbnailIds[index]);
                    // Stops at the first slot the inflated layout does not contain.
                    if(view == null)
                        break;

                    if(pageFamMode){
                        page.getPhotoUris().add(cam.get(index).photoUri[0]);
                        // A lone item shows its full photo (entry 0) as its thumbnail; with two or
                        // more items, entry 1 fills each smaller slot.
                        if(cam.size() == 1){
                            page.getThumbnailUris().add(cam.get(index).photoUri[0]);
                        }
                        else {
                            page.getThumbnailUris().add(cam.get(index).photoUri[1]);
                        }
                    }
                    else {
                        page.getPhotoFiles().add(cam.get(index).photoFile[0]);
                        if(cam.size() == 1){
                            page.getThumbnailFiles().add(cam.get(index).photoFile[0]);
                        }
                        else {
                            page.getThumbnailFiles().add(cam.get(index).photoFile[1]);
                        }
                    }

                    // Sets this item's BitmapManager entry to null until onLoadingComplete stores
                    // the loaded bitmap under the same key.
                    BitmapManager.getInstance().setDetailBitmap(
                            Integer.toString(itemBase + index), null);

                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // This runs on the UI thread after the loop has already added this
                            // item's paths, so get(index) below finds them.
                            final DisplayImageOptions options;

                            final String imgPath;
                            if(pageFamMode){
                                imgPath = page.getThumbnailUris().get(index);
                                options = uriOptions;
                            }
                            else {
                                imgPath = "file://" + page.getThumbnailFiles().get(index).getPath();
                                options = fileOptions;
                            }

                            imageLoader.displayImage(imgPath, view.imageView, options,
                                    new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            // Ignores a load that finishes after setCameraItems
                                            // has replaced pageList, so stale results neither
                                            // enter BitmapManager nor count toward the new pages.
                                            if (!pageList.contains(page))
                                                return;
                                            BitmapManager.getInstance().setDetailBitmap(
                                                    Integer.toString(itemBase + index), loadedImage);
                                            // Only completed loads are counted; a failed or
                                            // cancelled load leaves the count below the item
                                            // total, and taps on this page then show the
                                            // not-loaded toast.
                                            page.setLoadedCount(page.getLoadedCount() + 1);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {

                                        }
                                    });

                            // A long-clickable view consumes the down event, so the rest of the
                            // gesture still reaches the touch listener and the detector can
                            // recognise long presses and taps.
                            view.setLongClickable(true);

                            // The touch listener set below feeds every touch on the thumbnail to
                            // this detector; only long press and single tap do anything.
                            final GestureDetector detector = new GestureDetector(new GestureDetector.OnGestureListener() {

                                @Override
                                public boolean onDown(MotionEvent e) {
                                    return false;
                                }

                                @Override
                                public void onShowPress(MotionEvent e) {

                                }

                                @Override
                                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                    return false;
                                }

                                @Override
                                public void onLongPress(MotionEvent e) {

                                    // Sharing works on photo files, so it is offered only outside
                                    // fam mode.
                                    if(!famMode) {
                                        // Tells NoteDetail that a dialog is showing; both the
                                        // selection path and the cancel path reset this flag.
                                        if (getContext() instanceof NoteDetail) {
                                            ((NoteDetail) getContext()).setOnShowingDialog(true);
                                        }

                                        Animation anim = AnimationUtils.loadAnimation(getContext(),
                                                R.anim.scale_normal_to_down);

                                        // Fill-after holds the thumbnail at its scaled-down size
                                        // until the chooser closes and the reverse animation runs.
                                        anim.setFillAfter(true);
                                        view.startAnimation(anim);

                                        ContentsShareMaskView maskView = new ContentsShareMaskView(getContext());
                                        // The mask becomes the thumbnail's last child, which is
                                        // why both chooser callbacks remove the last child to take
                                        // it off.
                                        view.addView(maskView);

                                        anim.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The share chooser opens only once the scale-down
                                                // animation has finished.
                                                final ArrayList<ListDialogAdapter.FlavaDialogListItem> items =
                                                        FlavaExternalAppLauncher.getPhotoSharableApps(getContext());

                                                UiNotificationUtil.requestChoice(getContext(),
                                                        getContext().getString(R.string.st_share_to), items, new OnSelectedFlavaDialog() {
                                                            @Override
                                                            public void onDateSelected(Date date) {
                                                            }

                                                            @Override
                                                            public void onListSelected(int where) {
                                                                FlurryAgent.logEvent(Types.FlurryAction.DetailView_LP_ShareOne.toString());
                                                                if (getContext() instanceof NoteDetail) {
                                                                    ((NoteDetail) getContext()).setOnShowingDialog(false);
                                                                }
                                                                // where indexes the same list shown in the chooser;
                                                                // the chosen app's extra1 and extra2 go to
                                                                // shareImage together with this item's full photo
                                                                // file.
                                                                ListDialogAdapter.FlavaDialogListItem item = items.get(where);
                                                                FlavaExternalAppLauncher.shareImage(getContext(), item.extra1, item.extra2,
                                                                        pageList.get(pageIndex).getPhotoFiles().get(index));

                                                                // Removes the mask overlay added on long press, then
                                                                // scales the thumbnail back to normal size.
                                                                view.removeViewAt(view.getChildCount() - 1);
                                                                Animation anim2 = AnimationUtils.loadAnimation(getContext(),
                                                                        R.anim.scale_down_to_normal);
                                                                anim2.setFillAfter(true);
                                                                view.startAnimation(anim2);
                                                            }

                                                            @Override
                                                            public void onConfirm() {}

                                                            @Override
                                                            public void onCancel() {
                                                                // Cancel undoes the dialog flag, the mask and the
                                                                // scale-down just as a selection does, but shares
                                                                // nothing.
                                                                if (getContext() instanceof NoteDetail) {
                                                                    ((NoteDetail) getContext()).setOnShowingDialog(false);
                                                                }
                                                                view.removeViewAt(view.getChildCount() - 1);
                                                                Animation anim2 = AnimationUtils.loadAnimation(getContext(),
                                                                        R.anim.scale_down_to_normal);
                                                                anim2.setFillAfter(true);
                                                                view.startAnimation(anim2);
                                                            }
                                                        });

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                                    }
                                }

                                @Override
                                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                                    return false;
                                }

                                @SuppressLint("NewApi")
                                @Override
                                public boolean onSingleTapUp(MotionEvent e) {
                                    // Blocks the viewer until every thumbnail on this page has
                                    // loaded; for example, three items with only two loaded shows
                                    // the toast and consumes the tap.
                                    if (pageList.get(pageIndex).getLoadedCount() < cam.size()) {
                                        UiNotificationUtil.showToast(getContext(), R.string.st_err_image_not_loaded);
                                        return true;
                                    }
                                    FlurryAgent.logEvent(Types.FlurryAction.DetailView_Action_FullPhoto.toString());
                                    // The viewer receives every item across both pages as full
                                    // photos (entry 0), not thumbnails, and starts at this item's
                                    // global position.
                                    String[] paths = new String[cameraItems.size()];

                                    for (int i = 0; i < paths.length; i++) {
                                        if (famMode) {
                                            paths[i] = cameraItems.get(i).photoUri[0];
                                        } else {
                                            paths[i] = cameraItems.get(i).photoFile[0].getAbsolutePath();
                                        }
                                    }

                                    ActivityOptions opts = null;
                                    // On Jelly Bean and later, a drawing-cache snapshot of the
                                    // thumbnail seeds a scale-up transition; with no snapshot, the
                                    // cache is turned off again and the fallback transition below
                                    // is used.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                        view.setDrawingCacheEnabled(true);
                                        // Clears the pressed state before taking the snapshot so
                                        // the captured bitmap shows the thumbnail unpressed.
                                        view.setPressed(false);
                                        view.refreshDrawableState();
                                        Bitmap b = view.getDrawingCache();
                                        if(b != null){
                                            opts =
                                                    ActivityOptions.makeThumbnailScaleUpAnimation(
                                                            view, b, 0, 0);
                                        }
                                        else {
                                            view.setDrawingCacheEnabled(false);
                                        }
                                    }

                                    Intent intent =
                                            new Intent(getContext(), FlavaImageViewer.class);
                                    // ex.imagepath carries the paths, ex.position the starting
                                    // index, and ex.isfammode whether the paths are URIs or file
                                    // paths.
                                    intent.putExtra("ex.imagepath", paths).putExtra("ex.position", itemBase + index)
                                            .putExtra("ex.isfammode", famMode);

                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                                            opts != null){
                                        getContext().startActivity(intent, opts.toBundle());
                                        // The cache stays enabled until the activity has been
                                        // started with the snapshot, and is released only then.
                                        view.setDrawingCacheEnabled(false);
                                    }
                                    else {
                                        // Without a snapshot, the viewer opens with the app's own
                                        // enter and exit animations.
                                        getContext().startActivity(intent);
                                        ((Activity) getContext()).overridePendingTransition(
                                                R.anim.anim_imageviewer_open_enter,
                                                R.anim.anim_imageviewer_open_exit);
                                    }
                                    return false;
                                }
                            });

                            // Returning false leaves each event to the view's own handling after
                            // the detector has seen it.
                            view.setOnTouchListener(new OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    detector.onTouchEvent(event);
                                    return false;
                                }
                            });
                        }
                    });
                }
            }
        });
        // Path collection runs off the UI thread, so the page view is returned with no images and
        // fills in as the posted tasks run.
        t.start();
        return pageView;
    }

    /**
     * In fam mode, cancels pending loads for the thumbnail slots found in this view; in either
     * mode, clears the detail bitmaps held by BitmapManager.
     */
    public void clearBitmaps(){
        if(famMode){
            for(int i = 0; i < thumbnailIds.length; i++){
                EffectiveImageView view = (EffectiveImageView) findViewById(thumbnailIds[i]);
                if(view != null)
                    imageLoader.cancelDisplayTask(view.imageView);
            }
        }
        BitmapManager.getInstance().clearDetailBitmaps();
    }

    public int getViewpagetState(){
        return pagerState;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the bitmaps whenever the view leaves its window.
        clearBitmaps();
        super.onDetachedFromWindow();
    }

    /**
     * Replaces everything shown: clears bitmaps, pages, item lists and child views, then rebuilds
     * from cam. famMode is updated first, so clearBitmaps cancels loads according to the new mode.
     */
    public void setCameraItems(ArrayList<CameraItem> cam, boolean isFamMode) {
        this.famMode = isFamMode;
        clearBitmaps();
        pageList.clear();
        cameraItems.clear();
        firstPageItems.clear();
        secondPageItems.clear();
        removeAllViews();

        // With null or empty input the view stays empty, no pager is added, and pageCount keeps
        // its previous value.
        if(cam == null || cam.size() == 0)
            return;

        // More than five items are split over two pages
        if(cam.size() > 5){
            pageCount = 2;
            // Items 0 to 4 go to the first page and every later item to the second; for example, 8
            // items split into 5 and 3.
            for(int i = 0 ; i < cam.size(); i++){
                if(i < 5)
                    firstPageItems.add(cam.get(i));
                else
                    secondPageItems.add(cam.get(i));
            }
        }
        else {
            pageCount = 1;
            // A shallow copy, so later changes to the caller's list do not alter this page.
            firstPageItems = (ArrayList<CameraItem>) cam.clone();
        }

        // pageList must be filled before the pager builds its pages, because createPageView looks
        // up its page by index.
        for(int i = 0; i < pageCount; i++) {
            ThumbnailPage thead = new ThumbnailPage();
            pageList.add(thead);
        }

        // Shallow copy kept to build the full-screen viewer's list of paths.
        this.cameraItems = (ArrayList<CameraItem>) cam.clone();

        EtcTools.log_e("pageCount => " + pageCount+"___"+pageList.size());

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.view_detail_viewpager, null);

        pagerAdapter = new ThumbnailPagerAdapter();

        viewPager = (ViewPager) view.findViewById(R.id.detailThumbViewPager);
        viewPager.setAdapter(pagerAdapter);

        // Stops the parent from intercepting touches on the pager, so an outer scroller does not
        // take swipes between thumbnail pages; returning false still leaves the event to the
        // pager.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Saved so outside code can tell whether the thumbnail pager is idle or moving.
                pagerState = state;
            }
        });
        addView(view);
    }

    public void setScrollInfo(NoteDetailPagingViewController pc) {
        this.pagingController = pc;
    }

    /**
     * Adapter over the one or two thumbnail pages; each page view is built fresh whenever the
     * pager asks for it.
     */
    class ThumbnailPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public float getPageWidth(int position){
             float r = 0;

            // A single page fills the whole width; with two pages, each page is narrowed by the
            // page margin so its neighbour shows. For example, a 1080-pixel display and a 60-pixel
            // margin give 1020 / 1080, about 0.944.
            if(pageCount == 1){
                r = 1.0f;
            }
            else {
                int pageMargin = getResources().getDimensionPixelSize(R.dimen.detail_page_thumbnail_default_page_margin);
                r = (float)(EtcUtils.getDisplayWidth(getContext()) - pageMargin) / EtcUtils.getDisplayWidth(getContext());
            }
            return r;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View v = null;
            // Position 0 is built from firstPageItems and position 1 from secondPageItems.
            if(position == 0){
                v = createPageView(firstPageItems, position);
            }
            else {
                v = createPageView(secondPageItems, position);
            }
            ((ViewPager) container).addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild its pages whenever the adapter
            // reports a change.
            return POSITION_NONE;
        }
    }

    /**
     * Both option sets subsample by powers of two and decode to RGB_565 to keep memory low. File
     * thumbnails use no cache at all, while URI thumbnails are cached on disk and fade in over 300
     * ms.
     */
    void setup(Context context) {
        fileOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(false)
                .build();

        uriOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }
}
