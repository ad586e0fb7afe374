/*
 * Shows a grid of one media folder's images so the user can pick up to a limit of them and returns
 * the picked file paths to the caller. onCreate builds the views first and then reads the intent,
 * which starts a background task that queries MediaStore, resolves thumbnails for one page of 50
 * and appends them to displayedImages on the UI thread. Scrolling near the end of the grid
 * requests the next page. Taps on grid cells change the selection count, the shared
 * selectedImgList and each item's selectable flag, then refresh the title and grid. While a page
 * is loading, isBusy blocks the back, cancel and done actions.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.braremex.flava.R;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.store.thrift.model.Feature;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.flava.view.NavigationBarView;

public class CameraPhotoPicker extends FlavaActivity {
    private Activity activity = this;

    private static final int VIBRATE_DURATION_MS = 300;
    /**
     * Number of images resolved per background page; also the divisor for totalPage.
     */
    private static final int PAGE_SIZE = 50;
    private static final int COLUMN_COUNT = 4;

    private LayoutInflater inflate;
    private NavigationBarView naviView;
    private RelativeLayout loadingEvent;
    private ImageLoader imgLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions firstOptions;
    private DisplayImageOptions secondOptions;
    /**
     * Last state passed to onScrollStateChanged; onScroll only pages while it is not
     * SCROLL_STATE_IDLE.
     */
    private int scrollState;
    /**
     * Set when onScroll requests a page and cleared in onLoadFinished, so repeated scroll
     * callbacks don't queue the same page twice.
     */
    private boolean isLoadMore = false;
    private GridView detailGrid;
    private PhotoViewAdapter adapter;
    /**
     * Grows by one page per finished task and is what the adapter shows; it is never cleared.
     */
    private ArrayList<ImageInfo> displayedImages = new ArrayList<ImageInfo>();
    /**
     * Scratch list refilled from MediaStore on every page load; it must exist before the first
     * task runs, which readIntent ensures.
     */
    private ArrayList<ImageInfo> arrayImgData;
    /**
     * Image count sent by the caller; only used to work out totalPage, not checked against the
     * real query result.
     */
    private int intentImageSize = 0;
    private String folderName = null;
    /**
     * File paths of the selected images, returned to the caller on done; kept in step with
     * checkedCount by every select, deselect and clear.
     */
    private ArrayList<String> selectedImgList = new ArrayList<String>();
    private int checkedCount = 0;
    private int thisMaxSelectCount;
    /**
     * Non-null only while a page task is running; loadPage refuses to start another until
     * onLoadFinished sets it back to null.
     */
    private ThumbnailLoadTask thumbTask;
    private int currentPage = 1;
    private int totalPage = 0;
    private boolean isBusy = false;

    private void connectTapjoy() {
        // Sets up the navigation bar, loading overlay, image options and grid; must run before
        // readIntent because the page task touches loadingEvent, naviView and adapter.
        inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        naviView = (NavigationBarView) findViewById(R.id.nevi);

        naviView.getRightBtn().setVisibility(View.VISIBLE);
        naviView.getRightBtn().setBackgroundResource(R.drawable.selector_photo_picker_done);
        naviView.setOnClickNevigationBar(new OnClickNevigationBar() {
            @Override
            public void onClickCenterText() {

            }

            @Override
            public void onCLickRightButton() {
                // Done returns the selected paths with RESULT_OK; ignored while a page is loading.
                if (!isBusy) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(Types.PhotoPickerKey.SELECT_IMG_LIST.getKey(), selectedImgList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onClickSubRightButton() {
            }

            @Override
            public void onClickCenterIcon() {
                // Closes without setting a result, and only when no page is loading.
                if (!isBusy) {
                    finish();
                }
            }
        });

        loadingEvent = (RelativeLayout) findViewById(R.id.loadingProgress);
        findViewById(R.id.loadingProgressEvent).setVisibility(View.GONE);

        imgLoader = ImageLoader.getInstance();

        // Used while scrolling: shows the stub drawable and resets the view before each load, so
        // recycled cells don't show a previous image.
        firstOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(getResources().getDrawable(R.drawable.photo_picker_stub_drawable))
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        // Used when idle or after a tap: no stub and no reset, so a redraw from
        // notifyDataSetChanged keeps the current bitmap visible.
        secondOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        detailGrid = (GridView) findViewById(R.id.folderGridView);
        detailGrid.setNumColumns(COLUMN_COUNT);

        adapter = new PhotoViewAdapter();
        detailGrid.setAdapter(adapter);
        detailGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount == 0) {
                    return;
                }

                // Loads the next page only while pages remain, the user is actually scrolling and
                // the last visible cell has reached the end of the list. Example: 120 images give
                // 3 pages, so after page 3 no more requests are made.
                if (currentPage < totalPage && scrollState != 0) {
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        if (isLoadMore) {
                            return;
                        }
                        isLoadMore = true;
                        loadPage(currentPage + 1);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                CameraPhotoPicker.this.scrollState = scrollState;

                // Switches the options used by getView for the next rows it draws.
                if (scrollState == SCROLL_STATE_IDLE) {
                    options = secondOptions;
                } else {
                    options = firstOptions;
                }
            }
        });

        options = firstOptions;
    }

    /**
     * Binds each displayedImages entry to a grid cell and owns the selection logic; selection
     * state lives on the ImageInfo items, so it survives cell recycling.
     */
    public class PhotoViewAdapter extends BaseAdapter {
        int itemSize;

        public PhotoViewAdapter() {
            // Cell width is the screen width minus three spacings, split over four columns with
            // integer division. Example: width 1080 and spacing 6 give (1080 - 18) / 4 = 265.
            itemSize = (int) (EtcUtils.getDisplayWidth(activity) - (3 * getResources().getDimension(R.dimen.img_grid_spacing)));
            itemSize = itemSize / COLUMN_COUNT;
        }

        @Override
        public int getCount() {
            return displayedImages == null ? 0 : displayedImages.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoViewHolder view;

            // Reuses the holder from a recycled view; only new views get inflated and sized.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.row_photo_picker_view, null);
                view = new PhotoViewHolder();
                view.image = (ImageView) convertView.findViewById(R.id.imgPickerImage);
                view.select_icon = (RelativeLayout) convertView.findViewById(R.id.imgPickerSelectIcon);
                view.select_button = (Button) convertView.findViewById(R.id.imgPickerSelectBtn);
                view.txtLeayout = (RelativeLayout) convertView.findViewById(R.id.imgPickerTxtLayout);

                view.txtLeayout.setVisibility(View.INVISIBLE);
                view.image.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));

                convertView.setTag(view);
            } else {
                view = (PhotoViewHolder) convertView.getTag();
            }

            final ImageInfo item = displayedImages.get(position);

            // Rotation is read from the original file, not the thumbnail, and applied to the view
            // before the thumbnail is shown.
            float rotate = EtcUtils.rotationForImage(CameraPhotoPicker.this.activity, Uri.parse("file://" + item.path));
            EtcUtils.setImageRotate(view.image, rotate);
            imgLoader.displayImage("file://" + item.thumbnailPath, view.image, options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Marks the item as ready; taps on the select button are ignored until this
                    // has run.
                    item.isLoaded = true;
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }
            });

            if (item.isSelected) {
                view.select_button.setSelected(true);
                view.select_icon.setVisibility(View.VISIBLE);
            } else {
                view.select_button.setSelected(false);
                view.select_icon.setVisibility(View.GONE);
            }

            // An item that cannot be chosen loses its selector background, so full cells look
            // disabled.
            if (!item.isSelectable) {
                view.select_button.setBackgroundResource(0);
            } else {
                view.select_button.setBackgroundResource(R.drawable.selector_photo_picker);
            }

            view.select_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = false;
                    if (item.isLoaded) {
                        // Keeps the image in place during the redraw that updateTitle triggers.
                        options = secondOptions;

                        // Deselecting always succeeds and makes every item selectable again, since
                        // the count is now below the limit.
                        if (item.isSelected) {
                            selected = false;

                            checkedCount--;
                            selectedImgList.remove(item.path);
                            updateSelectableFlags(true);
                        } else {
                            // At the limit the tap changes nothing: it offers the purchase dialog
                            // if the picture feature isn't bought, and vibrates if the item was
                            // already marked unselectable.
                            if (checkedCount >= thisMaxSelectCount) {
                                if (!StoreHelper.isPurchasedFeature(activity, Feature.PICTURE.getValue())) {
                                    showPurchaseDialog();
                                }
                                // 실패
                                if (!item.isSelectable) {
                                    Util.vibrate(CameraPhotoPicker.this.activity, VIBRATE_DURATION_MS);
                                }
                                return;
                            } else {
                                selected = true;
                                checkedCount++;
                                selectedImgList.add(item.path);
                            }
                        }
                        item.isSelected = selected;
                        // Once the limit is reached, every item not yet selected is marked
                        // unselectable. Example: with a limit of 3, the third pick greys out the
                        // rest.
                        if (checkedCount == thisMaxSelectCount) {
                            updateSelectableFlags(false);
                        }

                        updateTitle();
                    }
                }
            });

            // Long-pressing a selected item drops the whole selection; on an unselected item it
            // does nothing but still consumes the event.
            view.select_button.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (item.isSelected) {
                        clearSelection();
                    }

                    return true;
                }
            });

            return convertView;
        }

        /**
         * Calls reset on every displayed item and zeroes the shared count and path list, then
         * redraws through updateTitle.
         */
        private void clearSelection() {
            for (int i = 0; i < displayedImages.size(); i++) {
                displayedImages.get(i).reset();
            }

            selectedImgList.clear();
            checkedCount = 0;
            updateTitle();
        }

        /**
         * true makes every item selectable; false only marks items that are not selected, so
         * chosen ones can still be tapped off.
         */
        private void updateSelectableFlags(boolean checkable) {
            for (int i = 0; i < displayedImages.size(); i++) {
                ImageInfo i_item = displayedImages.get(i);
                if (checkable) {
                    i_item.isSelectable = true;
                } else if (!i_item.isSelected) {
                    i_item.isSelectable = false;
                }
            }
        }
    }

    class PhotoViewHolder {
        ImageView image;
        Button select_button;
        RelativeLayout select_icon;
        RelativeLayout txtLeayout;
    }

    /**
     * Loads one page in the background and appends it on the UI thread; onPreExecute and
     * onLoadFinished bracket the work with the busy flag and loading overlay.
     */
    class ThumbnailLoadTask extends AsyncTask<Void, Void, Boolean> {
        int page;
        /**
         * Filled off the UI thread and only handed to displayedImages in onLoadFinished, so the
         * adapter's list isn't changed from the background.
         */
        ArrayList<ImageInfo> loadedImages = new ArrayList<ImageInfo>();

        public ThumbnailLoadTask(int page) {
            this.page = page;
        }

        protected Boolean loadThumbnails(Void... args) {
            Logger.e("start!!!");
            long startTime = System.currentTimeMillis();

            // The whole folder is queried again for each page, and the page is cut from that fresh
            // list.
            CameraPhotoPicker.this.loadFolderImages(CameraPhotoPicker.this.folderName);

            // Page window is [start, limit), with limit clamped to the list size. Example: page 3
            // of 120 images gives start 100, limit 150 clamped to 120, so 20 items.
            int start = (page - 1) * PAGE_SIZE;
            int limit = page * PAGE_SIZE;
            if (limit >= arrayImgData.size()) {
                limit = arrayImgData.size();
            }

            for (int i = start; i < limit; i++) {
                String thumbPath = null;
                Cursor thumbCursor = null;
                try {
                    // Looks up the stored mini thumbnail by image id; the cursor is closed in
                    // finally even if reading it throws.
                    thumbCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                            CameraPhotoPicker.this.getContentResolver(), arrayImgData.get(i).imageId,
                            MediaStore.Images.Thumbnails.MINI_KIND, null);

                    if (thumbCursor != null && thumbCursor.getCount() > 0) {
                        thumbCursor.moveToFirst();
                        int thumbColumnData = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                        thumbPath = thumbCursor.getString(thumbColumnData);
                    }

                } finally {
                    if (thumbCursor != null && !thumbCursor.isClosed()) {
                        thumbCursor.close();
                    }
                }

                // With no thumbnail row, or a recorded thumbnail file that no longer exists, the
                // original image path is shown instead.
                if (thumbPath == null) {
                    Logger.e("test", "11");
                    arrayImgData.get(i).thumbnailPath = arrayImgData.get(i).path;
                } else {
                    Logger.e("test", "22");
                    arrayImgData.get(i).thumbnailPath = thumbPath;
                    if (!EtcUtils.fileExistCheck(arrayImgData.get(i).thumbnailPath)) {
                        arrayImgData.get(i).thumbnailPath = arrayImgData.get(i).path;
                    }
                }

                loadedImages.add(arrayImgData.get(i));
            }


            Logger.e("end!!!   " + (System.currentTimeMillis() - startTime) + "초 걸림.");
            return false;
        }

        /**
         * Runs on the UI thread: clears busy, appends the page, refreshes title and grid, then
         * records the page and frees loadPage for the next one.
         */
        protected void onLoadFinished(Boolean result) {
            super.onPostExecute(result);
            isBusy = false;
            displayedImages.addAll(loadedImages);
            CameraPhotoPicker.this.updateTitle();
            CameraPhotoPicker.this.hideLoading();

            // currentPage only advances after the page has been appended, so onScroll requests
            // currentPage + 1 at most once per finished load.
            currentPage = page;
            CameraPhotoPicker.this.isLoadMore = false;
            thumbTask = null;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadThumbnails(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the task starts so back, cancel and done are blocked for the whole load.
            isBusy = true;
            CameraPhotoPicker.this.showLoading();
        }
    }

    private void loadPage(int page) {
        Logger.e("loadThumbnailList : " + page);
        // A request made while a task is running is dropped, not queued.
        if (thumbTask == null) {
            thumbTask = new ThumbnailLoadTask(page);
            thumbTask.execute();
        }
    }

    private void loadFolderImages(String folderName) {
        // 페이지마다 다시 읽으므로 이전 목록을 비움
        arrayImgData.clear();

        // Only the file path and row id are read; the id is what the thumbnail lookup needs.
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        // String.valueOf turns a null folder name into the text "null", so a missing extra matches
        // a folder of that name rather than throwing.
        String[] selectionArgs = {String.valueOf(folderName)};
        // Newest images come first, so page 1 holds the most recently added ones.
        String sort = MediaStore.Images.Media.DATE_ADDED + " DESC ";

        Cursor dateCursor = MediaStore.Images.Media.query(getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, sort);

        int columnImage_id = dateCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int columnData = dateCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        // Each row becomes a fresh ImageInfo; the cursor is closed after the loop.
        while (dateCursor.moveToNext()) {
            String path = dateCursor.getString(columnData);
            long image_id = dateCursor.getLong(columnImage_id);

            ImageInfo imgData = new ImageInfo(path, null, false, false, true, image_id);
            arrayImgData.add(imgData);
        }
        dateCursor.close();

    }

    private void showLoading() {
        loadingEvent.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingEvent.setVisibility(View.GONE);
    }

    private void readIntent() {
        // The limit falls back to the attached-photo count from StoreHelper when the caller sends
        // none.
        thisMaxSelectCount = getIntent().getIntExtra(Types.PhotoPickerKey.REMIND_PHOTO_COUNT.getKey(), StoreHelper.getAttachedPhotoCount(activity));
        intentImageSize = getIntent().getIntExtra(Types.PhotoPickerKey.FOLDER_IMG_LIST_SIZE.getKey(), 0);
        folderName = getIntent().getStringExtra(Types.PhotoPickerKey.FOLDER_NAME.getKey());
        arrayImgData = new ArrayList<ImageInfo>();

        // Rounds up so a partial last page counts. Example: 101 images / 50 = 2.02, so 3 pages; 0
        // images give 0 pages.
        totalPage = (int) Math.ceil((double) intentImageSize / PAGE_SIZE);
        Logger.e("total " + totalPage + "__" + intentImageSize + "_" + folderName);

        // Starts the first page; later pages come only from onScroll.
        loadPage(currentPage);
    }

    private void updateTitle() {
        // Title shows selected/limit, e.g. "2/5"; done is disabled and greyed while nothing is
        // selected.
        naviView.getTitleText().setText(checkedCount + "/" + thisMaxSelectCount);
        if (checkedCount == 0) {
            naviView.getRightBtn().setEnabled(false);
            naviView.getRightBtn().setImageResource(R.drawable.btn_done_white_d);
        } else {
            naviView.getRightBtn().setEnabled(true);
            naviView.getRightBtn().setImageResource(R.drawable.btn_done_white);
        }

        // Every selection change goes through here, so cells redraw their selected and selectable
        // state.
        adapter.notifyDataSetChanged();
    }

    // 선택 가능한 사진 수를 넘겼을 때 구매 전 제한 안내 다이얼로그를 띄움
    private void showPurchaseDialog() {

        // Informational only: the confirm button just closes the dialog.
        final android.app.AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(getString(R.string.st_alert_title));
        alert.setMessage(getString(R.string.st_photo_limit_before_purchase));

        alert.setPositiveButton(getString(R.string.st_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a page is loading.
        if (!isBusy) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_picker);

        // View setup must come before readIntent, which starts the first page task.
        connectTapjoy();
        readIntent();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared loader's disk and memory caches and unbinds the view tree, so the
        // thumbnails are not kept after the picker closes.
        imgLoader.clearDiscCache();
        imgLoader.clearMemoryCache();
        ViewUnbindHelper.unbindReferences(getWindow().getDecorView());
        super.onDestroy();
    }
}
