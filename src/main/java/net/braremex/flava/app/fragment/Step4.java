/*
 * Loops a scene sequence. scene_box rotates while only scene_iv0 is visible, then scene_iv1
 * through scene_iv5 fade in one after another over 2000 ms each, and then the rotation starts
 * again. The rotation listener resets which views are shown, and each fade-in's end callback
 * starts the next one. The root view is kept across view recreation, and every onCreateView
 * restarts the loop from the rotation.
 */
package net.braremex.flava.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;

public class Step4 extends Fragment {

	View rootView;
	Animation rotateAnim;

	Handler handler = new Handler();
	int[] sceneIvIds = {R.id.scene_iv0, R.id.scene_iv1, R.id.scene_iv2, R.id.scene_iv3, R.id.scene_iv4, R.id.scene_iv5};
	/**
	 * Index into sceneIvIds of the scene being faded in; it runs from 1 to 5, because index 0 is
	 * the base scene shown during rotation.
	 */
	int currentIndex = 1;

	/**
	 * Each fade-in's end callback advances currentIndex and either fades in the next scene or
	 * restarts the rotation.
	 */
	void showScene(final View view) {
		Animation anim = FlavaAnimationUtil.getFadeIn(getActivity());
		anim.setDuration(2000L);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				currentIndex++;
				// After the last scene, index 5, the index becomes 6, which is greater than 5, so
				// it resets to 1 and the box rotates again.
				if(currentIndex > sceneIvIds.length - 1) {
					currentIndex = 1;
					rootView.findViewById(R.id.scene_box).startAnimation(rotateAnim);
				} else {
					showScene(rootView.findViewById(sceneIvIds[currentIndex]));
				}
			}
		});
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}

	/**
	 * Fades the view out with a fresh animation and sets it GONE when the fade ends.
	 */
	void hideScene(final View view) {
		Animation anim = FlavaAnimationUtil.getFadeOut(getActivity());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(anim);
	}

	Animation.AnimationListener rotateListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// At the start of each rotation, only the base scene is left visible.
			rootView.findViewById(sceneIvIds[0]).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.scene_iv1).setVisibility(View.GONE);
			rootView.findViewById(R.id.scene_iv2).setVisibility(View.GONE);
			rootView.findViewById(R.id.scene_iv3).setVisibility(View.GONE);
			rootView.findViewById(R.id.scene_iv4).setVisibility(View.GONE);
			rootView.findViewById(R.id.scene_iv5).setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Once the rotation ends, the fade-in chain starts again from scene 1.
			showScene(rootView.findViewById(sceneIvIds[1]));
		}
	};

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		// The view and rotation animation are created once; on reuse the old view is detached from
		// its parent, because a view can have only one parent.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.frag_step4, null);
			rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.quarter_rotate);
			rotateAnim.setAnimationListener(rotateListener);
		} else {
			FrameLayout parent = (FrameLayout)rootView.getParent();
			if(parent != null) {
				parent.removeView(rootView);
			}
		}

		// Runs on both first creation and reuse, so the loop restarts whenever a view is handed
		// out.
		rootView.findViewById(R.id.scene_box).startAnimation(rotateAnim);

		return rootView;
	}

}
