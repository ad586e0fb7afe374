/*
 * Sizes, frames and fills a profile picture from layout attributes, then keeps it current.
 * initView registers profilePhotoListener with the application and sets the first image; each
 * update event calls refresh, which cross-fades the main image view through a second stacked one
 * or reloads a friend's photo through Universal Image Loader. A placeholder bitmap, optionally
 * cropped to a circle, stands in when there is no user photo or a load fails. Detach recycles it
 * and unregisters the listener, and the next attach rebuilds both when resourcesReleased is set.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.app.activity.FlavaProfilePhotoChooser;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.interfaces.OnUpdatedProfilePhoto;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.ImageHelper;
import net.braremex.flava.util.Util;

/**
 * Profile photo view. It shows the app's own user photo, or loads the selected friend's photo by
 * URL when this is not the own profile and the sort mode is FRIEND_IN or FRIEND_OUT. It listens
 * for photo updates from construction until detach, and again after each re-attach.
 */
public class FlavaProfilePhoto extends FrameLayout{
	View photoView;
	View frameView;
	FlavaApplication app;
	int defaultPhotoRes;
	DisplayImageOptions displayOptions;
	boolean isOwnProfile = true;
	boolean circleCrop = false;
	
	public FlavaProfilePhoto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public FlavaProfilePhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public FlavaProfilePhoto(Context context) {
		super(context);
		initView(null);
	}
	
	/**
	 * Runs on detach. defaultBitmap is created in initView and again on re-attach, so once it is
	 * recycled here this view must not draw it again.
	 */
	private void releaseResources(){
		BitmapManager.recycleBitmap(defaultBitmap);
		app.removeOnUpdatedProfilePhotoListener(profilePhotoListener);
		resourcesReleased = true;
	}
	
	/**
	 * Set on detach and cleared on re-attach, so onAttachedToWindow knows to rebuild defaultBitmap
	 * and register the listener again.
	 */
	boolean resourcesReleased = false;
	
