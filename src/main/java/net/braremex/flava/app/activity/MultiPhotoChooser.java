/*
 * Shows every image in the device's media store in a grid, newest first, with the first image of
 * each month placed alone on its own row. onCreate sizes the column count from the screen width
 * and installs the adapter, then calls loadImages, which fills the shared images list from a
 * MediaStore cursor, pads rows with null cells and notifies the adapter. The adapter renders each
 * entry and serves thumbnails from a map keyed by media ID. For an image not yet loaded it starts
 * a background thread that stores the bitmap and asks the grid, on the UI thread, to redraw.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaTextView;

public class MultiPhotoChooser extends Activity {
	String storageRoot;
	String currentPath = null;
	/**
	 * Grid cells in display order; a null entry is a blank padding cell that getView renders
	 * empty.
	 */
	ArrayList<ImageFile> images = new ArrayList<MultiPhotoChooser.ImageFile>();
	Vector<Bitmap> bitmaps = new Vector<Bitmap>();
	GridView gridView;
	MultiPhotoAdapter adapter;
	/**
	 * Number of grid columns; loadImages pads rows with it, so it must be set before loadImages
	 * runs.
	 */
	int columnCount;

	/**
	 * One media store image: index holds its _ID as text and doubles as the thumbnail cache key,
	 * filePath holds its DATA path, and fileDate holds milliseconds taken from DATE_TAKEN or
	 * DATE_MODIFIED.
	 */
	public static class ImageFile {
		private ImageFileType type;
		private String index;
		private String filePath;
		private String fileName;
		private long fileDate;
		/**
		 * Set once a thumbnail thread has started for this image, so later redraws don't start
		 * another one.
		 */
		private boolean nowLoading = false;
		/**
		 * True for the first image of a month, the one that loadImages places alone on its row.
		 */
		private boolean needDivider = false;

		public long getFileDate() {
			return fileDate;
		}

		public String getFileName() {
			return fileName;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getIndex() {
			return index;
		}

		public ImageFileType getType() {
			return type;
		}

		public boolean isNeedDivider() {
			return needDivider;
		}

		public boolean isNowLoading() {
			return nowLoading;
		}

		public void setFileDate(long fileDate) {
			this.fileDate = fileDate;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public void setNeedDivider(boolean needDivider) {
			this.needDivider = needDivider;
		}

		public void setNowLoading(boolean nowLoading) {
			this.nowLoading = nowLoading;
		}

		public void setType(ImageFileType type) {
			this.type = type;
		}
		

		@Override
		public String toString() {
			return "ImageFile [type=" + type + ", index=" + index
					+ ", filePath=" + filePath + ", fileName=" + fileName
					+ ", fileDate=" + fileDate + ", nowLoading=" + nowLoading
					+ ", needDivider=" + needDivider + "]";
		}
	}

	public enum ImageFileType {
		FOLDER, FILE,
	}

	public class MultiPhotoAdapter extends BaseAdapter implements Observer {
		PhotoViewHolder holder = null;
		int updatedPosition = 0;

		/**
		 * Thumbnails by media ID, written by loader threads and read in getView, so every access
		 * locks the map. A stored null still counts as cached, so an image whose load gave null is
		 * not loaded again.
		 */
		HashMap<String, Bitmap> thumbnailCache = new HashMap<String, Bitmap>();

		public MultiPhotoAdapter() {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public ImageFile getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled cell already carries its holder in its tag; only a freshly inflated cell
			// has to look up its child views.
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiPhotoChooser.this)
						.inflate(R.layout.row_multiphoto, null);
				holder = new PhotoViewHolder();
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.row_multiphoto_thumbnail);
				holder.label = (FlavaTextView) convertView
						.findViewById(R.id.row_multiphoto_label);

				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.body);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			ImageFile file = getItem(position);

			// Padding cell: white background with no label or thumbnail.
			if (file == null) {
				convertView.setBackgroundColor(Color.WHITE);
				holder.label.setVisibility(View.GONE);
				holder.thumbnail.setVisibility(View.GONE);
			} else {
				convertView.setBackgroundColor(Color.BLUE);
				holder.label.setVisibility(View.VISIBLE);
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.label.setText(file.getFileName());

				boolean cached;
				Bitmap cachedBitmap;
				// containsKey and get are read under one lock so both see the same state of the
				// map.
				synchronized (thumbnailCache) {
					cached = thumbnailCache.containsKey(file.getIndex());
					cachedBitmap = thumbnailCache.get(file.getIndex());
				}
				if (cached) {
					holder.thumbnail.setImageBitmap(cachedBitmap);
				} else {
					// The first bind of an uncached image shows the placeholder, marks the image
					// and starts a loader; later binds while that loader runs only show the
					// placeholder.
					if (!file.nowLoading) {
						holder.thumbnail
								.setImageResource(R.drawable.dummy_3);
						file.nowLoading = true;
						new ThumbnailLoader(file).start();
					} else {
						holder.thumbnail
						.setImageResource(R.drawable.dummy_3);
					}
				}
			}

			return convertView;
		}

		@Override
		public void update(Observable observable, Object data) {
			updatedPosition = (Integer) data;
		}

		/**
		 * Fetches one thumbnail off the UI thread, trying the media store mini thumbnail first and
		 * decoding the file at filePath when none is stored.
		 */
		class ThumbnailLoader extends Thread {
			ImageFile imageFile;

			public ThumbnailLoader(ImageFile imageFile) {
				this.imageFile = imageFile;
			}

			@Override
			public void run() {
				// The media ID is kept as text and converted back to a number for the thumbnail
				// lookup.
				int imageIndex = Integer.parseInt(imageFile.getIndex());
				Bitmap bitmap = MediaStore.Images.Thumbnails
						.getThumbnail(getContentResolver(), imageIndex,
								MediaStore.Images.Thumbnails.MINI_KIND,
								BitmapManager.defaultBitmapOption());
				if (bitmap == null) { // no stored thumbnail, decode the file itself
					bitmap = BitmapFactory.decodeFile(imageFile.getFilePath(),
							BitmapManager.defaultBitmapOption(5));
				}

				synchronized (thumbnailCache) {
					thumbnailCache.put(imageFile.getIndex(), bitmap);
				}
				// Views may only be touched on the UI thread; invalidateViews rebinds the visible
				// cells, so getView now finds the bitmap in the cache.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gridView.invalidateViews();
					}

				});
			}

		}

		class PhotoViewHolder {
			public RelativeLayout itemLayout;
			public ImageView thumbnail;
			public CheckBox checkBox;
			public FlavaTextView label;
		}
	}

	/**
	 * Rebuilds images from scratch, newest first by DATE_TAKEN, and skips entries whose DATA path
	 * is null. The adapter is notified only when the cursor returned at least one row.
	 */
	void loadImages() {
		images.clear();

		Cursor cursor;
		cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.DATA, Media.DATE_TAKEN,
						Media.DATE_MODIFIED },
								null,
								null,
								Media.DATE_TAKEN + " DESC");


		if (cursor != null && cursor.moveToFirst()) {
			int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int dateIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

			Date lastDate = null;
			do {
				ImageFile f = new ImageFile();
				String fullName = cursor.getString(nameIndex);
				String index = cursor.getString(idIndex);
				long date = cursor.getLong(dateIndex);

				// DATE_TAKEN is in milliseconds and may be 0; DATE_MODIFIED is in seconds, hence
				// the factor of 1000.
				if(date == 0){
					date = cursor.getLong(cursor.getColumnIndex(Media.DATE_MODIFIED))*1000;
				}

				if (fullName != null) {

					f.setIndex(index);
					f.setFilePath(fullName);
					f.setFileDate(date);
					
					Date imageDate = new Date(date);
					// Day 0 rolls back to the last day of the previous month at midnight, so the
					// value depends only on year and month, and two images compare equal here
					// exactly when they share a month.
					Date imageDateYM = new Date(imageDate.getYear(), imageDate.getMonth(), 0);

					// A new month begins: pad the current row, put this image in the first column,
					// then pad again so it sits alone. With 4 columns and 6 cells, two nulls bring
					// the size to 8, the image makes 9, and three more nulls make 12.
					if (lastDate == null || lastDate.getTime() != imageDateYM.getTime()) {
						lastDate = new Date(imageDateYM.getTime());
						f.setNeedDivider(true);
						while (images.size() % columnCount != 0)
							images.add(null);
						images.add(f);
						
						while (images.size() % columnCount != 0)
							images.add(null);
					}else{
						f.setNeedDivider(false);
						images.add(f);
					}
				}
			} while (cursor.moveToNext());
			adapter.notifyDataSetChanged();
		}
		// Closed whether or not the cursor had any rows.
		if (cursor != null)
			cursor.close();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Number of cells that fit across the screen, rounded down: a 1080 px display with 270 px
		// cells gives 4.
		columnCount = Util.getDisplayWidth(this)/(int)getResources().getDimension(R.dimen.ui_multiphoto_row_size);
		
		gridView = new GridView(this);
		gridView.setNumColumns(columnCount);
		setContentView(gridView);
		
		adapter = new MultiPhotoAdapter();
		gridView.setAdapter(adapter);
		storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		currentPath = storageRoot;
		// Runs last because loadImages needs both columnCount and the adapter to exist.
		loadImages();
	}
}
