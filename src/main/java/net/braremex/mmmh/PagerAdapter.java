/*
 * Feeds a ViewPager one page per fragment in the given list, in list order; the count and items
 * follow the list's current contents.
 */
package net.braremex.mmmh;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter{
	private List<Fragment> fragments;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments){
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public int getCount(){
		return fragments.size();
	}
	
	@Override
	public Fragment getItem(int position){
		return fragments.get(position);
	}
}
