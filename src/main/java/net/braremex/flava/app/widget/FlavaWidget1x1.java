package net.braremex.flava.app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Home-screen widget with one button. WidgetConfigure1x1 picks the button's function when the
 * widget is placed; updates rebuild it from what WidgetPreference stored for the widget id.
 */
public class FlavaWidget1x1 extends AppWidgetProvider {

	/**
	 * Removes the stored class and colour of each deleted widget.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for( int appWidgetId : appWidgetIds )
			WidgetPreference.getInstance( context ).clear( appWidgetId );
		super.onDeleted( context, appWidgetIds );
	}

	/**
	 * A widget not configured yet gets the defaults: the text icon and FlavaLauncher.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for( int appWidgetId : appWidgetIds ) {
			try {
				WidgetConfigure1x1.setRemoteViews( context, appWidgetId );
			}
			catch( ClassNotFoundException e ) {
				e.printStackTrace();
			}
		}
	}
}
