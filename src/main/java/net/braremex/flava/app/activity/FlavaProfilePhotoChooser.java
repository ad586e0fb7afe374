/*
 * Lets the user replace or delete the profile photo through a dialog shown on creation. Taking a
 * photo writes to a temporary file; picking from the gallery yields a content URI. Either result
 * feeds a system crop request whose output goes to the temporary file name. The crop result is
 * scaled, cropped to the profile shape and saved as JPEG-format data at quality 90 over the
 * profile photo path. Then the cached profile's updatedTime is bumped and an upload runs when
 * online with network. A PROFILE_PHOTO_UPDATED event is thrown, and temporary files are removed
 * before finishing. Before each external activity the application's latest activity is cleared.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.flurry.android.FlurryAgent;
import com.samsung.spensdk.tools.SPenSDKUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import net.braremex.flava.AppEnv;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.UpdateUserProfile;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.UiNotificationUtil;

public class FlavaProfilePhotoChooser extends FlavaActivity {
	/**
	 * Request codes that route results in onActivityResult.
	 */
	private final static int REQUEST_CAMERA = 0;
	private final static int REQUEST_PICK = 1;
	private final static int REQUEST_CROP = 2;
	private Uri mImageCaptureUri; // 이미지 경로 원본
	private Uri mCropImageCaptureUri; // 크롭 이미지 경로
	/**
	 * Set in onCreate, for example "temp_1700000000000_profile.jpg"; the camera output and the
	 * crop output both use this name under TEMP_PATH, so the crop overwrites the captured image.
	 */
	String tempFileName;
	
	private void launchCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String url = tempFileName;
		mImageCaptureUri = Uri.fromFile(new File(AppEnv.TEMP_PATH, url));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		
		flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, REQUEST_CAMERA);
	}
	private void pickFromGallery()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		flavaApplication.setLastestActivity(null);
		startActivityForResult(intent, REQUEST_PICK);
	}
	
	/**
	 * Removes the stored photo file if it exists and records the change time. The upload is sent
	 * only when online; unlike the crop path, network availability is not checked. The activity
	 * then throws the update event and finishes.
	 */
	private void deleteProfilePhoto()
	{
		File file = new File(flavaApplication.getUserProfilePhotoPath(FlavaProfilePhotoChooser.this));
		if(file.exists())
			file.delete();
		
		FlavaUserProfile user = FlavaCacheManager.getInstance(FlavaProfilePhotoChooser.this).getProfile();
		user.updatedTime = new Date().getTime();
		FlavaCacheManager.getInstance(FlavaProfilePhotoChooser.this).setProfile(user);
		
		if(FlavaAccountManager.getInstance(FlavaProfilePhotoChooser.this).isOnline())
			new UpdateUserProfile(FlavaProfilePhotoChooser.this).execute(true);
		
		UpdateAction.throwEvent(FlavaProfilePhotoChooser.this, Types.FlavaEvent.PROFILE_PHOTO_UPDATED);
		
		finish();
	}
	
	/**
	 * Deletes the capture file only when mImageCaptureUri is the camera temp URI, so a gallery
	 * URI's file is never touched; it then deletes the crop output and finishes.
	 */
	void connectTapjoy()
	{
		if(mImageCaptureUri != null && mImageCaptureUri.equals(Uri.fromFile(new File(AppEnv.TEMP_PATH, tempFileName)))) {
			File file = new File(mImageCaptureUri.getPath());
			if(file != null) {
				if(file.exists())
					file.delete();
			}
		}
		if(mCropImageCaptureUri != null) {
			File file = new File(mCropImageCaptureUri.getPath());
			if(file != null) {
				if(file.exists())
					file.delete();
			}
		}
		
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any cancelled or failed camera, gallery or crop result ends the activity without
		// removing temporary files.
		if(resultCode != RESULT_OK)
		{
			finish();
			return;
		}
		
		switch(requestCode) {
		// No break: the gallery URI replaces the camera URI and then falls through to the same
		// crop request.
		case REQUEST_PICK:
			mImageCaptureUri = data.getData();
		case REQUEST_CAMERA:
			// INSTRUCTIONS: START CROP IMAGE
			Intent intent = new Intent("com.android.camera.action.CROP");
			
			// The crop asks for a 1:1 aspect ratio, so the saved photo is square before
			// cropProfileImage shapes it.
			intent.setDataAndType(mImageCaptureUri, "image/*");
	        intent.putExtra("noFaceDetection", false);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", false);
	        
			String url = tempFileName;
			mCropImageCaptureUri = Uri.fromFile(new File(AppEnv.TEMP_PATH, url));
			intent.putExtra("output", mCropImageCaptureUri );
			
			flavaApplication.setLastestActivity(null);
			startActivityForResult(intent, REQUEST_CROP);
			break;
		case REQUEST_CROP:
			// When no crop target was recorded, a failure toast is shown and cleanup runs.
			System.gc();
			
			if(mCropImageCaptureUri == null) {
				UiNotificationUtil.showToast(FlavaProfilePhotoChooser.this, R.string.st_fail_to_add_profile_photo);
				connectTapjoy();
				finish();
				return;
			}

			Bitmap bmp = null;
			if(mCropImageCaptureUri != null && mCropImageCaptureUri.toString().contains("file://")) {
				bmp = BitmapManager.getInstance().getScaleResizedBitmap(getContentResolver(), mCropImageCaptureUri.toString().replace("file://", ""));
			} else {
				bmp = BitmapManager.getInstance().getScaleResizedBitmap(getContentResolver(), SPenSDKUtils.getRealPathFromURI(this, mCropImageCaptureUri));
			}
			
			// A bitmap that cannot be decoded ends the flow with the same failure toast and
			// cleanup.
			if(bmp == null) {
				UiNotificationUtil.showToast(FlavaProfilePhotoChooser.this, R.string.st_fail_to_add_profile_photo);
				connectTapjoy();
				finish();
				return;
			}

			bmp = BitmapManager.getInstance().cropProfileImage(bmp);
			
			File file = new File(flavaApplication.getUserProfilePhotoPath(FlavaProfilePhotoChooser.this));
			FileOutputStream outstream;
			// The profile photo file is overwritten; on IOException the temporary files are
			// removed and the activity finishes without updating the profile.
			try {
				outstream = new FileOutputStream(file);
				bmp.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 90, outstream);
				outstream.close();
			} catch (IOException e) {
				e.printStackTrace();
				
				connectTapjoy();
				return;
			}
			
			FlavaUserProfile user = FlavaCacheManager.getInstance(FlavaProfilePhotoChooser.this).getProfile();
			user.updatedTime = new Date().getTime();
			
			FlavaCacheManager.getInstance(FlavaProfilePhotoChooser.this).setProfile(user);
			
			// The upload needs both an online account and an available network; otherwise only the
			// local cache and event reflect the change.
			if(FlavaAccountManager.getInstance(FlavaProfilePhotoChooser.this).isOnline() && 
					DeviceResourceManager.getInstance(FlavaProfilePhotoChooser.this).isEnableNetwork(FlavaProfilePhotoChooser.this))
				new UpdateUserProfile(FlavaProfilePhotoChooser.this).execute(true);
			
			UpdateAction.throwEvent(FlavaProfilePhotoChooser.this, Types.FlavaEvent.PROFILE_PHOTO_UPDATED);
			
			// connectTapjoy calls finish, but execution continues, so the analytics event below is
			// still logged.
			connectTapjoy();
			
			// profile analytics
			FlurryAgent.logEvent(Types.FlurryAction.Setting_Action_ChangeProfile.toString());
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] menu;
		
		// The delete entry appears only when a photo exists, which keeps item index 2 meaning
		// delete.
		if(flavaApplication.getUserProfilePhoto() != null)
			menu = new String[] {getString(R.string.st_btn_take_a_photo), getString(R.string.st_btn_choose_from_library), 
				getString(R.string.st_delete)};
		else
			menu = new String[] {getString(R.string.st_btn_take_a_photo), getString(R.string.st_btn_choose_from_library)};
		
		// This themed Builder constructor needs API 11, which the NewApi suppression on onCreate
		// covers.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.st_choose_profile_photo);
		builder.setItems(menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which)
				{
				case 0:	// take a photo
					launchCamera();
					break;
				case 1:	// choose from library
					pickFromGallery();
					break;
				case 2:	// delete
					deleteProfilePhoto();
					break;
				}
			} } );
		AlertDialog alert = builder.create();
		// Touching outside cancels the dialog, and the cancel listener finishes the activity so no
		// empty screen remains.
		alert.setCanceledOnTouchOutside(true);
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		alert.show();
		
		// Assigned after show, but the dialog's click handlers run later, so the name is always
		// set before the camera or crop uses it.
		tempFileName = "temp_" + System.currentTimeMillis() + "_profile.jpg";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the application's double-click lock when this chooser goes away.
		flavaApplication.setLockDoubleClick(false);
	}
}
