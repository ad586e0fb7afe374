/*
 * Lets the user pick a place to attach, either from a Foursquare venue list sorted by distance,
 * from an address typed into the search box, or from the map centre through reverse geocoding.
 * Each search runs in a SearchPoiTask that clears the venue list, fetches venues near a point and
 * refills the list with a parallel selection-flag list. Tapping a row or the header puts a
 * PlaceData into the attachment view, and the right navigation button commits it to
 * AttachmentManager. onPause stores a snapshot of the map centre, the venues and the attached
 * place, and onCreate restores the screen from it on the next visit.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import net.braremex.flava.AttachmentManager;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.animation.ViewInterpolationAnimation;
import net.braremex.flava.connection.FoursquareApi;
import net.braremex.flava.connection.FoursquareApi.Venue;
import net.braremex.flava.connection.GoogleApi;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.interfaces.OnCancelAttachment;
import net.braremex.flava.interfaces.OnLocationUpdatedListener;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.AttachmentView;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.LoadmoreView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

public class LocationSelector extends FlavaMapActivity implements View.OnTouchListener, AdapterView.OnItemClickListener {
	MapView mapView;
	EditText searchEditText;
	AttachmentView attachmentView;
	ListView placeList;
	FrameLayout mapBox;
	VenueAdapter adapter;
	LoadmoreView loadMoreView;
	FlavaApplication app;

	/**
	 * True while the map box is at its expanded height; onTouch reads it to decide which way to
	 * animate.
	 */
	boolean isMapExpanded = false;
	/**
	 * The running height animation, kept so a new one can cancel it; cleared when the animation
	 * finishes.
	 */
	ViewInterpolationAnimation mapAnimation = null;

	/**
	 * Venues shown by the adapter; list position p maps to index p-1 because row 0 is the "set by
	 * center" header.
	 */
	ArrayList<Venue> venues = new ArrayList<Venue>();
	/**
	 * Parallel to venues: one flag per venue, and at most one is set true by onItemClick. It must
	 * have the same length as venues, or getView would index past its end.
	 */
	private ArrayList<Boolean> selections = new ArrayList<Boolean>();
	SearchPoiTask searchTask = null;
	/**
	 * Set in onPause when a search was still running, so onResume can start it again.
	 */
	boolean searchCancelled = false;

	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on the key-up of Enter, so a single press starts one geocode, not two.
			if(keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() == KeyEvent.ACTION_UP){
					if(searchEditText.getText().toString().trim() != null && !searchEditText.getText().toString().trim().trim().equals("")) {
						//keyword search;
						DeviceResourceManager.getInstance(LocationSelector.this).hideKeyboard(v);
						// Geocodes the raw text; GeocodeTask then starts the venue search around
						// the result.
						new GeocodeTask().execute(searchEditText.getText().toString());
						HashMap<String, String> parameters = new HashMap<String, String>();
						// The Flurry parameter key is the current locale string, and the value is
						// the trimmed keyword.
						parameters.put(Locale.getDefault().toString(), searchEditText.getText().toString().trim());
						FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_AddPlace.toString(), parameters);
					}
					else {
						UiNotificationUtil.showAlertDialog(LocationSelector.this, getString(R.string.st_alert_title), getString(R.string.st_composition_empty_keyword));		
					}
				}                
			}
			// Returning false lets the EditText still handle the key itself.
			return false;
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.view_searchtext_placa:
				moveToCurrentLocation();
				break;
			case R.id.view_searchtext_deleteall:
				searchEditText.setText("");
				break;
			}
		}
	};

	void moveToCurrentLocation(){
		mapView.getController().animateTo(LocationProvider.getInstance(getApplicationContext()).getMapLocation());
		// Clears the keyword first, because SearchPoiTask reads the search box text as its query;
		// an empty keyword searches nearby venues without a filter.
		searchEditText.setText("");
		searchNear(LocationProvider.getInstance(getApplicationContext()).getMapLocation());
	}

	void searchNear(GeoPoint geoPoint){
		startSearch(geoPoint, null);
	}
	void startSearch(GeoPoint geoPoint, Venue geoVenue){
		// Only one search may run, so a newer request cancels the older one before it can fill the
		// list.
		if(searchTask != null) {
			searchTask.cancel(true);
		}
		searchTask = new SearchPoiTask();
		// The parameters are kept on the task so that onResume can replay an interrupted search.
		searchTask.item = new FindPOIItem(geoPoint, geoVenue);
		searchTask.execute(searchTask.item);
	}

	@Override
	public void onCLickRightButton() {
		// With nothing attached, any previously committed place is removed, so confirming an empty
		// view clears the attachment.
		if(!attachmentView.isAttached()){
			AttachmentManager.getInstance().removeAttachment(AttachmentType.PLACE);
		}
		else{
			PlaceData placeData = (PlaceData)attachmentView.getAttachedObject();
			EtcTools.log_e("placeData =>>> "+placeData.location);
			Attachment attachment = new Attachment();
			attachment.type = AttachmentType.PLACE;
			// Converts microdegrees to degrees as text, for example 37566535/1E06 gives
			// "37.566535".
			attachment.latitude = placeData.location.getLatitudeE6()/1E06+"";
			attachment.longitude = placeData.location.getLongitudeE6()/1E06+"";
			attachment.title = placeData.address;
			AttachmentManager.getInstance().addAttachment(attachment, placeData);
		}
		finish();		
	}

	@Override
	public void onClickCenterIcon(){
		super.onClickCenterIcon();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (FlavaApplication) getApplication();
		setFinishAnimation();
		setContentView(R.layout.act_locationselector);

		NavigationBarView naviView = (NavigationBarView)findViewById(R.id.nevi);
		naviView.setOnClickNevigationBar(this);

		/* attachment view */
		attachmentView = (AttachmentView)findViewById(R.id.attachmentview);
		attachmentView.setOnCancelAttachment(new OnCancelAttachment() {
			@Override
			public void onCancelAttachment() {
				// Clearing the attachment also clears every row highlight.
				Collections.fill(selections, false);
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.view_searchtext_placa).setVisibility(View.VISIBLE);
		findViewById(R.id.view_searchtext_placa).setOnClickListener(clickListener);
		searchEditText = (EditText)findViewById(R.id.view_searchtext_edittext);
		searchEditText.setOnKeyListener(keyListener);
		searchEditText.setHint(R.string.st_hing_search_place);

		/* map view */
		mapView = ((MapView)findViewById(R.id.map));
		// The map starts at zoom 18 in street view mode.
		mapView.getController().setZoom(18);
		mapView.setSatellite(false);	
		mapView.setStreetView(true);
		mapView.setClickable(true);

		/* place list */
		placeList = (ListView)findViewById(R.id.mapList);
		loadMoreView = new LoadmoreView(this);

		LinearLayout row = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.row_place, null);
		((FlavaTextView)row.findViewById(R.id.row_place_title)).setText(getString(R.string.st_set_by_center));
		((FlavaTextView)row.findViewById(R.id.row_place_title)).setGravity(Gravity.CENTER_VERTICAL);
		((FlavaTextView)row.findViewById(R.id.row_place_subtitle)).setVisibility(View.GONE);

		loadMoreView.setSourceImage(Types.PoweredMark.FOURSQUARE.getResource());

		placeList.setDivider(null);
		// The header takes list position 0 and the load-more footer takes the position after the
		// last venue; onItemClick relies on this layout.
		placeList.addHeaderView(row);
		placeList.addFooterView(loadMoreView);
		placeList.setOnItemClickListener(this);
		adapter = new VenueAdapter();
		placeList.setAdapter(adapter);

		// The tap-to-expand map behaviour is wired only in portrait.
		if(Util.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
			mapView.setOnTouchListener(this);
			placeList.setOnTouchListener(this);
		}

		mapBox = (FrameLayout)findViewById(R.id.mapbox);
		// Restores in priority order: a place already committed, then the snapshot left by
		// onPause, then a fresh search at the device location.
		PlaceData data = (PlaceData)AttachmentManager.getInstance().getAttachmentData(AttachmentType.PLACE);
		if(data != null) {
			attachmentView.setAttachedData(AttachmentType.PLACE, data);
			mapView.getController().setCenter(data.location);
			searchNear(data.location);
		}
		else {
			if(AttachmentManager.getInstance().isContainTemporaryData(AttachmentType.PLACE)) {
				TemporaryData temp = (TemporaryData)AttachmentManager.getInstance().getTemporaryData(AttachmentType.PLACE);
				mapView.getController().animateTo(temp.center);
				if(temp.venues == null || temp.venues.size() <= 0) {
					if(temp.center != null) {
						searchNear(temp.center);
					}
					else {
						searchNear(LocationProvider.getInstance(this).getMapLocation());
					}
				}
				else {
					// Rebuilds the list from the snapshot without a network call, adding one false
					// selection flag for each venue.
					venues = new ArrayList<Venue>();
					for(int i = 0 ; i < temp.venues.size() ; i++){
						venues.add(temp.venues.get(i));
						selections.add(false);
					}

					Handler handler = new Handler();
					// The adapter refresh is posted 100 ms later rather than run at once inside
					// onCreate.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
							loadMoreView.unvisible();
						}
					}, 100);
				}

				// Restores the place that was attached but not yet committed when the screen was
				// left.
				if(temp.attached != null) {
					attachmentView.setAttachedData(AttachmentType.PLACE, temp.attached);
				}

			}
			else {
				// The location provider is started only when there is neither committed data nor a
				// snapshot.
				LocationProvider.getInstance(getApplicationContext()).start(true, new Handler());
				app.addOnLocationUpdated(locationListener);
				moveToCurrentLocation();
			}
		}

		findViewById(R.id.view_searchtext_deleteall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EditText)findViewById(R.id.view_searchtext_edittext)).setText("");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener registered in onCreate; removal runs even if only the restore
		// branches ran.
		app.removeOnLocationUpdated(locationListener);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		/** reverse geocode */
		if(position == 0) {
			// The header row attaches the current map centre, resolved to an address in the
			// background.
			GeoPoint geoPoint = mapView.getMapCenter(); 
			new ReverseGeocodeTask().execute(geoPoint);
			Collections.fill(selections, false);
			adapter.notifyDataSetChanged();
			return;
		}

		// Filters out the footer: with 3 venues getCount is 3, so a footer tap at position 4 is
		// ignored.
		if(position > adapter.getCount()) {
			return;
		}

		Venue v = venues.get(position-1);
		mapView.getController().animateTo(v.location);
		attachmentView.setAttachedData(AttachmentType.PLACE, new PlaceData(v.location, v.name, v.categoryName));
		Collections.fill(selections, false);
		// Marks only the tapped venue, so the adapter highlights a single row.
		selections.set(position-1, true);
		adapter.notifyDataSetChanged();
		EtcTools.log_e("click location => "+v.location);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(Locale.getDefault().toString(), v.name);
		FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_AddPlace.toString(), parameters);
	}

	@Override
	protected void onPause() {
		if(searchTask != null) {
			// Remembers whether the search was interrupted; a task that had already finished is
			// not replayed.
			searchCancelled = searchTask.getStatus() != AsyncTask.Status.FINISHED;
			searchTask.cancel(true);
		}

		TemporaryData temp = new TemporaryData();
		temp.center = mapView.getMapCenter();
		// Stores the list itself, not a copy, along with the centre and the attached place.
		temp.venues = venues;
		temp.attached = (PlaceData)attachmentView.getAttachedObject();
		AttachmentManager.getInstance().addTemporaryData(AttachmentType.PLACE, temp);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replays the interrupted search with the same point and geocoded venue, and resets the
		// flag so it runs only once.
		if(searchCancelled && searchTask != null && searchTask.item != null) {
			searchCancelled = false;
			startSearch(searchTask.item.geoPoint, searchTask.item.googleVenue);
		}
	}
	
	/**
	 * Screen state handed to AttachmentManager in onPause and read back in onCreate.
	 */
	class TemporaryData{
		public GeoPoint center;
		public ArrayList<Venue> venues;
		public PlaceData attached;
	}

	/**
	 * Input for one search: the point to search near (null means the device location) and an
	 * optional geocoded venue to add to the results.
	 */
	public static class FindPOIItem {
		public GeoPoint geoPoint;
		public Venue googleVenue;
		public FindPOIItem(GeoPoint geoPoint, Venue googleVenue) {
			this.geoPoint = geoPoint;
			this.googleVenue = googleVenue;
		}
	}

	class SearchPoiTask extends AsyncTask<FindPOIItem, Void, Void> {

		FindPOIItem item;
		/**
		 * Results are gathered here in the background and merged into venues only on the UI
		 * thread.
		 */
		ArrayList<Venue> found = new ArrayList<Venue>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadMoreView.progress();
			// Emptying both lists before the request keeps venues and selections the same length
			// while the list shows progress.
			venues.clear();
			selections.clear();
			adapter.notifyDataSetInvalidated();
		}

		@Override
		protected Void doInBackground(FindPOIItem... params) {
			item = params[0];
			FoursquareApi fapi = new FoursquareApi(LocationSelector.this);
			// Falls back to the provider's map location when no point was given, for example when
			// geocoding returned null.
			fapi.getVenues(found, 
					item.geoPoint != null ? item.geoPoint : LocationProvider.getInstance(LocationSelector.this).getMapLocation(), 
					searchEditText.getText().toString());
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			venues.addAll(found);

			// The geocoded address entry is added alongside the Foursquare venues and then sorted
			// with them by distance.
			if(item.googleVenue != null) {
				venues.add(item.googleVenue);
			}

			// Adds one false flag for each venue now in the list, so the two lists stay equal in
			// length.
			for(int i = 0 ; i < venues.size() ; i++){
				selections.add(false);
			}
			
			EtcTools.log_e("item.geoPoint => "+item.geoPoint);
			/** sorting by distance*/
			Collections.sort(venues, distanceComparator);

			Logger.p(""+item.googleVenue);
			adapter.notifyDataSetChanged();
			loadMoreView.unvisible();
		}
	}

	/**
	 * Orders venues by ascending distance: for 120 and 45 it returns 75, so the venue at 45 comes
	 * first.
	 */
	Comparator<Venue> distanceComparator=new Comparator() {
        public int compare(Object a, Object b) 
        {
            Venue v1 = (Venue) a;
            Venue v2 = (Venue) b;
            return compareByDistance(v1, v2);
        }
        
        public int compareByDistance(Venue v1, Venue v2) 
        {
            return v1.distance - v2.distance;
        }
    };
    
	/**
	 * Adapts venues only; the ListView adds the header and footer around it, so positions here
	 * index venues directly.
	 */
	class VenueAdapter extends BaseAdapter {
		VenueHolder holder;
		LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.list_default_thumb_size));

		public Venue getVenue(int position){
			Venue v = venues.get(position);
			return v;
		}

		@Override
		public int getCount() {
			return venues.size();
		}

		@Override
		public Object getItem(int position) {
			return getVenue(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			if(converView == null) {
				converView = LayoutInflater.from(LocationSelector.this).inflate(R.layout.row_place, null);
				holder = new VenueHolder();
				holder.container = (LinearLayout)converView.findViewById(R.id.body);
				holder.title = (FlavaTextView)converView.findViewById(R.id.row_place_title);
				holder.subtitle = (FlavaTextView)converView.findViewById(R.id.row_place_subtitle);
				// Keeps the gravity from the layout so a recycled row that was centred for a
				// missing category can get it back.
				holder.titleGravity = holder.title.getGravity();
				converView.setTag(holder);
			}
			else {
				holder = (VenueHolder)converView.getTag();
			}

			holder.title.setText(getVenue(position).name);
			// Rows without a category hide the subtitle and centre the title vertically.
			if(getVenue(position).categoryName != null) {
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(getVenue(position).categoryName);
				holder.title.setGravity(holder.titleGravity);
			}
			else {
				holder.subtitle.setVisibility(View.GONE);
				holder.title.setGravity(Gravity.CENTER_VERTICAL);
			}

			// Highlighting is skipped while selections is empty, which is the case after a search
			// has cleared the lists.
			if(selections != null && selections.size() != 0)
				if(selections.get(position)){
					holder.container.setBackgroundResource(R.drawable.tableview_cell_bg_h);
					holder.title.setTextColor(getResources().getColor(R.color.media_list_text_title_h));
				}
				else{
					holder.container.setBackgroundResource(R.drawable.tableview_cell_bg);
					holder.title.setTextColor(getResources().getColorStateList(R.drawable.media_list_text_title));
				}

			return converView;
		}

		class VenueHolder {
			public FlavaTextView title;
			public FlavaTextView subtitle;
			public LinearLayout container;
			public int titleGravity;
		}
	}

	/** registers the last venue of the list at the current map center */
	class AddVenueTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Takes the last venue in the list and replaces its location with the current map
			// centre before sending it.
			Venue venue = venues.get(venues.size() - 1);
			venue.location = mapView.getMapCenter();
			boolean added;
			try {
				added = new FoursquareApi(LocationSelector.this).addVenue(venue);
			} catch (Exception e) {
				e.printStackTrace();
				added = false;
			}
			return added;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	class GeocodeTask extends AsyncTask<String, Void, GeoPoint> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GeoPoint doInBackground(String... params) {
			// Returns null when the address cannot be resolved, which leads to startSearch(null,
			// null).
			return GoogleApi.getInstance(LocationSelector.this).getLocationFromAddress(params[0]);
		}

		@Override
		protected void onPostExecute(GeoPoint result) {
			super.onPostExecute(result);

			Venue googleVenue = null;
			if(result != null){
				float[] distanceResult = new float[1];
				// Distance in metres from the device's location to the geocoded point, truncated
				// to an int so it sorts with the Foursquare distances.
				Location.distanceBetween(
						LocationProvider.getInstance(LocationSelector.this).getLocation().getLatitude(),
						LocationProvider.getInstance(LocationSelector.this).getLocation().getLongitude(),
						result.getLatitudeE6()/1E06,
						result.getLongitudeE6()/1E06,
						distanceResult);

				// A venue named after the typed text, with no category, placed at the geocoded
				// point.
				googleVenue = new Venue(searchEditText.getText().toString(), null, (int)distanceResult[0], result);
			}
			startSearch(result, googleVenue);
		}
	}

	class ReverseGeocodeTask extends AsyncTask<GeoPoint, Void, String> {
		/**
		 * Kept from doInBackground so onPostExecute can fall back to coordinates.
		 */
		GeoPoint gp = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(GeoPoint... params) {
			gp = params[0];
			return GoogleApi.getInstance(LocationSelector.this).getAddress(gp);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result == null) {
				// Without an address, the label is the coordinates in degrees, for example
				// "37.566535 / 126.977969".
				result = gp.getLatitudeE6()/1E06
						+" / "
						+gp.getLongitudeE6()/1E06;
			}
			Logger.p(result);
			// The category is null, so reverse-geocoded places carry only a location and a label.
			attachmentView.setAttachedData(AttachmentType.PLACE, new PlaceData(gp, result, null));

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put(Locale.getDefault().toString(), result);
			FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_AddPlace.toString(), parameters);
		}
	}

	/**
	 * The place held by the attachment view: a point, a display label (venue name or address) and
	 * an optional category.
	 */
	public static class PlaceData {
		public GeoPoint location;
		public String address;
		public String category;
		public PlaceData(GeoPoint location, String address, String category) {
			this.location = location;
			this.address = address;
			this.category = category;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			// On touch-down the map grows if it is touched while collapsed, and shrinks again when
			// the list is touched while it is expanded.
			if(v == mapView && isMapExpanded == false) {
				showMap(true);
			}
			else if(v == placeList && isMapExpanded == true) {
				showMap(false);
			}
		}
		// Returning false lets the map and list go on handling the touch themselves.
		return false;
	}

	@SuppressLint("NewApi")
	public void showMap(boolean isExpand) {
		this.isMapExpanded = isExpand;
		ViewInterpolationAnimation.ViewAnimationItem item = new ViewInterpolationAnimation.ViewAnimationItem();
		if(isExpand) {
			// The animation starts from the map's current height, so reversing in mid-animation
			// does not jump.
			item.beforeAimValue = mapView.getHeight();
			item.aimValue = getResources().getDimensionPixelSize(R.dimen.ui_extendable_mapview_height);
		}
		else {
			item.beforeAimValue = mapView.getHeight();
			item.aimValue = getResources().getDimensionPixelSize(R.dimen.ui_mapview_height);
		}
		item.duration = 50;
		item.targetView = mapBox;
		item.parentsType = LinearLayout.class;
		item.onFinishedAction = new Runnable() {
			@Override
			public void run() {
				mapAnimation = null;
			}
		};

		// Cancels an animation still running so the two do not fight over the map box height.
		if(mapAnimation != null) {
			mapAnimation.cancel(true);
		}
		mapAnimation = new ViewInterpolationAnimation();
		// From API 11 on, execute() runs AsyncTasks one after another, so the thread pool executor
		// keeps the animation from waiting behind other tasks.
		if(Build.VERSION.SDK_INT < 11){
			mapAnimation.execute(item);
		} else {
			mapAnimation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
		}
	}

	/**
	 * Registered with the application only in the fresh-location branch of onCreate, and
	 * unregistered in onDestroy.
	 */
	OnLocationUpdatedListener locationListener = new OnLocationUpdatedListener() {
		@Override
		public void onLocationUpdated() {
		}
	};
}
