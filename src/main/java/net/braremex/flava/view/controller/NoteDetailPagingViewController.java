/*
 * Lets the user drag a note past its top or bottom edge to move to the previous or next note. The
 * touch listener watches the ScrollView, and when a drag starts at an edge it locks that view and
 * scrolls a separate content view to reveal the top or bottom container with its arrow and labels.
 * Past a distance threshold pullState turns ON. Releasing then sends GO_PREVIOUS or GO_NEXT to the
 * handler; otherwise close() starts a SmoothScrollTask, which posts scroll steps from a background
 * thread to the UI thread. The pulling flags, pullState and the touch bookkeeping are shared
 * between the listener, firstTouch, close and the task.
 */
package net.braremex.flava.view.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ScrollView;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.animation.ScrollAnimation.ScrollAniamtionItem;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.ScrollLockView;

public class NoteDetailPagingViewController {
	/* 1. List To Detail View
	 * 2. 노트 사이에 대한 처리
	 */
	ScrollView scrollView;
	Handler handler;
	View rootView;
	
	// top - 0 , bottom - pageCount - 1
	private int position;

	View topContainer, bottomContainer;
	View contentView;
	View topArrow, bottomArrow;
	FlavaTextView topLabel, bottomLabel, topSubLabel, bottomSubLabel;

	final int pullThreshold = 40;

	/**
	 * Each flag is set by the ACTION_MOVE that starts a pull at an edge, the two are never set
	 * true together, and close() or closeRightnow() clears them.
	 */
	boolean pullingTop = false, pullingBottom = false;
	boolean topHidden, bottomHidden;

	int startTouchY;
	/**
	 * Raw screen Y of the previous event; handleMove adds the finger delta since then to
	 * savedScrollY, the content view's scroll at that event.
	 */
	int lastTouchY;
	int savedScrollY = 0;
	private int pageCount;
	
	/**
	 * ON once the drag passes the threshold in updatePullState; on ACTION_UP it decides between
	 * navigating and springing back.
	 */
	PullState pullState = PullState.OFF;
	
	/**
	 * True from the first ACTION_MOVE until UP or CANCEL; close(false) does nothing while it is
	 * set.
	 */
	private boolean touchMoving = false;
	
	/**
	 * Set from outside through setViewPagerTouchState; it stretches the task's sleeps to 14 ms and
	 * skips the final snap in finishScroll.
	 */
	private boolean viewPagerTouched = false;
	
	enum PullState {
		ON, OFF
	};
	
