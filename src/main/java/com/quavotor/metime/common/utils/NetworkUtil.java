/*
 * Static queries of the device's network state: connectivity, network type name, Wi-Fi MAC, mobile
 * operator, local IP address and device id. Each call reads a system service or the java.net
 * interfaces afresh, and the class holds no state and cannot be instantiated. Several methods
 * return "", "unknown" or null in place of a missing value instead of throwing.
 */
package com.quavotor.metime.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtil {
	private static final String TAG = "NetworkUtil";
	
	private NetworkUtil() {
		
	}
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as not connected.
		if(cm == null) return false;
		
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info == null) return false;
		
		return info.isConnected();
	}
	
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every missing piece, whether the manager, the active network or its type name, collapses
		// to "unknown".
		if(cm == null) return "unknown";
		
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info == null) return "unknown";
		
		String typeName = info.getTypeName();
		return (typeName != null) ? typeName : "unknown";
	}
	/**
	 * 
	 * @param context
	 * @return String ( MAC Address )  wifi not Connected  > Empty
	 */
	public static String getMacAddress(Context context){
		// requires android.permission.ACCESS_WIFI_STATE
		WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wManager.getConnectionInfo();
		// Returns an empty string, not null, when there is no connection info or no MAC address.
		if(wInfo != null  && wInfo.getMacAddress() != null)
			return wInfo.getMacAddress();
		return "";
	}
	
	public static String getNetworkOperator(Context context) {
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = telManager.getNetworkOperator();
		if(networkOperator != null) {
			// Only three exact codes map to short names; any other value, including an empty
			// string, becomes null. A null from the service stays null.
			if(networkOperator.equals("45005")) networkOperator = "skt";
			else if(networkOperator.equals("45008")) networkOperator = "kt";
			else if(networkOperator.equals("45006")) networkOperator = "lgt";
			else networkOperator = null;
		}
		return networkOperator;
	}

	// INTERFACE: 1 = IPv4, 2 = IPv6
	public static String getLocalIpAddress(final int INTERFACE) 
    {
        try 
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) 
                    {
                        if (INTERFACE == 1) 
                        {
                            if (inetAddress instanceof Inet4Address) 
                            {
                                return inetAddress.getHostAddress().toString();
                            }
                        } else if (INTERFACE == 2) 
                        {
                            if (inetAddress instanceof Inet6Address) 
                            {
                                return inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) 
        {
        
        }
 
        return null;
    }
	
	public static String getIMEI(Context context) {
		try {
			  TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
			  // Any exception, such as a SecurityException when phone-state permission is not
			  // granted, is printed and yields null.
			  String imei = telephonyManager.getDeviceId();
			  return imei;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
}
