/*
 * Full-screen pager of zoomable images. Each page is a FlavaZoomImageFrame that first shows a
 * smaller bitmap held in BitmapManager under its index as a string, and the original image is
 * loaded for the page being viewed. In family mode, originals come through Universal Image Loader
 * using the path as the image URI. Otherwise they are decoded from a file: synchronously for the
 * opening page, and by BitmapLoadTask on later page changes. A layer over the pager routes touches
 * to the zoom frame or the pager, and pages taken down recycle their originals.
 */
package net.braremex.flava.app.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.view.FlavaZoomImageFrame;
import net.braremex.flava.view.UiNotificationUtil;

public class FlavaImageViewer extends FlavaActivity {
	final int maxImages = 1000;
	/**
	 * Copied from the intent extra; each entry is a file path, or in family mode the URI handed to
	 * the image loader.
	 */
	String[] imagePaths;
	/**
	 * Full-size images, non-null only for pages whose original has loaded. An entry is set back to
	 * null when its page is destroyed.
	 */
	Bitmap[] orgBitmaps;
	/**
	 * Reduced images from BitmapManager, one per page and non-null for every index once onCreate
	 * completes.
	 */
	Bitmap[] detailBitmaps;
	FlavaZoomImageFrame[] zoomFrames;

	final float scaleFactor = 0.4f;
	int currentPosition = 0;
	/**
	 * Set while touches go to the zoom frame, so the first event after zooming ends still reaches
	 * the frame.
	 */
	boolean zoomTouching = false;
	boolean familyMode = false;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;

	public static final String EXTRA_MODE = "extra.mode";
	public static final String EXTRA_IMAGE_NAMES = "ex.imagepath";
	public static final String EXTRA_IMAGE_POSITION = "ex.position";
	public static final String EXTRA_IN_APP_MODE = "extra.mode.inapp";
	public static final String EXTRA_IMAGE_ISFAMMODE = "ex.isfammode";

