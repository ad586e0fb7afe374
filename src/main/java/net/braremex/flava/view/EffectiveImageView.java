/*
 * An image view that can reveal a newly set bitmap with a fade-in animation, loaded once per
 * instance, or show it at once.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.braremex.flava.R;

public class EffectiveImageView extends FlavaFrameImageView {

	public EffectiveImageView(Context context) {
		super(context);
		loadAnimation();
	}
	
	public EffectiveImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		loadAnimation();
	}
	
	Animation animation;
	
	void loadAnimation(){
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fadein_imgload);
		// Fill-after keeps the animation's end state applied after it finishes.
		animation.setFillAfter(true);
	}
	
	/**
	 * When immediately is false the view is made invisible and the fade-in is started; when true
	 * the bitmap simply replaces the old one.
	 */
	public void setImageBitmap(Bitmap imageBitmap, boolean immediately) {
		super.setImageBitmap(imageBitmap);
		if(!immediately){
			setVisibility(View.INVISIBLE);
			startAnimation(animation);
		}
	}
	
	public void setImageBitmapWithEffect(Bitmap imageBitmap) {
		setImageBitmap(imageBitmap , false);
	}
		
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}
}