	public NoteDetailPagingViewController(ScrollView scrollView, View view,
			View contentView, View topContainer, View bottomContainer,
			Handler handler) {
		this.scrollView = scrollView;
		this.contentView = contentView;
		this.handler = handler;
		this.rootView = view;
		this.topContainer = topContainer;
		this.bottomContainer = bottomContainer;
		pullViewHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.new_ux_notedetail_paging_view_height);
		// bindViews looks up children of topContainer and bottomContainer, so those fields must be
		// assigned first.
		bindViews();
	
	}

	/**
	 * Field initializers run before the constructor body, so this 0 is replaced by the dimension
	 * read in the constructor.
	 */
	int pullViewHeight = 0;
	
	/**
	 * updatePullState hides the top container when position is 0 and the bottom one when position
	 * is pageCount - 1. With the defaults 0 and 0 the top is hidden and the bottom shows, because
	 * the last index is -1.
	 */
	public void setPositionAndCount(int position, int pageCount) {
		this.position = position;
		this.pageCount = pageCount;
	}
	
	public OnTouchListener onTouchForList = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking removes the pointer-index bits so multi-touch variants match these cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// FIXME 여기서 top과 bottom 구별 작업을 진행해야 합니다. findView 부분.
				firstTouch(event);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchMoving = false;
				
				// No pull in progress, so the scroll view is only unlocked and scrolls as usual.
				if (!pullingTop && !pullingBottom) {
					((ScrollLockView) scrollView).setLock(false);
					break;
				} else {
					// Only an UP while ON navigates; a CANCEL, or an UP below the threshold,
					// springs back. touchMoving was cleared just above, so close() here is not
					// skipped.
					if (pullState == PullState.ON && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
						pullState = PullState.OFF;
						// release,
						if (pullingTop) {
							// top
							handler.sendEmptyMessage(Types.NoteUi.GO_PREVIOUS.actionId);
						} else if (pullingBottom) {
							handler.sendEmptyMessage(Types.NoteUi.GO_NEXT.actionId);
						}
					} else {
						pullState = PullState.OFF;
						NoteDetailPagingViewController.this.close();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				touchMoving = true;

				if (!pullingTop && !pullingBottom) {
					// scroll 터치 루틴
					if (scrollView.getScrollY() == 0 && (lastTouchY - (int)event.getRawY()) < 0 ) { 
						// 현재 내려가는 중 (남은 위로올라갈 화면이 없을 경우 (0))
						pullingTop = true;
						pullingBottom = false;
						lockScroll();
						// Rebases lastTouchY and savedScrollY on this event so handleMove measures
						// from the start of the pull. Returning true keeps the ScrollView from
						// also scrolling.
						firstTouch(event);
						return true;
					} 
					
					// At the bottom means either fully scrolled (child 1200 high, viewport 800,
					// scrollY 400) or a child shorter than the viewport. A positive delta, with
					// the finger moving up, starts a bottom pull.
					if ((scrollView.getScrollY() == scrollView
							.findViewById(R.id.root_child).getHeight()
							- scrollView.getHeight())
							|| ((scrollView.findViewById(R.id.root_child))
									.getHeight() < scrollView.getHeight())) {
						// 스크롤이 맨 아래인 경우
						if((lastTouchY - (int)event.getRawY()) > 0) 
						{
						pullingTop = false;
						pullingBottom = true;
						lockScroll();
						firstTouch(event);
						return true;
						}
					}
					// FIXME view 구성 자체가 다른 보기(undefined UI)같은 경우 터치에관한 처리가 다릅니다.
					
					break;
				} else {
					if (rootView.findViewById(R.id.notedetail_mainview_top)
							.getVisibility() != View.VISIBLE) {
						rootView.findViewById(R.id.notedetail_mainview_top)
								.setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.notedetail_mainview_bottom)
								.setVisibility(View.VISIBLE);
					}
					handleMove(event);
					return true;
				}
			}
			return false;
		}

		// moveOffset is the content view's scroll: negative for a top pull, positive for a bottom
		// one. Example on a non-320 DPI: an offset of -200 exceeds 180 and turns ON, and dropping
		// back under 180 turns it OFF. Exactly the threshold keeps the current state.
		void updatePullState(int moveOffset) {
			// Returns early when bindViews found no top arrow.
			if(topArrow == null) return;
			if(position == 0)
			{
				topContainer.setVisibility(View.INVISIBLE);
			}
			else
			{
				topContainer.setVisibility(View.VISIBLE);
			}

			if(position == pageCount -1)
			{
				bottomContainer.setVisibility(View.INVISIBLE);
			}
			else
			{
				bottomContainer.setVisibility(View.VISIBLE);
			}
			
			int standardPoint = ((FlavaApplication) getContext()
					.getApplicationContext()).getDPI() == 320 ? 230 : 180;

			if (pullingTop) {
				if (pullState == PullState.OFF && -moveOffset > standardPoint) {
					Util.vibrate(getContext(),
							AppEnv.VIBRATOR_PATTERN_PULLUPDOWN);

					pullState = PullState.ON;
					// ROTATE
					topArrow.startAnimation(FlavaAnimationUtil
							.getRotation0to180());
					topLabel.setText(R.string.st_release_to_prev);
					topSubLabel.setText(R.string.st_release_to_prev);
				} else if (pullState == PullState.ON && -moveOffset < standardPoint) {
					pullState = PullState.OFF;
					// ROTATE
					topArrow.startAnimation(FlavaAnimationUtil
							.getRotation180to0());

					topLabel.setText(R.string.st_pull_to_prev);
					topSubLabel.setText(R.string.st_pull_to_prev);
				}
			} else if (pullingBottom) {

				// A bottom pull uses the orientation thresholds (160 portrait, 120 landscape)
				// instead of the DPI ones.
				standardPoint = Util.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT ? portraitBottomThreshold
						: landscapeBottomThreshold;
				
				if (pullState == PullState.OFF && moveOffset > standardPoint) {
					Util.vibrate(getContext(),
							AppEnv.VIBRATOR_PATTERN_PULLUPDOWN);

					pullState = PullState.ON;
					// ROTATE
					bottomArrow.startAnimation(FlavaAnimationUtil
							.getRotation0to180());
					bottomLabel.setText(R.string.st_release_to_next);
					bottomSubLabel.setText(R.string.st_release_to_next);
				} else if (pullState == PullState.ON && moveOffset < standardPoint) {
					pullState = PullState.OFF;
					// ROTATE
					bottomArrow.startAnimation(FlavaAnimationUtil
							.getRotation180to0());
					bottomLabel.setText(R.string.st_pull_to_next);
					bottomSubLabel.setText(R.string.st_pull_to_next);
				}
			}
		}

		final int landscapeBottomThreshold = 120;
		final int portraitBottomThreshold = 160;

		// delta = lastTouchY - rawY. Moving away from rest is divided by resist, and moving back
		// is 1:1. Example: top pull, savedScrollY -100, delta -20; if resist is 2 this gives -110.
		// Integer division truncates toward zero.
		void handleMove(MotionEvent event) {
			int resist = 1;
			// 터치 -> Scroll Value Update
			// top
			resist = ControllUtil.getPullRegistance(contentView, 
					((FlavaApplication) getContext().getApplicationContext()).getDPI(),
					Util.getOrientation(getContext()),
					2);

			int scrollvalue;

			if (pullingTop) {
				scrollvalue = savedScrollY
						+ (lastTouchY - (int) event.getRawY())
						/ ((lastTouchY - (int) event.getRawY()) >= 0 ? 1 : resist);
			} else {
				scrollvalue = savedScrollY
						+ (lastTouchY - (int) event.getRawY())
						/ ((lastTouchY - (int) event.getRawY()) <= 0 ? 1 : resist);
				;
			}

			// The clamp stops a pull that reverses past rest from scrolling the other way and
			// revealing the opposite container.
			if (scrollvalue > 0 && pullingTop) {
				// 위로 올리기 능력남았다면
				scrollvalue = 0;
			} else if (scrollvalue < 0 && pullingBottom) {
				// 아래로 내리기 능력남았다면
				scrollvalue = 0;
			}
			
			contentView.scrollTo(0, scrollvalue);
			lastTouchY = (int) event.getRawY();
			// Read back from the view so the next step starts where scrollTo actually left it.
			savedScrollY = contentView.getScrollY();

			updatePullState(scrollvalue);
		}

		void lockScroll() {
			((ScrollLockView) scrollView).setLock(true);
		}
	};

	/**
	 * Non-null while a close animation runs; firstTouch cancels it and the finish action clears
	 * it.
	 */
	SmoothScrollTask scrollTask;

	void bindViews() {
		topArrow = topContainer
				.findViewById(R.id.new_ux_notedetail_top_arrow);
		topLabel = (FlavaTextView) topContainer
				.findViewById(R.id.new_ux_notedetail_top_label);
		topSubLabel = (FlavaTextView) topContainer
				.findViewById(R.id.new_ux_notedetail_top_label_s);

		bottomArrow = bottomContainer
				.findViewById(R.id.new_ux_notedetail_bottom_arrow);
		bottomLabel = (FlavaTextView) bottomContainer
				.findViewById(R.id.new_ux_notedetail_bottom_label);
		bottomSubLabel = (FlavaTextView) bottomContainer
				.findViewById(R.id.new_ux_notedetail_bottom_label_s);

	}

	Context getContext() {
		return scrollView.getContext();
	}

	public void close() {
		close(false);
	}

	// false 모드일노드 터치 모드일때 안되도록..
	public void close(final boolean force) {
		
		if(force == false && touchMoving)
		{
			return;
		}
		
		pullingTop = false;
		pullingBottom = false;

		// Negated current offset, for example 150 when the content view sits at -150.
		int scrollvalue = 0 - contentView.getScrollY();

		ScrollAniamtionItem scrollItem = new ScrollAniamtionItem(contentView,
				scrollvalue, 0, Types.AutoScroll.VERTICAL_CLOSE);
		// Runs on the UI thread after the final step. It clears the task and the arrows and
		// unlocks the scroll view.
		scrollItem.onFinishAction = new Runnable() {
			@Override
			public void run() {
				
				scrollTask = null;
				topArrow.clearAnimation();
				bottomArrow.clearAnimation();
				
				((ScrollLockView) scrollView).setLock(false);
			}
		};
		scrollTask = new SmoothScrollTask();
		scrollTask.execute(scrollItem);
	}

	/**
	 * Jumps straight to 0 with no animation; it neither cancels scrollTask nor unlocks the scroll
	 * view.
	 */
	public void closeRightnow() {
		pullingTop = false;
		pullingBottom = false;
		contentView.scrollTo(0, 0);
	}

	public void firstTouch(MotionEvent event) {
		// Cancelling with true interrupts the background sleep, so the loop stops at its next
		// isCancelled check.
		if (scrollTask != null) {
			scrollTask.cancel(true);
			scrollTask = null;
		}
		topArrow.clearAnimation();
		bottomArrow.clearAnimation();

		topLabel.setText(R.string.st_pull_to_prev);
		topSubLabel.setText(R.string.st_pull_to_prev);
		bottomLabel.setText(R.string.st_pull_to_next);
		bottomSubLabel.setText(R.string.st_pull_to_next);

		savedScrollY = contentView.getScrollY();
		lastTouchY = (int) event.getRawY();  
		startTouchY = lastTouchY;
	}

	public boolean isOnTouchMove()
	{
		return touchMoving;
	}

	class SmoothScrollTask extends AsyncTask<ScrollAniamtionItem, Void, Void> {
		ScrollAniamtionItem item = null;
		boolean scrollUp = false;
		volatile boolean reachedAim = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Void doInBackground(ScrollAniamtionItem... params) {
			return animate(params);
		}

		/**
		 * Builds duration weights exp(-0.1*(i+1)) that sum to 1, so early steps move most. Example
		 * for 3 steps: 0.905, 0.819, 0.741 sum to 2.465, giving 0.367, 0.332 and 0.301 of xFinal.
		 * A duration of 0 gives no steps and goes straight to finishScroll.
		 */
		protected Void animate(final ScrollAniamtionItem... params) {
			double totalValue = 0;
			item = params[0];

			if (item.onPreviousAction != null) {
				item.targetView.post(item.onPreviousAction);
			}

			final int xFinal = item.xFinal;
			// True for zero or positive aimValue. With the sign flip in finishScroll the final
			// position always works out to minus |aimValue|.
			if (item.aimValue == 0) {
				scrollUp = true;
			} else {
				scrollUp = item.aimValue / Math.abs(item.aimValue) == 1;
			}

			// 지수 감소 가중치를 정규화해서 단계별 이동량으로 사용

			int animationDuration = item.duration;

			double[] segments = new double[animationDuration];

			for (int i = 0; i < segments.length; i++) {
				double aprox = -0.1 * (i + 1);
				segments[i] = Math.exp(aprox);
				totalValue += segments[i];
			}

			for (int i = 0; i < segments.length; i++) {
				segments[i] /= totalValue;
			}
			final double scrollToY = xFinal;

			for (int i = 0; i < segments.length; i++) {
				if (isCancelled() || reachedAim)
					return null;
				final double scrollDelta = scrollToY * segments[i];
				final int index = i;
				item.targetView.post(new Runnable() {
					@Override
					public void run() {

						// The behind-view update fires only on the third step, so durations under
						// 3 never send it.
						if (index == 2) {
							// 뒤쪽 뷰 갱신
							UpdateAction
									.execute(item.targetView.getContext(),
											Types.MainUi.UPDATE_BEHIND_VIEW);
						}

						// Stops early within 2 px of aimValue. reachedAim is volatile so the
						// background loop sees it and stops posting.
						if (!isCancelled() && !reachedAim) {
							if (Math.abs(item.aimValue
									- (item.targetView.getScrollY() + (int) Math
											.round(scrollDelta))) < 2) {
								finishScroll();
								reachedAim = true;
							} else {
								contentView.scrollTo(item.targetView
										.getScrollX(), item.targetView
										.getScrollY() + (int) Math.round(scrollDelta));
							}
						}

					}
				});

				try {

					// Below API 21 it sleeps after every step; from 21 it sleeps only when i is 0,
					// 8, 16 and so on, so steps are posted in bursts. It waits speed ms, or 5 when
					// speed is -1.
					if (Build.VERSION.SDK_INT < 21) {
						if (!viewPagerTouched) {
							Thread.sleep(item.speed == -1 ? 5 : item.speed);
						} else {
							Thread.sleep(14);
						}
					} else if (i % 8 == 0) {
						if (!viewPagerTouched) {
							Thread.sleep(item.speed == -1 ? 5 : item.speed);
						} else {
							Thread.sleep(14);
						}
					}
				} catch (InterruptedException e) {
				}

			}

			// Finish.
			if (!isCancelled() && !reachedAim)
				finishScroll();

			return null;
		}

		void finishScroll() {
			item.targetView.post(new Runnable() {
				@Override
				public void run() {
					// While a view pager drag is reported, the snap is skipped but the finish
					// action still runs.
					if (!viewPagerTouched) {
						contentView.scrollTo(
								item.targetView.getScrollX(),
								(scrollUp ? -1 : 1) * (item.aimValue));
					}
					if (item.onFinishAction != null) {
						item.targetView.post(item.onFinishAction);
					}
				}
			});

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A cancelled AsyncTask calls onCancelled instead of this method, so this reset and
			// the selector check happen only after a full run.
			viewPagerTouched = false;
			if (!item.isBlockDragSeletorCheck)
				UpdateAction.execute(item.targetView.getContext(), Types.MainUi.DRAGABLE_SELECTOR_CHECK);
		}
	};

	public void setViewPagerTouchState(boolean scrollState) {
		viewPagerTouched = scrollState;
	}
	

	/**
	 * INVISIBLE keeps the container's layout space. updatePullState sets visibility from position
	 * on each move regardless of topHidden.
	 */
	public void topView(boolean hide) {
		if(!hide) {
			topContainer.setVisibility(View.VISIBLE);
			topHidden = false;
		} else {
			topContainer.setVisibility(View.INVISIBLE);
			topHidden = true;
		}
	}

	public void bottomView(boolean hide) {
		if(!hide) {
			bottomContainer.setVisibility(View.VISIBLE);
			bottomHidden = false;
		} else {
			bottomContainer.setVisibility(View.INVISIBLE);
			bottomHidden = true;
		}
	}
	
	/**
	 * Shows both containers and clears both hidden flags at once.
	 */
	public void normalNotes() {
		topContainer.setVisibility(View.VISIBLE);
		bottomContainer.setVisibility(View.VISIBLE);
		topHidden = false;
		bottomHidden = false;
	}
	
}
