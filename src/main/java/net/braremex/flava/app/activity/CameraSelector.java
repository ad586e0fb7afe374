/*
 * Lets the user gather photos, or a single video, for one attachment, from the camera, a folder
 * picker activity or the gallery, and shows them in a three-column preview grid that can be
 * reordered by dragging. Each result comes back through onActivityResult. Photos are decoded,
 * scaled, rotated and saved as a full image plus a thumbnail, then appended to the items list,
 * which the inner adapter reads directly. The busy and clickLocked flags and the loading bar block
 * buttons, the back key and deletions while an import, a delete animation or a drag is running.
 * onPause hands items and the pending file names to AttachmentManager and onCreate restores them;
 * the right navigation button registers the list as an attachment and finishes.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.samsung.spensdk.tools.SPenSDKUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.store.thrift.model.Feature;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.flava.view.FlavaFrameImageView;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

import org.askerov.dynamicgid.AbstractDynamicGridAdapter;
import org.askerov.dynamicgid.DynamicGridUtils;
import org.askerov.dynamicgid.DynamicGridView;

/**
 * 사진 또는 동영상 첨부를 선택하는 Activity.
 * 사진을 불러오느냐 동영상을 불러오냐 타입에 따라 아이콘, 타이틀, 버튼 표시 등을 설정한다.<br>
 * 참고로 Client에서 이 Activity를 부를때에는 AttachmentType을 설정하여 반드시 startActivityForResult를 해야한다. <br>
 * <br><b>설명</b>
 * <ul>
 * <li>Activity 변수중 TemporaryData로 Wrap 한 변수는 이 Activity가 멈출 때 보관되며 이 Activity가 다시 시작될때 복원된다.</li> 
 * <li>사진을 추가하며서, Adapter에 item을 적용시키면서 lock 처리를 해야한다. 사진을 추가중일때 중복되어 추가되는 것을 방지하기 위해서.</li>
 * <li>사진Grid의 레이아웃은 Dynamic하게 처리한다. 따라서 DynamicGridAdapter를 처리해야한다.</li>
 * <li>사진 추가시 반드시 AttachmentManager에 등록을 해야한다.</li>
 * </ul>
 */

public class CameraSelector extends FlavaActivity {
	
	
	/**
	 * Intent extra key that onCreate reads with getLongExtra and compares with the AttachmentType
	 * flags. If it is missing, the default -1 matches neither flag and attachmentType stays null.
	 */
	public static final String EXTRA_ATTACHMENT_MEDIA_TYPE = "param.media.type";
	
	
	/**
	 * These views are bound in onCreate. The three buttons share buttonClickListener, which tells
	 * them apart by view id.
	 */
	LinearLayout baseLayout;
	LinearLayout buttonContainer;
	DynamicGridView previewGrid;
	Button takePictureButton, takeVideoButton , galleryButton;
	
	/**
	 * Supplies the light font for placeholder counters in the grid and in PhotoImportTask.
	 */
	private FlavaApplication app;
	private ProgressBar loadingBar;
	
	/** Preview 에서 보여질 Item 들 **/
	private ArrayList<CameraItem> items = new ArrayList<CameraItem>();
	
	/** Activity가 리소스를 다 해제하고 나갈때 결과를 보내줄것인지에 대한 여부  **/
	boolean finishWithResult = false;
	
	/** 중복 동작을 막기 위한 Lock **/
	boolean busy = false;
	
	/**
	 * Source or output URI of the media currently being handled. It is set before a camera or
	 * picker launch, or once per path by PhotoImportTask on its background thread, and is then
	 * read by addPhotoItem and onActivityResult.
	 */
	private Uri mediaUri;
	private String realPath;
	AttachmentType attachmentType;
	/**
	 * Generated names for the next photo: [0] is the full image and [1] is the thumbnail.
	 * setAttachments writes files under both names.
	 */
	private String[] fileNames;
	
	/**
	 * Name of the current video. A gallery video is copied to this name and its thumbnail name is
	 * derived from it.
	 */
	private String videoFileName;
	
	/**
	 * Snapshot that onPause stores in AttachmentManager, keyed by attachment type, and that
	 * restoreTemporaryData reads back. It holds the same list object, not a copy made here.
	 */
	class TemporaryData {
		public ArrayList<CameraItem> items;
		public Uri mediaUri;
		public String[] fileNames;
		public String videoFileName;
	}
	
	
	/**
	 * Adapter
	 */
	class PhotoGridAdapter extends AbstractDynamicGridAdapter {
		/**
		 * Registers stable ids for the current items, so items must already be restored when the
		 * adapter is built. onCreate keeps that order.
		 */
		public PhotoGridAdapter() {
			registerStableIds();
		}

		private void registerStableIds() {
			addAllStableId(items);
		}
		
		public CameraItem getCameraItem(int position) {
			return items.get(position);
		}
		
		/**
		 * Rebuilds the stable id map after the list changes, so that ids keep matching the items
		 * after an add or a removal.
		 */
		public void refresh() {
			clearStableIds();
			registerStableIds();
		}
		
		/**
		 * Appends the item, updates the grid's allocated count and rebuilds the ids. Redrawing is
		 * left to the caller's notifyDataSetChanged.
		 */
		public void addItem(CameraItem item) {
			items.add(item);
			previewGrid.setAllcatedCount(items.size());
			
			refresh();
		}

		public void clearStableIds() {
			clearStableIdMap();
		}
		
		public void removeItem(CameraItem item) {
			items.remove(item);
			previewGrid.setAllcatedCount(items.size());
			refresh();
		}
		
