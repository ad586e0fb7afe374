/*
 * Wraps a WebView under a view with id blocker that consumes every touch reaching it, so the page
 * cannot be scrolled or tapped through the blocker. setupViews runs from every constructor, so the
 * web view exists before getWebView is called.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class ScrollDisableWebView extends FrameLayout{

	public ScrollDisableWebView(Context context) {
		super(context);
		setupViews();		
	}
	
	public ScrollDisableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
		setupViews();
    }

    public ScrollDisableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		setupViews();		
    }
	
	void setupViews(){
		// Inflating with a null root drops the layout's root params. addView then applies
		// FrameLayout's default params, which match the parent in both directions.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_scrolldisable_webview,null));

		findViewById(R.id.blocker).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//nothing to do. we must receive all event. this touch must be blocking webview.
				return true;
			}
		});
	}
	
	public WebView getWebView(){
		return (WebView)findViewById(R.id.webview);
	}
}
