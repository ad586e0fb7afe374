/*
 * Wraps inflated content between a top shadow and a bottom shadow, and draws it through a Camera
 * transform: a tilt about the X axis plus a depth offset. setMaskFakePartialTimeline supplies the
 * parent FrameLayout and the mask, setLayoutParams inserts the content, and then an animate method
 * slides the view in. Each animate method chains TranslateAnimations through their end listeners,
 * brings the view to the front, hides the mask and finally starts the intent's activity. Two
 * AsyncTasks ease tiltAngle and offsetX toward zero by posting small increments to the UI thread.
 * initalizeParentsView removes the content and hides the view again.
 */
package net.braremex.flava.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;

public class ThreeDFrameLayout extends LinearLayout{
	final int maxAngle = 90;
	/**
	 * Factor for the DecelerateInterpolator used by every first slide leg.
	 */
	final float decelerateFactor = 1.5f;
	/**
	 * Vertical difference between the scroll offset set in setLayoutParams and the (shadowSize,
	 * shadowSize) offset applied during the animations.
	 */
	final short stepSize = 3;
	
	/**
	 * Durations in milliseconds; fadeDuration is used for the fall leg of the top-to-bottom
	 * variants, bounceDuration for the fall leg of bottom-to-top.
	 */
	final long slideDuration = 360;
	final long fadeDuration = 240;
	final long bounceDuration = 300;
	final long settleDuration = 180;
	final long finalDuration = 120;

	View frontView;
	View backView;
	
	View contentView;
	LinearLayout innerLayout;
	
	View shadowTop;
	View shadowBottom;
	/**
	 * Stays -1 until initViews reads the shadow dimension.
	 */
	int shadowSize = -1;
	
	/**
	 * Cast to FrameLayout without a check in several methods, so it must be a FrameLayout that
	 * contains this view.
	 */
	View parentView;
	
