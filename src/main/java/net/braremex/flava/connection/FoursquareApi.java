/*
 * Builds Foursquare venue search and venue-add requests around a map point, sends them through
 * HTTPClient and turns the search JSON into Venue objects. getVenues builds a GET URL from the
 * point's E6 coordinates, the URL-encoded query, the fixed suffix and the current date, then
 * appends one Venue per JSON entry to the caller's list. addVenue posts the name, coordinates and
 * client credentials as a form body. Its result depends only on whether any response text came
 * back. Both routes pass their URL through AppEnv.serverUrl before sending.
 */
package net.braremex.flava.connection;

import android.content.Context;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.braremex.flava.AppEnv;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoursquareApi {
	Context context;
	
	public FoursquareApi(Context context){
		this.context = context;
	}
	
	
	private static final String clientId = "YOUR_FOURSQUARE_CLIENT_ID";
	private static final String clientSecret = "YOUR_FOURSQUARE_CLIENT_SECRET";
	
	private static final String searchUrl = "https://api.foursquare.com/v2/venues/search?ll=";
	private static final String queryParam = "&query=";
	private static final String versionParam = "&v=";
	/**
	 * Fixed tail of every search URL: check-in intent, client credentials and a cap of 50 venues
	 * per response.
	 */
	private static final String searchSuffix = "&intent=checkin&client_id=" + clientId + "&client_secret=" + clientSecret + "&limit=50";
	
	private static final String addVenueUrl = "https://api.foursquare.com/v2/venues/add";
	
	public boolean addVenue(Venue queryItem){
		String result = null;
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("name", queryItem.name);
		// GeoPoint holds micro-degrees, so dividing by 1E06 gives decimal degrees, e.g. latitudeE6
		// 37500000 and longitudeE6 127000000 become "37.5,127.0".
		params.put("ll", queryItem.location.getLatitudeE6() / 1E06 + "," + queryItem.location.getLongitudeE6() / 1E06);
		params.put("client_id", clientId);
		params.put("client_secret", clientSecret);
		
		try {
			// The map is form-encoded and sent as a UTF-8 POST body by the params overload of
			// getHttpResult.
			result = new HTTPClient(context).getHttpResult(AppEnv.serverUrl(addVenueUrl), params);
			// TODO: parse result
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// Success means only that some response text was read; the 4-argument getHttpResult
		// returns null when no connection could be opened.
		return result != null;
	}

	public static class Venue{
		public String name;
		public String categoryName;
		public int distance;
		public GeoPoint location;
		
		public Venue(String name, String categoryName, int distance, GeoPoint location){
			this.name = name;
			this.categoryName = categoryName;
			this.distance = distance;
			this.location = location;
		}

		@Override
		public String toString() {
			return "Venue [name=" + name + ", categoryName=" + categoryName
					+ ", distance=" + distance + ", location=" + location + "]";
		}
	}
	
	
	/**
	 * Venues are appended to resultList without clearing it. Entries already in the list stay and
	 * are logged together with the new ones.
	 */
	public void getVenues(ArrayList<Venue> resultList, GeoPoint location, String queryString){
		if(resultList == null)
			resultList = new ArrayList<Venue>();
		
		String result = null;
		
        String TODAY = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(TODAY);
        // The search's v parameter is the device's current date in yyyyMMdd form.
        String queryDate = sdf.format(new Date(System.currentTimeMillis()));
        EtcTools.log_e("queryDate => "+queryDate);
		
		try{
			String url = AppEnv.serverUrl(searchUrl 
					+ location.getLatitudeE6() / 1E06
					+ "," 
					+ location.getLongitudeE6() / 1E06
					+ queryParam
					+ URLEncoder.encode(queryString) 
					+ searchSuffix
					+ versionParam
					+ queryDate)
					;
			
			result = new HTTPClient(context).getHttpResult(url);
			
			// With no response the list is left as it was.
			if(result == null) return;
			
			// Venues are read from response.venues; a missing key throws and is caught below.
			JSONArray venues = new JSONObject(result).getJSONObject("response").getJSONArray("venues");
			
			for(int i = 0; i < venues.length(); i++){
				JSONObject v = venues.getJSONObject(i);
				
				String name = v.getString("name");
				
				JSONObject l = v.getJSONObject("location");
				double lat = l.getDouble("lat");
				double lng = l.getDouble("lng");
				
				// Distance is read from the venue's location object, not from the venue itself.
				int distance = l.getInt("distance");
				
				String categoryName = null;
				
				JSONArray categories = v.getJSONArray("categories");
				// Only the first category's name is kept; a venue without categories gets a null
				// categoryName.
				if(categories.length() > 0){
					categoryName = categories.getJSONObject(0).getString("name");
				}
				
				Venue venue = new Venue(
							name,
							categoryName,
							distance,
							new GeoPoint((int) (lat * 1E06), (int) (lng * 1E06))
				);
				
				resultList.add(venue);
			}
		}catch(IOException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	
		for(Venue venue : resultList){
			Logger.p(venue);
		}
	}
}
