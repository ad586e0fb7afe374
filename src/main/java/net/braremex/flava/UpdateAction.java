/*
 * Routes UI update requests and broadcasts events. execute sends a Types.MainUi or Types.LeftUi
 * value's actionId as an empty message to the matching controller's uiUpdater handler, and ignores
 * any other type. The application is kept in a static field from the last non-null context, so
 * calls with a null context reuse it. throwEvent sends a broadcast whose action comes from the
 * event, optionally with string extras.
 */
package net.braremex.flava;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import net.braremex.flava.types.Types;

public class UpdateAction {
    static FlavaApplication application;

    public static void execute(Context context, Object actionId){
    	if (context != null)
            application = (FlavaApplication) context.getApplicationContext();

    	if (actionId instanceof Types.MainUi) {
            // A request is dropped when the matching controller does not exist.
            if(application.getMainViewController() != null)
                application.getMainViewController().uiUpdater.sendEmptyMessage(((Types.MainUi)actionId).actionId);
        } else if (actionId instanceof Types.LeftUi) {
            if(application.getLeftViewController() != null)
                application.getLeftViewController().uiUpdater.sendEmptyMessage(((Types.LeftUi)actionId).actionId);
        }    	
    }    
 
    /**
     * Dispatches each element in order through the single-action overload.
     */
    public static void execute(Context context, Object... actionIdArray){
    	for (Object actionId : actionIdArray)
        	execute(context, actionId);
    }
    
    public static void throwEvent(Context context, Types.FlavaEvent event) {
    	Intent intent = new Intent(event.getAction());
        context.sendBroadcast(intent);
    }
    
    public static void throwEvent(Context context, Types.FlavaEvent event, HashMap<String, String> values) {
    	Intent intent = new Intent();

        // Each map entry becomes a String extra under its key.
        for(String key : values.keySet()) {
        	intent.putExtra(key, values.get(key));
        }

        intent.setAction(event.getAction());
        context.sendBroadcast(intent);
    }
}
