/*
 * Wraps an inflated layout holding one image view and a frame, and forwards image, background,
 * click and tag calls to that inner view. An attribute chooses, before inflating, between a plain
 * ImageView and an EffectiveImageView, so only one of imageView and eImageView is assigned and
 * each forwarding method branches on useEffect.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;

public class FlavaFrameImageView extends FrameLayout{
	public ImageView imageView;
	public EffectiveImageView eImageView = null;
	
	public FlavaFrameImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public FlavaFrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public FlavaFrameImageView(Context context) {
		super(context);
		initView(null);
	}
	
	boolean useEffect = false;
	
	void initView(AttributeSet attrs){
		
		if(attrs != null){
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaFrameImageView);
			// useEffect must be known before inflating because it picks the layout; it is index 2
			// of the FlavaFrameImageView styleable, defaulting to false.
			useEffect = a.getBoolean(2, false);
			a.recycle();
		}
		
		if(useEffect){
			addView(LayoutInflater.from(getContext()).inflate(R.layout.view_flava_image_eff, null));
			eImageView = (EffectiveImageView)findViewById(R.id.imageView);
		}else{
			addView(LayoutInflater.from(getContext()).inflate(R.layout.view_flava_image, null));
			imageView = (ImageView)findViewById(R.id.imageView);
		}
		
		
		if(attrs != null){
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaFrameImageView);
			// An initial image resource at index 0 is applied only after inflation, since
			// setImageResource writes into the inner view.
			int styleInterior = a.getResourceId(0, -1);
			a.recycle();
			if(styleInterior != -1){
				setImageResource(styleInterior);
			}
			
			TypedArray a2 = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaFrameImageView);
			// Index 1 controls the frame and defaults to visible; false hides it with GONE so it
			// takes no space.
			boolean visibleFrame = a2.getBoolean(1, true);
			a2.recycle();
			if(visibleFrame == false){
				setVisibleFrame(View.GONE);
			}
			
		}
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// imageView is only inflated when the effect variant is not used
		if(imageView != null){
			imageView.setImageDrawable(null);
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// The background goes to the inner image view instead of this frame.
		if(useEffect){
			eImageView.setBackgroundResource(resid);
		}else{
			imageView.setBackgroundResource(resid);
		}
	}
	
	/**
	 * Reaches imageView only, so it needs the non-effect variant.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// This frame's own background is cleared to transparent after an image is set.
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void setImageDrawable(Drawable drawable) {
		if(useEffect){
			eImageView.setImageDrawable(drawable);
		}else{
			imageView.setImageDrawable(drawable);
		}
		setBackgroundColor(Color.TRANSPARENT);
	}

	public void setImageResource(int resid) {
		if(useEffect){
			// The resource is decoded through BitmapManager and set as a bitmap in both variants.
			eImageView.setImageBitmap(BitmapManager.decodeFromResource(getResources(), resid));
		}else{
			imageView.setImageBitmap(BitmapManager.decodeFromResource(getResources(), resid));
		}
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		if(useEffect){
			eImageView.setOnClickListener(l);
		}else{
			imageView.setOnClickListener(l);
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	@Override
	public void setTag(Object tag) {
		if(useEffect){
			eImageView.setTag(tag);
		}else{
			imageView.setTag(tag);
		}
			
	}
	
	public void setVisibleFrame(int visible){
		findViewById(R.id.frame).setVisibility(visible);
	}
}
