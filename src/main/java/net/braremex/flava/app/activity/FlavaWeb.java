/*
 * Displays a server web page described by a WebItem extra. The WebItem holds icon and title
 * resource ids and a path resolved with AppEnv.serverUrl; without that extra the screen closes at
 * once. The WebViewClient drives the progress bar and navigation-bar indicator and routes each
 * clicked link. Two marker URLs close the screen, hosts containing "takeflava" load in the view,
 * and anything else opens in the external browser. FullscreenChromeClient swaps a custom
 * (fullscreen) view into video_container in place of the web view. Back leaves that view first,
 * then walks web history, then finishes.
 */
package net.braremex.flava.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.R;
import net.braremex.flava.connection.HTTPClient;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.NavigationBarView;

public class FlavaWeb extends FlavaActivity {
	/**
	 * Intent extra keys: the WebItem to show, and a boolean that selects the default exit
	 * animation.
	 */
	public static final String EXTRA_WEB_ITEM = "extra.webitem";
	public static final String EXTRA_NORMAL_TRANSITION = "extra.normal.transition"; 
	
	public static class WebItem implements Serializable {
		private static final long serialVersionUID = -2096719584110646989L;
		
		/**
		 * Resource ids: icon goes to the navigation bar, and title is passed to getString.
		 */
		public int icon, title; 
		public String url;
		public WebItem(int icon, int title, String url) {
			this.icon = icon;
			this.title = title;
			this.url = url;
		}
	}
	
	WebView webView;
	
	boolean normalTransition;
	float transitionAlpha = 0.0f;
	
	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so the slide-out replaces the default exit animation unless
		// the normal transition was requested.
		if(!normalTransition) 
			overridePendingTransition(R.anim.anim_extend_fade_in_for_detail, R.anim.slide_out_to_right);
	}
	
	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		finish();
	}
	
	
	class FullscreenChromeClient extends WebChromeClient {
		@Override
		public void onHideCustomView() {
			// Acts only while a custom view is shown: it removes the view, restores the web view
			// container and clears customView before notifying the callback, then pauses the
			// WebView by reflection.
			if(customView != null) {
				customView.setVisibility(View.GONE);
			 
				((FrameLayout)findViewById(R.id.video_container)).removeView(customView);
				
				((FrameLayout)findViewById(R.id.video_container)).setVisibility(View.GONE);
				((FrameLayout)findViewById(R.id.webview_container)).setVisibility(View.VISIBLE);
				
				customView = null;
				customViewCallback.onCustomViewHidden();
 
				invokeWebViewMethod("onPause");
			}
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view at a time; a second request is declined immediately through its
			// own callback.
			if(customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			
			((FrameLayout)findViewById(R.id.video_container)).addView(view);
			customView = view;
			customViewCallback = callback;
			
			((FrameLayout)findViewById(R.id.video_container)).setVisibility(View.VISIBLE);
			((FrameLayout)findViewById(R.id.webview_container)).setVisibility(View.GONE);
		}
	}
	
	WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Looks up a public no-argument WebView method by name, for example "onPause", and calls it;
	 * any reflection failure is printed and ignored, and nothing happens when webView is null.
	 */
	private void invokeWebViewMethod(String name) {
		if(webView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Back first leaves a shown custom view, then goes back in page history, and finishes only
	 * when neither applies.
	 */
	@Override
	public void onBackPressed() {
		if(customView != null) {
			chromeClient.onHideCustomView();
		} else {
			if(webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Marker URLs, matched anywhere in a URL without regard to case.
	 */
	final String forgotPageUrl = "toFlava:forgotPage:1";
	final String changePasswordPageUrl = "toFlava:changePWPage:1";
	FullscreenChromeClient chromeClient;
	ProgressBar progressBar = null;
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	View customView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a WebItem there is nothing to load, so the activity ends before inflating its
		// layout.
		if(getIntent() == null || getIntent().getSerializableExtra(EXTRA_WEB_ITEM) == null) {
			finish();
			return;
		}
			
		final WebItem webItem = (WebItem)getIntent().getSerializableExtra(EXTRA_WEB_ITEM);
		// Defaults to false, so the custom slide-out plays unless the caller asks otherwise.
		normalTransition = getIntent().getBooleanExtra(EXTRA_NORMAL_TRANSITION, false); 
		
		setContentView(R.layout.act_webview);
		
		progressBar = (ProgressBar)findViewById(R.id.web_progress);
		final NavigationBarView navigationBar = (NavigationBarView)findViewById(R.id.nevi);
		navigationBar.setIcon(webItem.icon);
		navigationBar.setCenterText(getString(webItem.title));
		navigationBar.setOnClickNevigationBar(this);
		
		webView = (WebView)findViewById(R.id.webView);
		HTTPClient.defaultWebview(webView);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				navigationBar.syncProgress(false);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Marker URLs close the screen instead of loading, so no progress is shown for
				// them.
				if(url.toLowerCase().contains(changePasswordPageUrl.toLowerCase()) || url.toLowerCase().contains(forgotPageUrl.toLowerCase()))
					return;
				
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setMax(100);
				
				navigationBar.syncProgress(true);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// An unparsable URL leaves u null, so it skips the in-app branch and goes to the
				// external browser unless it is a marker.
				URL u = null;
				try {
					u = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if(url.toLowerCase().contains(changePasswordPageUrl.toLowerCase()) || url.toLowerCase().contains(forgotPageUrl.toLowerCase())) {
					//Nothing
					finish();
				} else if(u != null && u.getHost().contains("takeflava")) {
					Logger.p("IN_WEB");
					if(!url.contains("file:///"))
						view.loadUrl(url);
				} else {
					Logger.p("OUT_WEB");
					FlavaExternalAppLauncher.openWebBrowser(FlavaWeb.this, url);
				}
				// Always true, so the WebView never loads a link by itself; only the explicit
				// loadUrl above does.
				return true;
			}
		});
		chromeClient = new FullscreenChromeClient(); 
		
		webView.setWebChromeClient(chromeClient);
		
		// Sets the default zoom density to MEDIUM.
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// WebItem.url is turned into a full address by AppEnv.serverUrl before loading.
		webView.loadUrl(AppEnv.serverUrl(webItem.url));
	}
}
