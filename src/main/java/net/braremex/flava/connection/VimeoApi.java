/*
 * Fetches Vimeo's JSON description of a video id and returns a WeblinkItem with the video's title
 * and the uploader's large portrait URL as its thumbnail. Any request or parse failure yields
 * null.
 */
package net.braremex.flava.connection;

import android.content.Context;

import java.io.IOException;

import net.braremex.flava.AppEnv;
import net.braremex.flava.app.activity.Weblink;

import org.json.JSONArray;
import org.json.JSONObject;

public class VimeoApi {
	Context context;
	
	public VimeoApi(Context context){
		this.context = context;
	}
	
	private static final String BASE_URL = "http://vimeo.com/api/v2/video/";
	private static final String JSON_SUFFIX = ".json";
	
	public Weblink.WeblinkItem getThumbnailUrl(String videoId){
		Weblink.WeblinkItem file = null;
		
		try {
			HTTPClient http = new HTTPClient(context);
			String response = http.getHttpResult(AppEnv.serverUrl(BASE_URL + videoId + JSON_SUFFIX));
			if (response == null) {
				return null;
			}
			
			// The response is a JSON array and only its first element is read; an empty array
			// throws and is caught below.
			JSONArray data = new JSONArray(response);
			
			JSONObject object = data.getJSONObject(0);
			
			String title = object.getString("title");
			// The thumbnail comes from user_portrait_large, the uploader's portrait.
			String portraitUrl = object.getString("user_portrait_large");
			
			file = new Weblink.WeblinkItem();
			file.thumbnailUrl = portraitUrl;
			file.title = title;
			
			
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return file;
	}
}
