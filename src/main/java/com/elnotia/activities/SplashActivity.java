/*
 * Launch screen that clears pending notifications, loads shared settings and any saved user, and
 * opens the local SQLite database before deciding where to send the user. When a network is
 * available it registers the device on a background task. On Android 6.0 and later it then asks
 * for external storage read access, and that callback starts the forced-update check. Offline, it
 * waits two seconds and opens the login or home screen according to the IS_LOGIN preference. The
 * update check either opens ChekUpdate with the server message or falls through to the same
 * login/home choice. When storage access is granted, the images bundled under assets are also
 * copied to external storage.
 */
package com.elnotia.activities;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.elnotia.apifunctions.Api;
import com.elnotia.database.DBConnect;
import com.elnotia.global.Global;
import com.elnotia.model.UserInfo;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**
	 * Set in init to the application context. RegisterDevice uses it to get a GoogleCloudMessaging
	 * instance when gcm is null.
	 */
	Context context;
	String Message = "";
	/**
	 * Filled in onCreate from the "userObject" preference. It stays null when nothing is saved or
	 * parsing fails, and RegisterDevice then sends user id "0".
	 */
	UserInfo _user = null;
	int REQUEST_PERMISSION_SETTING = 0;
	OkHttpClient client = new OkHttpClient();

	public SplashActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

        // Removes every notification this app is still showing, so none is left over once the
        // splash appears.
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();

		// Set Tablet Properties
		Global.isTab = getResources().getBoolean(R.bool.isTablet);

		// Caches the stored update flag in Global for other screens. It defaults to false when the
		// preference was never written.
		Global.isUpdatesAvailable = Global.getPreference("IS_UPDATE", false);

		// Initialize Database
		Global.dbHelper = new DBConnect(SplashActivity.this,
				"FIAAllDatabase.sqlite");
		
		Log.d("IS TABLET", "" + Global.isTab);
		// Checking the user
		String userJSON = Global.getPreference("userObject", "");
		// An empty preference means no user was saved, so parsing is skipped and _user stays null.
		if(!userJSON.equals("")) {
		    try {

		        // Parsing into a JSONObject first makes malformed text fail with the caught
		        // JSONException. Gson then maps the same text onto UserInfo.
		        JSONObject obj = new JSONObject(userJSON);

		        _user = new Gson().fromJson(obj.toString(), UserInfo.class);

		    } catch (JSONException e) {
		        e.printStackTrace();
		    }	
		}

		// Must run after _user is set, because the RegisterDevice task started here reads it.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	String regid;
	GoogleCloudMessaging gcm;
	/**
	 * Copied from FiaApplication.deviceInfo in init and sent as form fields. deviceToken is filled
	 * later, on the background thread, from the push registration id.
	 */
	public String deviceToken,deviceUDID,deviceName;
	public String deviceType,deviceModel,deviceSystemVersion,PlatformType;
	public String appName,appVersion,development;

	/**
	 * Copies device details into fields, then picks the online path (device registration) or the
	 * offline path (a delayed jump to login or home).
	 */
	public void init() {

		context = getApplicationContext();
        // Taken here with the activity; RegisterDevice only fetches a new instance with the
        // application context when this is null.
        gcm = GoogleCloudMessaging.getInstance(this);

		appName = FiaApplication.deviceInfo.appName;
		appVersion = FiaApplication.deviceInfo.appVersion;
		deviceUDID = FiaApplication.deviceInfo.deviceUDID;
		deviceName = FiaApplication.deviceInfo.deviceName;
		deviceType = FiaApplication.deviceInfo.deviceType;
		deviceModel = FiaApplication.deviceInfo.deviceModel;
		deviceSystemVersion = FiaApplication.deviceInfo.deviceSystemVersion;
		PlatformType = FiaApplication.deviceInfo.PlatformType;

		if (Global.isNetworkAvailable(this))
        {
            new RegisterDevice().execute();
        }
        else {

            // The offline path skips device registration, the permission request, the update check
            // and the asset copy. After 2000 ms it routes by IS_LOGIN.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!Global.getPreference("IS_LOGIN", false)) {
                        Intent actLogin = new Intent(SplashActivity.this,
                                LoginActivity.class);
                        // CLEAR_TOP plus finish() removes the splash, so Back from login or home
                        // does not return here.
                        actLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(actLogin);
                        finish();
                    } else {
                        Intent homeAct = new Intent(SplashActivity.this,
                                HomeActivity.class);
                        homeAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeAct);
                        finish();
                    }

                }
            },2000);

        }

	}		
    
	/**
	 * Receives the storage request sent from RegisterDevice.onPostExecute with code 0. Granted
	 * runs the update check and the asset copy; denied or cancelled runs only the update check, so
	 * navigation always continues.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 0: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				new ForCheckUpdate().execute();
				copyAssets();
			} else {

                new ForCheckUpdate().execute();
			}
		}
		}
	}


	/**
	 * GETs the forced-update flag off the UI thread, then on the UI thread reads
	 * {"data":{"status","message"}} and navigates.
	 */
	public class ForCheckUpdate extends AsyncTask<Void,Void,Void> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Stays null when the request throws. JSONObject(null) then throws in onPostExecute, and
		 * the caught error leaves sts false.
		 */
		String res;
		@Override
		protected Void doInBackground(Void... params) {



			try {
				// A fresh client per run; the activity's own client field is not used here.
				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder().url(Api.UPDATEUrl).build();

				okhttp3.Response response = client.newCall(request).execute();
			// Reads the whole body into memory as one string for parsing after the task ends.
			res = response.body().string();
			Global.storePreference("CHEKUPDATE", res);
				Log.e("fgfg",res);
			}catch (Exception e) {
				Log.e("fgfg","res");
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// These defaults mean any parse failure or missing field leads to normal login/home
			// navigation, never to the update screen.
			boolean sts=false;
			String msg="";

			try {
				JSONObject jobj = new JSONObject(res);

				JSONObject job=jobj.getJSONObject("data");
				sts=job.getBoolean("status");
				msg=job.getString("message");
			}catch (Exception ex)
			{

			}
			// No forced update: go to login when IS_LOGIN is false, otherwise to home.
			if(!sts)
			{
				if (!Global.getPreference("IS_LOGIN", false))
				{
					Intent actLogin = new Intent(SplashActivity.this,
							LoginActivity.class);
					actLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(actLogin);
					finish();
				}
				else
				{
					Intent homeAct = new Intent(SplashActivity.this,
							HomeActivity.class);
					homeAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeAct);
					finish();
				}
			}
			else if(sts)
			{
				// Forced update: open ChekUpdate and pass the server text under the "message"
				// extra.
				Intent actUpdate = new Intent(SplashActivity.this,
						ChekUpdate.class);
				actUpdate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				actUpdate.putExtra("message",msg);
				startActivity(actUpdate);
				finish();
			}
			else {


				if (!Global.getPreference("IS_LOGIN", false)) {
					Intent actLogin = new Intent(SplashActivity.this,
							LoginActivity.class);
					actLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(actLogin);
					finish();
				} else {
					Intent homeAct = new Intent(SplashActivity.this,
							HomeActivity.class);
					homeAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeAct);
					finish();
				}

			}


		}
	}

	/**
	 * Gets a push registration id and POSTs device details to the server in the background.
	 * Whatever the outcome, onPostExecute moves on to the permission and update steps.
	 */
	public class RegisterDevice extends AsyncTask<Void,Void,Void> {
		
		private Map<String,String> responseMap;
		String message = "";
		boolean status = false;
		String responseString = "";

		/**
		 * optBoolean gives false when "status" is missing, but getString throws JSONException when
		 * "message" is absent.
		 */
		public void processResponse(String responseString) throws JSONException {
			JSONObject jObject = new JSONObject(responseString);

			JSONObject jObjErrNode = jObject.getJSONObject("data");
			status = jObjErrNode.optBoolean("status");
			message = jObjErrNode.getString("message");

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Fallback in case init has not set gcm. It uses the application context so the
				// task holds no activity reference for this.
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				// register is a blocking network call, so it has to stay in doInBackground. Its
				// result becomes deviceToken for the form.
				regid = gcm.register("YOUR_GCM_SENDER_ID");
				deviceToken = regid;

				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("appname", appName));
				nameValuePair.add(new BasicNameValuePair("appversion",
						appVersion));
				nameValuePair.add(new BasicNameValuePair("deviceuid", deviceUDID));
				nameValuePair.add(new BasicNameValuePair("devicetoken",
						deviceToken));
				nameValuePair.add(new BasicNameValuePair("devicename", deviceName));
				nameValuePair
						.add(new BasicNameValuePair("devicemodel", deviceModel));
				nameValuePair.add(new BasicNameValuePair("deviceversion",
						deviceSystemVersion));
				nameValuePair.add(new BasicNameValuePair("pushbadge", "enabled"));
				nameValuePair.add(new BasicNameValuePair("pushalert", "enabled"));
				nameValuePair.add(new BasicNameValuePair("pushsound", "enabled"));
				nameValuePair.add(new BasicNameValuePair("platform_type",
						PlatformType));

				// Saves the device id so it can be read later from preferences.
				Global.storePreference("PREF_DEVICE_UID", deviceUDID);

				// "0" marks a device with no saved user; the same value goes into the form below.
				String user_id = "0";
				if (_user != null) {
					nameValuePair
							.add(new BasicNameValuePair("user_id", _user.userID));
					user_id = _user.userID;
				} else {
					nameValuePair.add(new BasicNameValuePair("user_id", "0"));
				}

				nameValuePair.add(new BasicNameValuePair("user_type", "0"));
				// This form is the payload actually posted; every field is a plain string.
				RequestBody formBody = new FormBody.Builder()
						.add("appname", appName)
						.add("appversion",appVersion)
						.add("deviceuid", deviceUDID)
						.add("devicetoken",deviceToken)
						.add("devicename", deviceName)
						.add("devicemodel", deviceModel)
						.add("deviceversion", deviceSystemVersion)
						.add("pushbadge", "enabled")
						.add("pushalert", "enabled")
						.add("pushsound", "enabled")
						.add("platform_type", PlatformType)
						.add("user_id", user_id)
						.add("user_type", "0")
						.build();

				Global.storePreference("PREF_DEVICE_UID", deviceUDID);
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
					.url(Api.MainUrl + Api.deviceRegister)
					.post(formBody)
					.build();

			// Synchronous call, allowed because this runs on the background thread. Any thrown
			// error is handled by the catch below.
			okhttp3.Response response = client.newCall(request).execute();
				responseString = response.body().string();
				if (responseMap != null) {
					processResponse(responseString);
				}

			} catch (Exception e) {
				// Any failure in registration or the request only sets message; it does not stop
				// onPostExecute from running.
				message = "Err" + getResources().getString(R.string.cant_connect_txt);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runtime permissions exist only from API 23. Older devices got storage access at
			// install, so they start the update check and the copy at once.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			{

				// Request code 0 is matched by case 0 in onRequestPermissionsResult, which carries
				// the flow on.
				if (SplashActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED)
				{

					// Should we show an explanation?
					if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED &&
							!ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this,
									Manifest.permission.READ_EXTERNAL_STORAGE))
					{
						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(SplashActivity.this,
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
								0);
					}
					else
					{
						// Access was refused before: the launch goes on without it, as after a
						// refusal in onRequestPermissionsResult.
						new ForCheckUpdate().execute();
					}

				}
				else
				{

					// Storage access is already granted here, so the assets are copied. Online runs
					// the update check.
					if(Global.isNetworkAvailable(SplashActivity.this))
					{
						new ForCheckUpdate().execute();
						copyAssets();
					}
					else {


						copyAssets();

						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								if (!Global.getPreference("IS_LOGIN", false)) {
									Intent actLogin = new Intent(SplashActivity.this,
											LoginActivity.class);
									actLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									startActivity(actLogin);
									finish();
								} else {
									Intent homeAct = new Intent(SplashActivity.this,
											HomeActivity.class);
									homeAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(homeAct);
									finish();
								}

							}
						},2000);
					}

				}
			}
			else
			{
				new ForCheckUpdate().execute();
				copyAssets();
			}
		}

	}

	/**
	 * Creates the ELNOTIA folder at the external storage root, then copies each file under the
	 * "bundleimages" asset folder into it.
	 */
	private void copyAssets() {
		AssetManager assetManager = getAssets();
		String[] files = null;

		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath().toString();
		// mkdir also returns false when the folder already exists, so the warning is logged on
		// every run after the first.
		boolean success = (new File(sdcard + "/ELNOTIA")).mkdir();
		if (!success) {
			Log.w("directory not created", "directory not created");
		}

		try {
			files = assetManager.list("bundleimages");
		} catch (IOException e) {
			Log.e("tag", "Failed to get asset file list.", e);
		}
		for (String filename : files) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open("bundleimages/" + filename);

				// Files are matched by name only, so an asset that changes but keeps its name is
				// not copied again.
				File file = new File(sdcard + "/ELNOTIA", filename);

				// existing files are left untouched
				if (!file.exists()) {
					out = new FileOutputStream(sdcard + "/ELNOTIA/" + filename);
					copyFile(in, out);
				}

			} catch (IOException e) {
				Log.e("tag", "Failed to copy asset file: " + filename, e);
			} finally {
				// Each stream is closed in finally and close errors are ignored, so one bad file
				// does not stop the loop. out stays null when a file is skipped.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}

		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes read. A 2500-byte
	 * file goes as 1024, 1024, then 452. The caller closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

}
