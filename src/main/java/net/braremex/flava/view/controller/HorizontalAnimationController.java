/*
 * Animates a view's horizontal scroll toward a target on a background thread. The thread posts
 * small scrollTo deltas through the Handler about every 5 ms and ends with an exact
 * scrollTo(target) to absorb rounding. The three methods differ only in how they split the
 * distance: decaying exponential weights, repeated fractions of the remaining distance, or
 * accelerate-then-decelerate steps. pendingScroll is shared, but each thread copies it when
 * constructed, so a later call does not change a running animation.
 */
package net.braremex.flava.view.controller;

import android.os.Handler;
import android.view.View;

public class HorizontalAnimationController {
	
	/**
	 * Signed distance to the target, negative when scrolling left. Each call writes it and its
	 * thread copies it when created.
	 */
	int pendingScroll=0;
	
	/**
	 * Unlike the other two methods, this returns the thread unstarted, so the caller must start
	 * it. When the view is already at the target, it returns an empty Thread that does nothing.
	 */
	public Thread nextPageBasedEulerEaseOut(final View view, final int target, final Handler handler){
		Thread thread = null;
		
		if(view.getScrollX()==target){
			thread = new Thread();
		} else {
			if(view.getScrollX()>target){
				pendingScroll = Math.abs(view.getScrollX() - target) * -1;
			} else {
				pendingScroll = Math.abs(view.getScrollX() - target) * 1;
			}
			
			thread = new Thread(){
				final int scroll = pendingScroll;
				@Override
				public void run() {
					int totalp = 40;
					double[] ea = new double[totalp];
					
					// exponentially decaying weights, normalized to sum to 1
					double sum = 0;
					// The weights sum to about 6.16 before normalising, so the first step carries
					// about 14% of the distance.
					for(int i=0; i<totalp; i++){
						ea[i] = Math.exp(-((i+1)*0.15));
						sum += ea[i];
					}
					
					for(int i=0; i<totalp; i++){
						ea[i] = ea[i]/sum;
					}
					
					for(int i=0; i<totalp; i++){
						final double item = ea[i]*scroll;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Each step is rounded, so the total can miss the target by a few
								// pixels; the final scrollTo snaps it exactly.
								int plus = (int)Math.round(item);
								view.scrollTo(view.getScrollX()+plus, 0);
							}
						});

						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.scrollTo(target, 0);
						}
					});
				}
			};
		}
		
		return thread;
	}
	
	public void nextPageDividedEaseOut(final View view, final int target, final Handler handler) {
		
		int cX = view.getScrollX();
		
		if (cX != target) {
			if (cX > target)
				pendingScroll = Math.abs(cX - target) * -1;
			else
				pendingScroll = Math.abs(cX - target) * 1;
			
			new Thread() {
				float rS = 8.0f;
				final int scroll = pendingScroll;
				
				@Override
				public void run() {
					
					float y = 0.0f;
					float x = 0.0f;
					float a = 1;
					
					float[] array = new float[61];
					
					// each step moves 1/rS of the remaining distance
					y = ((rS-a)*x+scroll)/rS;
					
					array[0] = y;
					int ii=1;
					// Stops once within one pixel of scroll or after 60 deltas, whichever comes
					// first. The zero stored at the stop slot is never posted, because the loop
					// below runs while i<ii.
					while(true){
						if(scroll>=0){
							if(y>=scroll-1){
								array[ii] = 0.0f;
								break;
							}
						}else if(Math.abs(y)>=Math.abs(scroll)-1){
							array[ii] = 0.0f;
							break;
						}
						
						x = y;
						y = ((rS-a)*x+scroll)/rS;
						
						array[ii] = y-x;
						ii++;
						if(ii>60)
							break;
					}
					
					
					
					for (int i=0; i<ii; i++) {
						final double item = array[i];
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The (int) cast truncates each delta toward zero, and the final
								// scrollTo makes up the lost fractions.
								view.scrollTo(view.getScrollX()+(int)item, 0);
							}
						});
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.scrollTo(target, 0);
						}
					});
				}
			}.start();
		}
	}

	public void nextPageInterpolationEaseInOut(final View view, final int target, final Handler handler){
		
		if(view.getScrollX()!=target){
			
			if(view.getScrollX()>target){
				pendingScroll = Math.abs(view.getScrollX() - target) * -1;
			} else {
				pendingScroll = Math.abs(view.getScrollX() - target) * 1;
			}
			
			new Thread(){
				final int scroll = pendingScroll;
				@Override
				public void run() {
					
					float total_s=10.0f;
					// rate = scroll/25 makes the velocity triangle's area equal scroll: velocity
					// rises to 5·rate over 5 units and falls back over 5, so 0.5·10·5·rate =
					// 25·rate.
					float rate = (scroll-0)/25.0f;
					
					// accelerate during the first half, decelerate during the second
					float x = total_s/60;
					float y = rate*x;
					float val = y*x;
					
					float[] array = new float[61];
					int ii = 1;
					array[0] = val;
					float pre_val = 0.0f;
					// x is 1/6, so the float loop runs about 60 steps and fits the 61-slot array.
					for(float i=total_s-x; i>0; i-=x, ii++){
						if(i>total_s/2){
							y+=rate*x;
						} else {
							y-=rate*x;
						}
						val+=y*x;
						
						array[ii]=(val-pre_val);
						pre_val = val;
					}
					
					for (int i=0; i<ii; i++) {
						final double item = array[i];
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.scrollTo(view.getScrollX()+(int)item, 0);
							}
						});
						try {
							sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.scrollTo(target, 0);
						}
					});
				}
			}.start();
		}
	}
}
