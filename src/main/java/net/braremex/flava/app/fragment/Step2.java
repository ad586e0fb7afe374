package net.braremex.flava.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;

public class Step2 extends Fragment {

	View rootView;

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		// The view is kept across view recreation. On reuse it is first detached from its old
		// parent if it still has one, because a view can have only one parent.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.frag_step2, null);
		} else if(rootView.getParent() != null) {
			((FrameLayout)rootView.getParent()).removeView(rootView);
		}
		FlavaAnimationUtil.horizontalMovingAnimation(rootView.findViewById(R.id.animation_target), moveRunnable);

		return rootView;
	}

	/**
	 * Reruns the horizontal animation 100 ms after each run ends, so it loops indefinitely.
	 */
	Runnable moveRunnable = new Runnable() {
		@Override
		public void run() {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FlavaAnimationUtil.horizontalMovingAnimation(rootView.findViewById(R.id.animation_target), moveRunnable);
				}
			}, 100L);
		}
	};

}
