/*
 * Groups Google geocoding, YouTube video metadata and a weather lookup behind one object whose
 * three inner helpers share a single HTTPClient. Geocoding and YouTube calls fetch JSON through
 * that client; the weather helper opens its own stream, reads XML and maps the first icon name to
 * a category tag and then to a numeric flag. The public wrappers catch the helpers' IO and JSON
 * exceptions, so callers get null instead of an exception. getInstance creates the instance on its
 * first call and returns that same instance afterwards.
 */
package net.braremex.flava.connection;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import net.braremex.flava.AppEnv;
import net.braremex.flava.app.activity.Weblink;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GoogleApi {
	static GoogleApi instance;
	/**
	 * The context from the first call is the one kept; contexts passed on later calls are ignored
	 * once the instance exists.
	 */
	public static GoogleApi getInstance(Context context){
		if(instance == null)
			instance = new GoogleApi(context);
		
		return instance;
	}
	
	/**
	 * Shared by the inner, non-static helper classes, which reach it through the enclosing
	 * instance.
	 */
	HTTPClient http;
	WeatherApi weather;
	YoutubeApi youtube;
	GeocodingApi geocoding;

	public GoogleApi(Context context){
		http = new HTTPClient(context);
		geocoding = new GeocodingApi();
		youtube = new YoutubeApi();
		weather = new WeatherApi();
	}
	
	/**
	 * Returns the first formatted address for the point, or null when the request or parsing
	 * fails.
	 */
	public String getAddress(GeoPoint geoPoint){
		String address = null;
		try {
			address = geocoding.reverseGeocode(geoPoint);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return address;
	}
	
	/**
	 * Returns the first geocoding match for the address, or null when the request fails or the
	 * response has no usable result.
	 */
	public GeoPoint getLocationFromAddress(String address){
		GeoPoint geopoint = null;
		try {
			geopoint = geocoding.geocode(address);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geopoint;
	}
	
	/**
	 * Returns 0 when no location is given or no weather category can be determined.
	 */
	public long getWeatherCode(Location location){
		return weather.getWeatherFlag(location);
	}
	
	/**
	 * Returns an item holding the video's title and thumbnail URL, or null on failure.
	 */
	public Weblink.WeblinkItem getYoutubeThumbnailUrl(String videoId){
		Weblink.WeblinkItem item = null;
		
		try {
			item = youtube.getVideoItem(videoId);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	/**
	 * Google Youtube API getter
	 */
	class YoutubeApi {
		private static final String BASE_URL = "http://gdata.youtube.com/feeds/api/videos/";
		private static final String QUERY_SUFFIX = "?v=2&alt=jsonc";

		public Weblink.WeblinkItem getVideoItem(String videoId) throws IOException, JSONException{
			// Requests the JSON-C form of the video entry, e.g. an id "abc" gives
			// ".../videos/abc?v=2&alt=jsonc".
			String response = http.getHttpResult(AppEnv.serverUrl(BASE_URL + videoId + QUERY_SUFFIX));
			if (response == null) {
				return null;
			}

			// Reads data.title and data.thumbnail.sqDefault; a missing key throws JSONException,
			// which getYoutubeThumbnailUrl catches.
			JSONObject data = new JSONObject(response).getJSONObject("data");
			String title = data.getString("title");

			JSONObject thumbnail = data.getJSONObject("thumbnail");
			String thumbnailSource = thumbnail.getString("sqDefault");

			Weblink.WeblinkItem item = new Weblink.WeblinkItem();
			item.thumbnailUrl = thumbnailSource;
			item.title = title;

			return item;
		}
	}
	
	/**
	 * Google Geocoding API getter
	 */
	class GeocodingApi {
		private static final String BASE_URL = "http://maps.googleapis.com/maps/api/geocode/json?sensor=false&";

		/**
		 * Do geocoding for a given <tt>location</tt>.
		 * @param location
		 * @return
		 * @throws IOException
		 * @throws JSONException 
		 */
		public GeoPoint geocode(String location) throws IOException, JSONException{
			// The address is URL-encoded and the region is biased to the device's default country
			// code.
			String response = http.getHttpResult(AppEnv.serverUrl(BASE_URL + "address=" + URLEncoder.encode(location) + "&region=" + Locale.getDefault().getCountry()));
			if (response == null) {
				return null;
			}

			// Only the first match is used; an empty results array makes getJSONObject(0) throw
			// JSONException.
			JSONObject location_object = 
					new JSONObject(response)
					.getJSONArray("results")

					.getJSONObject(0)
					.getJSONObject("geometry")
					.getJSONObject("location");

			// Decimal degrees are converted to micro-degrees and truncated by the int cast.
			return new GeoPoint((int) (location_object.getDouble("lat") * 1E06), (int) (location_object.getDouble("lng") * 1E06));
		}

		/**
		 * Do reverse_geocoding for a given GeoPoint.
		 * @param geoPoint
		 * @return
		 * @throws IOException
		 * @throws JSONException
		 */
		public String reverseGeocode(GeoPoint geoPoint) throws IOException, JSONException{
			// The comma between latitude and longitude is sent pre-encoded as %2C. The address
			// language follows the device's default locale.
			String response = http.getHttpResult(AppEnv.serverUrl(BASE_URL + "latlng=" + geoPoint.getLatitudeE6() / 1E06 + "%2C" + geoPoint.getLongitudeE6() / 1E06 + "&language=" + Locale.getDefault().getLanguage()));
			if (response == null) {
				return null;
			}
			// Returns the formatted_address of the first match only.
			return new JSONObject(response).getJSONArray("results").getJSONObject(0).getString("formatted_address");
		}
	}


	/**
	 * Turns the weather feed's current icon into one of a few category tags and then into a flag
	 * from IconTagType.
	 */
	class WeatherApi {
		public static final String BASE_URL = "http://www.google.co.kr/ig/api?hl=en";

		public static final String ICON_PATH = "/ig/images/weather/";
		public static final String DEFAULT_CODE = "09";
		public static final String ICON_EXT = ".gif";
		
		/**
		 * Maps icon base names from the feed to the tag strings that IconTagType.fromTag accepts.
		 * Several icons share one tag; for example sunny and partly_cloudy both give SUNNY.
		 */
		private HashMap<String, String> tagMap = new HashMap<String, String>();
		
		public WeatherApi(){
			
			tagMap.put("sunny", "SUNNY");
			tagMap.put("mostly_sunny", "SUNNY");
			tagMap.put("partly_cloudy", "SUNNY");
			
			tagMap.put("cloudy", "CLOUDY");
			tagMap.put("fog", "CLOUDY");
			tagMap.put("icy", "CLOUDY");
			tagMap.put("dust", "CLOUDY");
			tagMap.put("mostly_cloudy", "CLOUDY");
			tagMap.put("chance_of_storm", "CLOUDY");
			tagMap.put("chance_of_rain", "CLOUDY");
			tagMap.put("chance_of_snow", "CLOUDY");
			tagMap.put("mist", "CLOUDY");
			tagMap.put("chance_of_tstorm", "CLOUDY");
			tagMap.put("smoke", "CLOUDY");
			tagMap.put("haze", "CLOUDY");
			
			tagMap.put("rain", "RAINY");
			tagMap.put("snow", "SNOWY");
			tagMap.put("sleet", "SNOWY");
			tagMap.put("flurries", "SNOWY");
			
			tagMap.put("storm", "STORMY");
			tagMap.put("thunderstorm", "STORMY");
		}

		public long getWeatherFlag(Location location){
			if(location== null){
				Logger.p("can't find wheather. cause by location is null");
				return 0;
			}
			
			long flag = 0;
			String iconTag = new String();
			String iconNumber = new String();

			// The feed takes coordinates as integer micro-degrees, e.g. 37.5 and 127.0 give
			// "&weather=,,,37500000,127000000".
			long lat = (long) (location.getLatitude()  * 1E06);
			long lng = (long) (location.getLongitude() * 1E06);
			try {
				String temp = fetchIconName(BASE_URL + "&weather=,,," + lat + "," + lng);
					// Strips the icon path and extension, e.g.
					// "/ig/images/weather/mostly_sunny.gif" becomes "mostly_sunny", which maps to
					// SUNNY.
					temp = temp.replace(ICON_PATH, "");
					temp = temp.replace(ICON_EXT, "");
					iconTag = temp;

				// An empty icon name means the feed had no icon element, so the default code is
				// used.
				if(!iconTag.equals(""))
					iconNumber = tagMap.get(iconTag);
				else
					iconNumber = DEFAULT_CODE;
			} catch (Exception e) {
				// Any failure, network or XML, falls back to the default code and so to flag 0.
				Logger.p("NO WEATHER INFO");
				iconNumber = DEFAULT_CODE;
			}
			
			// icon names missing from the map fall back to the default code
			if(iconNumber == null)
				iconNumber = DEFAULT_CODE;
			
			Logger.p("weather -> " + iconNumber);
			
			// The default code is never passed to IconTagType; it always gives flag 0.
			if(iconNumber.equals(DEFAULT_CODE)){
				flag = 0;
			}else{
				IconTagType icon = IconTagType.fromTag(iconNumber);
				flag = icon.getFlag();
			}
			
			return flag;
		}

		/**
		 * Fetches the first weather icon name from the given URL.
		 * @param url
		 * @return
		 * @throws IOException
		 * @throws XmlPullParserException
		 */
		public String fetchIconName(String url) throws IOException, XmlPullParserException{
			// Pulls through the XML feed and returns the first attribute value of the first icon
			// element, or an empty string when no icon element appears.
			URL iconUrl = new URL(url);

			String iconName = new String();
			int count = 0;

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			InputStream in = iconUrl.openStream();
			try {
			parser.setInput(in, null);

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().compareTo("icon") == 0)
						iconName = (count++ == 0) ? parser.getAttributeValue(0) : iconName;
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return iconName;
			} finally {
				// The stream is closed even when parsing throws.
				in.close();
			}
		}
	}
}