		class GridViewHolder {
			FrameLayout noImageFrame;
			FrameLayout imageFrame;
			FlavaTextView counterText;
			FlavaFrameImageView imageView;
			Button deleteButton;
			Button playButton;
		}
		
		@Override
		public int getColumnCount() {
			// Three columns for photos. Video mode switches the grid to one column in onCreate.
			return 3;
		}

		@Override
		public int getCount() {
			// Returns the number of slots, not the number of items. For example, with a photo
			// limit of 5 and 2 items the grid has 5 cells, and cells 2 to 4 render as placeholders
			// numbered 3 to 5. Video mode has a single slot.
			if(attachmentType == AttachmentType.PHOTO)
				return StoreHelper.getAttachedPhotoCount(CameraSelector.this);
			else
				return 1;
		}

		@Override
		public Object getItem(int position) {
			return getCameraItem(position);
		}

		GridViewHolder holder;
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call. Photo rows hide the placeholder spinner,
			// which PhotoImportTask shows only on the slot it is filling.
			View view = null;
			if(attachmentType == AttachmentType.PHOTO) {
				view = ((LayoutInflater) CameraSelector.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_photo_preview, null);
				((ProgressBar)view.findViewById(R.id.row_photo_preview_noimage_progress)).setVisibility(View.GONE);
			}
			else if(attachmentType == AttachmentType.VIDEO)
				view = ((LayoutInflater) CameraSelector.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_video_preview, null);
			
			// item stays null for slots past the end of items, and those slots get the numbered
			// placeholder.
			CameraItem item = null;
			if(items.size() > position)
				item = items.get(position);
			
			// The placeholder shows the 1-based slot number, so position 2 displays "3".
			if(item == null) {
				((FrameLayout)view.findViewById(R.id.row_photo_preview_noimage_frame)).setVisibility(View.VISIBLE);
				((FrameLayout)view.findViewById(R.id.row_photo_preview_image_frame)).setVisibility(View.GONE);
				((FlavaTextView)view.findViewById(R.id.row_photo_preview_noimage_ciunter)).setText((position + 1)+"");
				((FlavaTextView)view.findViewById(R.id.row_photo_preview_noimage_ciunter)).setTypeface(app.getLightFont());
			} else {
				((FrameLayout)view.findViewById(R.id.row_photo_preview_noimage_frame)).setVisibility(View.GONE);
				((FrameLayout)view.findViewById(R.id.row_photo_preview_image_frame)).setVisibility(item.visible);
				
				((FlavaFrameImageView)view.findViewById(R.id.row_photo_preview_image_image)).setImageBitmap(item.thumbnail);
				// The play overlay appears only for items that have a video file. Its click
				// handler looks up items at this position when it is clicked, not when the row was
				// built.
				if(item.videoFile != null) {
					((ImageView)view.findViewById(R.id.row_photo_preview_video_play)).setVisibility(View.VISIBLE);
					((ImageView)view.findViewById(R.id.row_photo_preview_video_play)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FlavaExternalAppLauncher.playVideo(getApplicationContext(), items.get(position).videoFile.getAbsolutePath());
						}
					});
				} else
					((ImageView)view.findViewById(R.id.row_photo_preview_video_play)).setVisibility(View.GONE);
				
