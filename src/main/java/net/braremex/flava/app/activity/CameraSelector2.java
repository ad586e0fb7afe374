/*
 * Lets the user gather up to a purchasable number of photos, or a single video, for an attachment,
 * then commit them when the navigation bar's right button is pressed. Buttons launch camera or
 * gallery activities. onActivityResult routes their results: photos go through
 * processSelectedImage, which decodes, rotates and stores a full-size image and a thumbnail, and
 * videos are size-checked and become a CameraItem in addVideoItem. Every item lives in
 * cameraItems, which PreviewAdapter shows in a DynamicGridView with drag-to-reorder and fade-out
 * delete. onPause saves the list and pending request state to AttachmentManager, and
 * restoreAttachments reads it back in onCreate. The busy and capturePending flags keep overlapping
 * actions from starting.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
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
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.app.activity.CameraSelector.CameraItem;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.iab.StoreHelper;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.Types;
import net.braremex.flava.types.Types.FlurryAction;
import net.braremex.flava.types.Types.FlurryParamKey;
import net.braremex.flava.types.Types.PhotoRequestType;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaFrameImageView;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

import org.askerov.dynamicgid.AbstractDynamicGridAdapter;
import org.askerov.dynamicgid.DynamicGridUtils;
import org.askerov.dynamicgid.DynamicGridView;

public class CameraSelector2 extends FlavaActivity{
	/**
	 * Callers must put a long under this key; onCreate reads it with getLongExtra and casts it to
	 * int before comparing it with the AttachmentType flags.
	 */
	public static final String EXTRA_ATTACHMENT_MEDIA_TYPE = "param.media.type";

	LinearLayout baseLayout;
	LinearLayout buttonContainer;
	DynamicGridView previewGrid;
	Button takePhotoButton, takeVideoButton, galleryButton;

	PreviewAdapter adapter;

	/**
	 * Set once in onCreate; it picks which buttons show, the item limit, and which branch
	 * connectTapjoy and PreviewAdapter.getView take.
	 */
	AttachmentType attachmentType;
	/**
	 * For camera requests this is the file given as EXTRA_OUTPUT; for gallery picks and drops it
	 * is the returned content Uri, which processSelectedImage may rewrite. It is kept across
	 * pauses through TemporaryData.
	 */
	private Uri outputUri;
	private String realPath;
	/**
	 * Index 0 is the full-size image name and index 1 the thumbnail name; a new pair is generated
	 * per photo request and both are written by processSelectedImage.
	 */
	private String[] fileNames;
	private String videoFileName;
	private FlavaApplication app;
    /**
     * The one list behind the grid; adapter methods change it directly, onPause hands this same
     * reference to TemporaryData, and restoreAttachments may replace it.
     */
    private ArrayList<CameraItem> cameraItems = new ArrayList<CameraItem>();

	/**
	 * True only when onCreate finds no restored items; in that case connectTapjoy sets an activity
	 * result that carries PhotoExifInfo.
	 */
	boolean shouldReturnResult = false;
	/**
	 * Set during image processing, a grid drag or a delete animation; the buttons, back, the nav
	 * bar handlers, deletes and handleDrop return early while it is true.
	 */
	boolean busy = false;

	/**
	 * hasClipboardImage and onDestroy check for null before using it, so with no manager the
	 * clipboard counts as having no image.
	 */
	ClipboardManager clipboardManager = null;
	ClipboardManager.OnPrimaryClipChangedListener clipListener = null;


	/**
	 * Byte length of the last video checked in onActivityResult; reset when a new video request
	 * starts and reported to Flurry on completion.
	 */
	long videoSize = 0;

	// set while a capture or pick request is being started; cleared in onResume
	boolean capturePending = false;

	/**
	 * Shared by the three buttons. capturePending is set before the switch so a second tap is
	 * ignored until onResume; any branch that does not launch an activity clears it again, because
	 * no onResume will follow.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (busy || capturePending)
				return;

			capturePending = true;
			switch (v.getId()) {
			case R.id.photoselector_take_a_picture:
				// The limit comes from StoreHelper; with a limit of 3 and 3 items the purchase
				// dialog opens instead of the camera.
				if (cameraItems.size() < StoreHelper.getAttachedPhotoCount(CameraSelector2.this)) {
					startPhotoCapture();
				} else {
					StoreHelper.purchaseFeatureDialog(CameraSelector2.this, getString(R.string.st_purchase_photo_limit));
					capturePending = false;
				}
				break;
			case R.id.photoselector_take_a_video:
				// Video mode allows only one item; further taps only clear the pending flag.
				if (cameraItems.size() < 1) {
					startVideoCapture();
				} else {
					capturePending = false;
				}
				break;
			case R.id.photoselector_take_from_gallery:
				if (attachmentType == AttachmentType.PHOTO) {
					if (cameraItems.size() < StoreHelper.getAttachedPhotoCount(CameraSelector2.this)) {
						pickPhotoFromGallery();
					} else {
						StoreHelper.purchaseFeatureDialog(CameraSelector2.this, getString(R.string.st_purchase_photo_limit));
						capturePending = false;
					}
				} else if (attachmentType == AttachmentType.VIDEO) {
					if (cameraItems.size() < 1) {
						pickVideoFromGallery();
					} else {
						capturePending = false;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void handleDrop(DragEvent event) {
		if (busy ||  attachmentType != AttachmentType.PHOTO ||
				cameraItems.size() >= StoreHelper.getAttachedPhotoCount(this))
			return;

		ClipData clipData = event.getClipData();
		if (isValidClip(clipData) == false)
			return;

		ClipData.Item clipItem = clipData.getItemAt(0);

		// New names are needed before processing, because processSelectedImage writes to
		// fileNames[0] and fileNames[1].
		fileNames = FileNameGenerator.getFileNames(AttachmentType.PHOTO);
		outputUri = clipItem.getUri();
		realPath = SPenSDKUtils.getRealPathFromURI(this, outputUri);
		new ImageProcessTask().execute(false);
	}

	@SuppressLint("NewApi")
	private boolean isValidClip(ClipData clipData) {
		if (clipData == null || clipData.getItemCount() == 0)
			return false;

		ClipData.Item clipItem = clipData.getItemAt(0);
		if (clipItem.getUri() == null)
			return false;

		String mimeType = clipData.getDescription().getMimeType(0);
		if (mimeType.contains(ClipDescription.MIMETYPE_TEXT_URILIST) ||
				mimeType.contains("image/png") ||
				mimeType.contains("image/jpeg")) {
			String imagePath = SPenSDKUtils.getRealPathFromURI(this, clipItem.getUri());
			if (SPenSDKUtils.isValidImagePath(imagePath) == false)
				return false;
		}

		return true;
	}

	@SuppressLint("NewApi")
	private boolean hasClipboardImage() {
		if (clipboardManager == null || clipboardManager.hasPrimaryClip() == false)
			return false;
		
		return isValidClip(clipboardManager.getPrimaryClip());
	}

	/**
	 * The camera writes to TEMP_PATH/videoFileName. The size limit is 10485760 bytes (10 × 1024 ×
	 * 1024), the same bound onActivityResult enforces, and quality 0 asks for the low-quality
	 * setting.
	 */
	private void startVideoCapture(){
		videoSize = 0;
		videoFileName = FileNameGenerator.getVideoFileName(AttachmentType.VIDEO);
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 
		outputUri = Uri.fromFile(new File(AppEnv.TEMP_PATH, videoFileName));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10485760);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.putExtra("return-data", true);
		
		// All four launch methods pass null to setLastestActivity just before starting the
		// external activity.
		flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, Types.PhotoRequestType.TAKE_A_VIDEO.getType());
	}
	
	/**
	 * The videoFileName generated here is where onActivityResult copies the picked video, under
	 * TEMP_PATH.
	 */
	private void pickVideoFromGallery(){
		videoSize = 0;
		videoFileName = FileNameGenerator.getVideoFileName(AttachmentType.VIDEO);
		
		Intent intent;
		int chooseType;
		intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		intent.setType("video/*");

		chooseType = Types.PhotoRequestType.TAKE_VIDEO_FROM_GALLERY.getType();
		flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, chooseType);
	}

	/**
	 * The camera saves straight to TEMP_PATH/fileNames[0]; onActivityResult then calls
	 * processSelectedImage on the UI thread with isCapture true.
	 */
	private void startPhotoCapture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileNames = FileNameGenerator.getFileNames(AttachmentType.PHOTO);
		outputUri = Uri.fromFile(new File(AppEnv.TEMP_PATH, fileNames[0]));

		realPath = null;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, Types.PhotoRequestType.TAKE_A_PICTURE.getType());
	}

	/**
	 * Orientation stays locked to the current one until the result arrives; onActivityResult and
	 * ImageProcessTask.onPostExecute set SCREEN_ORIENTATION_SENSOR again.
	 */
	private void pickPhotoFromGallery() {
		lockOrientation();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		int rq = Types.PhotoRequestType.TAKE_FROM_GALLERY.getType();
		fileNames = FileNameGenerator.getFileNames(AttachmentType.PHOTO);
        flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, rq);
	}

	private void doNothing() {};

	@TargetApi(9)
	private void lockOrientation() {
		int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			break;
		}
	}

	/**
	 * Returns 1 on success, -1 when a provider stream does not decode to a bitmap, and 0 for every
	 * other failure, including any exception. Known gallery and provider Uris are read as streams;
	 * anything else is decoded from realPath. The bitmap is then rotated, saved at quality 90 with
	 * a quality-80 thumbnail, and added to the grid. Runs on a worker thread for gallery picks and
	 * drops, and on the UI thread for camera captures.
	 */
	int processSelectedImage(boolean isCapture) {
		int returnVal = 0;
		try {
			System.gc();
			boolean isFromSmsGallery = false, isFromGoogleGallery = false, isFromPackage = false;
			Bitmap originalBitmap = null;
			int orientation = 0;
			Date date = null;
			GeoPoint geoPoint = null;

			if(outputUri.toString().startsWith("content://com.android.gallery3d.provider")){
				String changedUri = outputUri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d");
				outputUri = Uri.parse(changedUri);
			}
			// Uris from these two providers skip the orientation lookup at the check below, so
			// orientation stays 0 for them.
			if(outputUri.toString().startsWith("content://com.sec.android.gallery3d") || outputUri.toString().startsWith("content://com.google.android.apps")){
				isFromSmsGallery = true;
			}

			// These providers give no file path, so the image is read through the ContentResolver
			// stream.
			if( outputUri.toString().startsWith( "content://com.google.android.gallery3d" ) || 
					outputUri.toString().startsWith( "content://com.sec.android.gallery3d" ) ||
					outputUri.toString().startsWith( "content://com.android.providers" ) ||
					outputUri.toString().startsWith( "content://com.google.android.apps" ) )
			{
				InputStream imageInputStream = null;
				try{
					imageInputStream = getContentResolver().openInputStream( outputUri );
				} catch( FileNotFoundException e ) {
					Logger.p( "FileNotFoundException" );
					return returnVal;
				}

			    if( imageInputStream == null ) {
			        return returnVal; //컨텐트 스트림이 없음.
			    }

		        originalBitmap = BitmapManager.decodeOrgPhotoStream( imageInputStream );
		        if( originalBitmap == null ) 
		        {
		            // The -1 makes ImageProcessTask.onPostExecute show an error toast; the camera
		            // path ignores the return value.
		            return -1; //올바른 이미지가 아님.
		        }
		        
		        originalBitmap = BitmapManager.getInstance().scaledResizeBitmap( originalBitmap );
				if (originalBitmap == null)
					return returnVal;
				
				
		        if( !isFromSmsGallery ) 
		        	orientation = BitmapManager.getOrientation( this, outputUri );
				
		        // A lookup result of -1 is treated as no rotation.
		        if(orientation == -1)
				{
					orientation = 0;
				}
			}
			else
			{
				if( outputUri.toString().contains("file://") ) 
					realPath = outputUri.toString().replace("file://", "");


				if ( SPenSDKUtils.isValidImagePath(realPath) == false )
					return returnVal;

				originalBitmap = BitmapManager.decodeOrgPhotoFromFile( realPath );
				originalBitmap = BitmapManager.getInstance().scaledResizeBitmap( originalBitmap );
				if(originalBitmap==null){
					return returnVal;
				}
				orientation = BitmapManager.getExifOrientation( realPath );

				// Date and location are read only for picked images, not fresh captures, and only
				// when the preference is on; otherwise both stay null and connectTapjoy reports
				// -1.
				if( FlavaPreference.getInstance( this ).isPhotoExifUse() && !isCapture )
				{
					date = BitmapManager.getExifDateInfo( realPath );
					geoPoint = BitmapManager.getExifLocationInfo( realPath );
				}
			} 

			Bitmap scaledMap = null;
			// Both rotating branches do the same thing: they rotate the bitmap by the orientation
			// in degrees with a Matrix. A value of 90 swaps width and height, so a 400×300 bitmap
			// becomes 300×400.
			if( orientation != 0 && ( isFromSmsGallery || isFromGoogleGallery || isFromPackage ) )
			{
				Matrix matrix = new Matrix();
				matrix.setRotate( orientation );
				Bitmap rotatedMap = Bitmap.createBitmap( originalBitmap, 0, 0, originalBitmap.getWidth(),
						originalBitmap.getHeight(), matrix, false);
				scaledMap = rotatedMap;
			} 
			else if( orientation != 0 )
			{
				Matrix matrix = new Matrix();
				matrix.setRotate( orientation );
				Bitmap rotatedMap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
						originalBitmap.getHeight(), matrix, false);

				scaledMap = rotatedMap;
			} 
			else
			{
				scaledMap = originalBitmap;
			}

			// The full-size image goes to fileNames[0] at JPEG-style quality 90; photoFile[0] and
			// photoFile[1] below point at the same names under AppEnv.TEMP_PATH.
			FileOutputStream photoOut = DeviceResourceManager.getInstance( this ).getFileIO().getImageFOS( fileNames[0] );
			scaledMap.compress( AppEnv.DEFAULT_IMAGE_FORMAT, 90, photoOut );
			photoOut.close();

			final CameraItem cameraItem = new CameraItem();
			Bitmap converted = BitmapManager.getInstance().makeThumbnail( scaledMap, this );
			cameraItem.thumbnail = converted;
			// Stored as "width|height"; a 160×120 thumbnail gives "160|120", and connectTapjoy
			// copies the first item's value into the attachment.
			cameraItem.thumbnailSize = converted.getWidth() + "" + "|" + converted.getHeight();
			
			FileOutputStream thumbOut = DeviceResourceManager.getInstance( this ).getFileIO().getImageFOS( fileNames[1] );
			cameraItem.thumbnail.compress( AppEnv.DEFAULT_IMAGE_FORMAT, 80, thumbOut );
			thumbOut.close();
			cameraItem.photoFile[0] = new File( AppEnv.TEMP_PATH + "/" + fileNames[0] );

			cameraItem.photoFile[1] = new File( AppEnv.TEMP_PATH + "/" + fileNames[1] );
			cameraItem.time = date;
			cameraItem.geoPoint = geoPoint;
			
			// Gallery picks and drops run this on a worker thread, so the item is added to the list
			// and grid on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.addItem( cameraItem );
				}
			});
			
			// Recycles only when makeThumbnail returned a different bitmap; recycling the shared
			// object would blank the preview.
			if( scaledMap != cameraItem.thumbnail )
			{
				BitmapManager.recycleBitmap( scaledMap );
				System.gc();
			}
			returnVal = 1;
		} catch (Exception e) {
			e.printStackTrace();
			return returnVal;
		}
		return returnVal;
	}

	/**
	 * Turns cameraItems into an Attachment and registers it with AttachmentManager. It reads
	 * cameraItems.get(0), so it needs at least one item; onCLickRightButton calls it only when the
	 * list is non-empty. For photos the EXIF values come from the first item only.
	 */
	void connectTapjoy() {
		Attachment attachment = new Attachment();
		attachment.type = attachmentType;
		if (attachmentType == AttachmentType.PHOTO) {
			attachment.file = AttachmentManager.getInstance().getImageFileNames(cameraItems);
			attachment.thumb = AttachmentManager.getInstance().getImageFileNames(cameraItems, true);
			attachment.thumb_size = cameraItems.get(0).thumbnailSize;
			AttachmentManager.getInstance().addAttachment(attachment, cameraItems);
			PhotoExifInfo photoExifInfo = new PhotoExifInfo();
			// Missing EXIF fields become -1. GeoPoint holds microdegrees, so a latitude of 37.5 is
			// stored as 37500000.
			photoExifInfo.date = ( cameraItems.get(0).time != null ? cameraItems.get(0).time.getTime() : -1 );
			photoExifInfo.latitude = ( cameraItems.get(0).geoPoint != null ? cameraItems.get(0).geoPoint.getLatitudeE6() : -1 );
			photoExifInfo.longitude = ( cameraItems.get(0).geoPoint != null ? cameraItems.get(0).geoPoint.getLongitudeE6() : -1 );
			if (shouldReturnResult)
				setResult(RESULT_OK, new Intent().putExtra(PhotoExifInfo.class.getSimpleName(), photoExifInfo));
		} else if (attachmentType == AttachmentType.VIDEO) {
			// Video mode holds one item, so only index 0 is used: its video file name and its
			// thumbnail name.
			attachment.file = cameraItems.get(0).getVideo();
			attachment.thumb = cameraItems.get(0).photoFile[1].getName();
			AttachmentManager.getInstance().addAttachment(attachment, cameraItems.get(0));
		}
	}

	/**
	 * Builds a video item from the attached file. A MINI_KIND frame becomes the thumbnail and is
	 * written to TEMP_PATH under the second part of the split videoFileName plus "s.jpg". The
	 * image is written only when a frame could be taken, but photoFile[1] is set to that path
	 * either way.
	 */
	void addVideoItem(String videoPath) {
		Logger.p("ready to attchment : " + videoPath);
		Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        String thumbFile = AppEnv.TEMP_PATH + "/" + Util.spliteFileName(videoFileName)[1] + "s.jpg";
        File thumbnail = new File(thumbFile);

		CameraItem cameraItem = new CameraItem();

		if (thumbnailBitmap != null) {
			Bitmap converted = BitmapManager.getInstance().makeThumbnail(thumbnailBitmap, this);
			cameraItem.thumbnail = converted;
			cameraItem.thumbnail.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 80, 
					DeviceResourceManager.getInstance( this ).getFileIO().getImageFOS( thumbnail.getName() ) );
		}

		cameraItem.photoFile[1] = thumbnail;
		Logger.p("video thumbnail is exitst : " + cameraItem.photoFile[1].toURI() + "/" + cameraItem.photoFile[1].exists());
		cameraItem.videoFile = new File(videoPath);
		cameraItems.add(cameraItem);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Temporary data saved by onPause takes priority, replacing the list and request state so a
	 * capture result that arrives after the activity is recreated still finds outputUri and
	 * fileNames. Otherwise committed attachment items are copied in. This must run before
	 * PreviewAdapter is built, because its constructor registers stable ids for cameraItems.
	 */
	void restoreAttachments() {
		if (AttachmentManager.getInstance().isContainTemporaryData(attachmentType)) {
			// The cast holds because onPause stores a TemporaryData under the same attachment
			// type.
			TemporaryData temporaryData = (TemporaryData) AttachmentManager.getInstance().getTemporaryData(attachmentType);
			cameraItems = temporaryData.items;
			outputUri = temporaryData.uri;
			fileNames = temporaryData.fileNames;
			videoFileName = temporaryData.videoName;
		} else if (AttachmentManager.getInstance().isConatainInAttachmentData(attachmentType)) {
			Object attachmentData = AttachmentManager.getInstance().getAttachmentData(attachmentType);
			if (attachmentType == AttachmentType.PHOTO) {
				for (CameraItem item : (ArrayList<CameraItem>) attachmentData) {
					cameraItems.add(item);
				}
			} else if (attachmentType == AttachmentType.VIDEO) {
				cameraItems.add((CameraItem) attachmentData);
			}
		}
	}

	/**
	 * Builds a Uri for videoFileName in a "Flava" folder under the public Movies directory, and
	 * returns null when that folder is missing and cannot be created.
	 */
	public Uri getOutputVideoFile(){
		Uri videoUri = null;
		if( Environment.getExternalStorageState() != null ){
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Flava");
			if ( !mediaStorageDir.exists() && !mediaStorageDir.mkdirs() ){
				Logger.p( "getOutputMediaFile - Failed to create directory" );
			} else {
				videoUri = Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + videoFileName));
			}
		} 
		return videoUri;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if( resultCode == RESULT_OK ) {
			if (requestCode == PhotoRequestType.TAKE_FROM_GALLERY.getType()) {
				// An OK result without data only unlocks orientation; capturePending is cleared in
				// onResume as usual.
				if (intent == null) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					return;
				}
				outputUri = intent.getData();
				realPath = SPenSDKUtils.getRealPathFromURI(this, outputUri);
				// Gallery images are processed off the UI thread, and onPreExecute turns the next
				// empty cell into a spinner meanwhile.
				new ImageProcessTask().execute(false);
			} else if (requestCode == PhotoRequestType.TAKE_A_PICTURE.getType()) {
				// Capture runs synchronously with isCapture true, so EXIF date and location are
				// skipped.
				processSelectedImage(true);
				adapter.notifyDataSetChanged();
			} 
			else
			{
				if( requestCode == PhotoRequestType.TAKE_VIDEO_FROM_GALLERY.getType() ||
							requestCode == PhotoRequestType.TAKE_A_VIDEO.getType()) 
				{
					if (requestCode == PhotoRequestType.TAKE_VIDEO_FROM_GALLERY.getType()) {
						if( intent == null || intent.getData() == null ){
							UiNotificationUtil.showAlertDialog( (Context)this, getString(R.string.st_alert_title), getString(R.string.st_err_unknown) );
							return;
						}
						outputUri = intent.getData();
					}
					
					
					String videoPath = null;
					// For a capture the video is already at the EXTRA_OUTPUT path; for a gallery
					// pick it will be copied to TEMP_PATH/videoFileName, so that is the path
					// attached.
					videoPath = (requestCode == PhotoRequestType.TAKE_A_VIDEO.getType() ? outputUri.getPath() : AppEnv.TEMP_PATH + "/" + videoFileName );
					
					String path = SPenSDKUtils.getRealPathFromURI( this, outputUri );
					
					if( path != null ) {
						File videoFile = new File( path );
						
						if( !videoFile.exists() ) {
							Logger.p("fail to attchment [not exists] : " + videoFile.getAbsolutePath() );
						} else if( videoFile.length() == 0 ) {
							Logger.p("fail to attchment [zero bytes] : " + videoFile.getAbsolutePath() );
						} 
						else
						{
							Logger.p("Video-File-Size : " + videoFile.length()/1024/1024 + "MB / " + videoFile.length() + "Bytes");
								
							videoSize = videoFile.length();
							// Same bound as EXTRA_SIZE_LIMIT: a 12,000,000-byte file exceeds
							// 10,485,760 and is rejected. A captured file is deleted, but a
							// gallery original is left in place.
							if ( videoSize > 10485760L ) {
								Logger.p("too-big to-attach");
								if (requestCode == PhotoRequestType.TAKE_A_VIDEO.getType()) {
									videoFile.delete();
								}
								UiNotificationUtil.showAlertDialog((Context)this, getString( R.string.st_alert_title ),
										getString(R.string.st_too_big_to_attach) + "\n" 
										+ Util.sizeToFormattedStr(videoSize) + " / " + Util.sizeToFormattedStr(10485760L) );
							} else {
								if (requestCode == PhotoRequestType.TAKE_VIDEO_FROM_GALLERY.getType()) {
									// The picked file is copied to videoPath before it is
									// attached; if the copy fails, a generic error shows and no
									// item is added.
									if( FileIO.doCopyFile( videoFile, videoPath ) == false ) {
										UiNotificationUtil.showAlertDialog( (Context)this, getString(R.string.st_alert_title), getString(R.string.st_err_unknown) );
										return;
									}
								}
								addVideoItem(videoPath);
							}
						}
					}  else {
						Logger.p("not exist realpath");
						UiNotificationUtil.showAlertDialog( (Context)this, getString(R.string.st_alert_title), getString(R.string.st_err_unknown) );
					}
				}
			}
		} 
		else
		{
			if (requestCode == PhotoRequestType.TAKE_FROM_GALLERY.getType()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if (requestCode == PhotoRequestType.TAKE_A_VIDEO.getType()) {
				// A cancelled capture may still have left a file at outputUri, so that file is
				// deleted when its path resolves.
				String path = SPenSDKUtils.getRealPathFromURI(this, outputUri);
				if (path != null)
					new File(path).delete();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving is blocked while processing, dragging or deleting.
		if (busy)
			return;

		super.onBackPressed();
	}

	@Override
	public void onCLickRightButton() {
		EtcTools.log_e("complete click");
		if (busy)
			return;

		if (cameraItems.size() == 0)
			AttachmentManager.getInstance().removeAttachment(attachmentType);
		else {
			connectTapjoy();
			if (attachmentType == AttachmentType.PHOTO) {
				String value = String.format("%d", cameraItems.size());
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(FlurryParamKey.ATTACH_COUNT.toString(), value);
				FlurryAgent.logEvent(FlurryAction.WriteView_Action_AddPics.toString(), map);
			} else {
				// videoSize is 0 when the video came from restored data, since only
				// onActivityResult sets a non-zero value.
				String value = String.format("%d", videoSize);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(FlurryParamKey.FILE_SIZE.toString(), value);
				FlurryAgent.logEvent(FlurryAction.WriteView_Action_AddVideo.toString(), map);
			}
		}

		finish();
	}

	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		if (busy)
			return;
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle onSavedInstants) {
		super.onCreate(onSavedInstants);
		setFinishAnimation();
		setContentView(R.layout.act_photoselector);
		((NavigationBarView)findViewById(R.id.nevi)).setOnClickNevigationBar(this);

		app = (FlavaApplication) this.getApplication();

		baseLayout = (LinearLayout) findViewById(R.id.photoselector_base);
		buttonContainer = (LinearLayout) findViewById(R.id.photoselector_button_container);
		takePhotoButton = (Button) findViewById(R.id.photoselector_take_a_picture);
		takeVideoButton = (Button) findViewById(R.id.photoselector_take_a_video);
		galleryButton = (Button) findViewById(R.id.photoselector_take_from_gallery);
		takePhotoButton.setOnClickListener(clickListener);
		galleryButton.setOnClickListener(clickListener);
		takeVideoButton.setOnClickListener(clickListener);
		previewGrid = (DynamicGridView) findViewById(R.id.photoselector_preview);
		previewGrid.setSelector(new StateListDrawable());

		// A missing extra gives -1, which matches neither flag, so neither mode branch runs.
		int mediaType = (int) getIntent().getLongExtra(EXTRA_ATTACHMENT_MEDIA_TYPE, -1);

		if (mediaType == AttachmentType.PHOTO.getFlag()) {
			attachmentType = AttachmentType.PHOTO;
			takeVideoButton.setVisibility(View.GONE);
			takePhotoButton.setVisibility(View.VISIBLE);
			((NavigationBarView)findViewById(R.id.nevi)).setIcon(R.drawable.title_icon_photo);
			((NavigationBarView)findViewById(R.id.nevi)).setCenterText(getString(R.string.st_attachment_title_photo));
		} else if (mediaType == AttachmentType.VIDEO.getFlag()) {
			attachmentType = AttachmentType.VIDEO;
			takeVideoButton.setVisibility(View.VISIBLE);
			takePhotoButton.setVisibility(View.GONE);
			((NavigationBarView)findViewById(R.id.nevi)).setIcon(R.drawable.title_icon_video);
			((NavigationBarView)findViewById(R.id.nevi)).setCenterText(getString(R.string.st_attachment_title_video));
			// Video mode shows a single column, matching getCount, which returns 1 for video.
			previewGrid.setNumColumns(1);
		}

		restoreAttachments();
		adapter = new PreviewAdapter();
		previewGrid.setAdapter(adapter);
		// The grid gets the current item count here and again after each addItem and removeItem.
		previewGrid.setAllcatedCount(cameraItems.size());
		previewGrid.setOnDropListener(new DynamicGridView.OnDropListener() {

			@Override
			public void onActionDrop() {
				previewGrid.stopEditMode();
				for (CameraItem cameraItem : cameraItems) {
					cameraItem.visible = View.VISIBLE;
				}

				new Handler().postDelayed(new Runnable() {

					@Override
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
				
				// busy stays true from the long press until onActionDrop, blocking buttons and
				// deletes during the drag.
				busy = true;
				previewGrid.startEditMode();
				return true;
			}
		});

		if (cameraItems == null || cameraItems.size() == 0)
			shouldReturnResult = true;
	}

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NewApi")
	protected void onDestroy() {
		super.onDestroy();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && clipboardManager != null)
			clipboardManager.removePrimaryClipChangedListener(clipListener);
	}

	@Override
	protected void onPause() {
		super.onPause();



		TemporaryData data = new TemporaryData();
		data.items = cameraItems;
		data.uri = outputUri;
		data.fileNames = fileNames;
		data.videoName = videoFileName;
		AttachmentManager.getInstance().addTemporaryData(attachmentType, data);
	}

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NewApi")
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (capturePending == true)
			capturePending = false;

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// inner class.
	public static class PhotoExifInfo implements Serializable {
		private static final long serialVersionUID = 4341696603738277123L;
		public long date;
		public int latitude;
		public int longitude;

		@Override
		public String toString() {
			return "PhotoExifInfo [date=" + date + ", latitude=" + latitude + ", longitude=" + longitude + "]";
		}
	}

	/**
	 * Shows a fixed number of cells, the photo limit or 1; cells past the end of cameraItems show
	 * a numbered placeholder. Stable ids for the dynamic grid are rebuilt from the list after each
	 * add or remove.
	 */
	class PreviewAdapter extends AbstractDynamicGridAdapter {
		class ViewHolder {
			FlavaFrameImageView imageView;
			Button firstButton, secondButton;

			FrameLayout noImageFrame, imageFrame;
			FlavaTextView counterText;
		}

		ViewHolder holder;

		public PreviewAdapter() {
			initStableIds();
		}

		private void initStableIds() { 
			addAllStableId(cameraItems);
		}

		public CameraItem getCameraItem(int location) {
			return cameraItems.get(location);
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getCount() {
			// With a limit of 5 and 2 items the grid shows 5 cells, and cells 3 to 5 are
			// placeholders.
			return attachmentType == AttachmentType.PHOTO ? StoreHelper.getAttachedPhotoCount(CameraSelector2.this) : 1;
		}

		@Override
		public Object getItem(int position) {
			return getCameraItem(position);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final View rowView;
			if (attachmentType == AttachmentType.PHOTO) {
				rowView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_photo_preview, null);
				rowView.findViewById(R.id.row_photo_preview_noimage_progress).setVisibility(View.GONE);

			} else if (attachmentType == AttachmentType.VIDEO) {
				rowView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_video_preview, null);
			} else {
				rowView = null;
			}
			CameraItem item = null;
			if (cameraItems.size() > position) {
				item = cameraItems.get(position);
			}
			
			if (item == null) {
				((FrameLayout) rowView.findViewById(R.id.row_photo_preview_noimage_frame)).setVisibility(View.VISIBLE);
				((FrameLayout) rowView.findViewById(R.id.row_photo_preview_image_frame)).setVisibility(View.GONE);

				((FlavaTextView) rowView.findViewById(R.id.row_photo_preview_noimage_ciunter)).setText(((position+1)+""));
				((FlavaTextView) rowView.findViewById(R.id.row_photo_preview_noimage_ciunter)).setTypeface(app.getLightFont());
			} else {
				((FrameLayout) rowView.findViewById(R.id.row_photo_preview_noimage_frame)).setVisibility(View.GONE);
				((FrameLayout) rowView.findViewById(R.id.row_photo_preview_image_frame)).setVisibility(item.visible);
				
				((FlavaFrameImageView) rowView.findViewById(R.id.row_photo_preview_image_image)).setImageBitmap(item.thumbnail);

				if (item.videoFile != null) {	
					((ImageView) rowView.findViewById(R.id.row_photo_preview_video_play)).setVisibility(View.VISIBLE);
					((ImageView) rowView.findViewById(R.id.row_photo_preview_video_play)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The item is looked up at click time, so it plays whatever video sits
							// at this position then.
							FlavaExternalAppLauncher.playVideo(getApplicationContext(), cameraItems.get(position).videoFile.getAbsolutePath());
						}
					});
				} else {
					((ImageView) rowView.findViewById(R.id.row_photo_preview_video_play)).setVisibility(View.GONE);
				}
				((ImageView) rowView.findViewById(R.id.row_photo_preview_image_delete)).setVisibility(View.VISIBLE);
				((ImageView) rowView.findViewById(R.id.row_photo_preview_image_delete)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// busy blocks other actions during the fade-out. The placeholder appears
						// as the fade starts, and the item at this position is removed when it
						// ends.
						if (busy)
							return;
						
						busy = true;
						
						v.setVisibility(View.GONE);
						
						Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								((FrameLayout) rowView.findViewById(R.id.row_photo_preview_noimage_frame)).setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								busy = false;
								
								adapter.removeItem(cameraItems.get(position));
								adapter.notifyDataSetChanged();
							}
						});
						
						rowView.startAnimation(anim);
					}
				});
			}
			return rowView;
		}

		@Override
		public void reorderItems(int originalPosition, int newPosition) {
			if (newPosition < getCount()) {
				DynamicGridUtils.reorderCameraItem(cameraItems, originalPosition, newPosition);
				cameraItems.get(newPosition).visible = View.INVISIBLE;
				cameraItems.get(originalPosition).visible = View.VISIBLE;
				notifyDataSetChanged();
			}
		}

		/**
		 * Stable ids must match the list after each change, so they are cleared and rebuilt from
		 * cameraItems.
		 */
		public void refresh() {
			clearStableIds();
			initStableIds();
		}

		public void addItem(CameraItem item) {
			cameraItems.add(item);
			previewGrid.setAllcatedCount(cameraItems.size());
			refresh();
		}

		public void clearStableIds() {
			clearStableIdMap();
		}

		public void removeItem(CameraItem item) {
			cameraItems.remove(item);
			previewGrid.setAllcatedCount(cameraItems.size());
			refresh();
		}
	}

	/**
	 * Carries the list reference and the pending request state from onPause to restoreAttachments.
	 */
	class TemporaryData {
		public ArrayList<CameraItem> items;
		public Uri uri;
		public String[] fileNames;
		public String videoName;
	}
	
	/**
	 * The Boolean parameter is isCapture. processSelectedImage runs on a worker thread; before it,
	 * the task sets busy and shows progress in the next empty cell, and afterwards it redraws,
	 * unlocks orientation, clears busy and shows a toast on -1.
	 */
	class ImageProcessTask extends AsyncTask<Boolean, Void, Integer> {
		protected Integer doInBackground(Boolean... params) {
			return processSelectedImage(params[0]);
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			adapter.notifyDataSetChanged();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			busy = false;
			
			if (result == -1) {
				UiNotificationUtil.showToast(CameraSelector2.this, getString(R.string.st_err_server));
			}
		};
		
		protected void onPreExecute() {
			super.onPreExecute();
			
			busy = true;
			
			// The next empty cell's index equals the item count, so with 2 items child 2 gets the
			// spinner, but only if that cell is currently laid out.
			if (cameraItems.size() < previewGrid.getChildCount()) {
				View view = previewGrid.getChildAt(cameraItems.size());
				if (view != null) {
					FlavaTextView conuterText= (FlavaTextView) view.findViewById(R.id.row_photo_preview_noimage_ciunter);
					if (conuterText != null) {
						conuterText.setText("");
						conuterText.setTypeface(app.getLightFont());
					}
					
					
					ProgressBar progress = (ProgressBar)view.findViewById(R.id.row_photo_preview_noimage_progress);
					if (progress != null) {
						progress.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}
}
