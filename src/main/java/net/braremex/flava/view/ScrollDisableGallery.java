/*
 * Inflates a layout holding a gallery and a view with id blocker. Every touch that reaches the
 * blocker is consumed, so the gallery cannot be moved by hand. Each constructor calls setupViews,
 * so the content exists however the view is created. getGallery finds the gallery by id and casts
 * it to AutoScrollGallery.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class ScrollDisableGallery extends FrameLayout{
	public ScrollDisableGallery(Context context) {
		super(context);
		setupViews();
	}
	
	public ScrollDisableGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
		setupViews();
    }

    public ScrollDisableGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		setupViews();
    }

	void setupViews(){
		// With a null root the inflated layout's own layout params are dropped, and addView gives
		// it FrameLayout's default size, which fills this view.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_scrolldisable_gallery,null));

		findViewById(R.id.blocker).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//nothing to do. we must receive all event. this touch must be blocking gallery.
				return true;
			}
		});
	}
	
	public AutoScrollGallery getGallery(){
		return (AutoScrollGallery)findViewById(R.id.gallery);
	}
}
