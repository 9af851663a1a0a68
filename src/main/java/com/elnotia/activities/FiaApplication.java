/*
 * Sets up process-wide static state when the application starts: the default shared preferences
 * and a DeviceInfo built from the application context. Other classes read these statics, which
 * stay null until this onCreate has run.
 */
package com.elnotia.activities;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elnotia.model.DeviceInfo;

public class FiaApplication extends Application{

	public static  DeviceInfo  deviceInfo;

	public static  SharedPreferences sharedPref;
		
	@Override
		public void onCreate() {
			super.onCreate();
			Log.v("app started","Fia App Started");
			init();
		}
		
		public void init(){			
			sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			deviceInfo = new  DeviceInfo(this);
		}
}