				((ImageView)view.findViewById(R.id.row_photo_preview_image_delete)).setVisibility(View.VISIBLE);
				final View rowView = view; 
				((ImageView)view.findViewById(R.id.row_photo_preview_image_delete)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// Deletion is ignored while a drag, delete animation or import is in
						// progress.
						if(busy || loadingBar.getVisibility() == View.VISIBLE) {
							return;
						}
						// The delete button is hidden at once so that a second tap cannot start
						// another fade on the same row.
						paramView.setVisibility(View.GONE);
						Animation fade_out = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
						fade_out.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation paramAnimation) {
								// busy blocks buttons, the back key and other deletes for the
								// length of the fade, and the empty frame is shown underneath the
								// fading row.
								busy = true;
								((FrameLayout)rowView.findViewById(R.id.row_photo_preview_noimage_frame)).setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onAnimationRepeat(Animation paramAnimation) { }
							
							@Override
							public void onAnimationEnd(Animation paramAnimation) {
								busy = false;
								// The item is removed only after the fade ends. removeItem
								// rebuilds the ids, and updateButtonState(true) re-enables the add
								// buttons now that the count has dropped below the limit.
								adapter.removeItem(items.get(position));
								adapter.notifyDataSetChanged();
								updateButtonState(true);
							}
						});
						rowView.startAnimation(fade_out);
					}
				});
			}
			return view;
		}
		
		@Override
		public void reorderItems(int originalPosition, int newPosition) {

			
			// Targets beyond the slot count are ignored. After the swap, the dragged item is
			// marked INVISIBLE at its new spot while the displaced one is shown. onActionDrop
			// makes them all visible again.
			if (newPosition < getCount()) {
				DynamicGridUtils.reorderCameraItem(items, originalPosition, newPosition);
				
				items.get(newPosition).visible = View.INVISIBLE;
				items.get(originalPosition).visible = View.VISIBLE;
				notifyDataSetChanged();
			}
		}
	}
	// adapter end
	

	/** 첨부 아이템 **/
	public static class CameraItem {
		/** 첨부 사진 **/
		public Bitmap original;
		
		/**
		 * Bitmap shown in the grid. setAttachments and addVideoItem also write it to disk.
		 */
		public Bitmap thumbnail;
		/** 썸네일 크기 (가로|세로)  **/
		public String thumbnailSize;
		
		/** 첨부 파일  [0] 사진 이미지  [1] 썸네일 이미지 **/
		public File[] photoFile = new File[2];
		
		/** 첨부 사진의 휴대폰 상 경로 [0] 사진 이미지  [1] 썸네일 이미지 **/
		public String[] photoUri = new String[2];
		
		/** 첨부 날짜 **/
		public Date time;
		
		/** 첨부 좌표 **/
		public GeoPoint geoPoint;
		
		/** 첨부 Uri **/
		public Uri uri;
		
		/** 동영상 File **/
		public File videoFile;
		
		/** Preview 에서의 표시 상태 (View visibility) **/
		public int visible = View.VISIBLE;
		
		/** 파일 삭제 **/
		public void deleteFiles() {
			// Deletes whichever of the image, thumbnail and video files are set, skipping the null
			// entries.
			if(photoFile[0] != null)
				photoFile[0].delete();
			if(photoFile[1] != null)
				photoFile[1].delete();
			if(videoFile != null)
				videoFile.delete();
		}
		
		/** 사진 파일 명 **/
		public String getImages() {
			// Returns only the file name, without its directory, or null when no image file is
			// set.
			return photoFile[0] == null ? null : photoFile[0].getName();
		}
		
		/** 동영상 파일 명 **/
		public String getVideo() {
			return videoFile == null ? null : videoFile.getName();
		}

		@Override
		public String toString() {
			return "CameraItem [original=" + original + ", originalSize="
					+ thumbnailSize + ", thumbnail=" + thumbnail
					+ ", photoFile=" + Arrays.toString(photoFile)
					+ ", photoUri=" + Arrays.toString(photoUri) + ", uri="
					+ uri + ", videoFile=" + videoFile + "]";
		}
	}
	
	/**
	 * Serializable so that connectTapjoy can put it in the result intent as an extra. date is in
	 * milliseconds, and latitude and longitude are in microdegrees as given by GeoPoint's E6
	 * getters; each is -1 when absent.
	 */
	public static class PhotoExifInfo implements Serializable {
		private static final long serialVersionUID = 4341696603738277123L;
		public long date;
		public int latitude;
		public int longitude;
		@Override
		public String toString() {
			return "PhotoExifInfo [date=" + date + ", latitude=" + latitude
					+ ", longitude=" + longitude + "]";
		}
		
	}
	
	/** 사진 선택용 GridAdapter  **/
	PhotoGridAdapter adapter;
	
	/** 버턴 리스너 **/
	boolean clickLocked = false;
	/**
	 * clickLocked is set before an external activity is launched and cleared in onResume. Every
	 * path that does not launch anything clears it at once, so later clicks still work.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// Any running import, drag or delete animation makes the click a no-op.
			if(busy || clickLocked || loadingBar.getVisibility() == View.VISIBLE) 
				return;
			
			clickLocked = true;
			switch(view.getId()) {
			case R.id.photoselector_take_a_picture: 
				// At the limit the purchase dialog is shown instead. For example, with a limit of
				// 3 and 3 items, the fourth tap opens the dialog.
				if(items.size() < StoreHelper.getAttachedPhotoCount(CameraSelector.this))
					takePicture();
				else {
					StoreHelper.purchaseFeatureDialog(CameraSelector.this, getString(R.string.st_purchase_photo_limit));
					clickLocked = false;
				}
				break;
			case R.id.photoselector_take_from_gallery:
				if (attachmentType == AttachmentType.PHOTO) {
					if(items.size() < StoreHelper.getAttachedPhotoCount(CameraSelector.this))
						pickPhotosFromGallery();
					else {
						StoreHelper.purchaseFeatureDialog(CameraSelector.this, getString(R.string.st_purchase_photo_limit));
						clickLocked = false;
					}
				}
				else if(attachmentType == AttachmentType.VIDEO) {
					// Video mode allows a single item, so picking again while one is attached does
					// nothing.
					if(items.size() < 1)
						pickVideoFromGallery();
					else
						clickLocked = false;
				}
				break;
			// A video can be recorded only when no video item is present yet.
			case R.id.photoselector_take_a_video: if(items.size() < 1)  takeVideo(); else clickLocked = false; break;
			}
		}
	};
	
	/** 사진을 Adapter 상에 로딩하는 작업이 얼마나 걸릴지 모르기 떄문에 Async 처리한다. 따라서 현재 이 task 가 실행중이면, Button Lock을 걸어야 한다. **/
	class PhotoImportTask extends AsyncTask<Boolean, Integer, Integer> {
		
		/**
		 * Absolute paths returned by CameraFolderPicker, imported one by one in this order.
		 */
		private ArrayList<String> paths;
		PhotoImportTask(ArrayList<String> paths) {
			this.paths = paths;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// busy stays true from here until handleImportResult runs on the UI thread.
			busy = true;
			loadingBar.setVisibility(View.VISIBLE);
			// Marks the first empty slot, at index items.size(), as loading by blanking its
			// counter and showing its spinner. Nothing is marked if that child view is not
			// currently in the grid.
			if(items.size() < previewGrid.getChildCount()) {
				View view = previewGrid.getChildAt(items.size());
				if(view != null) {
					FlavaTextView counterText = (FlavaTextView)view.findViewById(R.id.row_photo_preview_noimage_ciunter);
					if(counterText != null) {
						counterText.setText("");
						counterText.setTypeface(app.getLightFont());
					}
					
					ProgressBar photoProgress = (ProgressBar) view.findViewById(R.id.row_photo_preview_noimage_progress);
					if(photoProgress != null) {
						photoProgress.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		protected Integer doInBackground(Boolean... params) {
			return importPhotos(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleImportResult(result);
		}
		
		protected Integer importPhotos(Boolean... params) {
			// The shared fields mediaUri, realPath and fileNames are reset for each path before
			// addPhotoItem reads them. This works because the photos are processed one after
			// another on this single background thread. Their per-photo results are not collected,
			// and the method returns 0.
			for(String path : paths) {
				mediaUri = EtcUtils.getContentUriFromRealPath(CameraSelector.this, path);
				realPath = path;
				fileNames = FileNameGenerator.getFileNames(AttachmentType.PHOTO);
				// The parameter comes from execute(false) in onActivityResult, so EXIF date and
				// location are read when the preference allows it.
				addPhotoItem(params[0]);
			}
			return 0;
		}
		
		protected void handleImportResult(Integer result) {
			// Runs on the UI thread. It refreshes the grid once for the whole batch, because items
			// added through runOnUiThread are not redrawn one by one.
			super.onPostExecute(result);
			Logger.e("onPostExecute " + items.size());
			adapter.notifyDataSetChanged();
			updateButtonState(false);
			loadingBar.setVisibility(View.GONE);
			// Releases the orientation lock that updateOrientation set before the picker opened.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			busy = false;
			
			if(result == -1) {
				UiNotificationUtil.showToast(CameraSelector.this, getString(R.string.st_err_server));
			}
		}
	}

	/**
	 * 카메라나 갤러리에서 가져온 사진들을 드래그하여 adapter로 옮길때를 대비한 method
	 * 미구현
	 */
	@SuppressLint("NewApi")
	private void handleDragEvent(DragEvent event) {
		if(busy)
			return;
		if(attachmentType != AttachmentType.PHOTO)
			return;
		
		// stop dropping images out of maximum limit
		if(items.size() >= StoreHelper.getAttachedPhotoCount(this)) {
			return;
		}
		ClipData data = event.getClipData();
		if(!isValidClip(data))
			return;
		
		ClipData.Item item = data.getItemAt(0);
		
		fileNames = FileNameGenerator.getFileNames(AttachmentType.PHOTO);
		mediaUri = item.getUri();
		realPath = SPenSDKUtils.getRealPathFromURI(this, mediaUri);
	}
	
	/**
	 * Clipboard로 부터 받은 데이터가 image인지 아닌지 체크한다.
	 */
	@SuppressLint("NewApi")
	private boolean isValidClip(ClipData data) {	
		// An empty or null clip, or a first item without a URI, is rejected. Only the first item
		// and the first MIME type are checked.
		if(data == null || data.getItemCount() == 0)
			return false;
		ClipData.Item item = data.getItemAt(0);
		if(item.getUri() == null)
			return false;
		
		String mimeType;
		mimeType = data.getDescription().getMimeType(0);
		// For URI lists, PNG or JPEG, the URI must resolve to a valid image path. Clips of any
		// other MIME type return true.
		if(mimeType.contains("text/uri-list") || mimeType.contains("image/png") || mimeType.contains("image/jpeg")) {
			String realPath = SPenSDKUtils.getRealPathFromURI(this, item.getUri());
			return SPenSDKUtils.isValidImagePath(realPath);
		}
		
		return true;
	}
	
	/**
	 * 버턴의 상태를 보여준다.
	 * 최대치 일땐 Disable 효과 
	 * @param byStatusChange true 면 상태 변화로 인하여 변화, false 면 불러오기 버튼에 대해
	 */
	private void updateButtonState(boolean byStatusChange) {
		// With true (after a deletion), the buttons are re-enabled once the count is below the
		// limit. With false, they are disabled only when the count equals the limit and the
		// picture feature has been bought. Without the feature they stay enabled, so a click
		// reaches the purchase dialog.
		if(byStatusChange) {
			if(items.size() < StoreHelper.getAttachedPhotoCount(this)) {
				galleryButton.setEnabled(true);
				galleryButton.setTextColor(this.getResources().getColor(R.color.txt_choose_from_gallery_normal));
				takePictureButton.setEnabled(true);
				takePictureButton.setTextColor(this.getResources().getColor(R.color.txt_choose_from_gallery_normal));
			}
		}
		else {
			if(items.size() == StoreHelper.getAttachedPhotoCount(this) && StoreHelper.isPurchasedFeature(this, Feature.PICTURE.getValue())) {
				galleryButton.setEnabled(false);
				galleryButton.setTextColor(this.getResources().getColor(R.color.txt_choose_from_gallery_enable));
				takePictureButton.setEnabled(false);
				takePictureButton.setTextColor(this.getResources().getColor(R.color.txt_choose_from_gallery_enable));
			}
		}
	}
	
	ClipboardManager clipboardManager = null;
	ClipboardManager.OnPrimaryClipChangedListener clipListener = null;
	@SuppressLint("NewApi")
	private boolean hasValidPrimaryClip() {
		// Returns false when there is no clipboard manager or no primary clip; otherwise
		// isValidClip decides.
		boolean flag = false;
		if(clipboardManager != null && clipboardManager.hasPrimaryClip()) {
			flag = isValidClip(clipboardManager.getPrimaryClip());
		}
		
		return flag;
	}
	
	/** 첨부된 동영상 크기 **/
	long videoSize = 0;
	private void takeVideo() {
		// videoSize is reset before each new video. onActivityResult fills it in, and
		// onCLickRightButton reports it.
		videoSize = 0;
		
		videoFileName = FileNameGenerator.getVideoFileName(AttachmentType.VIDEO);
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The camera records directly into TEMP_PATH under the new name, because EXTRA_OUTPUT
		// points there.
		File vfile = new File(AppEnv.TEMP_PATH, videoFileName);
		mediaUri = Uri.fromFile(vfile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
		// 1024 * 1024 * 10 is 10,485,760 bytes (10 MB). onActivityResult checks the same limit
		// again after the file is received.
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 10);
		// MediaStore treats a quality of 0 as low quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.putExtra("return-data", true);
		flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, Types.PhotoRequestType.TAKE_A_VIDEO.getType());
	}
	
	private void pickVideoFromGallery() {
		videoSize = 0;
		// The name is reserved now, and onActivityResult copies the chosen video to it.
		videoFileName = FileNameGenerator.getVideoFileName(AttachmentType.VIDEO);
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		intent.setType("video/*");
		flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, Types.PhotoRequestType.TAKE_VIDEO_FROM_GALLERY.getType());
	}
	
	/** 사진을 카메라로부터 가져온다. **/
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileNames = FileNameGenerator.getFileNames(AttachmentType.PHOTO);
		
		mediaUri = Uri.fromFile(new File(AppEnv.TEMP_PATH, fileNames[0]));
		realPath = null;
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
		
		flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, Types.PhotoRequestType.TAKE_A_PICTURE.getType());
	}
	
	/** 사진을 갤러리로 부터 가져온다 **/
	private void pickPhotosFromGallery() {
		// Locks the current orientation while the picker is open, so the activity does not rotate
		// during the import.
		updateOrientation();
		
		Intent intent = new Intent(this, CameraFolderPicker.class);
		// Remaining slots equal the limit minus the current count; for example, a limit of 10 with
		// 4 items lets the picker return at most 6.
		intent.putExtra(Types.PhotoPickerKey.REMIND_PHOTO_COUNT.getKey(), StoreHelper.getAttachedPhotoCount(this) - items.size());
		flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, Types.PhotoRequestType.TAKE_FOLDER_LIST.getType());
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void updateOrientation() {
		// Orientations other than portrait and landscape leave the request unchanged.
		// SENSOR_LANDSCAPE exists from Gingerbread on, so older devices get fixed landscape.
		switch(getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
		}
	}

	/**
	 * 이미지를 정리하고 CameraItem을 Adapter에 적용
	 */
	int addPhotoItem(boolean saveExif) {
		// Returns 0 when the photo is skipped or an exception is caught, -1 when the stream decode
		// fails, and 1 from setAttachments on success.
		int result = 0;
		try
		{
			InputStream is = null;
			Bitmap bi = null;
			System.gc();
			boolean isGalleriReqest = false;
			// URIs from the first gallery provider authority are rewritten to a second authority.
			// URIs from two other authorities are flagged as gallery requests, which skips
			// rotation later on.
			if (mediaUri.toString().startsWith(
					"content://com.android.gallery3d.provider")) {
				mediaUri = Uri.parse(mediaUri.toString().replace(
						"com.android.gallery3d",
						"com.google.android.gallery3d"));
			} else if (mediaUri.toString().startsWith(
					"content://com.sec.android.gallery3d")
					|| mediaUri.toString().startsWith(
							"content://com.google.android.apps")) {
				isGalleriReqest = true;
			}

			if (!mediaUri.toString().startsWith("content://com.google.android.gallery3d")
					&& !mediaUri.toString().startsWith("content://com.sec.android.gallery3d")
					&& !mediaUri.toString().startsWith("content://com.android.providers")
					&& !mediaUri.toString().startsWith("content://com.google.android.apps"))
			{
				// Check File Path
				if (mediaUri.toString().contains("file://")) {
					realPath = mediaUri.toString().replace("file://", "");
				}

				// An invalid path adds nothing and returns 0.
				if (!SPenSDKUtils.isValidImagePath(realPath))
					return result;

				bi = BitmapManager.getInstance().scaledResizeBitmap(BitmapManager.decodeOrgPhotoFromFile(realPath));
				if(bi == null)
					return result;
				
				// The EXIF orientation in degrees becomes the rotation applied in setAttachments.
				int status = BitmapManager.getExifOrientation(realPath);
				Date photoTime = null;
				GeoPoint photoPoint = null;
				// Date and location are read only when the preference is on and saveExif is false.
				// That holds for folder-picker imports, not for camera shots, which pass true.
				if(FlavaPreference.getInstance(this).isPhotoExifUse() && !saveExif) {
					photoTime = BitmapManager.getExifDateInfo(realPath);
					photoPoint = BitmapManager.getExifLocationInfo(realPath);
				}
				return setAttachments(bi, status, photoTime, photoPoint, result);
			}
			else {
				// Open content stream
				try {
					is = getContentResolver().openInputStream(mediaUri);
				} catch (FileNotFoundException e) {
					Logger.p("FileNotFoundException");
				}
				
				// A stream that could not be opened adds nothing and returns 0.
				if (is == null)
					return result;

				// Image decoding
				bi = BitmapManager.decodeOrgPhotoStream(is);
				if(bi == null)
					return -1;

				// Image resize
				bi = BitmapManager.getInstance().scaledResizeBitmap(bi);
				if (bi == null)
					return result;
				
				// Image Rotation : gallery app content is not rotated
				int status = 0;
				// Rotation is looked up from the content resolver only for non-gallery URIs. An
				// unknown value of -1 is treated as no rotation.
				if (!isGalleriReqest) {
					status = BitmapManager.getOrientation(CameraSelector.this, mediaUri);
					if(status == -1)
						status = 0;
				}
				return setAttachments(bi, status, null, null, result);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;

	}

	
	/**
	 * The result argument is replaced, and the method returns 1 after both files are written and
	 * the item is queued. An IOException from either stream goes up to the catch block in
	 * addPhotoItem, which then returns 0.
	 */
	private int setAttachments(Bitmap bi, int status, Date photoTime, GeoPoint photoPoint, int result) throws IOException {
		// status is in degrees. For example, 90 rotates the bitmap clockwise into a new bitmap
		// whose width and height are swapped.
		if(status != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(status);
			bi = Bitmap.createBitmap(bi, 0, 0, bi.getWidth(),
					bi.getHeight(), matrix, false);
		}
		
		FileOutputStream photoOut = DeviceResourceManager.getInstance(CameraSelector.this).getFileIO().getImageFOS(fileNames[0]);
		// The full image is compressed at quality 90, and the thumbnail below at 80.
		bi.compress(
				AppEnv.DEFAULT_IMAGE_FORMAT,
				90, 
				photoOut);
		photoOut.close();

		final CameraItem item = new CameraItem();
		item.thumbnail = BitmapManager.getInstance().makeThumbnail(bi, CameraSelector.this);
		// Stored as "width|height", for example "160|120". connectTapjoy sends the first item's
		// value as the attachment thumb_size.
		item.thumbnailSize = item.thumbnail.getWidth() + "|" + item.thumbnail.getHeight();
		
		FileOutputStream thumbOut = DeviceResourceManager.getInstance(CameraSelector.this).getFileIO().getImageFOS(fileNames[1]);
		item.thumbnail.compress(
				AppEnv.DEFAULT_IMAGE_FORMAT, 
				80, 
				thumbOut);
		thumbOut.close();

		// The item records paths under AppEnv.TEMP_PATH with the same names that were written
		// above.
		item.photoFile[0] = new File(AppEnv.TEMP_PATH + "/" + fileNames[0]);
		item.photoFile[1] = new File(AppEnv.TEMP_PATH + "/" + fileNames[1]);

		if (photoTime != null)
			item.time = photoTime;
		else
			item.time = null;

		if (photoPoint != null) {
			item.geoPoint = photoPoint;
		} else {
			item.geoPoint = null;
		}
		// The import task runs this off the UI thread, so the item is added to the list and grid on
		// the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				adapter.addItem(item);
			}
		});
		
		// The scaled bitmap is recycled only if makeThumbnail returned a different object, because
		// the thumbnail is still displayed in the grid.
		if(bi != item.thumbnail) {
			BitmapManager.recycleBitmap(bi);
			System.gc();
		}

		result = 1;
		return result;
	}
	/**
	 * 선택된 항목들을 AttachmentManager에 첨부로 등록한다.
	 */
	void connectTapjoy() {
		// The caller must make sure items is not empty, since both branches read items.get(0).
		// onCLickRightButton checks the size first.
		Attachment attachment = new Attachment();
		attachment.type = attachmentType;
		
		if (attachmentType == AttachmentType.PHOTO) {
			attachment.file = AttachmentManager.getInstance().getImageFileNames(items);
			attachment.thumb = AttachmentManager.getInstance().getImageFileNames(items, true);
			attachment.thumb_size = items.get(0).thumbnailSize;
			AttachmentManager.getInstance().addAttachment(attachment, items);

			// Only the first item's EXIF data is returned, with -1 for each missing value.
			PhotoExifInfo photoExifInfo = new PhotoExifInfo();
			photoExifInfo.date = items.get(0).time == null ? -1 : items.get(0).time.getTime();
			photoExifInfo.latitude = items.get(0).geoPoint == null ? -1 : items.get(0).geoPoint.getLatitudeE6();
			photoExifInfo.longitude = items.get(0).geoPoint == null ? -1 : items.get(0).geoPoint.getLongitudeE6();
			
			if(finishWithResult) {
				// -1 is the value of Activity.RESULT_OK. The result is set only when the activity
				// started with no items.
				setResult(-1, new Intent().putExtra(PhotoExifInfo.class.getSimpleName(), photoExifInfo));
			}
		} else if (attachmentType == AttachmentType.VIDEO) {

			// A video attachment uses the video file name plus the name of the thumbnail in
			// photoFile[1].
			attachment.file = items.get(0).getVideo();
			attachment.thumb = items.get(0).photoFile[1].getName();

			AttachmentManager.getInstance().addAttachment(attachment, items.get(0));
		}
	}

	/** 비디오 관련 후처리 **/
	void addVideoItem(String path) {
		Logger.p("ready to attchment : " + path);
		
		File vfile = null;
		// The MINI_KIND frame may be null. In that case nothing is written, but photoFile[1] still
		// points to the expected thumbnail path.
		Bitmap vbitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);		
		String[] s = Util.spliteFileName(videoFileName);
		vfile = new File(AppEnv.TEMP_PATH + "/" + s[1] +"s.jpg");
		
		CameraItem item = new CameraItem();
		if(vbitmap != null) {
			item.thumbnail = BitmapManager.getInstance().makeThumbnail(vbitmap, this);
			item.thumbnail.compress(
					AppEnv.DEFAULT_IMAGE_FORMAT, 
					80, 
					DeviceResourceManager.getInstance(CameraSelector.this).getFileIO().getImageFOS(vfile.getName()));
		}
		
		item.photoFile[1] = vfile;
		Logger.p("video thumbnail is exitst : " + item.photoFile[1].toURI() + "/" + item.photoFile[1].exists());
		
		item.videoFile = new File(path);
		// The item is added straight to items, not through adapter.addItem.
		items.add(item);
		adapter.notifyDataSetChanged();
	}

	/** Restore method  **/
	void restoreTemporaryData() {
		// Temporary data saved by onPause wins and brings back the whole state, list object
		// included. Otherwise the attachment already committed for this type is copied in: a list
		// for photos or a single item for video.
		if (AttachmentManager.getInstance().isContainTemporaryData(attachmentType)) {
			TemporaryData data = (TemporaryData) AttachmentManager.getInstance().getTemporaryData(attachmentType);
			items = data.items;
			mediaUri = data.mediaUri;
			fileNames = data.fileNames;
			videoFileName = data.videoFileName;
		} else if (AttachmentManager.getInstance().isConatainInAttachmentData(
				attachmentType)) {
			Object data = AttachmentManager.getInstance().getAttachmentData(attachmentType);
			
			if (attachmentType == AttachmentType.PHOTO) {
				ArrayList<CameraItem> cameraItems = (ArrayList<CameraItem>) data;
				for (CameraItem tmpItem : cameraItems) {
					items.add(tmpItem);
				}
			} else if (attachmentType == AttachmentType.VIDEO) {
				CameraItem cameraItem = (CameraItem) data;
				items.add(cameraItem);
			}
		}
	}
	
	public Uri getOutputVideoFile() {  
	    Uri uri = null;
	  
	    // Builds a URI in the public Movies directory, in a "Flava" subfolder, named
	    // videoFileName. Returns null if the folder is missing and cannot be created.
	    if (Environment.getExternalStorageState() != null) {
	        File mediaStorageDir = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Flava");
	        
	        if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
	            Logger.p("getOutputMediaFile - Failed to create directory");
	        }
	        else
	            uri = Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + videoFileName));
	    }
	    
	    return uri;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// For a cancelled or failed camera recording, the output file, resolved from mediaUri, is
		// deleted before returning.
		if(resultCode != RESULT_OK) {
			if (requestCode == Types.PhotoRequestType.TAKE_FROM_GALLERY.getType()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			else if(requestCode == Types.PhotoRequestType.TAKE_A_VIDEO.getType()) {
				String realPath = SPenSDKUtils.getRealPathFromURI(this, mediaUri);
				if(realPath != null) {
					new File(realPath).delete();
				}
			}
			return;
		}
		
		/** 갤러리로부터 가져오기 **/
		if(requestCode == Types.PhotoRequestType.TAKE_FOLDER_LIST.getType()) {
			
			// With no data the orientation lock is released, because no import will run to release
			// it.
			if (data == null) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				ArrayList<String> paths = data.getStringArrayListExtra(Types.PhotoPickerKey.SELECT_IMG_LIST.getKey());
				// Passing false makes the import read EXIF date and location when the preference
				// allows it.
				if(paths != null)
					new PhotoImportTask(paths).execute(false);
			}
			
		} else if (requestCode == Types.PhotoRequestType.TAKE_A_PICTURE.getType()) {
			/** 카메라로 부터 가져오기  **/
			addPhotoItem(true);
			adapter.notifyDataSetChanged();
		} else if(requestCode == Types.PhotoRequestType.TAKE_VIDEO_FROM_GALLERY.getType() || requestCode == Types.PhotoRequestType.TAKE_A_VIDEO.getType()) {
			if(requestCode == Types.PhotoRequestType.TAKE_VIDEO_FROM_GALLERY.getType()) {
				if(data == null || data.getData() == null) {
					UiNotificationUtil.showAlertDialog(this, getString(R.string.st_alert_title), getString(R.string.st_err_unknown));
					return;
				} else {
					// A gallery video replaces mediaUri with the URI the gallery picked.
					mediaUri = data.getData();
				}
			}
			
			String path;
			// path is the final file: for a camera video it is its own output path, and for a
			// gallery video it is the copy target in TEMP_PATH.
			if(requestCode == Types.PhotoRequestType.TAKE_A_VIDEO.getType()) {
				path = mediaUri.getPath();
			} else
				path = AppEnv.TEMP_PATH + "/" + videoFileName;
			String realPath = SPenSDKUtils.getRealPathFromURI(this, mediaUri);
					
			/** file 이 존재하지 않을때 **/
			if(realPath == null) {
				Logger.p("not exist realpath");
				UiNotificationUtil.showAlertDialog(this, getString(R.string.st_alert_title), getString(R.string.st_err_unknown));
				return;
			}
			File file = new File(realPath);
			if(!file.exists()) {
				Logger.p("fail to attchment [not exists] : " + file.getAbsolutePath());
				return;
			}
			
			/** file size 가 0 일떄 **/
			if(file.length() == 0) {
				Logger.p("fail to attchment [zero bytes] : " + file.getAbsolutePath());
				return;
			}
			Logger.p("Video-File-Size : " + file.length() /1024/1024  + "MB / " + file.length() + "Bytes");
			videoSize = file.length();
			
			/** file 이 사이즈를 초과할 떄 **/
			if(videoSize > 1024L * 1024 * 10) {
				Logger.p("too-big to-attach");
				if(requestCode == Types.PhotoRequestType.TAKE_A_VIDEO.getType()) {
					file.delete();
				}
				UiNotificationUtil.showAlertDialog(this, getString(R.string.st_alert_title), getString(R.string.st_too_big_to_attach) + "\n" + Util.sizeToFormattedStr(videoSize) + " / " + Util.sizeToFormattedStr(1024L * 1024 * 10));
				return;
			}
			if(requestCode == Types.PhotoRequestType.TAKE_VIDEO_FROM_GALLERY.getType()) {
				/** 파일 복사 **/
				if(!FileIO.doCopyFile(file, path)) {
					UiNotificationUtil.showAlertDialog(this, getString(R.string.st_alert_title), getString(R.string.st_err_unknown));
					return;
				}
			}
			
			addVideoItem(path);
		}
	}
	
	/** 백 키를 막는다. busy 중일때  **/
	@Override
	public void onBackPressed() {
		// The back key does nothing while busy.
		if(!busy)
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishAnimation();
		setContentView(R.layout.act_photoselector);
		((NavigationBarView)findViewById(R.id.nevi)).setOnClickNevigationBar(this);
		
		app = (FlavaApplication)getApplication();
		loadingBar = (ProgressBar) findViewById(R.id.photoLoadingProgress);
		
		baseLayout = (LinearLayout)findViewById(R.id.photoselector_base);
		buttonContainer = (LinearLayout)findViewById(R.id.photoselector_button_container);
		takePictureButton = (Button) findViewById(R.id.photoselector_take_a_picture);
		takeVideoButton = (Button) findViewById(R.id.photoselector_take_a_video);
		galleryButton = (Button) findViewById(R.id.photoselector_take_from_gallery);
		takePictureButton.setOnClickListener(buttonClickListener);
		galleryButton.setOnClickListener(buttonClickListener);
		takeVideoButton.setOnClickListener(buttonClickListener);
		previewGrid = (DynamicGridView) findViewById(R.id.photoselector_preview);
		previewGrid.setSelector(new StateListDrawable());
		
		// The extra is read as a long, narrowed to int and widened back, then matched against each
		// type's flag.
		long type = (int) getIntent().getLongExtra(EXTRA_ATTACHMENT_MEDIA_TYPE, -1);
		if (type == AttachmentType.PHOTO.getFlag()) {
			attachmentType = AttachmentType.PHOTO;
			takeVideoButton.setVisibility(View.GONE);
			takePictureButton.setVisibility(View.VISIBLE);
			((NavigationBarView)findViewById(R.id.nevi)).setIcon(R.drawable.title_icon_photo);
			((NavigationBarView)findViewById(R.id.nevi)).setCenterText(getString(R.string.st_attachment_title_photo));
		} else if (type == AttachmentType.VIDEO.getFlag()) {
			attachmentType = AttachmentType.VIDEO;
			takeVideoButton.setVisibility(View.VISIBLE);
			takePictureButton.setVisibility(View.GONE);
			((NavigationBarView)findViewById(R.id.nevi)).setIcon(R.drawable.title_icon_video);
			((NavigationBarView)findViewById(R.id.nevi)).setCenterText(getString(R.string.st_attachment_title_video));
			previewGrid.setNumColumns(1);
		}

		// Must run before the adapter is built, because the constructor registers stable ids from
		// items.
		restoreTemporaryData();
		adapter = new PhotoGridAdapter();
		previewGrid.setAdapter(adapter);
		previewGrid.setAllcatedCount(items.size());
		
		// Ends the drag: every item is made visible again, and 300 ms later the grid is redrawn
		// and the busy flag set by the long click is cleared.
		previewGrid.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				previewGrid.stopEditMode();
				
				for(CameraItem item : items) {
					item.visible = View.VISIBLE;
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						adapter.notifyDataSetChanged();
						busy = false;
					}
				}, 300);
			}
		});
		previewGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// busy stays true for the whole drag, which blocks deletes, buttons and the back
				// key until onActionDrop.
				busy = true;
				previewGrid.startEditMode();
				return true;
			}
		});
		
		// Starting with no items means a new attachment, so connectTapjoy will return the first
		// photo's EXIF data as the result.
		if(items == null || items.size() == 0)
			finishWithResult = true;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Stores references to the current state so that a recreated activity can restore it in
		// restoreTemporaryData.
		TemporaryData data = new TemporaryData();
		data.items = items;
		data.mediaUri = mediaUri;
		data.fileNames = fileNames;
		data.videoFileName = videoFileName;
		
		AttachmentManager.getInstance().addTemporaryData(attachmentType, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a launched activity unlocks the buttons again.
		if(clickLocked)
			clickLocked = false;
		
		if(adapter != null)
			adapter.notifyDataSetChanged();
		
		// Checks the limit again in case items came back from an import or were restored.
		updateButtonState(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The clipboard listener API exists from Honeycomb on, so removal is limited to those
		// versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && clipboardManager != null)
			clipboardManager.removePrimaryClipChangedListener(clipListener);
		ViewUnbindHelper.unbindReferences(getWindow().getDecorView());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCLickRightButton() {
		EtcTools.log_e("complete click");
		if(busy)
			return;
		
		// Finishing with no items removes any attachment of this type. Otherwise the items are
		// registered and a Flurry event records the photo count or the video size in bytes.
		if (items.size() == 0) {
			AttachmentManager.getInstance().removeAttachment(attachmentType);
		} else {
			connectTapjoy();
			if (attachmentType == AttachmentType.PHOTO) {
				String countStr = String.format("%d", items.size());
				Map<String, String> params = new HashMap<String, String>();
				params.put(Types.FlurryParamKey.ATTACH_COUNT.toString(), countStr);
				FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_AddPics.toString(), params);
			}
			else {
				String countStr = String.format("%d", videoSize);
				Map<String, String> params = new HashMap<String, String>();
				params.put(Types.FlurryParamKey.FILE_SIZE.toString(), countStr);
				FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_AddVideo.toString(), params);
			}
		}

		finish();
	}

	@Override
	public void onClickCenterIcon() {
		// The parent handler always runs first; the activity finishes only when not busy.
		super.onClickCenterIcon();
		if(busy)
			return;
		else finish();
	}
}
