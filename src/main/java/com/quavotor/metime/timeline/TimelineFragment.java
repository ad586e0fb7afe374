package com.quavotor.metime.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.andexert.library.RippleView;
import com.quavotor.metime.base.BaseFragment;

import net.braremex.flava.R;

/**
 * Timeline tab of HomeActivity. Two buttons switch the content area between the card pager of
 * random past answers (TimelineTab1Fragment) and the list of all answers (TimelineTab2Fragment).
 * Tabs are swapped rather than paged, because the card tab scrolls sideways itself.
 */
public class TimelineFragment extends BaseFragment implements RippleView.OnRippleCompleteListener {

	private RippleView mTab1RippleView;
	private RippleView mTab2RippleView;

	public TimelineFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_timeline_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mTab1RippleView = (RippleView) view.findViewById(R.id.activity_home_timeline_tab1_rippleview);
		mTab2RippleView = (RippleView) view.findViewById(R.id.activity_home_timeline_tab2_rippleview);
		mTab1RippleView.setOnRippleCompleteListener(this);
		mTab2RippleView.setOnRippleCompleteListener(this);

		// Cards are shown first; after recreation the restored list tab stays selected.
		onComplete(getChildFragmentManager().findFragmentByTag("TimelineTab2Fragment") != null ? mTab2RippleView : mTab1RippleView);
	}

	/**
	 * Marks the tapped button selected and shows its tab. Reselecting the shown tab keeps it as it
	 * is, like the tabs of HomeActivity.
	 */
	@Override
	public void onComplete(RippleView rippleView) {
		boolean isTab1 = rippleView.getId() == R.id.activity_home_timeline_tab1_rippleview;
		mTab1RippleView.setSelected(isTab1);
		mTab2RippleView.setSelected(!isTab1);

		String tag = isTab1 ? "TimelineTab1Fragment" : "TimelineTab2Fragment";
		FragmentManager fragmentManager = getChildFragmentManager();
		if (fragmentManager.findFragmentByTag(tag) == null) {
			Fragment fragment = isTab1 ? new TimelineTab1Fragment() : new TimelineTab2Fragment();
			fragmentManager.beginTransaction().replace(R.id.activity_home_timeline_tab_content_container, fragment, tag).commitAllowingStateLoss();
		}
	}
}
