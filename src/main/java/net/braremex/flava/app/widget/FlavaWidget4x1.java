/*
 * Builds the 4x1 home-screen widget. Each of its buttons launches an activity named in the
 * WidgetPreference.WidgetFunction table. onReceive sorts the standard widget broadcasts itself and
 * passes update IDs to onUpdate, which calls setRemoteViews once per widget. setRemoteViews walks
 * the function table in declaration order, makes one activity PendingIntent per button, and pushes
 * the finished RemoteViews in a single updateAppWidget call.
 */
package net.braremex.flava.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import net.braremex.flava.R;

public class FlavaWidget4x1 extends AppWidgetProvider {

	/**
	 * Throws when a function names a class that cannot be loaded. The exception leaves before
	 * updateAppWidget, so that widget keeps its previous views.
	 */
	public static void setRemoteViews(Context _mContext, int appWidgetId)
			throws ClassNotFoundException {
		RemoteViews remoteViews = new RemoteViews( _mContext.getPackageName(),
				R.layout.appwidget_4x1 );
		Context mContext = _mContext;
		AppWidgetManager widgetManager = AppWidgetManager.getInstance( mContext );

		for( WidgetPreference.WidgetFunction function : WidgetPreference.WidgetFunction.values() ) {
			String classString = function.className;
			Intent intent;

			// The loop stops at the first function with a blank class name, so functions declared
			// after it get no click handler.
			if( classString.trim().equals( "" ) ) break;
			else {
				intent = new Intent( mContext, Class.forName( classString ) );
			}

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// NEW_TASK is required because the activity is started from the home screen rather
			// than from an activity of this app.
			intent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK
			);
			// Only the photo target gets EXTRA_TYPE, carrying the function's index so
			// SimpleCameraSelector can choose its capture mode.
			if( classString.equals( WidgetPreference.WidgetFunction.PHOTO.className ) ) {
				intent.putExtra( SimpleCameraSelector.EXTRA_TYPE, function.index );
			}

			// PendingIntents that differ only in extras count as the same one, and
			// FLAG_UPDATE_CURRENT replaces the extras of the earlier one, so each function
			// uses its own request code.
			PendingIntent pendingIntent = PendingIntent.getActivity( mContext, function.ordinal(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT );
			remoteViews.setOnClickPendingIntent( function.buttonId, pendingIntent );
		}

		widgetManager.updateAppWidget( appWidgetId, remoteViews );
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted( context, appWidgetIds );
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled( context );
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled( context );
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// The update broadcast is dispatched here rather than through super.onReceive. An update
		// with no ID array, or an empty one, does nothing.
		if( AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals( action ) ) {
			final Bundle extras = intent.getExtras();
			if( extras != null ) {
				int[] appWidgetIds = extras.getIntArray( AppWidgetManager.EXTRA_APPWIDGET_IDS );

				if( appWidgetIds != null && appWidgetIds.length > 0 )
					this.onUpdate( context, AppWidgetManager.getInstance( context ),
							appWidgetIds );
			}
		}
		else if( AppWidgetManager.ACTION_APPWIDGET_DELETED.equals( action ) ) {
			final Bundle extras = intent.getExtras();
			// Deletion is handled only when a single widget ID extra is present; the ID-array form
			// is not read.
			if( extras != null && extras.containsKey( AppWidgetManager.EXTRA_APPWIDGET_ID ) ) {
				final int appWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID );

				this.onDeleted( context, new int[] {appWidgetId} );
			}
		}
		else if( AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals( action ) ) {
			this.onEnabled( context );
		}
		else if( AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals( action ) ) {
			this.onDisabled( context );
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for( int appWidgetId : appWidgetIds ) {
			// The exception is caught per widget, so one unloadable class name does not stop the
			// remaining widgets from updating.
			try {
				setRemoteViews( context, appWidgetId );
			}
			catch( ClassNotFoundException e ) {
				e.printStackTrace();
			}
		}
	}
}
