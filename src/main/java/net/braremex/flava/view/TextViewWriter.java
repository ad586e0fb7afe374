/*
 * Produces a typewriter effect: animateText stores the text, resets the index, cancels any pending
 * step and schedules typeRunnable. Each run then shows one more character, every characterDelay
 * milliseconds.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWriter extends TextView {
	private CharSequence text;
	private int index = 0;
	private long characterDelay = 20;
	private Handler handler = new Handler();
	private Runnable typeRunnable = new Runnable() {
		public void run() {
			// The first run shows an empty prefix and the last run shows the whole text, so "abc"
			// takes four runs.
			setText(text.subSequence(0, index++));
			if (index <= text.length()) {
				handler.postDelayed(typeRunnable, characterDelay);
			}
		}
	};

	public TextViewWriter(Context context) {
		super(context);
	}

	public TextViewWriter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateText(CharSequence text) {
		this.text = text;
		index = 0;
		setText("");
		handler.removeCallbacks(typeRunnable);
		handler.postDelayed(typeRunnable, characterDelay);
	}

	public void setCharacterDelay(long millis) {
		characterDelay = millis;
	}
}
