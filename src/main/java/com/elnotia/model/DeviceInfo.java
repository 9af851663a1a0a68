package com.elnotia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.UUID;

/**
 * The app and device details that are sent when the device registers with the web API.
 */
public class DeviceInfo {
	public String appName = "";
	public String appVersion = "";
	/**
	 * Made once per install and kept in the app's own preferences.
	 */
	public String deviceUDID = "";
	public String deviceName = "";
	public String deviceType = "";
	public String deviceModel = "";
	public String deviceSystemVersion = "";
	public String PlatformType = "android";

	public DeviceInfo(Context context) {
		appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (Exception e) {
		}
		SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
		deviceUDID = prefs.getString("deviceUDID", "");
		if (deviceUDID.equals("")) {
			deviceUDID = UUID.randomUUID().toString();
			prefs.edit().putString("deviceUDID", deviceUDID).commit();
		}
		deviceName = Build.MANUFACTURER + " " + Build.MODEL;
		deviceType = Build.DEVICE;
		deviceModel = Build.MODEL;
		deviceSystemVersion = Build.VERSION.RELEASE;
	}
}
