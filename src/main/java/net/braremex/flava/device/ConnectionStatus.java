/*
 * Reports whether Wi-Fi or mobile data is connected or connecting, using ConnectivityManager's
 * network info for each type. isConnectivity is true if either type is connected. An instance
 * method also reads the current Wi-Fi SSID.
 */
package net.braremex.flava.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

public class ConnectionStatus {
    public static boolean isConnectivity(Context context){
        return isWifi(context) || isMobile(context);
    }

    public static boolean isMobile(Context context){
        // getNetworkInfo returns null when the device has no network of that type, and that case
        // counts as not connected. The service and network info are looked up twice.
        return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE) ==
                null ? false : ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
    }

    public static boolean isWifi(Context context){
        return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI) ==
                null ? false : ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    }

    /**
     * Unlike the other methods, this is an instance method. It returns the SSID exactly as
     * WifiManager reports it.
     */
    public String getWiFiSSID(Context context){
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
    }
}
