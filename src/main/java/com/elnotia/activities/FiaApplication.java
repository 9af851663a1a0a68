/*
 * Sets up process-wide static state when the application starts: the default shared preferences,
 * the application context and a DeviceInfo built from it. Other classes read these statics, which
 * stay null until this onCreate has run.
 */
package com.elnotia.activities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elnotia.model.DeviceInfo;

public class FiaApplication extends Application{

	public static  DeviceInfo  deviceInfo;

	public static  SharedPreferences sharedPref;

	public static  Context appContext;
		
	@Override
		public void onCreate() {
			super.onCreate();
			Log.v("app started","Fia App Started");
			init();
		}
		
		public void init(){			
			appContext = this;
			sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			deviceInfo = new  DeviceInfo(this);
		}
}
