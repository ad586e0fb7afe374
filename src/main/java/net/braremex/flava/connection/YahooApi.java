/*
 * Turns a device Location into a weather reading in two HTTP steps: a YQL geo.places query yields
 * a WOEID, then the forecast feed for that WOEID yields the current condition code and
 * temperature. YahooApi is a lazily created singleton holding one WeatherFetcher, and
 * getWeatherCode hands the location straight to it. WeatherFetcher reads both responses with an
 * XmlPullParser and keeps only the first matching element. It then maps the condition code through
 * a fixed table to a tag name and stores that tag's flag in WeatherData.flavaCode. A null
 * location, a failed lookup, a parse error or an unmapped code each ends in a null result.
 */
package net.braremex.flava.connection;

import android.content.Context;
import android.location.Location;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import net.braremex.flava.AppEnv;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.util.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YahooApi{
	HTTPClient httpClient;
	WeatherFetcher fetcher;

	static YahooApi instance;

	/**
	 * Only the Context from the first call reaches the constructor; later calls return the same
	 * instance and ignore their argument.
	 */
	public static YahooApi getInstance(Context context) {
		if (instance == null) {
			instance = new YahooApi(context);
		}
		return instance;
	}

	public YahooApi(Context context){
		httpClient = new HTTPClient(context);
		fetcher = new WeatherFetcher();
	}

/**
 * Returns null when any step fails, otherwise a fresh WeatherData with conditionCode, temp and
 * flavaCode filled in.
 */
public WeatherData getWeatherCode(Location location){
		return fetcher.fetchWeather(location);
	}

	class WeatherFetcher{

		/** The Constant YQL_URL. */
		public static final String YQL_URL = "http://query.yahooapis.com/v1/public/yql";

		/** Place type code used in the YQL query. */
		public static final String PLACE_TYPE_CODE = "09";

		/** The Constant FORECAST_URL. */
		public static final String FORECAST_URL = "http://weather.yahooapis.com/forecastrss";

		private HashMap<String, String> conditionMap;

		/**
		 * get FLAVA ConditionCode from Yahoo WeatherForecast code
		 */

		public WeatherFetcher() {
			// Keys must equal the condition attribute text exactly: each string from "0" to "47"
			// has one entry, and any other value, including one with leading zeros or spaces,
			// looks up as null.
			conditionMap = new HashMap<String, String>();
			conditionMap.put("23","SUNNY");
			conditionMap.put("24","SUNNY");
			conditionMap.put("25","SUNNY");
			conditionMap.put("29","SUNNY");
			conditionMap.put("30","SUNNY");
			conditionMap.put("31","SUNNY");
			conditionMap.put("32","SUNNY");
			conditionMap.put("33","SUNNY");
			conditionMap.put("34","SUNNY");
			conditionMap.put("36","SUNNY");
			conditionMap.put("44","SUNNY");

			conditionMap.put("0","CLOUDY");
			conditionMap.put("19","CLOUDY");
			conditionMap.put("20","CLOUDY");
			conditionMap.put("21","CLOUDY");
			conditionMap.put("22","CLOUDY");
			conditionMap.put("26","CLOUDY");
			conditionMap.put("27","CLOUDY");
			conditionMap.put("28","CLOUDY");

			conditionMap.put("1","RAINY");
			conditionMap.put("2","RAINY");
			conditionMap.put("5","RAINY");
			conditionMap.put("6","RAINY");
			conditionMap.put("8","RAINY");
			conditionMap.put("9","RAINY");
			conditionMap.put("10","RAINY");
			conditionMap.put("11","RAINY");
			conditionMap.put("12","RAINY");
			conditionMap.put("35","RAINY");
			conditionMap.put("40","RAINY");
			conditionMap.put("45","RAINY");
			conditionMap.put("47","RAINY");

			conditionMap.put("7","SNOWY");
			conditionMap.put("13","SNOWY");
			conditionMap.put("14","SNOWY");
			conditionMap.put("15","SNOWY");
			conditionMap.put("16","SNOWY");
			conditionMap.put("17","SNOWY");
			conditionMap.put("18","SNOWY");
			conditionMap.put("41","SNOWY");
			conditionMap.put("42","SNOWY");
			conditionMap.put("43","SNOWY");
			conditionMap.put("46","SNOWY");

			conditionMap.put("3","STORMY");
			conditionMap.put("4","STORMY");
			conditionMap.put("37","STORMY");
			conditionMap.put("38","STORMY");
			conditionMap.put("39","STORMY");
		}

		public WeatherData fetchWeather(Location loc){

			if (loc == null) {

				Logger.p("can't find wheather. cause by location is null");
				return null;
			}

			String woeid = new String();
			woeid = lookupWoeid(loc);

			// lookupWoeid yields an empty string, not null, when its request throws, so both
			// checks are needed.
			if(woeid == null || woeid.equals("")){

				return null; //cant find!!
			}

			WeatherData wd = fetchForecast(woeid);

			if(wd == null){
				return wd; //cant find!!
			}

			Logger.p("YahooWeather WOEID="+woeid);
			Logger.p("YahooWeather ConditionCode="+wd.conditionCode);
			Logger.p("YahooWeather Temp="+wd.temp);

			// A feed with no condition element leaves conditionCode null and falls through to the
			// final return null. Example: code "32" maps to "SUNNY", and
			// IconTagType.fromTag("SUNNY").getFlag() becomes flavaCode.
			if(wd.conditionCode != null && !wd.conditionCode.equals("")){
				String flavaConditionCode = conditionMap.get(wd.conditionCode);

				if(flavaConditionCode == null){
					return null; //cant find!!
				}

				wd.flavaCode = IconTagType.fromTag(flavaConditionCode).getFlag();
				// Returns a copy made by the WeatherData copy constructor rather than the parsed
				// object.
				return new WeatherData(wd);
			}


			return null;
		}


		public WeatherData fetchForecast(String woeid) {
			// The WOEID is appended as the w parameter, and the whole URL passes through
			// AppEnv.serverUrl before it is opened.
			String url = AppEnv.serverUrl(FORECAST_URL + "?w=" + woeid);
			WeatherData wd = null;

			// Any exception from network or parsing is logged and leaves wd null.
			try {
				wd = parseForecast(url);

			} catch (Exception e) {
				Logger.p("NO WEATHER CODE");
			}

			return wd;

		}

		public String lookupWoeid(Location loc) {
			String woeid = new String();
			double lat = loc.getLatitude();
			double lon = loc.getLongitude();

			// Latitude and longitude go into the percent-encoded YQL text filter as "lat lon",
			// followed by the place-type constant and a request for XML output.
			String tempURL = YQL_URL + "?q=SELECT%20*%20FROM%20geo.places%20WHERE%20text%3D%22" + lat + "%20" + lon + "%22%20AND%20placeTypeName.code%20%3D%2";
			tempURL += PLACE_TYPE_CODE;
			tempURL += "&format=xml";

			try {
				Logger.p("YQL URL="+tempURL);
				woeid = parseWoeid(AppEnv.serverUrl(tempURL));

			} catch (Exception e) {
				Logger.p("NO WOEID INFO");
			}

			return woeid;
		}

		public String parseWoeid(String url) throws IOException, XmlPullParserException{

			URL u = new URL(url);

			InputStream is = null;
			// STARTTAG marks that the last start tag was woeid, so the next TEXT event is its
			// content; GET latches after the first capture so later woeid elements are skipped.
			boolean STARTTAG = false;
			boolean GET = false;
			String woeid = new String();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			is = u.openStream();
			try {
			parser.setInput(is, null);

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("woeid")) {
						STARTTAG = true;
					}
					break;

				case XmlPullParser.TEXT:
					if (STARTTAG == true) {
						if (GET == false) {
							woeid = parser.getText();
						}
						GET = true;
					}
					// Every text event clears STARTTAG, so only text directly after a woeid start
					// tag counts.
					STARTTAG = false;
					break;

				default:
					break;
				}

				event = parser.next();
			}

			// Returns the empty string when no woeid element appears.
			return woeid;
			} finally {
				// is is assigned before the try, so a failing openStream never reaches this close.
				is.close();
			}
		}


		public WeatherData parseForecast(String url) throws IOException, XmlPullParserException{

			URL u = new URL(url);
			Logger.p("Yahoo Weather URL="+url);
			InputStream is = null;
			boolean GET_CONDITION = false;


			// Starts empty, so a feed without a condition element returns an object with null
			// fields instead of a null reference.
			WeatherData wd = new WeatherData(null);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			is = u.openStream();
			try {
			parser.setInput(is, null);

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// A parser from the factory's default settings is not namespace-aware, so
					// getName returns the prefixed name and the match must include the yweather:
					// prefix.
					if (parser.getName().equals("yweather:condition")) {
						if (GET_CONDITION == false) {

							// getAttributeValue returns null for a missing attribute, which
							// fetchWeather then treats as no condition.
							wd.conditionCode = parser.getAttributeValue(null, "code");
							wd.temp = parser.getAttributeValue(null, "temp");
						}
						GET_CONDITION = true;
					}
					break;
				default:
					break;
				}

				event = parser.next();
			}

			return wd;
			} finally {
				is.close();
			}
		}
	}

	public class WeatherData{
		public String conditionCode;
		public String temp;
		public long flavaCode;

		/**
		 * A non-null argument copies all three fields, and null yields an empty record with
		 * flavaCode 0; parseForecast uses the null form and fetchWeather the copy form.
		 */
		public WeatherData(WeatherData dummy){
			if(dummy != null){
				this.conditionCode = dummy.conditionCode;
				this.temp = dummy.temp;
				this.flavaCode = dummy.flavaCode;
			}else{
				this.conditionCode = null;
				this.temp = null;
				this.flavaCode = 0;
			}


		}
	}
}