	ViewPager viewPager;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_imageviewer_finish_enter,
				R.anim.anim_imageviewer_finish_exit);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The local array shadows the field. The field is filled in the loop below only for
		// indices that pass the checks.
		String[] imagePaths = getIntent().getStringArrayExtra(EXTRA_IMAGE_NAMES);
		
		this.imagePaths = new String[imagePaths.length];
		
		Bitmap bitmap = null;
		// An empty path list leaves nothing to show, so the viewer closes with an error toast.
		if (imagePaths.length == 0) {
			UiNotificationUtil.showToast(this, R.string.st_err_unknown);
			finish();
			return;
		}

		// Display options for loading the original images
		displayOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.build();

		familyMode = getIntent().getBooleanExtra(EXTRA_IMAGE_ISFAMMODE, false);

		// A recreated activity resumes at the page saved by onSaveInstanceState instead of the one
		// the intent asked for.
		if (savedInstanceState == null)
			currentPosition = getIntent()
					.getIntExtra(EXTRA_IMAGE_POSITION, 0);
		else
			currentPosition = savedInstanceState
					.getInt(EXTRA_IMAGE_POSITION);

		orgBitmaps = new Bitmap[imagePaths.length];
		detailBitmaps = new Bitmap[imagePaths.length];
		zoomFrames = new FlavaZoomImageFrame[detailBitmaps.length];
		
		EtcTools.log_e("FlavaImageViewer => " + imagePaths.length + "___" + BitmapManager.getInstance().getDetailBitmapsSize());
		
		// Every index must have a detail bitmap in BitmapManager under the key "0", "1" and so on,
		// below its stored size. For example, three paths with two stored bitmaps stop at index 2,
		// and the whole viewer closes.
		for( int i = 0; i < imagePaths.length; i++ ) 
		{
			if (BitmapManager.getInstance().getDetailBitmap(Integer.toString(i)) == null)
			{
				UiNotificationUtil.showToast(this, R.string.st_err_unknown);
				finish();
				return;
			}
			
			if( i >= BitmapManager.getInstance().getDetailBitmapsSize() )
			{
				UiNotificationUtil.showToast(this, R.string.st_err_unknown);
				finish();
				return;
			}
			
			this.imagePaths[i] = imagePaths[i];
			detailBitmaps[i] = BitmapManager.getInstance().getDetailBitmap(Integer.toString(i));
			
			if( detailBitmaps[i] == null ) {
				UiNotificationUtil.showToast(this, R.string.st_err_unknown);
				finish();
				return;
			}
			
			// Only the opening page gets its original now; the others show the detail bitmap until
			// they are selected.
			if (i == currentPosition) 
			{
				if (familyMode) 
				{
					orgBitmaps[i] = null;
					final	int	loadIndex = i;
					// The frame starts with the detail bitmap and swaps to the original when the
					// loader finishes.
					zoomFrames[i] = new FlavaZoomImageFrame(this, detailBitmaps[i]);
					
					imageLoader.loadImage(this.imagePaths[i], displayOptions,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									// orgBitmaps is nulled in onDestroy, so a load that finishes
									// after the activity is gone is dropped.
									if (orgBitmaps != null && loadIndex < zoomFrames.length) {
										if (zoomFrames[loadIndex] != null) {
											orgBitmaps[loadIndex] = loadedImage;
											zoomFrames[loadIndex].zoomView
													.setImage(orgBitmaps[loadIndex]);
										}
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
					
				} 
				else 
				{
					try {
						File file = new File(imagePaths[i]);
						// Decoded on the main thread. If decoding fails, the opening page has no
						// image and the viewer closes.
						bitmap = BitmapManager.decodeOrgPhotoStream(new FileInputStream(file));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						bitmap = null;
					}
					
					if (bitmap == null) 
					{
						UiNotificationUtil.showToast(this, R.string.st_err_unknown);
						finish();
						return;
					}
					orgBitmaps[i] = bitmap;
					zoomFrames[i] = new FlavaZoomImageFrame(this, orgBitmaps[i]);
				}
			} 
			else 
			{
				orgBitmaps[i] = null;
				zoomFrames[i] = new FlavaZoomImageFrame(this, detailBitmaps[i]);
			}
		}

		FrameLayout layout = new FrameLayout(FlavaImageViewer.this);
		layout.setBackgroundColor(0xFF000000);
		
		FrameLayout touchLayer = new FrameLayout(FlavaImageViewer.this);
		viewPager = new ViewPager(FlavaImageViewer.this);
		layout.addView(viewPager);
		// Added after the pager so it lies on top and receives every touch first.
		layout.addView(touchLayer);
		
		touchLayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (zoomFrames.length != currentPosition
						&& zoomFrames[currentPosition] != null) {
					// While the zoom frame reports a state other than 1, or three or more pointers
					// are down, touches go to the zoom frame. In state 1 with one or two pointers
					// they swipe the pager, except that the first event after zoom touching ends
					// is still sent to the frame and clears the flag.
					if (zoomFrames[currentPosition].getZoomState() != 1 || event.getPointerCount() > 2) 
					{
						zoomTouching = true;
						ret = zoomFrames[currentPosition].dispatchTouchEvent(event);
					} 
					else 
					{
						if (zoomTouching) 
						{
							zoomTouching = false;
							ret = zoomFrames[currentPosition].dispatchTouchEvent(event);
						}
						else
						{
							try
							{
								// Exceptions from the pager's touch handling are swallowed, and
								// the event is reported as not handled.
								ret = viewPager.dispatchTouchEvent(event);
							}
							catch( Exception e )
							{
								
							}
						}
					}
				}
				return ret;
			}
		});

		viewPager.setAdapter(new ImagePagerAdapter());
		// Set before the page listener is attached, so onPageSelected does not run for the opening
		// page, whose original the loop already handled.
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				if (familyMode) {
					// Originals are fetched only for a newly selected page that lacks one, such as
					// a page whose original destroyItem recycled.
					if (orgBitmaps[position] == null) {
						final int loadIndex = position;
						imageLoader.loadImage(
								FlavaImageViewer.this.imagePaths[position],
								displayOptions, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,
											View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										if (orgBitmaps != null && loadIndex < zoomFrames.length) {
											if (zoomFrames[loadIndex] != null) {
												orgBitmaps[loadIndex] = loadedImage;
												zoomFrames[loadIndex].zoomView
														.setImage(orgBitmaps[loadIndex]);
											}
										}
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
									}
								});
					}				
				} else {
					if (orgBitmaps[position] == null)
						new BitmapLoadTask().execute(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Originals are recycled and both arrays nulled. Pending loads check orgBitmaps for null
		// and skip their update.
		recycleBitmaps();
		orgBitmaps = null;
		detailBitmaps = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(EXTRA_IMAGE_POSITION, currentPosition);
		super.onSaveInstanceState(outState);
	}

	protected void recycleBitmaps() {
		// Not allocated when onCreate finished early
		if (orgBitmaps == null)
			return;
		for (int i = 0; i < orgBitmaps.length; i++) {
			if (orgBitmaps[i] != null)
				orgBitmaps[i].recycle();
		}
	}

	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One page per detail bitmap, which matches the length of imagePaths.
			return detailBitmaps.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Taking a page down recycles its original. The frame stays in zoomFrames, so
			// instantiateItem can add it again.
			viewPager.removeView(zoomFrames[position]);
			if (orgBitmaps[position] != null) {
				orgBitmaps[position].recycle();
				orgBitmaps[position] = null;
			}
			System.gc();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Shows the original while it is still loaded, otherwise the detail bitmap.
			if (orgBitmaps[position] != null) {
				zoomFrames[position].zoomView.setImage(orgBitmaps[position]);
			} else {
				zoomFrames[position].zoomView.setImage(detailBitmaps[position]);
			}

			viewPager.addView(zoomFrames[position]);
			// The frame doubles as the page key and is matched by identity in isViewFromObject.
			return zoomFrames[position];
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved; the current page is restored through onSaveInstanceState
			// instead.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	class BitmapLoadTask extends AsyncTask<Integer, Void, Integer> {
		/**
		 * Decodes the original for one page off the main thread.
		 */
		protected Integer doInBackground(Integer... pos) {
			return loadBitmap(pos);
		}

		protected Integer loadBitmap(Integer... pos) {
			Bitmap	bitmap;
			try {
				EtcTools.log_e("imagePaths[params[0]] => " + FlavaImageViewer.this.imagePaths[pos[0]]);
				File file = new File(FlavaImageViewer.this.imagePaths[pos[0]]);
				bitmap = BitmapManager.decodeOrgPhotoStream(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bitmap = null;
			}
			
			Integer index;
			// Returns -1 when decoding failed or the activity was destroyed during the load, so
			// nothing is shown afterwards.
			if (bitmap != null && orgBitmaps != null) {
				orgBitmaps[pos[0]] = bitmap;
				index = pos[0];
			} else {
				index = -1;
			}
			
			return index;
		}

		/**
		 * Runs on the main thread, where the frame's image can be replaced.
		 */
		protected void onPostExecute(Integer index) {
			showLoadedBitmap(index);
		}

		protected void showLoadedBitmap(Integer index) {
			super.onPostExecute(index);
			// Index -1, or a destroyed activity, leaves the page on its detail bitmap.
			if (index != -1 && orgBitmaps != null) {
				zoomFrames[index].zoomView.setImage(orgBitmaps[index]);
			}
		}
	}
}
