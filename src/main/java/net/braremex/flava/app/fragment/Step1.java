/*
 * Shows a gallery of nine icons that steps backward on its own, one item at a time. Each selection
 * waits 600 ms, plays a breathing animation on the selected view, waits 300 ms more, then sends a
 * DPAD_LEFT key to select the previous item, which fires the listener again. The adapter reports
 * 30000 positions and maps each one onto the nine icons, so the cycle appears endless.
 * onDestroyView cancels pending steps and detaches the listener to stop the chain.
 */
package net.braremex.flava.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.view.ScrollDisableGallery;

public class Step1 extends Fragment {

	View rootView = null;

	/**
	 * Builds a new ImageView for every call and never reuses convertView.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return loopCount;
		}

		@Override
		public Integer getItem(int position) {
			// The position is wrapped onto the icon array, for example 29991 % 9 = 3, which gives
			// the fourth icon.
			return imageIds[position % imageIds.length];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Once detached from the activity, the adapter returns a placeholder view instead of
			// building an ImageView.
			if(getActivity() == null)
				return emptyView;

			ImageView i = new ImageView(getActivity());
			i.setImageResource(getItem(position));
			i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));

			i.setScaleType(ImageView.ScaleType.FIT_XY);

			return i;
		}

	}

	// Large item count so the gallery appears to loop endlessly
	final int loopCount = 30000;

	final int imageIds[] = new int[] {
		R.drawable.scene_00_icon00,
		R.drawable.scene_00_icon01,
		R.drawable.scene_00_icon02,
		R.drawable.scene_00_icon03,
		R.drawable.scene_00_icon04,
		R.drawable.scene_00_icon05,
		R.drawable.scene_00_icon06,
		R.drawable.scene_00_icon07,
		R.drawable.scene_00_icon08
	};

	ScrollDisableGallery gallery;
	View emptyView;

	Handler handler = new Handler();

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frag_step1, null);
		emptyView = new View(getActivity());
		gallery = (ScrollDisableGallery) rootView.findViewById(R.id.scrollDisableGallery);
		gallery.getGallery().setAdapter(new ImageAdapter());
		final Gallery galleryTest = gallery.getGallery();
		// Starts at 30000 - 9 = 29991, so backward stepping has about 29991 positions to run
		// through before reaching 0.
		galleryTest.setSelection(loopCount - imageIds.length);
		galleryTest.setSpacing(30);
		// Full alpha keeps unselected items from being dimmed.
		galleryTest.setUnselectedAlpha(0xff);
		galleryTest.setAnimationDuration(2000);

		galleryTest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
				if(view != null) {
					// The delays chain from here: a 600 ms wait before the breathing animation,
					// then a 300 ms wait before stepping.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							FlavaAnimationUtil.animateBreath(view, new Runnable() {
								@Override
								public void run() {
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											// DPAD_LEFT moves the selection to position - 1, which
											// calls onItemSelected again and continues the loop.
											galleryTest.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
										}
									}, 300L);
								}
							});
						}
					}, 600L);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Removes every pending step and the listener, so no new step can be queued after the view
		// is gone.
		handler.removeCallbacksAndMessages(null);
		if(gallery != null)
			gallery.getGallery().setOnItemSelectedListener(null);
		super.onDestroyView();
	}

}
