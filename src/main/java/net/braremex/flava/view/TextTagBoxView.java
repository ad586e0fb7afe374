/*
 * Shows a horizontal strip of tag buttons next to a count label. add either scrolls to and pulses
 * an existing tag, or appends a hidden button and reveals it 100 ms later. When the button is
 * revealed, the tag is saved to preferences and the strip scrolls to its end. Clicking a button
 * calls remove, which fades the button out and then deletes it from both the layout and tagButtons
 * by the same index. The removing flag lets only one removal run at a time. Listeners hear about
 * removals before the fade starts and about every count change.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.util.Util;

public class TextTagBoxView extends FrameLayout{
	boolean pending = false;
	
	/**
	 * Buttons in the order they were appended to scrollBody; removeTagAt uses one index for both,
	 * so the list and the children must stay in step.
	 */
	ArrayList<Button> tagButtons = new ArrayList<Button>();
	
	FlavaTextView counter = null;
	LinearLayout scrollBody = null;
	HorizontalScrollView scroller = null;
	
	/**
	 * True from the start of a fade-out until its delayed removal finishes; remove ignores calls
	 * while it is set.
	 */
	boolean removing = false;
	
	private OnRemoveTag removeListener;
	private OnTextTagBoxCountChange countChangeListener;
	
	public static interface OnRemoveTag
	{
		void onRemoveTag(String tag);
	}
	
	public static interface OnTextTagBoxCountChange
	{
		void onTextTagBoxCountChanged(String tag);
	}
	
	public TextTagBoxView(Context context) {
		super(context);
		initViews();
	}
	
	public TextTagBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	void initViews()
	{

		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_tag_box, null));
		counter = (FlavaTextView) findViewById(R.id.counter);
		scrollBody = (LinearLayout) findViewById(R.id.scroll_body);
		scroller = (HorizontalScrollView) findViewById(R.id.scroller);
	}
	
	/**
	 * Removes the child and the list entry at the same index, then refreshes the count with a null
	 * caller so nothing is written to preferences; any exception is printed and swallowed.
	 */
	void removeTagAt(int index)
	{
		try {
			scrollBody.removeViewAt(index);
			tagButtons.remove(index);
			updateCounter();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void add(final String tag)
	{
		// Duplicates are never appended: a tag whose text already matches a button only scrolls
		// that button into view and pulses it.
		int index = contatin(tag);
		if(index != -1){
			searchTag(index);
		} else {
			final Button button = new Button(getContext());
			
			button.setBackgroundResource(R.drawable.tag_label_bg);
			button.setText(tag);
			button.setTextColor(Color.WHITE);
			button.setTextAppearance(getContext(), R.drawable.tagbox_text_color);
			button.setTextSize(14);
			button.setSingleLine();
			// The button stays invisible until the delayed runnable below, which runs after layout
			// has had a chance to include it, so scrollBody.getWidth() covers the new button when
			// scrolling.
			button.setVisibility(View.INVISIBLE);
			tagButtons.add(button);
			scrollBody.addView(button);
			
			// Height is a fixed 26 dp converted to pixels; the right margin is the gap between
			// neighbouring buttons.
			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					(int)Util.convertDpToPixel(getContext(), 26));
			lpp.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.ui_tag_box_button_gap), 0);
			button.setLayoutParams(lpp);
			
			// Removal goes by text rather than by index, because indices shift when earlier tags
			// are removed.
			button.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					remove(tag);
				}
			});
			
			postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					// A non-null caller makes updateCounter persist the tag and pass it to the
					// count listener.
					updateCounter(tag);
					
					button.setVisibility(View.VISIBLE);
					
					// HorizontalScrollView clamps the target to its maximum scroll, so scrolling
					// to the full content width lands on the right end, where the newest tag is.
					scroller.smoothScrollTo(scrollBody.getWidth(), 0);
				}
			}, 100);
			
		}
		
		
	}
	
	/**
	 * Returns the index of the first button whose text equals search exactly (case-sensitive), or
	 * -1 when none does.
	 */
	public int contatin(String search){
		
		for (int i=0; i<tagButtons.size(); i++) {
			if(tagButtons.get(i).getText().toString().equals(search))
				return i;
		}
		
		return -1;
	}
	
	public OnRemoveTag getOnRemoveTag()
	{
		return removeListener;
	}
	
	public OnTextTagBoxCountChange getOnTextTagBoxCountChange()
	{
		return countChangeListener;
	}
	
	public int getSize()
	{
		return tagButtons.size();
	}
	
	public String getTags()
	{
		String tags = "";
		for (Button tag : tagButtons)
			tags += tag.getText().toString().toString() + "|";
		
		// Texts are joined with "|" and the trailing separator is cut: tags "a","b" build "a|b|"
		// and return "a|b". With no tags the result is null, not an empty string.
		return tags.length() == 0 ? null : tags.substring(0, tags.length() - 1);
	}
	
	public void remove(final String tag)
	{
		// The listener is told before the fade starts, while the button is still in tagButtons.
		// setFillAfter keeps the faded look until the view is actually removed.
		if(!removing){
			final int index = contatin(tag);
			
			if(index != -1) {
				removing = true;
				if(removeListener != null)
					removeListener.onRemoveTag(tag);
				Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
				anim.setFillAfter(true);
				anim.setAnimationListener(new Animation.AnimationListener(){
					
					@Override
					public void onAnimationStart(Animation animation)
					{
					}
					
					@Override
					public void onAnimationRepeat(Animation animation)
					{
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation)
					{
						postDelayed(new Runnable()
						{
							
							@Override
							public void run()
							{
								// The index was captured when remove was called; add only appends
								// at the end, so the captured index still points at the same
								// button.
								removeTagAt(index);
								
								// No scroll adjustment is made when one tag is left or the removed
								// tag was the last one: with 3 tags, removing index 2 leaves size
								// 2 == index.
								if(tagButtons.size() == 1 || tagButtons.size() == index){
									removing = false;
									return;
								}
								
								// The last button's window x is checked against the scroller's
								// bounds. If the content minus the width of the button now at
								// index is still wider than the scroller, the strip scrolls right
								// by that width; otherwise it scrolls back to the start.
								int view_loc[] = new int[2];
								tagButtons.get(tagButtons.size()-1).getLocationInWindow(view_loc);
					
								if(view_loc[0] >= scroller.getLeft()
										&& view_loc[0] <= scroller.getRight()
										&& (scrollBody.getWidth() - tagButtons.get(index).getWidth()) > scroller.getWidth())
								{
									scroller.smoothScrollBy(tagButtons.get(index).getWidth(), 0);
								} else
								if(view_loc[0] >= scroller.getLeft()
										&& view_loc[0] <= scroller.getRight()
										&&  scrollBody.getWidth() > scroller.getWidth())
								{
									scroller.smoothScrollTo(0, 0);
								}
								removing = false;
							}
						}, 100);
					}
				});
				
				tagButtons.get(index).startAnimation(anim);
			}
		}
	}
	
	public void searchTag(final int index)
	{
		// The button's left edge, minus the scroller's own left position, becomes the scroll
		// target; then the breathing animation is played on the button.
		scroller.smoothScrollTo(tagButtons.get(index).getLeft() - scroller.getLeft(), 0);
		FlavaAnimationUtil.animateBreath(tagButtons.get(index), null);
	}
	
	public void setOnRemoveTag(OnRemoveTag listener)
	{
		removeListener = listener;
	}
	
	public void setOnTextTagBoxCountChange(OnTextTagBoxCountChange listener)
	{
		this.countChangeListener = listener;
	}
	
	public void updateCounter()
	{
		updateCounter(null);
	}
	
	/**
	 * caller is a tag only when a new tag is revealed; removals pass null. The listener gets the
	 * same value.
	 */
	public void updateCounter(String caller)
	{
		if(caller != null)
			FlavaPreference.getInstance(getContext()).addTag(caller);
		
		counter.setText(tagButtons.size()+"");
		
		if(countChangeListener != null)
			countChangeListener.onTextTagBoxCountChanged(caller);
	}
}
