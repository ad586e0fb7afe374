/*
 * Keeps one shared current location fix and turns it into a weather lookup and broadcasts. start
 * registers listeners on the network and GPS providers, which keep currLocation at the best fix
 * they see, and posts a runnable. After three seconds the runnable calls updateLocation, which
 * stops tracking, falls back to last-known fixes, caches the result, starts a WeatherTask and
 * broadcasts a location event. WeatherTask stores the weather code in the cache and in
 * weatherFlag, then broadcasts a weather event. The instance, location, weather code and
 * sub-listener are static, so every caller shares them.
 */
package net.braremex.flava.device;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;

import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.connection.YahooApi;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

public class LocationProvider {
	static LocationProvider instance;
	static LocationManager locationManager;

	Context context;
	Handler handler = null;
	private boolean trackingLocation = false;
	private static Location currLocation;
	/**
	 * Weather code from the latest lookup or from the cache; 0 means none, and start treats a
	 * cached 0 as a reason to track and fetch again.
	 */
	private static long weatherFlag = 0L;
	private static LocationListener subLocationListener;
	private BetterLocationListener networkListener;
	private BetterLocationListener gpsListener;
	private static final int LOCATION_TIME_THRESHOLD = 1000 * 60 * 2; // 2분.
	
	Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			updateLocation();
		}
	};

	private LocationProvider(Context context) {
		this.context = context;

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		
		networkListener = new BetterLocationListener();
		gpsListener = new BetterLocationListener();
	}

	private boolean equalsNullSafe(String s1, String s2) {
		if (s1 == null)
            return s2 == null;
		
        return s1.equals(s2);
    }

	private void updateLocation() {
		Logger.p("LocationProvider - updateLocation");
		
		// stop runs first so that listener callbacks can no longer replace currLocation while it
		// is cached and broadcast, and so that any further pending run is cancelled.
		stop();
		
		// A null currLocation here means no listener delivered a fix within the three seconds, so
		// last-known fixes are tried instead; while currLocation is null, isBetterLocation accepts
		// whatever fix is returned.
		if ( currLocation == null ) {
			try {
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (isBetterLocation(location, currLocation)) {
					setCurrLocation(location);
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
			
			try {
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (isBetterLocation(location, currLocation)) {
					setCurrLocation(location);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if ( currLocation == null ) {
				try {
					Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (isBetterLocation(location, currLocation)) {
						setCurrLocation(location);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// With no fix from any source, nothing is cached, no weather lookup starts and no
			// broadcast is sent.
			if ( currLocation == null ) {
				return;
			}
		}
		
		FlavaCacheManager.getInstance(context).setLocationCache(currLocation);
		Logger.p("location cached : " + currLocation);
		// The weather lookup runs only when the network is available, but the sub-listener call
		// and the location broadcast below happen either way.
		if(DeviceResourceManager.getInstance(context).isEnableNetwork(context)) {
			WeatherTask task = new WeatherTask ();
			task.execute(new Location[] { currLocation });
		}
		
		if (subLocationListener != null)
			subLocationListener.onLocationChanged(currLocation);
		
		Intent intent = new Intent(Types.FlavaEvent.LOCATION_UPDATED.getAction());
		context.sendBroadcast(intent);
	}

	public static LocationProvider getInstance(Context context) {
		if (instance == null)
			instance = new LocationProvider(context);
		return instance;
	}
	
	void setWeatherFlag2(long flag){
		weatherFlag = flag;
	}
	
	/**
	 * Returns currLocation if it is set, otherwise the last-known network fix, otherwise the
	 * last-known GPS fix. When all of these are missing, it returns a new location at latitude and
	 * longitude 360, which is outside the valid range, and neither stores it nor reports it to
	 * Flurry. Any real fix found this way is stored as currLocation.
	 */
	public Location getLocation() {
		Location location = null;
		boolean successed = true;
		
		if ( currLocation != null ) {
			location = currLocation;
		} else {
			try {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e) { 
				e.printStackTrace();
			}
			
			if ( location == null ) {
				try {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if ( location == null ) {
				location = new Location(LocationManager.NETWORK_PROVIDER);
				location.setLatitude(360);
				location.setLongitude(360);
				successed = false;
				
				Logger.p("can not find location : " + location);
			} else {
				Logger.p("last known location : " + location);
			}	
		}

		if ( successed ) {
			FlurryAgent.setLocation((float)location.getLatitude(), (float)location.getLongitude());
			setCurrLocation(location);
		}
		
		return location;
	}
	

	/**
	 * Converts degrees to integer microdegrees for the map; for example, latitude 37.5 becomes
	 * 37500000. getLocation is called once for each coordinate.
	 */
	public GeoPoint getMapLocation() {
		return new GeoPoint((int) (getLocation().getLatitude() * 1E6),
				(int) (getLocation().getLongitude() * 1E6));
	}

	public LocationListener getSubLocationListener() {
		
		return subLocationListener;
	}

	public long getWeatherFlag() {
		return weatherFlag;
	}

	// 새 location이 현재 location보다 나은지 판단하는 모듈.
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
	    // A null currentBestLocation accepts anything, including a null location; otherwise
	    // location must not be null. Example with the same provider and a fix 30 s newer: accuracy
	    // 150 against 50 gives a delta of 100, which counts as less accurate but is under 200, so
	    // the fix is accepted; 300 against 50 is rejected.
	    if (currentBestLocation == null) {
	        // A new location is always better than no location
	    	return true;
	    }
		
	    // Check whether the new location fix is newer or older
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    boolean isSignificantlyNewer = timeDelta > LOCATION_TIME_THRESHOLD;
	    boolean isSignificantlyOlder = timeDelta < -LOCATION_TIME_THRESHOLD;
	    boolean isNewer = timeDelta > 0;
	    
	    // If it's been more than two minutes since the current location, use the new location
	    if (isSignificantlyNewer) {
	        return true;
	    } else if (isSignificantlyOlder) {
	        return false;
	    }

	    // Check whether the new location fix is more or less accurate
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	    
	    // Check if the old and new location are from the same provider
	    boolean isFromSameProvider = equalsNullSafe(location.getProvider(), currentBestLocation.getProvider());

	    // Determine location quality using a combination of timeliness and accuracy
	    if (isMoreAccurate) {
	        return true;
	    } else if (isNewer && !isLessAccurate) {
	        return true;
	    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
	        return true;
	    }
	    return false;
	}
	
	public boolean isTrackingLocation() {
		return trackingLocation;
	}
	
	/**
	 * start registers one instance for each provider. Each callback replaces currLocation only
	 * when isBetterLocation prefers the new fix, so the two providers compete for one shared
	 * value.
	 */
	class BetterLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (isBetterLocation(location, currLocation)) {
				currLocation = location;
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
	
	public void setCurrLocation(Location location) {
		currLocation = location;
	}

	public void setSubLocationListener(LocationListener locationListener) {
		subLocationListener = locationListener;
	}

	/**
	 * Does nothing while tracking is already on. Without forceUpdate, a valid cached location
	 * together with a nonzero cached weather code is reused directly, with no tracking, no delayed
	 * update and no broadcast. Otherwise, location and weather code are cleared in memory and in
	 * the cache, each enabled provider is asked for updates with zero minimum time and distance,
	 * and updateLocation is scheduled on the given handler.
	 */
	public void start(boolean forceUpdate, Handler handler) {
		if ( isTrackingLocation() )
			return;
		
		this.handler = handler;
		
		if (!forceUpdate 
				&& FlavaCacheManager.getInstance(context).isValidLocationCache()
				&& FlavaCacheManager.getInstance(context).getWeatherFlag() != 0 ) {
			Logger.p("location cache is valid");
			setCurrLocation( FlavaCacheManager.getInstance(context).getLocationCache() );
			
			setWeatherFlag2( FlavaCacheManager.getInstance(context).getWeatherFlag() );
		} else {					
			trackingLocation = true;
			
			locationManager.removeUpdates(networkListener);
			locationManager.removeUpdates(gpsListener);
			
			// Clearing currLocation lets updateLocation tell whether any listener delivered a fix
			// during the three-second window.
			currLocation = null;
			setWeatherFlag2(0L);
			
			FlavaCacheManager.getInstance(context).setWeatherFlag(0L);
			
			try {
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if ( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0 , gpsListener);
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}

			// 3초룰
			this.handler.postDelayed(updateRunnable, 3000);
		}
	}
	
	/**
	 * Uses the handler passed to start, so it depends on start having run at least once. It
	 * cancels the pending updateLocation and unregisters both listeners.
	 */
	public void stop() {
		handler.removeCallbacks(updateRunnable);
		
		trackingLocation = false;
	
		if ( locationManager != null ) {
			Logger.p("LocationManager removeUpdates");
			
	        locationManager.removeUpdates(networkListener);
	        locationManager.removeUpdates(gpsListener);
		}
	}
	
	/**
	 * Runs the weather lookup off the main thread and applies the result on it. The cache gets the
	 * weather code in the background step, and weatherFlag gets it afterward.
	 */
	class WeatherTask extends AsyncTask<Object, Object, YahooApi.WeatherData>{
		@Override
		protected YahooApi.WeatherData doInBackground(Object... params) {
			return fetchWeather((Location[]) params);
		}
		
		@Override
		protected void onPostExecute(YahooApi.WeatherData result) {
			applyWeather(result);
			
		};
		
		/**
		 * Uses only the first location. A null result stores 0, so a later start with a valid
		 * location cache still tracks and fetches again.
		 */
		protected YahooApi.WeatherData fetchWeather ( Location ... locations ) {
			
			YahooApi.WeatherData weatherData = YahooApi.getInstance(context).getWeatherCode(locations[0]);
			if (weatherData != null) {
				FlavaCacheManager.getInstance(context).setWeatherFlag(weatherData.flavaCode);
			} 
			else {
				FlavaCacheManager.getInstance(context).setWeatherFlag(0L);
			}
			return weatherData;
		}
		
		/**
		 * Broadcasts the weather event whether or not the lookup returned data.
		 */
		protected void applyWeather(YahooApi.WeatherData weatherData){
			super.onPostExecute(weatherData);
			if (weatherData != null) {
				setWeatherFlag2(weatherData.flavaCode);
			} 
			else {
				setWeatherFlag2(0L);
			}
			
			Intent intent = new Intent(Types.FlavaEvent.WEATHER_UPDATED.getAction());
			context.sendBroadcast(intent);
		}
	}
}