	private MaskFakePartialTimeline maskTimeline;
	/**
	 * Set by moveToFront and cleared by initalizeParentsView.
	 */
	private boolean front = false;
	public ThreeDFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}
	
	public ThreeDFrameLayout(Context context)
	{
		super(context);

		initViews();
	}
	
	void initViews()
	{
		// The shadows are added first, so content inserted later at shadowTop's index + 1 sits
		// between them.
		shadowTop = LayoutInflater.from(getContext()).inflate(R.layout.view_write_shadow_top, null);
		shadowBottom = LayoutInflater.from(getContext()).inflate(R.layout.view_write_shadow_bottom, null);
		shadowSize = getContext().getResources().getDimensionPixelSize(R.dimen.write_shadow_size);
		
		addView(shadowTop);
		addView(shadowBottom);
		
		// Lets children draw outside this view's bounds.
		setClipChildren(false);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	@SuppressLint("NewApi")
	public void animateBottomToTop(final Intent intent, Date date, int statusHeight)
	{
		setDate(date);
		
		setVisibility(View.VISIBLE);
		// Example: height 1000 and statusHeight 50 give targetY -1040, an absolute offset above
		// the resting position.
		int targetY = 0 - getHeight() + statusHeight - 90;
		// The first leg runs from one full height below to targetY. Then comes a fall back to 0, a
		// bounce to -0.5% of the height and a settle back to 0, each leg started from the previous
		// leg's end listener.
		Animation animSlide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f,Animation.ABSOLUTE, targetY);
		animSlide.setDuration(slideDuration);
		animSlide.setInterpolator(new DecelerateInterpolator(decelerateFactor));

		final Animation animFall = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.ABSOLUTE, targetY,Animation.RELATIVE_TO_SELF, 0.0f);
		animFall.setDuration(bounceDuration);
		animFall.setInterpolator(new AccelerateInterpolator());
		
		final Animation animBounce = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.005f);
		animBounce.setDuration(settleDuration);
		animBounce.setInterpolator(new DecelerateInterpolator());

		final Animation animSettle = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.005f,Animation.RELATIVE_TO_SELF, 0.0f);
		animSettle.setDuration(finalDuration);

		animSlide.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				// In this direction the scroll offset is fixed when the slide ends, before the
				// fall; animateTopToBottom does it after the fall instead.
				ThreeDFrameLayout.this.scrollTo(shadowSize, shadowSize);
				moveToFront();
				startAnimation(animFall);
				
				if(maskTimeline != null)
					maskTimeline.setVisibility(View.GONE);
			}
		});
		
		animFall.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				startAnimation(animBounce);
			}
		});
		animBounce.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				startAnimation(animSettle);
			}
		});
		animSettle.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				// The last leg runs the update action and then starts the activity for result with
				// request code 0. The pending transition is set to none because the motion has
				// already been animated here. The context must be an Activity.
				UpdateAction.execute(getContext(), Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE);
				((Activity)getContext()).startActivityForResult(intent, 0);
				((Activity)getContext()).overridePendingTransition(0, 0);
				
				
			}
		});
		
		((FrameLayout)parentView).bringChildToFront(this);
		((FrameLayout)parentView).bringChildToFront(maskTimeline);
		
		startAnimation(animSlide);
	}
	
	@SuppressLint("NewApi")
	public void animateTopToBottom(final Intent intent, Date date, int statusHeight)
	{
		setDate(date);

		setVisibility(View.VISIBLE);
		// Slides from one full height above to statusHeight + 90 px. The fall then ends 1% of the
		// height above rest, bounces to 0.5% below rest and settles at 0.
		Animation animSlide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.ABSOLUTE, statusHeight + 90);
		animSlide.setDuration(slideDuration);
		animSlide.setInterpolator(new DecelerateInterpolator(decelerateFactor));

		final Animation animFall = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.ABSOLUTE, statusHeight + 90,Animation.RELATIVE_TO_SELF, -0.01f);
		animFall.setDuration(fadeDuration);
		animFall.setInterpolator(new AccelerateInterpolator());
		
		final Animation animBounce = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -0.01f,Animation.RELATIVE_TO_SELF, 0.005f);
		animBounce.setDuration(settleDuration);
		animBounce.setInterpolator(new AccelerateDecelerateInterpolator());
		
		final Animation animSettle = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.005f,Animation.RELATIVE_TO_SELF, 0.0f);
		animSettle.setDuration(finalDuration);
		animSettle.setInterpolator(new DecelerateInterpolator());
		
		animSlide.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				moveToFront();
				startAnimation(animFall);
				
				if(maskTimeline != null)
					maskTimeline.setVisibility(View.GONE);
			}
		});
		
		animFall.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				ThreeDFrameLayout.this.scrollTo(shadowSize, shadowSize);
				
				startAnimation(animBounce);
			}
		});
		animBounce.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				startAnimation(animSettle);
			}
		});
		animSettle.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				UpdateAction.execute(getContext(), Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE);
				((Activity)getContext()).startActivityForResult(intent, 0);
				((Activity)getContext()).overridePendingTransition(0, 0);
			}
		});
		
		startAnimation(animSlide);
	}
	
	public void animateTopToBottom2(final Intent intent, Date date, int statusHeight)
	{
		setDate(date);

		setVisibility(View.VISIBLE);
		// Same slide as animateTopToBottom, but a single decelerating fall goes straight to rest,
		// and the activity launches without a bounce.
		Animation animSlide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.ABSOLUTE, statusHeight + 90);
		animSlide.setDuration(slideDuration);
		animSlide.setInterpolator(new DecelerateInterpolator(decelerateFactor));

		final Animation animFall = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.ABSOLUTE, statusHeight + 90,Animation.RELATIVE_TO_SELF, 0.0f);
		animFall.setDuration(fadeDuration);
		animFall.setInterpolator(new DecelerateInterpolator());
		
		animSlide.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				moveToFront();
				startAnimation(animFall);
				
				if(maskTimeline != null)
					maskTimeline.setVisibility(View.GONE);
			}
		});
		
		animFall.setAnimationListener(new Animation.AnimationListener()
		{
			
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
				ThreeDFrameLayout.this.scrollTo(shadowSize, shadowSize);
				
				UpdateAction.execute(getContext(), Types.MainUi.DRAGABLE_SELECTOR_INITIALIZE);
				((Activity)getContext()).startActivityForResult(intent, 0);
				((Activity)getContext()).overridePendingTransition(0, 0);
			}
		});
		
		startAnimation(animSlide);
	}
	
	/**
	 * bounceTask holds a TiltSwingTask and tiltTask holds an OffsetSwingTask; setVisibility(GONE)
	 * cancels both.
	 */
	TiltSwingTask bounceTask = null;
	OffsetSwingTask tiltTask = null;
	
	/**
	 * Eases tiltAngle back to 0 in 100 posted steps, one every 10 ms, about one second in all.
	 */
	class TiltSwingTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Resets the depth offset and posts a redraw before the background steps begin.
			offsetX = 0;
			post(new Runnable(){

				@Override
				public void run()
				{
					invalidate();
				}
			});
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			if(tiltAngle == 0)
				return null;
			
			// sign points the steps toward zero, and deltaAngle is the total distance to cover.
			float deltaAngle = 0 - tiltAngle;
			short sign = (short)(deltaAngle < 0 ? -1 : 1);
			
			deltaAngle = Math.abs(deltaAngle);
			
			double p[] = new double[100];
			
			// exponentially decaying step weights, normalized to sum up to 1
			double k = 0.15;
			double sum = 0;
			// The weights are e^(-0.15(t+1)) divided by their sum (about 6.19), so the first step
			// is about 13.9% of the distance and later steps shrink. The weights add up to 1: a
			// tilt of 30 degrees moves about 4.2 degrees in the first step.
			for(int t=0;t<p.length;t++)
				sum += (p[t] = Math.exp(-k*(t+1)));

			for(int t=0;t<p.length;t++)
				p[t] = p[t]/sum;
			
			for (int i=0; i<p.length; i++) {
				final double delta = (deltaAngle * p[i]);
				
				post(new Runnable(){
	
					@Override
					public void run()
					{
						// Runs on the UI thread, where dispatchDraw reads tiltAngle.
						tiltAngle += (float)(sign * delta);
						invalidate();
					}
				});

				
				try
				{
					// An interrupt from cancel(true) is printed here and the loop goes on.
					Thread.sleep(10);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}
		
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
		
		/**
		 * Runs on the UI thread after a cancel; it clears the task reference and resets both
		 * transform values.
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			bounceTask = null;
			tiltAngle = 0;
			offsetX = 0;
		}
		
	}
	
	/**
	 * Eases offsetX toward 0 with the same weights as TiltSwingTask, one step every 30 ms, about
	 * three seconds in all.
	 */
	class OffsetSwingTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			
			if(offsetX == 0)
				return null;
			
			float deltaXOffset = 0 - offsetX;
			short sign = (short)(deltaXOffset < 0 ? -1 : 1);
			
			deltaXOffset = Math.abs(deltaXOffset);
			
			double p[] = new double[100];
			
			// exponentially decaying step weights, normalized to sum up to 1
			double k = 0.15;
			double sum = 0;
			for(int t=0;t<p.length;t++)
				sum += (p[t] = Math.exp(-k*(t+1)));

			for(int t=0;t<p.length;t++)
				p[t] = p[t]/sum;
			
			for (int i=0; i<p.length; i++) {
				final double delta = (deltaXOffset * p[i]);
				post(new Runnable(){

					@Override
					public void run()
					{
						// A step that would bring offsetX to zero or below is skipped and the
						// value is clamped, so offsetX never goes negative.
						if(offsetX + (float)(sign * delta) > 0)
							offsetX += (float)(sign * delta);
						if(offsetX < 0)
							offsetX = 0;
						invalidate();
					}
				});
				
				try
				{
					Thread.sleep(30);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}
		
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			tiltTask = null;
			tiltAngle = 0;
			offsetX = 0;
		}
		
	}
	
	/**
	 * tiltAngle is the rotation about X in degrees; offsetX is passed as the camera's z
	 * translation.
	 */
	float tiltAngle = 0;
	float offsetX = 0;
	
	/**
	 * postMatrix is not modified in this class.
	 */
	Matrix preMatrix = new Matrix(), postMatrix = new Matrix();
	private Camera camera = new Camera();
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		camera.save();
		// The camera is shifted by shadowSize along x and by offsetX along z, then rotated by
		// tiltAngle. Restoring it afterwards keeps each frame starting from a clean camera state.
		camera.translate(shadowSize, 0, offsetX);
		camera.rotateX(tiltAngle);
		camera.rotateY(0);
		camera.rotateZ(0);
		camera.getMatrix(preMatrix);
		camera.restore();
		
		// Moving the centre to the origin before the camera matrix and back after it makes the
		// tilt pivot around the view's centre instead of its top-left corner.
		preMatrix.preTranslate(-getWidth() * 0.5f, -getHeight() * 0.5f);
		preMatrix.postTranslate(getWidth() * 0.5f, getHeight() * 0.5f);

		canvas.concat(preMatrix);
		
		canvas.concat(postMatrix);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	public boolean isFront()
	{
		return front;
	}
	public void setFront(boolean front)
	{
		this.front = front;
	}
	public MaskFakePartialTimeline getMaskFakePartialTimeline()
	{
		return maskTimeline;
	}
	/**
	 * Undoes setLayoutParams: removes the content and puts the mask and the sync info view above
	 * this one. It then hides the view with INVISIBLE, which does not trigger the task cancel in
	 * setVisibility.
	 */
	public void initalizeParentsView()
	{
		removeView(contentView);
		contentView = null;
		
		((FrameLayout)parentView).bringChildToFront(maskTimeline);
		((FrameLayout)parentView).bringChildToFront(parentView.findViewById(R.id.new_ux_sync_info));
		setVisibility(View.INVISIBLE);
		front = false;
	}
	public void setMaskFakePartialTimeline(MaskFakePartialTimeline maskTimeline, View parentView)
	{
		this.maskTimeline = maskTimeline;
		this.parentView = parentView;
	}
	
	public void setLayoutParams(int width, int height, int resId)
	{
		// The layout must contain a NavigationBarView with id nevi; it is locked as soon as the
		// content is inserted.
		contentView = LayoutInflater.from(getContext()).inflate(resId, null);
		addView(contentView, indexOfChild(shadowTop) + 1);
		
		NavigationBarView nevi = (NavigationBarView)contentView.findViewById(R.id.nevi);
		nevi.buttonLock();
		
		// The outer height adds both shadows: content 800 px with 20 px shadows gives 840 px.
		setLayoutParams(new FrameLayout.LayoutParams(width, shadowSize * 2 + height));
		shadowTop.setLayoutParams(new LinearLayout.LayoutParams(width, shadowSize));
		shadowBottom.setLayoutParams(new LinearLayout.LayoutParams(width, shadowSize));
		contentView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		
		// A vertical scroll of shadowSize hides the top shadow's height; here it is stepSize
		// pixels less, and the animations later set it to exactly shadowSize.
		scrollTo(shadowSize, shadowSize - stepSize);
		
	}
	
	@Override
	public void setVisibility(int visibility)
	{
		// Only GONE cancels the swing tasks and resets the transform; VISIBLE and INVISIBLE pass
		// straight through.
		if(visibility == View.GONE)
		{
			if(bounceTask != null)
				bounceTask.cancel(true);
			if(tiltTask != null)
				tiltTask.cancel(true);
			tiltAngle = 0;
			offsetX = 0;
		}
		super.setVisibility(visibility);
	}
	
	void setDate(Date date)
	{
		// The views are found through this view, so the inserted content must hold
		// composition_date and composition_time; setLayoutParams has to run before any animate
		// method.
		TextView textDate = (TextView) findViewById(R.id.composition_date);
		textDate.setText(Util.getLocaleDate(date));
		TextView textTime = (TextView) findViewById(R.id.composition_time);
		textTime.setText(Util.getLocaleTime(date));
	}
	
	void moveToFront()
	{
		((FrameLayout)parentView).bringChildToFront(this);
		front = true;
	}
}
