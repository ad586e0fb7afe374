/*
 * Runs a frame animation on scene_iv5 and a repeating cross-fade through three scene views. The
 * first switch is scheduled 456 ms after the frame animation starts, through the drawable's own
 * scheduling. Each later switch is reposted on the handler 1026 ms after the previous one. The
 * root view is built once and kept across view recreation, and reuse restarts the switching.
 * onDestroy cancels it through both paths.
 */
package net.braremex.flava.app.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class Step3 extends Fragment {

	View rootView;

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		// First creation: inflate, look up the views and load the animations. Later calls only
		// reuse rootView.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.frag_step3, null);
			sceneView3 = rootView.findViewById(R.id.scene_iv3);
			sceneView2 = rootView.findViewById(R.id.scene_iv2);
			sceneView1 = rootView.findViewById(R.id.scene_iv1);
			// The frame drawable is fetched 300 ms after inflation and started then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					sceneDrawable = (AnimationDrawable) rootView.findViewById(R.id.scene_iv5).getBackground();
					if(sceneDrawable != null) {
						sceneDrawable.start();
						// The first switch goes through the drawable's scheduleSelf; from then on
						// switchRunnable reposts itself on the handler.
						sceneDrawable.scheduleSelf(switchRunnable, SystemClock.uptimeMillis() + 456L);
					}
				}
			}, 300L);

			// Tapping the frame view calls start on its drawable again; nothing else changes.
			rootView.findViewById(R.id.scene_iv5).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sceneDrawable != null) {
						sceneDrawable.start();
					}
				}
			});

			// Animations are loaded once and shared by every switch.
			fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_2x_extend_fade_out);
			fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_extend_fade_in);
			exposeFadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_2x_extpose_fade_in);
			exposeFadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_expose_fade_out);

		} else {
			if(rootView.getParent() != null) {
				((FrameLayout)rootView.getParent()).removeView(rootView);
			}
			// onDestroy stopped the scene switching, so it starts again on reuse.
			if(sceneDrawable != null) {
				// Removing before posting leaves at most one pending switch on the handler.
				handler.removeCallbacks(switchRunnable);
				handler.postDelayed(switchRunnable, 1026L);
			}
		}

		return rootView;
	}

	Animation exposeFadeInAnim;
	Animation exposeFadeOutAnim;
	Animation fadeInAnim;
	Animation fadeOutAnim;

	/**
	 * Fades showView in and hideView out. When the fade-out ends, hideView becomes GONE and both
	 * animations are cleared. The listener replaces the one set by the previous call, because
	 * fadeOutAnim is shared.
	 */
	public void switchUp(final View showView, final View hideView) {
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				hideView.setVisibility(View.GONE);
				hideView.clearAnimation();
				showView.clearAnimation();
			}
		});
		showView.setVisibility(View.VISIBLE);
		showView.startAnimation(fadeInAnim);
		hideView.startAnimation(fadeOutAnim);
	}

	View sceneView1;
	View sceneView2;
	View sceneView3;

	View[] sceneViews = {sceneView3, sceneView2, sceneView1};
	int sceneIndex = 0;
	AnimationDrawable sceneDrawable;

	Handler handler = new Handler();
	final int switchDelay = 38;
	Runnable switchRunnable = new Runnable() {
		@Override
		public void run() {
			// Cycles the visible scene 3 → 2 → 1 → 3. Index 0 shows view 2 and hides view 3, index
			// 1 shows 1 and hides 2, index 2 shows 3 and hides 1.
			switch(sceneIndex % 3) {
				case 0: switchUp(sceneView2, sceneView3); break;
				case 1: switchUp(sceneView1, sceneView2); break;
				case 2: switchUp(sceneView3, sceneView1); break;
			}
			sceneIndex++;
			// Reposts itself, so the cycle runs until the callbacks are removed.
			handler.postDelayed(switchRunnable, 1026L);
		}
	};

	@Override
	public void onDestroy() {
		// Cancels the switch from both places it can be pending: the handler and the drawable's
		// schedule.
		handler.removeCallbacks(switchRunnable);
		if(sceneDrawable != null) {
			sceneDrawable.unscheduleSelf(switchRunnable);
		}
		super.onDestroy();
	}

}
