/*
 * Lets the user pick an image folder: device images are grouped by MediaStore bucket and shown as
 * a grid of folders with a thumbnail, name and count. ImageLoadTask clears the shared
 * folderImageMap and folderNames on the main thread. It then builds a new map off the main thread
 * with buildFolderMap and publishes it for FolderViewAdapter to read. Choosing a folder opens
 * CameraPhotoPicker for a result; a successful TAKE_PHOTO_LIST result is passed through to this
 * activity's caller and the activity finishes. The list is reloaded on later resumes, except when
 * returning from that picker.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.braremex.flava.R;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.flava.view.NavigationBarView;

public class CameraFolderPicker extends FlavaActivity {
	private Activity activity = this;

	private GridView folderGridView;
	private FolderViewAdapter adapter;
	private LinkedHashMap<String, ArrayList<ImageInfo>> folderImageMap;
	private ArrayList<String> folderNames;
	private RelativeLayout loadingProgress;

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoadTask imageLoadTask;

	private NavigationBarView navigationBar;
	/**
	 * Taken from the intent, defaulting to StoreHelper.getAttachedPhotoCount, and passed unchanged
	 * to each folder's picker.
	 */
	private int remindPhotoCount = 0;
	/**
	 * Skips the first onResume because onCreate has already started a load.
	 */
	private boolean firstResume = true;
	/**
	 * Cleared when a folder picker is launched, so returning from it does not reload; onResume
	 * sets it back to true.
	 */
	private boolean refreshOnResume = true;


	/**
	 * Any running task is cancelled first, so its onPostExecute does not run and only the newest
	 * result is published. null means no load is in progress.
	 */
	private void startImageLoad() {

		if (imageLoadTask == null) {
			imageLoadTask = new ImageLoadTask();
			imageLoadTask.execute();
		} else {
			imageLoadTask.cancel(true);
			imageLoadTask = null;
			imageLoadTask = new ImageLoadTask();
			imageLoadTask.execute();
		}
	}

	/**
	 * Must run before startImageLoad, since the task's onPreExecute uses loadingProgress,
	 * folderGridView and the adapter.
	 */
	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		navigationBar = (NavigationBarView) findViewById(R.id.nevi);
		navigationBar.setOnClickNevigationBar(new OnClickNevigationBar() {

			@Override
			public void onClickSubRightButton() {
			}

			@Override
			public void onCLickRightButton() {
			}

			@Override
			public void onClickCenterText() {
			}

			@Override
			public void onClickCenterIcon() {

			activity.finish();
			}
		});

		imageLoader = ImageLoader.getInstance();

		// Memory-only caching, RGB_565 at two bytes per pixel and power-of-two sampling keep grid
		// thumbnails small.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(getResources().getDrawable(R.drawable.photo_picker_stub_drawable))
				.resetViewBeforeLoading(true).cacheOnDisk(false)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();

		// Starts empty while folderImageMap stays null until the first load finishes; getCount
		// returns 0 while either is null.
		folderNames = new ArrayList<String>();

		loadingProgress = (RelativeLayout) findViewById(R.id.loadingProgress);

		folderGridView = (GridView) findViewById(R.id.folderGridView);
		adapter = new FolderViewAdapter();
		folderGridView.setAdapter(adapter);
	}

	private void showLoading() {
		loadingProgress.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingProgress.setVisibility(View.GONE);
	}

	/**
	 * Rows come newest first, so the first image of each bucket is its newest. The LinkedHashMap
	 * keeps folders in order of first appearance. Only that first image gets a thumbnail lookup,
	 * because getView shows index 0 alone. Example: rows A/1, B/2, A/3 give {A:[1,3], B:[2]}, with
	 * lookups for 1 and 2.
	 */
	private LinkedHashMap<String, ArrayList<ImageInfo>> buildFolderMap() {

		LinkedHashMap<String, ArrayList<ImageInfo>> folderImageMap = new LinkedHashMap<String, ArrayList<ImageInfo>>();

		String[] projection = new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media._ID };
		Cursor cursor = MediaStore.Images.Media
				.query(getContentResolver(),
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC ");
		int imgIdColunmIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		int idx2 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

		while (cursor.moveToNext()) {
			String imgPath = cursor.getString(idx);
			String bucketName = cursor.getString(idx2);
			long imgId = cursor.getLong(imgIdColunmIndex);

			if (!folderImageMap.containsKey(bucketName)) {

				String thumbnailPath = EtcUtils.getThumbnailFromImgId(activity, imgId);
				// Falls back to the full image path when no thumbnail is found or the thumbnail
				// file is missing.
				if(thumbnailPath == null){
					thumbnailPath = imgPath;
				}else{
					if(!EtcUtils.fileExistCheck(thumbnailPath)){
						thumbnailPath = imgPath;
					}
				}

				Logger.e("imagePath : " + imgPath);
				Logger.e("thumbPath : " + thumbnailPath);
				Logger.e("________________________________________________");
				ImageInfo imgInfo = new ImageInfo(imgPath, thumbnailPath, false, false, true, imgId);

				ArrayList<ImageInfo> imgList = new ArrayList<ImageInfo>();
				imgList.add(imgInfo);
				folderImageMap.put(bucketName, imgList);
			} else {
				ImageInfo imgInfo = new ImageInfo(imgPath, null, false, false, true, imgId);
				ArrayList<ImageInfo> imgList = folderImageMap.get(bucketName);
				imgList.add(imgInfo);
				folderImageMap.put(bucketName, imgList);
			}
		}
		cursor.close();

		return folderImageMap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful TAKE_PHOTO_LIST result is forwarded, under the same key; any other
		// result leaves this screen open.
		if(resultCode == RESULT_OK && requestCode == Types.PhotoRequestType.TAKE_PHOTO_LIST.getType()){
			Intent resultIntent = new Intent();
			resultIntent.putStringArrayListExtra(Types.PhotoPickerKey.SELECT_IMG_LIST.getKey(), data.getStringArrayListExtra(Types.PhotoPickerKey.SELECT_IMG_LIST.getKey()));
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photo_picker);
		initViews();
		remindPhotoCount = getIntent().getIntExtra(Types.PhotoPickerKey.REMIND_PHOTO_COUNT.getKey(), StoreHelper.getAttachedPhotoCount(activity));
		startImageLoad();
	}

	@Override
	protected void onDestroy() {
		// Cancels the task so its onPostExecute cannot touch views after they are unbound below.
		if (imageLoadTask != null) {
			imageLoadTask.cancel(true);
			imageLoadTask = null;
		}

		ViewUnbindHelper.unbindReferences(getWindow().getDecorView());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			if (refreshOnResume) {
				startImageLoad();
			}
		}
		refreshOnResume = true;
	}

	public class FolderViewAdapter extends BaseAdapter {
		int thumbSize;

		/**
		 * Cell size is the display width minus twice the grid spacing, divided by three. Example:
		 * 1080 px width and 10 px spacing give (1080 − 20) / 3 = 353.
		 */
		public FolderViewAdapter() {
			int parentWidth = (int) EtcUtils.getDisplayWidth(activity);
			thumbSize = (int) (parentWidth - getResources().getDimension(R.dimen.img_grid_spacing) * 2);
			thumbSize = thumbSize / 3;

		}

		@Override
		public int getCount() {
			return folderImageMap != null && folderNames != null ?
					folderNames.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_photo_picker_view, null);

				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.imgPickerImage);
				holder.countText = (TextView) convertView.findViewById(R.id.folderImageCount);
				holder.nameText = (TextView) convertView.findViewById(R.id.folderName);
				holder.selectButton = (Button) convertView.findViewById(R.id.imgPickerSelectBtn);
				convertView.setTag(holder);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(thumbSize, thumbSize);
				holder.thumbnail.setLayoutParams(layoutParams);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Index 0 always exists because buildFolderMap creates each bucket's list with one
			// image.
			ArrayList<ImageInfo> imgList = folderImageMap.get(folderNames.get(position));
			final int count = imgList.size();
			holder.countText.setText("" + count);
			holder.nameText.setText(folderNames.get(position));
			imageLoader.displayImage("file://" + imgList.get(0).thumbnailPath, holder.thumbnail, displayOptions);

			// Rotation is read from the original image rather than the thumbnail, then applied to
			// the cell's view.
			float angle = EtcUtils.rotationForImage(activity, Uri.parse("file://" + imgList.get(0).imagePath));
			EtcUtils.setImageRotate(holder.thumbnail, angle);

			// Set on every bind because recycled views keep the listener; position and count are
			// captured for this row.
			holder.selectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final Intent newIntent = new Intent(activity, CameraPhotoPicker.class);
					newIntent.putExtra(Types.PhotoPickerKey.FOLDER_IMG_LIST_SIZE.getKey(), count);
					newIntent.putExtra(
							Types.PhotoPickerKey.FOLDER_NAME.getKey(),
							folderNames.get(position));
					newIntent.putExtra(Types.PhotoPickerKey.REMIND_PHOTO_COUNT.getKey(), remindPhotoCount);

					// On API 16 and above, a scale-up animation is built from the cell's drawing
					// cache. Without a cache bitmap it falls back to a plain start with
					// overridePendingTransition.
					ActivityOptions options = null;
					if (Build.VERSION.SDK_INT >= 16) {
						v.setDrawingCacheEnabled(true);
						v.setPressed(false);
						v.refreshDrawableState();
						Bitmap bmp = v.getDrawingCache();
						if (bmp != null) {
							options = ActivityOptions.makeThumbnailScaleUpAnimation(v, bmp, 0, 0);
						} else {
							v.setDrawingCacheEnabled(false);
						}
					}
					if(Build.VERSION.SDK_INT >= 16 && options != null){
						startActivityForResult(newIntent, Types.PhotoRequestType.TAKE_PHOTO_LIST.getType(), options.toBundle());
						v.setDrawingCacheEnabled(false);
					}else{
						startActivityForResult(newIntent, Types.PhotoRequestType.TAKE_PHOTO_LIST.getType());
						overridePendingTransition(R.anim.anim_imageviewer_open_enter,
								R.anim.anim_imageviewer_open_exit);
					}

					// Keeps the folder list from reloading when the user comes back from the
					// picker.
					refreshOnResume = false;

				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		ImageView thumbnail;
		TextView nameText;
		TextView countText;
		Button selectButton;
	}

	/**
	 * onPreExecute clears the shared data and disables the grid on the main thread.
	 * loadImageFolders fills loadedMap on a worker thread, and onImagesLoaded publishes it on the
	 * main thread.
	 */
	class ImageLoadTask extends AsyncTask<Void, Void, Void>{
		private LinkedHashMap<String, ArrayList<ImageInfo>> loadedMap;

		protected Void loadImageFolders(Void... params){
			Logger.e("ImageLoadTask start!!!");
			long beforeTimeMill = System.currentTimeMillis();

			loadedMap = CameraFolderPicker.this.buildFolderMap();

			long afterTimeMill = System.currentTimeMillis();
			// Integer division gives whole seconds, e.g. 1500 ms is logged as 1.
			Logger.e("end!!!   " + (afterTimeMill - beforeTimeMill)/1000 + "초 걸림.");
			return null;
		}

		protected void onImagesLoaded(Void params){
			super.onPostExecute(params);
			// The map reference is replaced, but folderNames is the same list refilled in the
			// map's insertion order.
			folderImageMap = loadedMap;
			folderNames.addAll(loadedMap.keySet());
			hideLoading();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			folderGridView.setEnabled(true);
			// Cleared so the next startImageLoad starts a new task without cancelling this
			// finished one.
			imageLoadTask = null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return loadImageFolders(params);
		}

		@Override
		protected void onPostExecute(Void params){
			onImagesLoaded(params);
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			showLoading();
			// Clearing before the load makes the adapter show no folders while loading runs.
			if (folderImageMap != null) {
				folderImageMap.clear();
			}

			if (folderNames != null) {
				folderNames.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			folderGridView.setEnabled(false);
		}
	}

}
