/*
 * Manages a year picker and a month picker and swaps between them with paired fade animations,
 * recording the view being shown in currentView. The picker click listeners store the chosen
 * filter in FlavaApplication (sort mode NORMAL plus a year or a month) and then ask the main view
 * controller to show the timeline. switchDown waits and retries while either view is still null;
 * switchUp assumes both views exist. The four animations are created once and shared, so each
 * switch replaces the listener set by the previous switch.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Date;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.types.Types;

public class DateSortViewManager {
	private View yearView;
	private View monthView;
	private View currentView;

	/**
	 * Counts delayed switchDown attempts. Calls 1 to 3 each schedule a retry, and the fourth call
	 * finds retryCount 3 > 2, resets it and gives up.
	 */
	final int maxRetries = 2;
	int retryCount = 0;

	FlavaApplication app;
	
	Animation fadeOutExtendAnimation;
	Animation fadeInExtendAnimation;
	
	Animation fadeInExposeAnimation;
	Animation fadeOutExposeAnimation;
	
	ImageView sortImage;
	
	public DateSortViewManager(View yearView, View monthView) {
		this.yearView = yearView;
		this.monthView = monthView;
		// Runs before app is assigned; this is fine because the listeners read app only when a
		// picker is clicked.
		setupPickers(yearView.getContext());
		app = (FlavaApplication)yearView.getContext().getApplicationContext();
	}
	
	void setupPickers(Context context) {
		// The views must be a YearPickerView and a MonthPickerView, or these casts throw
		// ClassCastException.
		YearPickerView yearPickerView = (YearPickerView)yearView;
		MonthPickerView monthPickerView = (MonthPickerView)monthView;
        yearPickerView.setOnYearPickerClickListener(new YearPickerView.OnYearPickerClickListener() {
			@Override
			public void onYearClick(int year, String rawString) {
				app.setMode(Types.SortMode.NORMAL);
				app.setMonth(-1);
				// Date.getYear counts years from 1900, so adding 1900 gives the calendar year. The
				// current year is stored as -1 rather than as its number.
				if (year == (new Date().getYear() + 1900)) {
					year = -1;
				}
				app.setYear(year);
				app.getMainViewController().showTimeline(true);
			}
        });
        
        monthPickerView.setOnMonthPickerClickListener(new MonthPickerView.OnMonthPickerClickListener() {
			@Override
			public void onMonthClick(int month, String rawString) {
				app.setMode(Types.SortMode.NORMAL);
				app.setMonth(month);
				app.getMainViewController().showTimeline(true);
				// Unlike a year click, a month click also sends LIST_GO_TO_TOP after showing the
				// timeline.
				UpdateAction.execute(yearView.getContext(), Types.MainUi.LIST_GO_TO_TOP);
			}
		});
        
		fadeOutExtendAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_2x_extend_fade_out);
		fadeInExtendAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_extend_fade_in);
		fadeInExposeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_2x_extpose_fade_in);
		fadeOutExposeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_expose_fade_out);
	}
	

	public View getCurrentView() {
		return currentView;
	}

	public View getMonthView() {
		return monthView;
	}

	public View getYearView() {
		return yearView;
	}
	
	public void setCurrentView(View v) {
		this.currentView = v;
	}
	
	public void setMonthView(View monthView) {
		this.monthView = monthView;
	}

	public void setYearView(View yearView) {
		this.yearView = yearView;
	}
	
	public void switchDown(final View showView, final View hideView) {
		switchDown(showView,hideView,null);
	}

	/**
	 * The optional listener receives the fade-out animation's callbacks before this method's own
	 * cleanup.
	 */
	public void switchDown(final View showView, final View hideView, final Animation.AnimationListener listener) {

		// retry a few times while one of the views is not available yet
		if (showView == null || hideView == null) {
			if (retryCount > maxRetries) {
				retryCount = 0;
				return;
			}
			retryCount ++;
			
			// The retry is posted on whichever view exists, because postDelayed needs a view. If
			// both are null nothing is scheduled, and retryCount stays raised for the next call.
			if(showView != null) {
				showView.postDelayed(new Runnable(){
					@Override
					public void run() {
						switchDown(showView, hideView, listener);
					}
				}, 100);
			} else if(hideView != null) {
				hideView.postDelayed(new Runnable(){
					@Override
					public void run() {
						switchDown(showView, hideView, listener);
					}
				}, 100);
			}
			return;
		}
		retryCount = 0;
		currentView = showView;
		
		// Only the fade-out carries the listener; when it ends, the old view becomes GONE and both
		// views drop their animations.
		fadeOutExposeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if(listener != null)
					listener.onAnimationEnd(animation);
				hideView.setVisibility(View.GONE);
				hideView.clearAnimation();
				showView.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if(listener != null)
					listener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationStart(Animation animation) {
				if(listener != null)
					listener.onAnimationStart(animation);
			}
			
		});
		
		// The view is made visible before its fade-in starts so the animation can be seen.
		showView.setVisibility(View.VISIBLE);
		hideView.startAnimation(fadeOutExposeAnimation);
		showView.startAnimation(fadeInExposeAnimation);
	}

	
	/**
	 * Both views must be non-null, since there is no retry here; otherwise this matches switchDown
	 * but uses the extend animations.
	 */
	public void switchUp(final View showView, final View hideView, final Animation.AnimationListener listener) {
		currentView = showView;
		fadeOutExtendAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if(listener != null)
					listener.onAnimationEnd(animation);
				hideView.setVisibility(View.GONE);
				hideView.clearAnimation();
				showView.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if(listener != null)
					listener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationStart(Animation animation) {
				if(listener != null)
					listener.onAnimationStart(animation);
			}
			
		});
		showView.setVisibility(View.VISIBLE);
		showView.startAnimation(fadeInExtendAnimation);
		hideView.startAnimation(fadeOutExtendAnimation);
	}
}
