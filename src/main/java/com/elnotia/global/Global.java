package com.elnotia.global;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;

import com.elnotia.activities.FiaApplication;
import com.elnotia.apifunctions.Api;
import com.elnotia.database.DBConnect;
import com.propeller.fia.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Process-wide state and helpers shared by the screens: the stored preferences, the network check,
 * popups, the progress dialog, the action bar, the screen transitions and the forced-update check.
 */
public class Global {

	public static boolean isTab = false;
	public static boolean isUpdatesAvailable = false;
	/**
	 * True until the first-time update check of the home screen has run.
	 */
	public static boolean isFirsttime = true;
	public static DBConnect dbHelper;

	private static ProgressDialog progressDialog;

	public static String getPreference(String key, String defaultValue) {
		return FiaApplication.sharedPref.getString(key, defaultValue);
	}

	public static boolean getPreference(String key, boolean defaultValue) {
		return FiaApplication.sharedPref.getBoolean(key, defaultValue);
	}

	public static int getPreference(String key, int defaultValue) {
		return FiaApplication.sharedPref.getInt(key, defaultValue);
	}

	public static void storePreference(String key, String value) {
		FiaApplication.sharedPref.edit().putString(key, value).commit();
	}

	public static void storePreference(String key, boolean value) {
		FiaApplication.sharedPref.edit().putBoolean(key, value).commit();
	}

	public static void storePreference(String key, int value) {
		FiaApplication.sharedPref.edit().putInt(key, value).commit();
	}

	public static void removePreference(String key) {
		FiaApplication.sharedPref.edit().remove(key).commit();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * An alert with the message and an OK button; type 1 marks a success, 2 an error or a refusal.
	 */
	public static void showPopup(Context context, String message, int type) {
		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.txt_alert))
				.setIcon(type == 1 ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
				.setMessage(message)
				.setPositiveButton(context.getResources().getString(R.string.txt_ok), null)
				.show();
	}

	public static void showProgressDialog(Context context) {
		showProgressDialog(context, null);
	}

	public static void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			Log.e("Global", "progress dialog", e);
		}
		progressDialog = null;
	}

	public static void setActionbar(Activity activity, ActionBar actionBar) {
		setActionbar(activity, actionBar, activity.getTitle().toString());
	}

	public static void setActionbar(Activity activity, ActionBar actionBar, String title) {
		setActionbar(activity, actionBar, title, true, R.drawable.ic_action_back);
	}

	/**
	 * Shows the title in custom_home_actionbar and, with showHome, the home button with homeIcon,
	 * which the screens handle as android.R.id.home.
	 */
	public static void setActionbar(Activity activity, ActionBar actionBar, String title, boolean showHome, int homeIcon) {
		actionBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.actionbar));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(R.layout.custom_home_actionbar);
		actionBar.setDisplayShowCustomEnabled(true);
		((TextView) actionBar.getCustomView().findViewById(R.id.tvtitle)).setText(title);
		actionBar.setHomeButtonEnabled(showHome);
		actionBar.setDisplayHomeAsUpEnabled(showHome);
		actionBar.setHomeAsUpIndicator(homeIcon);
		actionBar.setIcon(showHome ? homeIcon : android.R.color.transparent);
	}

	public static void activityenterAnim(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_slide_up, R.anim.fade_out);
	}

	public static void activityexitAnim(Activity activity) {
		activity.overridePendingTransition(R.anim.fade_in, R.anim.activity_slide_down);
	}

	/**
	 * Fetches the forced-update answer and stores it under CHEKUPDATE for the screens to read.
	 */
	public static class ForCheckUpdate2 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Request request = new Request.Builder().url(Api.UPDATEUrl).build();
				String res = new OkHttpClient().newCall(request).execute().body().string();
				storePreference(Constants.TAG_CheckUpdate, res);
			} catch (Exception e) {
				Log.e("ForCheckUpdate2", "" + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * The forced-update dialog: the stored message and a Download button that opens the store
	 * page of this app.
	 */
	public static void showDownloadUpdateDialog(final Activity activity) {
		String message = "";
		try {
			message = new JSONObject(getPreference(Constants.TAG_CheckUpdate, ""))
					.getJSONObject(Constants.JsonObjectData).getString(Constants.ApiResponseKey.Message);
		} catch (Exception e) {
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(activity.getResources().getString(R.string.updates_available_txt))
				.setMessage(message)
				.setPositiveButton(activity.getResources().getString(R.string.download_txt), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openStorePage(activity);
					}
				}).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the store page of the package the app runs under; where no app handles market links,
	 * the store's web page.
	 */
	public static void openStorePage(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		}
	}
}
