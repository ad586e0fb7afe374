/*
 * Inflates a new layout every time a view is created and starts the infinite_rotate animation on
 * scene5_target.
 */
package net.braremex.flava.app.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.braremex.flava.R;

public class Step5 extends Fragment {

	View rootView;
	Animation rotateAnim = null;

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frag_step5, null);
		// A new Animation is loaded for each new view, replacing the one held before.
		rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.infinite_rotate);
		rootView.findViewById(R.id.scene5_target).startAnimation(rotateAnim);

		return rootView;
	}

}
