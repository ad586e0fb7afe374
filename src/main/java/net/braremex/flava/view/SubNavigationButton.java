/*
 * Navigation-bar button that inflates an icon, a title and a progress bar, keeping the title and
 * the icon flag in fields so the getters never read the views. init pushes the field defaults onto
 * the views after inflation, so a new button shows its icon and a null title.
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

public class SubNavigationButton extends FrameLayout {
	
	private String title = null;
	/**
	 * The default is true; init applies it to iconView so the stored flag and the view agree from
	 * the start.
	 */
	private boolean showIconView = true;
	
	private ImageView iconView;
	private FlavaTextView titleView;
	private ProgressBar progressBar;

	public SubNavigationButton(Context context) {
		super(context);

		init(context, null);
	}

	public SubNavigationButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public SubNavigationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	void init(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.btn_sub_navibar, null);
		this.addView(view);
		
		this.iconView = (ImageView)findViewById(R.id.icon_view);
		this.titleView = (FlavaTextView)findViewById(R.id.title);
		// Progress visibility has no field of its own; isProgressShowing reads it back from the
		// bar.
		progressBar = (ProgressBar) findViewById(R.id.view_nevigation_bar_sync_progress);
		
		setShowIconView(showIconView);
		setTitle(title);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
	
	public boolean isProgressShowing() {
		return progressBar.getVisibility() == View.VISIBLE;
	}
	
	public boolean isShowIconView() {
		return showIconView;
	}
	
	public void setShowIconView(boolean showIconView) {
		if(showIconView) {
			this.iconView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the icon keeps its space in the layout.
			this.iconView.setVisibility(View.INVISIBLE);
		}
		this.showIconView = showIconView;
	}
	
	public void setTitle(String title) {
		this.title = title;
		// The field and the view are updated together; a null title is passed through to setText.
		titleView.setText(title);
	}
	
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}
}
