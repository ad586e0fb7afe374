/*
 * Makes a set of MmmhMenuButtons act as tabs. Adding a button installs a click listener that
 * selects it. Selecting clears every button, marks the one at the index, and moves an attached
 * ViewPager to the same page, so the order of the button list has to match the page order.
 */
package net.braremex.mmmh;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class MmmhMenuButtonGroup {
	private ArrayList<MmmhMenuButton> buttons = new ArrayList<MmmhMenuButton>();
	private ViewPager viewPager;
	
	
	/**
	 * Compares by identity and returns -1 when b is not in the list.
	 */
	int indexOfButton(MmmhMenuButton b) {
		int idx = 0;
		int i;
		for(i=0; i<buttons.size(); i++) {
			if(buttons.get(i) == b) { idx = i; break; }
		}
		if(i == buttons.size()) idx = -1;

		return (idx);
	}
	
	
	public void addButton(final MmmhMenuButton button)
	{
		buttons.add(button);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setSelction(indexOfButton(button));
				
				
			}
		});
	}
	
	public void addButton(MmmhMenuButton[] buttons)
	{
		for(MmmhMenuButton button : buttons)
		{
			addButton(button);
		}
	}
	
	public void setSelction(int index)
	{
		for(MmmhMenuButton button : buttons)
		{
			button.setSelected(false);
		}
		
		buttons.get(index).setSelected(true);
		
		if(viewPager!=null)
			viewPager.setCurrentItem(index);
	}
	
	public void setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
	}
}
