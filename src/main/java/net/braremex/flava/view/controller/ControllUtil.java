/*
 * Turns a view's vertical scroll into a pull resistance factor that grows with the scroll.
 * Example: height 1000 and scroll 200 give step 5, halved to 2, so resistance is (5-2)/1 = 3.
 */
package net.braremex.flava.view.controller;

import android.view.View;

public class ControllUtil {
	
	public static int getPullRegistance(View v, int main_x, int gesture){
		return getPullRegistance(v, main_x, gesture, 1);
	}

	public static int getPullRegistance(View v, int main_x, int gesture, int norRate){
		
		
		int moveY = v.getScrollY();
		
		int step = 10;
		int registance;
		
		if(moveY!=0){ 
			step = v.getHeight()/Math.abs(v.getScrollY());
			
			if(step>10)
				step = 10;
			// gesture 2 uses a fixed step
			if(gesture == 2)
				step=7;
			
			step /= 2;
			
			registance = (5-step)/norRate;
			
			if(registance ==0)
				registance = 1;
		} else {
			registance = 1;
		}
				
		return registance;
	}

}
