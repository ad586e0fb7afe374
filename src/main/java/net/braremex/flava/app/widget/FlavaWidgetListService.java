/*
 * Hands each list widget a FlavaWidgetListFactory built from the application context and the
 * binding intent, which carries the widget ID that FlavaWidgetList put in it.
 */
package net.braremex.flava.app.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

/**
 * Supplies the RemoteViews factory for the widget list
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class FlavaWidgetListService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory( Intent intent ) {
		return new FlavaWidgetListFactory( getApplicationContext(), intent );
	}
}
