/*
 * Captures one photo or video with the system camera and turns it into a new note through
 * SimpleNoteMaker. onCreate reads EXTRA_TYPE to pick the mode and starts the capture. The capture
 * methods record the temp output URI and file names in fields, which onSaveInstanceState keeps
 * across recreation. onActivityResult checks the result and calls attachPhoto or attachVideo.
 * These write the images, copy the capture out of the temp folder, build an Attachment and finish,
 * so the activity lives for a single capture.
 */
package net.braremex.flava.app.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.android.maps.GeoPoint;
import com.samsung.spensdk.tools.SPenSDKUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.app.activity.CameraSelector.CameraItem;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.Types.PhotoRequestType;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.UiNotificationUtil;

public class SimpleCameraSelector extends Activity {
	/**
	 * Set in onCreate from EXTRA_TYPE and used as the type of the video attachment.
	 */
	AttachmentType attachmentType;
	File tempVideoFile = null;
	private String videoFileName;
	/**
	 * Index 0 names the full photo and index 1 its thumbnail, as attachPhoto uses them.
	 */
	private String[] photoFileNames;
	/**
	 * Temp-folder file URI the camera writes into. onActivityResult and attachPhoto read it back
	 * later, so it must survive recreation.
	 */
	private Uri outputUri;
	public final static String EXTRA_TYPE = "e.type";
	private final static String STATE_OUTPUT_URI = "s.outputUri";
	private final static String STATE_VIDEO_NAME = "s.videoFileName";
	private final static String STATE_PHOTO_NAMES = "s.photoFileNames";

