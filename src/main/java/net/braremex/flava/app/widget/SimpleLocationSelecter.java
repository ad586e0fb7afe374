/*
 * Lets the user pick a place on a map and saves it as a new place note. onCreate centres the map
 * on the LocationProvider's location and slides the screen in, then raises the keyboard for the
 * name field. The navigation bar's right button takes the map centre and the typed name, builds a
 * PLACE Attachment, hands it to SimpleNoteMaker and closes the screen.
 */
package net.braremex.flava.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import net.braremex.flava.R;
import net.braremex.flava.app.activity.LocationSelector;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.view.NavigationBarView;

public class SimpleLocationSelecter extends MapActivity {
	MapView mapView;

	@Override
	public void finish() {
		// Hides the keyboard before finishing so it does not stay over the next screen. The exit
		// plays anim_compose_finish with no enter animation.
		DeviceResourceManager.getInstance( SimpleLocationSelecter.this ).hideKeyboard( mapView );
		super.finish();
		this.overridePendingTransition(0, R.anim.anim_compose_finish );
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.widget_place );
		mapView = (MapView)findViewById( R.id.map );
		// Zoom 18 shows a street-level view around the starting point.
		mapView.getController().setZoom(18);
		mapView.setSatellite(false);
		mapView.setStreetView(true);
		mapView.setClickable(true);

		LocationProvider.getInstance( SimpleLocationSelecter.this ).start( true, new Handler() );
		// animateTo uses whatever location the provider returns at this moment, right after start
		// is called.
		mapView.getController().animateTo( LocationProvider.getInstance( SimpleLocationSelecter.this
		).getMapLocation() );

		((NavigationBarView) findViewById( R.id.widget_nevi )).getCenterEditText().setHint( R.string.st_hing_search_place );
		((NavigationBarView) findViewById( R.id.widget_nevi )).setOnClickNevigationBar( new OnClickNevigationBar() {
			@Override
			public void onClickCenterText() {}

			@Override
			public void onClickCenterIcon() {}

			@Override
			public void onCLickRightButton() {
				LocationSelector.PlaceData locationData;
				// The saved point is the map centre the user panned to, not the device location.
				GeoPoint location = mapView.getMapCenter();
				String locationName = ( (NavigationBarView) findViewById( R.id.widget_nevi )).getCenterEditText().getText().toString().trim();

				// 장소 이름이 없으면 좌표를 이름으로 사용
				if( locationName == null || locationName.equals( "" ) ) {
					// GeoPoint holds micro-degrees, so dividing by 1E6 gives degrees; for example,
					// 37566500 becomes 37.5665.
					locationName = location.getLatitudeE6()/1E6 + " / " + location.getLongitudeE6()/1E6;
				}

				locationData = new LocationSelector.PlaceData( location, locationName, null );

				Attachment flavaAttachment = new Attachment();
				flavaAttachment.type = ( AttachmentType.PLACE );
				// Latitude and longitude are kept as decimal-degree strings.
				flavaAttachment.latitude = ( "" + locationData.location.getLatitudeE6()/1E6 );
				flavaAttachment.longitude = ( "" + locationData.location.getLongitudeE6()/1E6 );
				// The title comes from the PlaceData's address field as its constructor set it.
				flavaAttachment.title = ( locationData.address );

				SimpleNoteMaker.makeNote( SimpleLocationSelecter.this,
						AttachmentType
						.PLACE,
						flavaAttachment );
				finish();
			}

			@Override
			public void onClickSubRightButton() {}
		} );

		Animation topAnim = AnimationUtils.loadAnimation( this, R.anim.anim_compose_edit_in );
		// Overrides the animation resource's duration with 300 ms.
		topAnim.setDuration( 300 );
		topAnim.setAnimationListener( new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Waits 100 ms after the slide-in ends, then forces the soft keyboard up for
				// whichever view has focus.
				new Handler().postDelayed( new Runnable() {
					@Override
					public void run() {
						((InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE ))
								.showSoftInput(
										getCurrentFocus(),
										InputMethodManager.SHOW_FORCED);

					}
				}, 100 );
			}
		} );
		( findViewById( R.id.root ) ).startAnimation( topAnim );
	}
}
