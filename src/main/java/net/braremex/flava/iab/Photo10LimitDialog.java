/*
 * Store dialog variant that, after the base builder has filled the common fields, shows the
 * photo10Content section, starts a slide animation on its image and sets the shared view as the
 * dialog content.
 */
package net.braremex.flava.iab;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.braremex.flava.R;

public class Photo10LimitDialog extends StoreBaseDialog {
	private ImageView photoImage;
	private Context context;
	
	public Photo10LimitDialog(Context context, StoreItem storeItem,
			int dialog) {
		super (context, storeItem, dialog);
		this.context = context;
		// Called after context is stored, because the animation is loaded with it.
		addItemContents();
	}
	
	@Override
	public void addItemContents() {
		RelativeLayout photo10Content = (RelativeLayout) getBaseView().findViewById(R.id.photo10Content);
		photo10Content.setVisibility(View.VISIBLE);
		photoImage = (ImageView) getBaseView().findViewById(R.id.photo10LimitImg);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_photo10limit);
		photoImage.startAnimation(anim);
		setView(getBaseView());
	}
}
