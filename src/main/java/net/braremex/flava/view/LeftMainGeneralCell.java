/*
 * A clickable row with a title, an optional badge, an accessory icon, a top divider and a progress
 * spinner, built by inflating a layout into this frame. initView applies the field defaults (no
 * badge, no accessory, divider shown) through the setters. Each setter both changes a child's
 * visibility and stores the flag its getter returns. A click forwards the cell's own view id to an
 * OnClickLeftMainCell listener, so one listener can tell several cells apart.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnClickLeftMainCell;

public class LeftMainGeneralCell extends FrameLayout implements View.OnClickListener
{
	private String badgeTitle = null;
	private boolean showAccessoryIcon = false;
	private boolean showTopDivider = true;
	
	private FlavaTextView titleText;
	private FlavaTextView badgeText;
	private ImageView accessoryIcon;
	private ImageView topDivider;
	private ProgressBar progressBar;

	private OnClickLeftMainCell onClickLeftMainCell;
	
	public LeftMainGeneralCell(Context context) {
		super(context);

		initView(context, null);
	}
	
	public LeftMainGeneralCell(Context context, AttributeSet attr) {
		super(context, attr);

		initView(context, attr);
	}
	
	public LeftMainGeneralCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context, attrs);
	}
	
	void initView(Context context, AttributeSet attrs) {
		View mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_main_left_cell, null);
		addView(mainView);
		{
			titleText = (FlavaTextView) mainView.findViewById(R.id.title);
			badgeText = (FlavaTextView) mainView.findViewById(R.id.badge);
			accessoryIcon = (ImageView) mainView.findViewById(R.id.accessory);
			topDivider = (ImageView) mainView.findViewById(R.id.top_divider);
			progressBar = (ProgressBar) mainView.findViewById(R.id.view_nevigation_bar_sync_progress);
		}
		
		// The setters dereference the child views, so they can run only after the lookups above.
		setBadgeTitle(this.badgeTitle);
		setShowAccessoryIcon(this.showAccessoryIcon);
		setShowTopDivider(this.showTopDivider);
		
		setOnClickListener(this);
	}
	
	public String getBadgeTitle() {
		return this.badgeTitle;
	}
	
	public OnClickLeftMainCell getOnClickLeftMainCell() {
		return this.onClickLeftMainCell;
	}
	
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Only VISIBLE counts as showing; the spinner starts in whatever state the layout gives it.
	 */
	public boolean isProgressShowing() {
		return progressBar.getVisibility() == View.VISIBLE;
	}
	
	public boolean isShowAccessoryIcon() {
		return this.showAccessoryIcon;
	}
	
	public boolean isShowTopDivider() {
		return this.showTopDivider;
	}
	
	@Override
	public void onClick(View arg0) {
		// With no listener set, clicks are ignored; getId() is NO_ID unless the cell was given an
		// id.
		if(onClickLeftMainCell != null) 
			onClickLeftMainCell.onClickCell(getId());
	}
	
	public void setBadgeTitle(String title) {
		// Null and empty both hide the badge, but the stored value is the argument as given, so
		// getBadgeTitle can return null or an empty string.
		if(title == null || title.equals("")) {
			this.badgeText.setText("");
			this.badgeText.setVisibility(View.GONE);
		}
		else {
			this.badgeText.setText(title);
			this.badgeText.setVisibility(View.VISIBLE);
		}
		
		this.badgeTitle = title;
	}
	
	public void setOnClickLeftMainCell(OnClickLeftMainCell onClickLeftMainCell) {
		this.onClickLeftMainCell = onClickLeftMainCell;
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden icon frees its space in the row.
	 */
	public void setShowAccessoryIcon(boolean showAccessoryIcon) {
		if(showAccessoryIcon)
			this.accessoryIcon.setVisibility(View.VISIBLE);
		else
			this.accessoryIcon.setVisibility(View.GONE);
		
		this.showAccessoryIcon = showAccessoryIcon;
	}
	
	public void setShowTopDivider(boolean showTopDivider) {
		if(showTopDivider)
			this.topDivider.setVisibility(View.VISIBLE);
		else
			this.topDivider.setVisibility(View.GONE);
		
		this.showTopDivider = showTopDivider;
	}
	
	public void setTitleText(String title) {
		titleText.setText(title);
	}
	
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}
}
