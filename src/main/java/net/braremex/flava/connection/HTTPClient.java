/*
 * Sends HTTP requests and reads the responses as text, downloads images, and sets up WebViews for
 * the app's connection classes. getHttpConnection opens and connects a HttpURLConnection with
 * fixed timeouts and optionally writes a body. The getHttpResult overloads read the response line
 * by line into one string and disconnect. The map overload form-encodes its parameters and
 * delegates to the charset variant with UTF-8 and "POST". Image downloads use the Apache
 * DefaultHttpClient instead and decode through BitmapManager.
 */
package net.braremex.flava.connection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HTTPClient {
	Context context;
	
	public HTTPClient(Context context){
		this.context = context;
	}
	
	public interface WebViewClientListener {
		public void onPageStarted();
		public void onPageFinished();
		public void onProgressChanged();
		public void onShowCustomView();
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
		public void onHideCustomView();
	}

	/**
	 * Clears the WebView cache, including disk files, hides scrollbars, zooms out and enables
	 * plugins and JavaScript.
	 */
	public static void defaultWebview(WebView webview) {
		webview.clearCache(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webview.setVerticalScrollBarEnabled(false);

		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setJavaScriptEnabled(true);
	}

	public static Bitmap getImageFromUrl(String fileUrl) {
		return getImageFromUrl(fileUrl, false);
	}

	/**
	 * With excludeSmall set, returns null for images under 3 KB; otherwise returns the decoded
	 * bitmap, or null when the download fails.
	 */
	public static Bitmap getImageFromUrl(String fileUrl, boolean excludeSmall) {
		InputStream is = null;
		HttpClient client = null;
		Bitmap bitmap = null;
		try {
			client = new DefaultHttpClient();
			HttpGet get = new HttpGet(fileUrl);
			HttpResponse resp = client.execute(get);
			HttpEntity entity = resp.getEntity();
			// Buffering the whole entity makes its content length known before decoding.
			BufferedHttpEntity bf_entity = new BufferedHttpEntity(entity);

			is = bf_entity.getContent();
			Logger.p("length for " + fileUrl + " : " + bf_entity.getContentLength());
			
			// skip images smaller than 3 KB when requested
			if(bf_entity.getContentLength() / 1024 < 3 && excludeSmall)
				return bitmap;
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(is != null)
			bitmap = BitmapManager.decodeStream(is);
		
		return bitmap;
	}

	public String getFinalUrl(String path) {
		Logger.p("Request URL : " + path);
		HttpURLConnection conn = getHttpConnection(path, "GET", null);
		if (conn != null) {
			String urlResult = conn.getURL().toString();
			conn.disconnect();
			String[] splitResult = urlResult.split("/");
			String resultToPass = "";

			for(int i = 0; i < splitResult.length; i++){
				if (i < splitResult.length - 1)
					resultToPass += (splitResult[i] + "/");
			}

			return resultToPass;
		}else
			return null;
	}
	
	
	public HttpURLConnection getHttpConnection(String path, String method, String httpBody){
		try{
			URL   url = new URL(path);
			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			// Allows 15 seconds to connect and 60 seconds to read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			
			// The body is written only after connect(); with a null body the request goes out
			// without output.
			if(httpBody != null){
				conn.setDoOutput(true);
				conn.connect();

				OutputStream wr = conn.getOutputStream();
				wr.write(httpBody.getBytes());
				wr.flush(); 
				wr.close();
			}else{
				conn.connect();
			}
			
			int responseCode = conn.getResponseCode();
			if(responseCode != HttpURLConnection.HTTP_OK)
			{
				conn.disconnect();
				Log.e("==>", "unexpected respose!");
			}
			
			return conn;
		}catch (Exception e) {
			e.printStackTrace();
			
			// The error toast is shown only when the context is an Activity, and it is posted to
			// the UI thread because requests may run on a worker thread.
			if(context != null && context instanceof Activity){
				Activity ac = (Activity) context;
				
				ac.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UiNotificationUtil.showToast(context, context.getString(R.string.st_err_server));
					};
				});
				
				
			}
		}
		return null;
	}
	
	public String getHttpResult(String path) throws IOException{
		return getHttpResult(path, "GET", null);
	}
	
	public String getHttpResult(String path, String method, String httpBody) throws IOException{
		String result = null;
		Logger.p("Request URL : " + path);
		HttpURLConnection conn = getHttpConnection(path, method, httpBody);
		
		if(conn != null){
			// getInputStream may throw IOException, which propagates to the caller of
			// getHttpResult.
			InputStream is = conn.getInputStream();
			int len = 0;
			len = conn.getContentLength();
			
			// This overload decodes with the platform default charset.
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			try {
			
			StringBuffer sb = new StringBuffer();
			String str = null;
			// readLine drops line breaks, so a multi-line body is returned as one joined line.
			while((str = br.readLine()) != null){
				sb.append(str);
			}
			
			result = sb.toString();
			} finally {
				br.close();
				conn.disconnect();
			}
			
			Logger.p("Request Result : " + result);
		}
		
		return result;
	}
	
	public String getHttpResult(String path, String method, String httpBody, String charset) throws IOException{
		String result = null;
		Logger.p("Request URL with " + charset + " : " + path);
		HttpURLConnection conn = getHttpConnection(path, method, httpBody);
		if(conn == null)
			return null;
		
		InputStream is = conn.getInputStream();
		int len = 0;
		len = conn.getContentLength();
		
		// The response is decoded with the named charset, e.g. UTF-8 from the map overload.
		InputStreamReader isr = new InputStreamReader(is, charset);
		BufferedReader br = new BufferedReader(isr);
		try {
		
		StringBuffer sb = new StringBuffer();
		String str = null;
		while((str = br.readLine()) != null){
			sb.append(str);
		}
		
		result = sb.toString();
		} finally {
			br.close();
			conn.disconnect();
		}
		
		Logger.p("Request Result : " + result);
		
		return result;
	}
	
	/**
	 * Encodes params as "k1=v1&k2=v2" with URL-encoded values. Pair order follows HashMap
	 * iteration, not insertion. An empty map gives an empty body and a null map gives no body.
	 */
	public String getHttpResult(String url, HashMap<String, String> params) throws IOException{
		String httpBody = null;
		if(params != null){
			StringBuffer sb = new StringBuffer();
			Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, String> entry = iter.next();
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(URLEncoder.encode(entry.getValue()));
				
				// Stopping before the last "&" keeps the body free of a trailing separator.
				if(iter.hasNext() == false){
					break;
				}
				sb.append("&");
			}
			httpBody = sb.toString();
		}
		
		return getHttpResult(url, "POST", httpBody, "UTF-8");
	}

}
