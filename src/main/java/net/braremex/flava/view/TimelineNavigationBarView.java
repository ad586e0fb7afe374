/*
 * Inflates the timeline's top navigation bar, with a drop-down menu label showing the current sort
 * text, and handles touches on the bar. The bar's touch listener consumes every touch: it ignores
 * it during a pull-to-sync or a horizontal scroll, feeds the rest to a GestureDetector whose
 * double tap scrolls the timeline list to the top, and closes the main view on release when it is
 * not CLOSE. The label, its tint and the button row's visibility come from the application's sort
 * state, refreshed on profile updates and after the sort is reset. setPullToSync and
 * setTimelineList are expected to be called before touches arrive, since the handlers use both
 * without checks.
 */
package net.braremex.flava.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.activity.RePlay;
import net.braremex.flava.app.activity.Setting;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.interfaces.OnUpdatedProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.controller.MainViewController;
import net.braremex.flava.view.controller.PullToSyncViewController;

public class TimelineNavigationBarView  extends FrameLayout implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener{
	/**
	 * Menu whose label shows the sort text; tapping it toggles a menu whose items depend on the
	 * sort mode.
	 */
	DropDownMenu dropDownMenu;
	LinearLayout buttonContainer, iconHolder;
	GestureDetector gestureDetector;
    /**
     * Not read or written anywhere in this class.
     */
    boolean initialized = false;

    FlavaProfilePhoto profilePhoto;
	
	private TouchIntercepter.OnTouchIntercepterListener touchIntercepterListener;
	private PullToSyncViewController pullToSync;
	private TimelineListView timelineList;

	FlavaApplication flavaApplication;

    /**
     * Mirrors flavaApplication.isSorted() as of the last refreshLabel call; it also picks the
     * label tint.
     */
    boolean navigationLabelSorted = false;

	public TimelineNavigationBarView(Context context) {
		super(context);
		initialize();
	}

	public TimelineNavigationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	
	private void unregisterProfileListener() {
        flavaApplication.removeOnUpdatedProfileListener(profileUpdateListener);
    }


