/*
 * Drives a resizable note-list widget with two layouts, chosen by the widget's minimum height. The
 * large layout is a scrolling list backed by FlavaWidgetListService; the small one shows a single
 * note title. onUpdate and onAppWidgetOptionsChanged both pick the layout and call buildViews.
 * onReceive reloads list data on refresh and note-change broadcasts, and opens NoteDetail when a
 * list row is tapped. It then lets the base class dispatch the standard widget actions.
 */
package net.braremex.flava.app.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import net.braremex.flava.R;
import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.app.activity.NoteDetail;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.Types;

public class FlavaWidgetList extends AppWidgetProvider {
	public static String CLICK_ACTION = "net.braremex.flava.CLICK";
	public static String REFRESH_ACTION = "net.braremex.flava.REFRESH";
	/**
	 * Fill-in key a tapped row must carry for onReceive to open that note. If it is absent it
	 * reads as -1 and nothing opens.
	 */
	public static String EXTRA_NOTE_INDEX = "net.braremex.flava.day";
	/**
	 * Starts as true on each new provider instance. onAppWidgetOptionsChanged overwrites it, and
	 * onUpdate prefers the stored widget options whenever it can read them.
	 */
	private boolean isLargeLayout = true;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	private RemoteViews buildViews( Context _context, int widgetId, boolean _isLargeLayout ) {
		RemoteViews row = null;
		if( _isLargeLayout ) {
			Intent intent = new Intent( _context, FlavaWidgetListService.class );
			intent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
			// Writing the intent's own URI into its data makes the intents for different widget
			// IDs unequal, because extras are ignored when the system matches intents. Without
			// this, several widgets could end up bound to one list adapter.
			intent.setData( Uri.parse( intent.toUri( Intent.URI_INTENT_SCHEME ) ) );

			row = new RemoteViews( _context.getPackageName(), R.layout.widget_list );

				// 인텐트 설정
				row.setRemoteAdapter( widgetId, R.id.weather_list, intent );
				row.setEmptyView( R.id.weather_list, R.id.empty_view );

				// 리스트 하나에 대한 템플릿 설정
				Intent templateIntent = new Intent( _context, FlavaWidgetList.class );
				templateIntent.setAction( FlavaWidgetList.CLICK_ACTION );
				templateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				// Same reason as for the service intent: each widget's click template gets a
				// distinct identity, so FLAG_UPDATE_CURRENT with request code 0 does not overwrite
				// another widget's ID extra.
				templateIntent.setData( Uri.parse( templateIntent.toUri( Intent.URI_INTENT_SCHEME ) ) );
				PendingIntent clickPendingIntentTemplate =
						PendingIntent.getBroadcast( _context, 0, templateIntent, PendingIntent
								.FLAG_UPDATE_CURRENT );
				// Rows supply only fill-in extras. A tap merges them into this template and
				// arrives as a CLICK_ACTION broadcast to this provider.
				row.setPendingIntentTemplate( R.id.weather_list, clickPendingIntentTemplate );

				Intent refreshIntent = new Intent( _context, FlavaWidgetList.class );
				refreshIntent.setAction( FlavaWidgetList.REFRESH_ACTION );

				Intent composIntent = new Intent( _context, Composition.class);
				PendingIntent composPendingIntent = PendingIntent.getActivity( _context,
						composIntent.hashCode(), composIntent, 0);
				row.setOnClickPendingIntent( R.id.widget_list_add, composPendingIntent );
				row.setTextViewText( R.id.city_name, "?" );
		}
		else {
			row = new RemoteViews( _context.getPackageName(), R.layout.widget_layout_small );

			// The small layout shows the title of note 0 from DBHandler and has no list and no
			// click handlers.
			row.setTextViewText( R.id.city_name, DBHandler.getInstance(_context).getNote(0).title);
		}

		return row;
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
										  int appWidgetId, Bundle newOptions) {
		int minWidth = newOptions.getInt( AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH );
		int maxWidth = newOptions.getInt( AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH );
		int minHeight = newOptions.getInt( AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT );
		int maxHeight = newOptions.getInt( AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT );

		// A minimum height of 80 gives the small layout and 110 the large one. Exactly 100 counts
		// as large, the same boundary onUpdate uses.
		if( minHeight < 100 ) {
			this.isLargeLayout = false;
		}else{
			this.isLargeLayout = true;
		}

		//Update the app widget
		appWidgetManager.updateAppWidget( appWidgetId, buildViews(context,
				appWidgetId,
				isLargeLayout ) );
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive( Context context, Intent intent ) {
		final String action = intent.getAction();

		if (action.equals( FlavaWidgetList.REFRESH_ACTION ) ||
				action.equals( Types.FlavaEvent.NEW_NOTE.getAction() ) ||
				action.equals( Types.FlavaEvent.DELETE_NOTE.getAction() ) ||
				action.equals( Types.FlavaEvent.EDIT_NOTE.getAction() )) {
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

				// Tells every widget of this provider that the weather_list data changed, which
				// makes the system ask each list factory to reload. No RemoteViews are rebuilt
				// here.
				widgetManager.notifyAppWidgetViewDataChanged(widgetManager.getAppWidgetIds(
								new ComponentName( context, FlavaWidgetList.class ) ),
						R.id.weather_list
				);
				int sWidgetId = intent.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, 0 );
		}
		else if ( action.equals (FlavaWidgetList.CLICK_ACTION)) {
			int sWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 0 );
			int noteIndex = intent.getIntExtra(EXTRA_NOTE_INDEX, -1 );
			// Opens the note detail only for a row that supplied a note index. The extra flag
			// tells NoteDetail it was opened from the widget.
			if( noteIndex != -1 ) {
				Intent detailIntent = new Intent( context, NoteDetail.class );
				// NEW_TASK is needed because a broadcast receiver context has no activity task to
				// start into.
				detailIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				detailIntent.putExtra( "flava_note", noteIndex );
				detailIntent.putExtra( "flava_note_widget", true );
				context.startActivity( detailIntent );
			}
		}

		// Runs after the custom actions so the standard update, options and delete broadcasts
		// still reach onUpdate and the other callbacks.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(
			Context context,
			AppWidgetManager appWidgetManager,
			int[] appWidgetIds ) {

		for (int i = 0; i < appWidgetIds.length; i++) {
			boolean large = isLargeLayout;
			// Widget options exist only from Jelly Bean on; on older systems, and when no height
			// is stored, the field's value decides the layout.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
				Bundle options = appWidgetManager.getAppWidgetOptions( appWidgetIds[i] );
				if( options != null && options.containsKey( AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT ) ) {
					large = options.getInt( AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT ) >= 100;
				}
			}
			RemoteViews updateViews = buildViews(context, appWidgetIds[i], large );
			appWidgetManager.updateAppWidget( appWidgetIds[i], updateViews );
		}

		super.onUpdate( context, appWidgetManager, appWidgetIds );
	}
}