	private void restoreResources(){
		// Kept so the image views can be matched by reference against the recycled bitmap they may
		// still hold.
		Bitmap oldBitmap = defaultBitmap;
		if(circleCrop){
			defaultBitmap = ImageHelper.getCircleBitmap(BitmapFactory.decodeResource(getResources(), defaultPhotoRes));
		}else{
			defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultPhotoRes);
		}
		// Either the main or the sub view may still show the old placeholder after a cross-fade,
		// so both are checked.
		replaceDefaultBitmap((ImageView)findViewById(R.id.photo), oldBitmap);
		replaceDefaultBitmap((ImageView)findViewById(R.id.photo_sub), oldBitmap);
		app.addOnUpdatedProfilePhotoListener(profilePhotoListener);
		resourcesReleased = false;
	}
	
	private void replaceDefaultBitmap(ImageView view, Bitmap oldBitmap){
		// Reference equality: only a view holding that exact old placeholder is switched, leaving
		// a user or friend photo in place.
		if(view != null && view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable)view.getDrawable()).getBitmap() == oldBitmap){
			view.setImageBitmap(defaultBitmap);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(resourcesReleased){
			restoreResources();
		}
	}
	
	Bitmap cachedBitmap = null;
	Bitmap defaultBitmap = null;
	
	void initView(AttributeSet attrs){
		app = ((FlavaApplication)getContext().getApplicationContext());
		// Registered first; releaseResources removes it on detach and restoreResources adds it
		// back.
		app.addOnUpdatedProfilePhotoListener(profilePhotoListener);
		
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_profile_photo, null));
		photoView = findViewById(R.id.photo);

		frameView = findViewById(R.id.frame);
		
		// attrs may be null for views built in code; the reads below then return their defaults.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaProfilePhoto);
		// Index 3 set to true leaves photo clicks to the caller; otherwise tapping the photo opens
		// the photo chooser.
		boolean useClickListener = a.getBoolean(3, false);
		if(!useClickListener){
			photoView.setOnClickListener(photoClickListener);
		}
		
		boolean visibleFrame = a.getBoolean(2, true);
		if(!visibleFrame){
			frameView.setVisibility(View.GONE);
		}else{
			// With the frame shown, index 4 may supply its background.
			int frameRes = a.getResourceId(4, -1);
			if(frameRes != -1){
				frameView.setBackgroundResource(frameRes);
			}
		}
		
		int width = a.getResourceId(0, -1);
		int height = a.getResourceId(1, -1);
		
		// -2 is LayoutParams.WRAP_CONTENT and stays for any side whose dimension resource is
		// absent; for example, only a width resource gives a fixed width and a wrap-content
		// height.
		int width_px = -2;
		int height_px = -2;
		
		if(width != -1){
			width_px = getContext().getResources().getDimensionPixelSize(width);
		}
		if(height != -1){
			height_px = getContext().getResources().getDimensionPixelSize(height);
		}
		

		// Index 5 picks the placeholder, falling back to profile_dummy; indices 6 and 7 set
		// ownership and round cropping, both needed by the decode and photo choice below.
		defaultPhotoRes = a.getResourceId(5, R.drawable.profile_dummy);
		isOwnProfile = a.getBoolean(6, true);
		circleCrop = a.getBoolean(7, false);
		
		a.recycle();
		
		findViewById(R.id.body).setLayoutParams(new FrameLayout.LayoutParams(width_px,height_px));
		
		if(circleCrop){
			// The placeholder is decoded once here and shared by both image views and the
			// load-failure callbacks.
			defaultBitmap = ImageHelper.getCircleBitmap(BitmapFactory.decodeResource(getResources(), defaultPhotoRes));
		}else{
			defaultBitmap = BitmapFactory.decodeResource(getResources(), defaultPhotoRes);
		}
		
		// Friend photos are sampled down by powers of two, decoded as RGB_565, cached on disk but
		// not in memory, cleared from the view before loading, and faded in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.resetViewBeforeLoading(true)
		.build();
		
		if(isOwnProfile 
				|| (app.getSortMode() != Types.SortMode.FRIEND_IN &&
					app.getSortMode() != Types.SortMode.FRIEND_OUT)){
			
			// Falls back to the placeholder while the application holds no user photo.
			if(app.getUserProfilePhoto() != null){
				if(circleCrop){
					((ImageView)photoView).setImageBitmap(ImageHelper.getCircleBitmap(app.getUserProfilePhoto()));
				}else{
					((ImageView)photoView).setImageBitmap(app.getUserProfilePhoto());
				}
			}else{
				((ImageView)photoView).setImageBitmap(defaultBitmap);
			}
			
		}else{
			// The URL is built from the user ID of the friend currently selected in FamSvcManager.
			String url = Util.getUserProfileImageUrl(getContext(), FamSvcManager.getInstance(getContext()).getSelectedFriend().friend.user.userID);
			ImageLoader.getInstance().displayImage(url, (ImageView)findViewById(R.id.photo), displayOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							((ImageView)view).setImageBitmap(defaultBitmap);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Without circleCrop the loader's own display of the image is kept;
							// with it the view is overwritten with a circular copy.
							if(circleCrop){
								((ImageView)view).setImageBitmap(ImageHelper.getCircleBitmap(loadedImage));
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
	}
	
	OnClickListener photoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.photo:
				// The application-wide double-click lock is set before starting the chooser, so
				// further taps while it is held start nothing.
				if(!app.isLockDoubleClick()){
					app.setLockDoubleClick(true);
					getContext().startActivity(new Intent(getContext() , FlavaProfilePhotoChooser.class) );
				}
				break;
			}
		}
	};
	
	OnUpdatedProfilePhoto profilePhotoListener = new OnUpdatedProfilePhoto() {
		
		@Override
		public void onUpdatedProfilePhoto(int errorCode) {
			// Code 1 refreshes only a view not marked as the own profile; any other code refreshes
			// regardless.
			if(errorCode == 1){
				if(!isOwnProfile){
					refresh();
				}
			}else{
				refresh();
			}
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		releaseResources();
		super.onDetachedFromWindow();
	}
	
	public void refresh(){
		final ImageView photoSubView = (ImageView)findViewById(R.id.photo_sub);
		final ImageView photoView = (ImageView)findViewById(R.id.photo);
		final Bitmap targetBitmap;
		
		// If either image view is not found yet, refresh retries itself every 600 ms until both
		// are.
		if(photoSubView == null || photoView == null)
		{
			postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			}, 600);
			return;
		}
		
		// Cancelling a pending friend-photo load keeps a late download from overwriting the bitmap
		// chosen below.
		ImageLoader.getInstance().cancelDisplayTask(photoView);
		
		if(isOwnProfile ||
				(app.getSortMode() != Types.SortMode.FRIEND_IN &&
				app.getSortMode() != Types.SortMode.FRIEND_OUT)){
			
			if(app.getUserProfilePhoto() != null){
				if(circleCrop){
					targetBitmap = ImageHelper.getCircleBitmap(app.getUserProfilePhoto());
				}else{
					targetBitmap = app.getUserProfilePhoto();
				}
			}else{
				targetBitmap = defaultBitmap;
			}
			
			// Cross-fade: the sub view fades in over 1000 ms while the main view fades out over
			// 500 ms. Traced: at 0 ms the sub view shows the new bitmap; at 500 ms the main view
			// goes GONE; at 1000 ms the sub view is hidden and the main view is shown again
			// holding the new bitmap.
			Animation in = FlavaAnimationUtil.getFadeIn(getContext());
			Animation out = FlavaAnimationUtil.getFadeOut(getContext());
			in.setDuration(1000);
			out.setDuration(500);
			
			in.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation)
				{
					photoSubView.setImageBitmap(targetBitmap);
					photoSubView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					photoSubView.setVisibility(View.GONE);
					photoView.setImageBitmap(targetBitmap);
					photoView.setVisibility(View.VISIBLE);
				}
			});
			
			out.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					photoView.setVisibility(View.GONE);
				}
			});
			
			photoSubView.startAnimation(in);
			photoView.startAnimation(out);
			
		}else{
			// Repeats the initView friend load, with the same failure and circle-crop handling.
			String url = Util.getUserProfileImageUrl(getContext(), FamSvcManager.getInstance(getContext()).getSelectedFriend().friend.user.userID);
			ImageLoader.getInstance().displayImage(url, photoView, displayOptions,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							((ImageView)view).setImageBitmap(defaultBitmap);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if(circleCrop){
								((ImageView)view).setImageBitmap(ImageHelper.getCircleBitmap(loadedImage));
							}
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		
	}

}