	void initialize() {
		this.flavaApplication = (FlavaApplication) getContext().getApplicationContext();
        // This view is both the gesture listener and the double-tap listener, so the overrides
        // below receive the detector's callbacks.
        this.gestureDetector = new GestureDetector(this);
        this.gestureDetector.setOnDoubleTapListener(this);
        
        LayoutInflater inflater = (LayoutInflater) getContext()
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View content = inflater.inflate(R.layout.view_timeline_navigation, null);
    	addView(content);
    	
    	this.setOnTouchListener(touchListener);
    	this.dropDownMenu = (DropDownMenu)findViewById(R.id.ux_mainmenu);
    	this.buttonContainer = (LinearLayout) findViewById(R.id.buttonContainer);
        this.iconHolder = (LinearLayout) findViewById(R.id.timeline_navigation_icon_holder);
        
        // Runs before the click listeners exist, so the label and button row reflect the sort
        // state from the first frame.
        refreshLabel();
        
        this.profilePhoto = (FlavaProfilePhoto) findViewById(R.id.timeline_nevigation_open);
        
        // The blocker is made visible only while the menu shows; it swallows every touch so taps
        // outside the menu close it instead of reaching the views underneath.
        findViewById(R.id.blocker).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(((DropDownMenu) findViewById(R.id.ux_mainmenu)).isShowingMenu()){
					hideMenu();
				}
				
				return true;
			}
		});
        
        dropDownMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored while a pull-to-sync or a horizontal page scroll is in
				// progress.
				if(pullToSync.isNowPullList() || flavaApplication.getMainViewController().isOnScrollHorizontal())
					return;
				
				// If the main view has been scrolled away from the closed state, the first tap
				// brings the timeline back instead of opening the menu.
				if(flavaApplication.getMainViewController().getCurrentState() != Types.AutoScroll.CLOSE) {
	                UpdateAction.execute(getContext(), Types.MainUi.SHOW_TIMELINE);
	                
	            } else { // CLOSE
	            	// On the timeline
	            	if(!((DropDownMenu) findViewById(R.id.ux_mainmenu)).isShowingMenu()){
	                	showMenu();
					}
	            	else{
	            		hideMenu();
	            	}
	            }
			}
		});
        
        // Registered here, in the constructor path, removed on detach and registered again on
        // attach, so a reattached view keeps refreshing its label on profile updates.
        flavaApplication.addOnUpdatedProfileListener(profileUpdateListener);
	}
	
    /**
     * Returns 0 until the divider has been laid out.
     */
    public int getDividerHeight() {
    	return findViewById(R.id.timeline_nevigation_temp_divider).getHeight();
    }
    
	public LinearLayout getIconHolder(){
        return iconHolder;
    }
	
	public PullToSyncViewController getPullToSync() {
        return pullToSync;
    }
	
	public TimelineListView getTimelineList() {
        return timelineList;
    }	
	
	public void hideMenu(){
		dropDownMenu.dismiss();
		findViewById(R.id.blocker).setVisibility(View.GONE);
	}
	
	
    /**
     * The sort mode is read before setMode resets it, so the jump to the top happens for
     * SERENDIPITY and friend modes. The list is then jumped to the top again after the adapter
     * reload, so every reset ends at the first item.
     */
    public void initializeData(){
    	if(flavaApplication.getSortMode() == Types.SortMode.SERENDIPITY){
            UpdateAction.execute(getContext(), Types.MainUi.LIST_GO_TO_TOP);
        }
    	else if(flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT){
            UpdateAction.execute(getContext(), Types.MainUi.LIST_GO_TO_TOP);
        }
        
        flavaApplication.setMode(Types.SortMode.NORMAL);
        // -1 for year and month clears any date filter along with the sort mode.
        flavaApplication.setYear(-1);
        flavaApplication.setMonth(-1);
        UpdateAction.execute(getContext(), Types.MainUi.INITIALIZE_RELOAD_ADAPTER);

        UpdateAction.execute(getContext(), Types.MainUi.LIST_GO_TO_TOP);
        refreshLabel();
    }

    public boolean isNavigationLabelSorted() {
        return navigationLabelSorted;
    }

    public boolean isShowingMenu(){
    	return dropDownMenu.isShowingMenu();
    }
	
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// Removing before adding keeps this attach from stacking a second registration on top of
    	// the one made in initialize.
    	unregisterProfileListener();
    	flavaApplication.addOnUpdatedProfileListener(profileUpdateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
    	unregisterProfileListener();
    	super.onDetachedFromWindow();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
    	// A false return leaves the double tap unhandled while a pull is in progress. The other
    	// two checks report it handled and do nothing.
    	if(pullToSync.isNowPullList())
    		return false;
    	if(flavaApplication.getMainViewController() != null 
                && (flavaApplication.getMainViewController().isOnScrollHorizontal()))
            return true;
    	if(flavaApplication.getMainViewController() != null 
                && flavaApplication.getMainViewController().getCurrentMode() != Types.TimelineMode.TIMELINE)
            return true;
        
        
    	// Scrolls up by ten display heights over two seconds, which is enough for most lists to
    	// reach the top; with a 1920-pixel display that is -19200 pixels.
    	timelineList.smoothScrollBy(-Util.getDisplayHeight(getContext())*10, 2000);

    	// After 600 ms, if the smooth scroll has not yet reached the first item, setSelection
    	// jumps there directly.
    	postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(timelineList.getFirstVisiblePosition()!= 0)
					timelineList.setSelection(0);
			}
		}, 600);
    	
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }
    
	@Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

	
	/**
	 * If the menu view is not available yet, the label is retried every 300 ms until it is.
	 */
	public void refreshLabel(){
        navigationLabelSorted = flavaApplication.isSorted();
        if (navigationLabelSorted && dropDownMenu != null)
            // tint
            dropDownMenu.setTextColor(Color.rgb(75, 120, 180));
        else
            dropDownMenu.setTextColor(Color.parseColor("#000000"));
 
        if(dropDownMenu != null)
        	dropDownMenu.setText(flavaApplication.getSortText());
        else{
        	postDelayed(new Runnable() {
				
				@Override
				public void run() {
					refreshLabel();
				}
			}, 300);
        }
        
        // INVISIBLE rather than GONE hides the buttons while viewing a friend's timeline without
        // changing the bar's layout.
        if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN || flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT) {
            buttonContainer.setVisibility(View.INVISIBLE);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Kept as a field so the same instance is passed to both add and remove.
	 */
	OnUpdatedProfile profileUpdateListener = new OnUpdatedProfile() {
		
		@Override
		public void onUpdatedProfile() {
			refreshLabel();		
		}
	};
	
	public void setOnTouchIntercepterListener(TouchIntercepter.OnTouchIntercepterListener listener) {
        touchIntercepterListener = listener;
    }
	
	public void setPullToSync(PullToSyncViewController pullToSync) {
        this.pullToSync = pullToSync;
    }
	
	public void setTimelineList(TimelineListView listview) {
        this.timelineList = listview;
    }
	

	
    /**
     * Outside the TIMELINE mode the menu is not shown; the sort view is closed back to the
     * timeline instead.
     */
    public void showMenu(){
    	if (flavaApplication.getMainViewController().getCurrentMode() != Types.TimelineMode.TIMELINE) {
            UpdateAction.execute(getContext(), Types.MainUi.SHOW_TIMELINE_FROM_SORTVIEW);
            return;
        }

    	findViewById(R.id.blocker).setVisibility(View.VISIBLE);
    	
    	// FRIEND_IN and FRIEND_OUT get a single item that returns to the user's own timeline.
    	// Other modes get replay, sort, store and settings, with "back to recent" first when a
    	// sort is active: four or five items.
    	ArrayList<DropDownMenu.DropDownMenuItem> menuArray = new ArrayList<DropDownMenu.DropDownMenuItem>();
    	
    	if (flavaApplication.getSortMode() == Types.SortMode.FRIEND_IN) {
    		menuArray.add(new DropDownMenu.DropDownMenuItem(0, getResources().getDrawable(R.drawable.btn_recent), getContext().getString(R.string.st_move_to_my_timeline), new DropDownMenu.OnSelectedDropDownMenu() {
				
				@Override
				public void onSelectedDropDownMenu() {
        			// The pending load-more request is cancelled before the reload, so its results
        			// cannot be appended to the reset list.
        			flavaApplication.getMainViewController().cancelLoadMoreTask();
					
					UpdateAction.execute(getContext(), Types.MainUi.REQUEST_TIMELINE_LOADING);
					initializeData();

            		// Clears the selected friend and closes the friend list, so the left view no
            		// longer shows the friend that was viewed.
            		FamSvcManager.getInstance(getContext()).setSelectedFriend(null);
            		flavaApplication.getLeftViewController().closeFamList(false);
				}
			}));
		}
    	else if(flavaApplication.getSortMode() == Types.SortMode.FRIEND_OUT){
    		menuArray.add(new DropDownMenu.DropDownMenuItem(0, getResources().getDrawable(R.drawable.btn_recent), getContext().getString(R.string.st_back_to_recent), new DropDownMenu.OnSelectedDropDownMenu() {
                @Override
                public void onSelectedDropDownMenu() {
                	flavaApplication.getMainViewController().cancelLoadMoreTask();

                	UpdateAction.execute(getContext(), Types.MainUi.REQUEST_TIMELINE_LOADING);
                	initializeData();
            		FamSvcManager.getInstance(getContext()).setSelectedFriend(null);
            		flavaApplication.getLeftViewController().closeFamList(false);
                }
            }));
    	}
        else {
        	if (flavaApplication.isSorted()) {
                menuArray.add(new DropDownMenu.DropDownMenuItem(0, getResources().getDrawable(R.drawable.btn_recent), getContext().getString(R.string.st_back_to_recent), new DropDownMenu.OnSelectedDropDownMenu() {
                    @Override
                    public void onSelectedDropDownMenu() {
                    	UpdateAction.execute(getContext(), Types.MainUi.REQUEST_TIMELINE_LOADING);
                        initializeData();
                    }
                }));
            }
        	
        	menuArray.add(new DropDownMenu.DropDownMenuItem(0, getResources().getDrawable(R.drawable.btn_replay), getContext().getString(R.string.st_menu_timeline_replay), new DropDownMenu.OnSelectedDropDownMenu() {
                @Override
                public void onSelectedDropDownMenu() {
                	// Replay opens only when the timeline adapter holds at least one note; with
                	// zero notes a toast is shown instead.
                	int noteCount = flavaApplication.getMainViewController().getTimelineAdapter().getTimelineNotes().size();
                	if(noteCount >0)
                		getContext().startActivity(new Intent(getContext(), RePlay.class));
                	else
                		UiNotificationUtil.showToast(getContext(), R.string.st_no_items_yet_replay);
                }
            }));
        	
        	menuArray.add(new DropDownMenu.DropDownMenuItem(0, getResources().getDrawable(R.drawable.btn_sort), getContext().getString(R.string.st_sort), new DropDownMenu.OnSelectedDropDownMenu() {
				
				@Override
				public void onSelectedDropDownMenu() {
					// Starts the sort view and then opens the left panel that shows it.
					flavaApplication.getLeftViewController().startSerendipity(); 
            		UpdateAction.execute(getContext(), Types.MainUi.OPEN_LEFT);
            		FlurryAgent.logEvent(Types.FlurryAction.LeftView_PV.toString());
				}
			}));
        	
        	menuArray.add(new DropDownMenu.DropDownMenuItem(0, getResources().getDrawable(R.drawable.btn_store), getContext().getString(R.string.st_store), new DropDownMenu.OnSelectedDropDownMenu() {
				
				@Override
				public void onSelectedDropDownMenu() {
            		UpdateAction.execute(getContext(), Types.MainUi.OPEN_RIGHT);
            		FlurryAgent.logEvent(Types.FlurryAction.RightView_PV.toString());
				}
			}));
        	
        	menuArray.add(new DropDownMenu.DropDownMenuItem(0, getResources().getDrawable(R.drawable.btn_setting), getContext().getString(R.string.st_setting), new DropDownMenu.OnSelectedDropDownMenu() {
				
				@Override
				public void onSelectedDropDownMenu() {
					((Activity)getContext()).startActivityForResult(new Intent(getContext(), Setting.class), 10103);
					if (getContext() instanceof Activity)
						((Activity)getContext()).overridePendingTransition(R.anim.slide_in_from_right, 
								R.anim.anim_expose_fade_out_for_detail);
				}
			}));
        	
        }
    	
    	// The menu is anchored to this bar at the top, with the blocker passed in to receive
    	// touches outside it.
    	dropDownMenu.showMenu(menuArray, this, findViewById(R.id.blocker), Gravity.TOP, 0, 3);
    }
	
	OnTouchListener touchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            // Returning true in every branch consumes each touch, so nothing under the bar
            // receives it.
            if (pullToSync.isNowPullList()){
                return true;
            }
            
            MainViewController mainController = flavaApplication.getMainViewController();
        	
        	if(mainController != null && (mainController.isOnScrollHorizontal()))
    			return true;
        	
        	if(mainController != null && mainController.getCurrentMode() != Types.TimelineMode.TIMELINE)
    			return true;
            
            // Only reached when no pull, horizontal scroll or non-timeline mode is active, so
            // double taps are detected only on the plain timeline.
            gestureDetector.onTouchEvent(event);
            
            // When the main view is scrolled open, lifting a finger anywhere on the bar animates
            // it back to CLOSE.
            if (mainController != null && mainController.getCurrentState() != Types.AutoScroll.CLOSE) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mainController.animate(Types.AutoScroll.CLOSE);
                }
            }
            return true;
        }
	};
	
}
