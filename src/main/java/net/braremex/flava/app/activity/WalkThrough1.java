/*
 * Pages through five fragments in a ViewPager with a page indicator, and leads on to Main through
 * sign-in, sign-up or the navigation bar's right button. The first time the last page is reached,
 * openCard records the card status through FlavaCacheManager and shows the right button. For an
 * offline account it also slides up a drawer. On later launches the card opens at once without
 * animation. A RESULT_OK from SignIn or SignUp, or any resume with an online account, starts Main
 * and finishes this activity, while Back does nothing.
 */
package net.braremex.flava.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SlidingDrawer;

import java.util.List;
import java.util.Vector;

import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.fragment.Step1;
import net.braremex.flava.app.fragment.Step2;
import net.braremex.flava.app.fragment.Step3;
import net.braremex.flava.app.fragment.Step4;
import net.braremex.flava.app.fragment.Step5;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.view.FlavaButton;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.PageIndicators;

public class WalkThrough1 extends FragmentActivity{

	NavigationBarView navigationBar;

	ViewPager viewPager;
	PagerAdapter pagerAdapter;
	Fragment step1Fragment;
	Fragment step2Fragment;
	Fragment step3Fragment;
	Fragment step4Fragment;
	Fragment step5Fragment;
	PageIndicators pageIndicators = null;
	SlidingDrawer slidingDrawer = null;

	FlavaButton signInButton;
	FlavaButton signUpButton;

	boolean signInStarted = false;

	int[] titleResIds = {
			R.string.st_work_through_00_title,
			R.string.st_work_through_01_title,
			R.string.st_work_through_02_title,
			R.string.st_work_through_03_title,
			R.string.st_work_through_04_title
	};

	int[] contentResIds = {
			R.string.st_work_through_00_contents,
			R.string.st_work_through_01_contents,
			R.string.st_work_through_02_contents,
			R.string.st_work_through_03_contents,
			R.string.st_work_through_04_contents
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_walkthrough);
		navigationBar = (NavigationBarView)findViewById(R.id.nevi);
		// The right button stays hidden until openCard runs, and the page listener treats its
		// visibility as the sign that the card is already open.
		navigationBar.setRightButtonVisible(View.INVISIBLE);
		slidingDrawer = (SlidingDrawer)findViewById(R.id.slidingDrawer);
		viewPager = (ViewPager)findViewById(R.id.animation_box);

		step1Fragment = Fragment.instantiate(WalkThrough1.this, Step1.class.getName());
		step2Fragment = Fragment.instantiate(WalkThrough1.this, Step2.class.getName());
		step3Fragment = Fragment.instantiate(WalkThrough1.this, Step3.class.getName());
		step4Fragment = Fragment.instantiate(WalkThrough1.this, Step4.class.getName());
		step5Fragment = Fragment.instantiate(WalkThrough1.this, Step5.class.getName());

		pageIndicators = (PageIndicators)findViewById(R.id.workthrough_indicator);
		// The maximum of 5 matches the five fragments added to the adapter below, so the two must
		// change together.
		pageIndicators.setMax(5);

		signInButton = (FlavaButton)findViewById(R.id.view_walkthrough_signin_btn);
		signUpButton = (FlavaButton)findViewById(R.id.view_walkthrough_signup_btn);

		signInButton.setOnClickListener(buttonClickListener);
		signUpButton.setOnClickListener(buttonClickListener);

		navigationBar.setOnClickNevigationBar(new OnClickNevigationBar() {
			@Override
			public void onCLickRightButton() {
				// A sync is started only for an online account; Main opens and this activity
				// finishes either way.
				if(FlavaAccountManager.getInstance(WalkThrough1.this).isOnline())
					SyncManager.getIntance(WalkThrough1.this).sync();
				startActivity(new Intent(WalkThrough1.this, Main.class));
				finish();
			}
			@Override
			public void onClickSubRightButton() {
			}
			@Override
			public void onClickCenterText() {
			}
			@Override
			public void onClickCenterIcon() {
			}
		});

		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(step1Fragment);
		fragments.add(step2Fragment);
		fragments.add(step3Fragment);
		fragments.add(step4Fragment);
		fragments.add(step5Fragment);
		
		// The adapter hands back these same five instances by position rather than creating new
		// ones.
		this.pagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);
		viewPager.setAdapter(this.pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int arg0) {
				pageIndicators.setPage(arg0);
				// Only the last position counts, which is 4 with five pages. The card opens with
				// animation only if the button is still hidden and the cache has no record of an
				// opened card.
				if(arg0 == pagerAdapter.getCount()-1) {
					if(!navigationBar.isRightButtonVisible()) {
						if(!FlavaCacheManager.getInstance(WalkThrough1.this).isOpenedCard())
							openCard(true);
					}
				}
			}
			@Override public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override public void onPageScrollStateChanged(int arg0) { }
		});

		// On a launch after the status was recorded, the card opens at once without animation, so
		// the right button shows from the start.
		if(FlavaCacheManager.getInstance(this).isOpenedCard())
			openCard(false);
	}

	@Override
	public void onBackPressed(){
	}
	
	/**
	 * Serves fragments from the given list by position and reports the list size as the page
	 * count.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter{
		private List<Fragment> fragments;

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override public Fragment getItem(int arg0) {
			return this.fragments.get(arg0);
		}

		@Override public int getCount() {
			return this.fragments.size();
		}

	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// Routing is by view id, so only the two walkthrough buttons react. Sign-up uses
			// request code 2 and sign-in uses 1.
			switch (v.getId()) {
			case R.id.view_walkthrough_signup_btn:
				startActivityForResult(new Intent(WalkThrough1.this, SignUp.class), signUpRequestCode);
				break;
			case R.id.view_walkthrough_signin_btn:
				signInStarted = true;
				Intent intent = new Intent(WalkThrough1.this, SignIn.class);
				startActivityForResult(intent, signInRequestCode);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * onActivityResult does not check these codes, so both children are handled alike.
	 */
	final int signInRequestCode = 1;
	final int signUpRequestCode = 2;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancel, leaves the user on the walkthrough. Resume may
		// still move on if the account is online.
		if(resultCode == Activity.RESULT_OK){
			startActivity(new Intent(WalkThrough1.this, Main.class));
			finish();
		}
	}
	
	public void openCard(boolean anim){
		// The status is recorded first, so the next launch opens the card immediately through
		// onCreate.
		FlavaCacheManager.getInstance(WalkThrough1.this).recordCardStatus();
		navigationBar.setRightButtonVisible(View.VISIBLE);
		// The drawer is shown only for an account that is not online. With anim false it just
		// becomes visible; with anim true it animates open with push_up_in.
		if(!FlavaAccountManager.getInstance(WalkThrough1.this).isOnline()) {
			slidingDrawer.setVisibility(View.VISIBLE);
			if(anim) {
				Animation animation = AnimationUtils.loadAnimation(WalkThrough1.this, R.anim.push_up_in);
				slidingDrawer.animateOpen();
				slidingDrawer.startAnimation(animation);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// This also runs on return from SignIn or SignUp, so an account that became online moves
		// on even without RESULT_OK. After an OK, onActivityResult has already opened Main.
		if(!isFinishing() && FlavaAccountManager.getInstance(this).isOnline()) {
			startActivity(new Intent(WalkThrough1.this, Main.class));
			finish();
		}else{
			// Staying on the walkthrough clears the flag that the sign-in button set.
			signInStarted = false;
		}
	}
}
