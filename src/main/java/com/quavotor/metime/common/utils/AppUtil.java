package com.quavotor.metime.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class AppUtil {
	private static final String TAG = "AppUtil";
	
	private static final String SCHEME_DELIMETER = "://";
	
	private AppUtil() {
		
	}
	
	/**
	 * Returns "" when the package info cannot be read.
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = i.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Checks whether the given package is installed.
	 * @param ctx
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalledApplication(Context ctx,String packageName){
		PackageManager pm = ctx.getPackageManager();
		try{
			// Only NameNotFoundException is caught; any other exception reaches the caller.
			pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		}catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Checks whether an app handling the given scheme is installed.
	 * @param ctx AppContext
	 * @param prefix scheme
	 * @return true: installed false: not installed
	 */
	public static boolean isInstalled(Context ctx,String prefix){
		try{
			if(ctx == null )
				return false;
			
			if(!TextUtils.isEmpty(prefix) ) {
				if(!prefix.contains(SCHEME_DELIMETER))
					prefix +=SCHEME_DELIMETER; 
			}else return false;
			
			Uri uri = Uri.parse(prefix);
			
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			// MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the same
			// ones startActivity can resolve.
			List<ResolveInfo> hitlist = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if(hitlist == null)
					return false;
			return (hitlist.size() > 0)? true:false;
		}catch(Exception e){
		}
		return false;
	} 
	
	/**
	 * Launches the app registered for the given scheme.
	 * @param ctx AppContext
	 * @param prefix scheme
	 * @return true : app launched. false : not installed
	 */
	public static boolean launchApp(Context ctx,String prefix){
		try {
			if(isInstalled(ctx, prefix)){
				// Repeats the "://" suffixing, since the change inside isInstalled stays local to
				// its own parameter.
				Uri uri = Uri.parse(!prefix.contains(SCHEME_DELIMETER) ? prefix + SCHEME_DELIMETER : prefix);
				
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// NEW_TASK lets this start from a non-Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Opens the given URL in a new task.
	 * @param ctx
	 * @param url
	 */
	public static void launchViewer(Context ctx,String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Failures, such as no handler for the URL, are silently ignored.
			ctx.startActivity(i);
		}catch (Exception e) { 	}
	}
	
	public static boolean isAppForeground(Context context) {
		boolean ret = false;
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Compares only the single top task; any exception, including an empty task list,
			// gives false.
			String currentPN = am.getRunningTasks(1).get(0).topActivity.getPackageName();
			ret = context.getPackageName().equalsIgnoreCase(currentPN);
		} catch (Exception e) {
		}
		return ret;
	}
}