	private void captureVideo() {
		// 파일명 구하기
		videoFileName = FileNameGenerator
				.getVideoFileName(AttachmentType.VIDEO);
		tempVideoFile = new File(AppEnv.TEMP_PATH, videoFileName);

		// 비디오 캡춰 인텐트 생성
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
		outputUri = Uri.fromFile(new File(AppEnv.TEMP_PATH, videoFileName));
		// 10485760 bytes is 10 × 1024 × 1024, the same cap that onActivityResult enforces after
		// recording.
		cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
				10485760L);
		// Quality 0 asks the camera app for low-quality video.
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent,
				PhotoRequestType.TAKE_A_VIDEO.getType());
	}

	private void capturePhoto() {
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// getting file name
		photoFileNames = FileNameGenerator
				.getFileNames(AttachmentType.PHOTO);
		// The camera writes the full-size image straight to this temp path; nothing is read from
		// the result intent's data.
		outputUri = Uri.fromFile(new File(AppEnv.TEMP_PATH, photoFileNames[0]));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		startActivityForResult(cameraIntent,
				PhotoRequestType.TAKE_A_PICTURE.getType());
	}

	/**
	 * 비디오 첨부하기
	 *
	 * @param _videoPath
	 */
	void attachVideo(String _videoPath) {
		Logger.print("ready to attchment : " + _videoPath);

		// Kind 1 requests a mini thumbnail. Null comes back when no frame can be read; then no
		// thumbnail file is written, though its name is still recorded in the attachment.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(_videoPath, 1);
		// The thumbnail name is the second element of the split video file name plus "s.jpg",
		// placed in the temp folder.
		String thumbName = AppEnv.TEMP_PATH + "/" + Util.spliteFileName(videoFileName)[1] + "s.jpg";
		File thumbFile = new File( thumbName );

		CameraItem imageInfo = new CameraItem();
		if( thumb != null ) {
			imageInfo.thumbnail = BitmapManager.getInstance().makeThumbnail( thumb, this);
			OutputStream thumbOut = DeviceResourceManager
					.getInstance(this).getFileIO().getImageFOS(thumbFile.getName());
			imageInfo.thumbnail.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 80, thumbOut);
			try {
				thumbOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		imageInfo.photoFile[1] = thumbFile;
		Logger.print("video thumbnail is exitst : " + imageInfo.photoFile[1].toURI() + "/" + imageInfo.photoFile[1].exists());
		imageInfo.videoFile = new File(_videoPath);

		Attachment model = new Attachment();
		model.type = ( attachmentType );
		model.file = imageInfo.getVideo();
		model.thumb = imageInfo.photoFile[1].getName();
		// Only a capture still inside the temp folder is copied into attachment storage; a video
		// elsewhere is left where it is.
		if (imageInfo.videoFile != null
				&& imageInfo.videoFile.getAbsolutePath().contains(
						AppEnv.TEMP_PATH)
				&& imageInfo.videoFile.exists()) {
			Logger.print("copy video file");
			FileIO.doCopyFile(imageInfo.videoFile,
					AttachmentType.VIDEO);
		}
		SimpleNoteMaker.makeNote(this, AttachmentType.VIDEO, model);
		AttachmentManager.getInstance().clear();
		finish();
	}

	/**
	 * 사진 첨부하기
	 *
	 * @param isCamera
	 */
	void attachPhoto(boolean isCamera) {
		try {
			System.gc();
			Bitmap orgBitmap, resizeBitmap;
			int orientation = 0;
			GeoPoint gLoc = null;
			Date mDate = null;

			// 카메라의 정보를 가져온다.
			// 파일위치 정규화
			if (outputUri.toString().contains("file://")) {
				orgBitmap = BitmapManager.getInstance()
						.decodeOrgPhotoFromFile(
								outputUri.toString().replace("file://",
										""));
				resizeBitmap = BitmapManager.getInstance()
						.scaledResizeBitmap(orgBitmap);
				orientation = BitmapManager.getInstance()
						.getExifOrientation(
								outputUri.toString().replace("file://", ""));

				// The capture date and location are read from EXIF only when the user preference
				// allows it. Otherwise they stay null on the CameraItem.
				if (FlavaPreference.getInstance(SimpleCameraSelector.this)
						.isPhotoExifUse()) {
					mDate = BitmapManager.getInstance().getExifDateInfo(
							outputUri.toString().replace("file://", ""));
					gLoc = BitmapManager
							.getInstance()
							.getExifLocationInfo(
									outputUri.toString().replace("file://",
											""));
				}
			} else {
				orgBitmap = BitmapManager.getInstance()
						.decodeOrgPhotoFromFile(
								SPenSDKUtils.getRealPathFromURI(
										SimpleCameraSelector.this,
										outputUri));
				resizeBitmap = BitmapManager.getInstance()
						.scaledResizeBitmap(orgBitmap);
				orientation = BitmapManager.getInstance()
						.getExifOrientation(
								SPenSDKUtils.getRealPathFromURI(
										SimpleCameraSelector.this,
										outputUri));

				if (FlavaPreference.getInstance(SimpleCameraSelector.this)
						.isPhotoExifUse()) {
					mDate = BitmapManager.getInstance().getExifDateInfo(
							SPenSDKUtils.getRealPathFromURI(
									SimpleCameraSelector.this, outputUri));
					gLoc = BitmapManager
							.getInstance()
							.getExifLocationInfo(
									SPenSDKUtils.getRealPathFromURI(
											SimpleCameraSelector.this,
											outputUri));
				}
			}
			// The orientation value is applied as degrees of rotation; for example, 90 turns the
			// resized bitmap a quarter turn clockwise. Passing false means no filtering is
			// applied.
			if(orientation != 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate( orientation );
				resizeBitmap = Bitmap.createBitmap(resizeBitmap , 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(), matrix, false);
			}
			OutputStream photoOut = DeviceResourceManager
					.getInstance(this).getFileIO().getImageFOS(photoFileNames[0]);
			// Writes the resized, rotated bitmap under the photo's file name at quality 90; the
			// thumbnail below uses 80.
			resizeBitmap.compress( AppEnv.DEFAULT_IMAGE_FORMAT, 90, photoOut);
			photoOut.close();

			// 미디어의 파일 위치를 관리하는 리스트를 만든다.
			ArrayList<CameraItem> medias = new ArrayList<CameraItem>();

			CameraItem info = new CameraItem();
			info.thumbnail = BitmapManager.getInstance().makeThumbnail(resizeBitmap, this);
			// Stored as "width|height", for example "160|120" for a 160 by 120 thumbnail.
			info.thumbnailSize = info.thumbnail.getWidth() + "|"
					+ info.thumbnail.getHeight();

			// 썸네일은 무조건 저장한다.
			OutputStream thumbOut = DeviceResourceManager.getInstance(this)
									.getFileIO()
									.getImageFOS(
											photoFileNames[1]);
			info.thumbnail
					.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 80,
							thumbOut);
			thumbOut.close();

			info.photoFile[0] = new File(AppEnv.TEMP_PATH
					+ "/" + photoFileNames[0]);
			info.photoFile[1] = new File(
					AppEnv.TEMP_PATH + "/"
							+ photoFileNames[1]);
			info.time = mDate;
			info.geoPoint = gLoc;

			medias.add(info);

			Attachment model = new Attachment();
			model.type = ( AttachmentType.PHOTO );
			// The attachment's file and thumb values are file names taken from the one-item media
			// list.
			model.file = (AttachmentManager.getInstance().getImageFileNames(medias) );
			model.thumb = (AttachmentManager.getInstance().getImageFileNames(medias,true) );
			model.thumb_size = ( medias.get(0).thumbnailSize );

			if (info.photoFile[0] != null
					&& info.photoFile[0].getAbsolutePath().contains(AppEnv.TEMP_PATH) )
				FileIO.doCopyFile(info.photoFile[0], AttachmentType.PHOTO);

			BitmapManager.recycleBitmap(resizeBitmap);
			System.gc();

			SimpleNoteMaker.makeNote(this, AttachmentType.PHOTO, model);
			AttachmentManager.getInstance().clear();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			UiNotificationUtil.showToast(this, R.string.st_fail_to_write);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture just finishes, with no message.
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}

		//첨부 요청 처리
		if (requestCode == PhotoRequestType.TAKE_A_PICTURE.getType()) {
			attachPhoto(true);
		} else if (requestCode == PhotoRequestType.TAKE_A_VIDEO.getType()) {
			/* 비디오 첨부 요청 */
			Long dateNow = System.currentTimeMillis();

			// The path from outputUri is what gets attached, while the checks below run on the
			// path SPenSDKUtils resolves for the same URI.
			String videoPath = outputUri.getPath();
			String videoRealPath = SPenSDKUtils.getRealPathFromURI(SimpleCameraSelector.this, outputUri);
			if (videoRealPath == null) {
				UiNotificationUtil.showToast(
						SimpleCameraSelector.this,
						R.string.st_fail_to_write);
				finish();
			} else {
				File testFile = new File(videoRealPath);
				if (testFile.exists() == false) {
					/* 예외(비디오 파일이 생성되지 않은 경우, */
					Logger.print("fail to attchment [not exists] : "
							+ testFile.getAbsolutePath());
					UiNotificationUtil.showToast(
							SimpleCameraSelector.this,
							R.string.st_fail_to_write);
					finish();
				} else if (testFile.length() == 0) {
					/* 예외(크기가 0인 이상한 비디오) */
					Logger.print("fail to attchment [zero bytes] : "
							+ testFile.getAbsolutePath());
					UiNotificationUtil.showToast(
							SimpleCameraSelector.this,
							R.string.st_fail_to_write);
					finish();
				} else {
					// The MB figure uses integer division, so 5,500,000 bytes is logged as 5MB.
					Logger.print("Video-File-Size : "
							+ (testFile.length() / 1024 / 1024) + "MB / "
							+ testFile.length() + "Bytes");
					long size = testFile.length();
					// For example, 12,000,000 bytes exceeds 10,485,760, so the file is deleted and
					// the toast shows both sizes.
					if (size > 10485760L) {
						/* 예외(10MB 초과 비디오는 무시) */
						Logger.print("too-big to-attach");
						testFile.delete();
						UiNotificationUtil.showToast(SimpleCameraSelector.this,
								getString(R.string.st_too_big_to_attach)
										+ "\n" + Util.sizeToFormattedStr(size)
										+ " / "
										+ Util.sizeToFormattedStr(10485760L), 1);
						finish();
					} else {
						/* 동영상 첨부 액션 시작 */
						attachVideo(videoPath);
					}
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the URI and names so that, if the activity is recreated while the camera app is in
		// front, the result handlers can still find the capture.
		outState.putParcelable(STATE_OUTPUT_URI, outputUri);
		outState.putString(STATE_VIDEO_NAME, videoFileName);
		outState.putStringArray(STATE_PHOTO_NAMES, photoFileNames);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			outputUri = savedInstanceState.getParcelable(STATE_OUTPUT_URI);
			videoFileName = savedInstanceState.getString(STATE_VIDEO_NAME);
			photoFileNames = savedInstanceState.getStringArray(STATE_PHOTO_NAMES);
		}

		// A missing EXTRA_TYPE falls back to photo mode. Any value matching neither photo nor
		// video shows the failure toast and finishes.
		int afType = getIntent().getIntExtra( EXTRA_TYPE, WidgetPreference.WidgetFunction
				.PHOTO.index );

		if( afType == WidgetPreference.WidgetFunction.PHOTO.index ) {
			attachmentType = AttachmentType.PHOTO;
			// Capture starts only on a fresh launch. After recreation, the pending camera result
			// arrives in onActivityResult instead.
			if (savedInstanceState == null)
				capturePhoto();
		} else if (afType == WidgetPreference.WidgetFunction.VIDEO.index) {
			attachmentType = AttachmentType.VIDEO;
			if (savedInstanceState == null)
				captureVideo();
		} else {
			UiNotificationUtil
					.showToast(this, R.string.st_fail_to_write);
			finish();
		}
	}
}
