/*
 * Shows the app's home screen: a grid of menu entries built from resource arrays that opens
 * MainActivity for the chosen entry, plus an options menu for login or logout, help, update checks
 * and update downloads. Network work runs in AsyncTask subclasses that post to the
 * "checkForUpdate" or "userLogout" API on a worker thread and act on the JSON reply back on the
 * main thread. Update state lives in Global.isUpdatesAvailable and the "IS_UPDATE" preference, and
 * changeDownloadStatus mirrors it on the download menu item. After an update download, the pending
 * media resources from the database are fetched one file at a time. Each DownloadFileFromURL task
 * starts the next one, and they share the index i, the list mediaData and the progress dialog ddi.
 */
package com.elnotia.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.elnotia.adapter.HomeMenuCustomAdapter;
import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.database.DBConnect;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.MediaResources;
import com.elnotia.model.Menus;
import com.elnotia.model.UserInfo;
import com.elnotia.model.VersionInformation;
import com.google.gson.Gson;
import com.pitt.library.fresh.FreshDownloadView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared between the activity and its inner tasks, so a task reads whatever the
 * last writer left, not a copy taken at its start.
 */
public class HomeActivity extends Activity 
{
	/**
	 * Full-screen progress dialog that holds freshDownloadView; it is shown when media downloads
	 * start and cancelled after the last one finishes.
	 */
	Dialog ddi;
	private Menus _menu;
	private GridView gvMenus;
	private String[] mNames;
	private TypedArray mIcon;
	private MenuItem downloadItem;
	private ArrayList<Object> menusData;
	FreshDownloadView freshDownloadView;
	/**
	 * X is the percentage one media file adds to the bar, and progress is the running total passed
	 * to freshDownloadView.
	 */
	float progress=0, X;
	
	UserInfo _user=null;
	VersionInformation vInformation=null;
	/**
	 * Index into mediaData of the media file being downloaded now; it is reset in
	 * DownloadUpdatesAsync and advanced only in DownloadFileFromURL.onPostExecute.
	 */
	int i = 0; 
	
	/**
	 * Pending media resources read from the database; DownloadFileFromURL tasks walk this list in
	 * order.
	 */
	ArrayList<Object> mediaData = new ArrayList<Object>();
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// On non-tablet devices the screen is locked to portrait; tablets keep the default
		// orientation.
		if(!Global.isTab)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setHomeActionbar();
		
		// init must run before the loop below because it creates menusData, and bindControls must
		// run before setListners because it assigns gvMenus.
		init(); 
		bindControls();
		setListners();
		mNames = getResources().getStringArray(R.array.menu_txt);
		mIcon = getResources().obtainTypedArray(R.array.menu_icon);
		
		// Each label is paired with the icon at the same index in R.array.menu_icon; a missing
		// icon gives resource id -1.
		for (int i=0; i<mNames.length; i++) {
			_menu = new Menus(mNames[i], mIcon.getResourceId(i, -1));
			menusData.add(_menu);			
		}
		// The TypedArray is recycled only after every icon id has been read, since it cannot be
		// used afterwards.
		mIcon.recycle();
		try {
			ArrayList<Object> objects = new ArrayList<Object>();
			objects = DBFunctions.getLastTimeStampDetails();
			// Only the first row of the stored timestamp details is used; an empty list throws
			// here and skips the rest of the try block.
			VersionInformation vInfo = (VersionInformation) objects.get(0);
			// The first-run check starts only while Global.isFirsttime is set; that task clears
			// the flag itself when it finishes.
			if (Global.isFirsttime)
				new FirstTimeCheckForUpdatesAsync(vInfo.lastTimestamp, vInfo.lastVersionID).execute();
			// execute() returns at once, so these lines store "no update" before the first-run
			// task replies, and that task's onPostExecute overwrites the flag later.
			Global.isUpdatesAvailable = false;
			Global.storePreference("IS_UPDATE", Global.isUpdatesAvailable);
			changeDownloadStatus();		
		} catch (Exception e) {
		}
		// The adapter is attached outside the try block, so the grid is filled even when the
		// update lookup above throws.
		HomeMenuCustomAdapter mAdapter = new HomeMenuCustomAdapter(this, 0, menusData);
		gvMenus.setAdapter(mAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressLint("ResourceAsColor")
	public void setHomeActionbar() 
	{
		// Swaps the default action bar title for a custom layout whose tvtitle text view shows the
		// home title string.
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
		getActionBar().setIcon(android.R.color.transparent);
		getActionBar().setCustomView(R.layout.custom_home_actionbar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		TextView tvTitle = (TextView)getActionBar().getCustomView().findViewById(R.id.tvtitle);
		tvTitle.setText(getResources().getString(R.string.home_title));
	}
	
	
	private void init() 
	{
		menusData = new ArrayList<Object>();		
	}
	
	@SuppressLint("NewApi")
	private void bindControls() 
	{
		gvMenus = (GridView)findViewById(R.id.gvMenus);
		
		// The dialog cannot be dismissed by back or by touching outside, so only the ddi.cancel()
		// after the last media file closes it.
		ddi = new Dialog(HomeActivity.this);
		ddi.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ddi.setCancelable(false);
		ddi.setCanceledOnTouchOutside(false);
		// The layout params copy the window's current attributes, then stretch the dialog to fill
		// the screen and center it before applying them.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(ddi.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		ddi.setContentView(R.layout.custom_progress_dialog_d);
		ddi.getWindow().setAttributes(lp);
		ddi.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90000000")));
		
		// The download view lives in the dialog's layout, so it is looked up on ddi rather than on
		// the activity.
		freshDownloadView = (FreshDownloadView)ddi.findViewById(R.id.pitt);
	}
	
	private void setListners() 
	{
		// When logged out, tapping the account entry shows a "login first" popup. Every other
		// entry, and every entry when logged in, opens MainActivity with the same two extras.
		gvMenus.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				Menus _menu = (Menus) menusData.get(position);
				// Login state comes from the "IS_LOGIN" preference and defaults to false when it
				// has never been stored.
				boolean IS_LOGIN = Global.getPreference("IS_LOGIN", false);
				if(!IS_LOGIN)
				{					
					if (_menu.mName.equals(HomeActivity.this.getResources().getString(R.string.account_title)))
					{
						String err_msg = getResources().getString(R.string.Please_login_first_txt);
						Global.showPopup(HomeActivity.this, err_msg, 2);
					}
					else
					{
						Intent mainAct = new Intent(HomeActivity.this, MainActivity.class);
						// MainActivity receives both the grid position and the Menus object for
						// the tapped entry.
						mainAct.putExtra("selectedPosition", position);
						mainAct.putExtra("menuObject", _menu);
						startActivity(mainAct);
						Global.activityenterAnim(HomeActivity.this);
					}
				}
				else
				{
					Intent mainAct = new Intent(HomeActivity.this, MainActivity.class);
					mainAct.putExtra("selectedPosition", position);
					mainAct.putExtra("menuObject", _menu);
					startActivity(mainAct);
					Global.activityenterAnim(HomeActivity.this);
				}				
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_home, menu);
		
		// The first menu item is kept as downloadItem so changeDownloadStatus can toggle it later.
		// The code assumes that slot is the download entry in menu_home.
		downloadItem = menu.getItem(0);
		
		// The download entry starts visible only when Global.isUpdatesAvailable is set.
		menu.getItem(0).setVisible(Global.isUpdatesAvailable);

		boolean loginFlag = Global.getPreference("IS_LOGIN", false);
		
		if (!loginFlag) 
		{
			// When logged out, the second item is relabelled to the login text, and
			// onOptionsItemSelected treats that same item as a login shortcut.
			menu.getItem(1).setTitle(getResources().getString(R.string.btnLogin_txt));
		}
		return true;
	}
	
	/**
	 * Shows or hides the download item from the "IS_UPDATE" preference. It defaults to true, so a
	 * preference that was never stored shows the item. downloadItem must already have been set by
	 * onCreateOptionsMenu.
	 */
	public void changeDownloadStatus()
	{
		downloadItem.setVisible(Global.getPreference("IS_UPDATE", true));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		switch (id) 
		{
		case R.id.menu_download:
			showDownloadUpdateDialog();
			break;
		// While logged out, this item reads "login": it clears the flag, opens LoginActivity with
		// CLEAR_TOP and finishes home. While logged in, it asks for confirmation first.
		case R.id.menu_logout:
			boolean loginFlag = Global.getPreference("IS_LOGIN", false);
			if (!loginFlag) 
			{ 
				Global.storePreference("IS_LOGIN", false);
				Intent login_activity = new Intent(HomeActivity.this, LoginActivity.class);
				login_activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(login_activity);
				finish();
				Global.activityexitAnim(HomeActivity.this);
			}
			else
			{
				showLogoutDialog();
			}
			break;
		case R.id.menu_help_support:
			Intent supportAct = new Intent(HomeActivity.this, SupportActivity.class);
			startActivity(supportAct);
			overridePendingTransition(R.anim.activity_slide_up, R.anim.fade_out);
			break;

		// A manual check uses the same stored timestamp and version ID as the first-run check; any
		// failure, including an empty table, is ignored silently.
		case R.id.menu_check_for_updates:
			try {
				ArrayList<Object> objects = new ArrayList<Object>();
				objects = DBFunctions.getLastTimeStampDetails();
				VersionInformation vInfo = (VersionInformation) objects.get(0);
				new CheckForUpdatesAsync(vInfo.lastTimestamp, vInfo.lastVersionID).execute();
			} catch (Exception e) {
			}
		}
		// The superclass result is returned for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Back never leaves directly; the exit dialog decides whether the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	/**
	 * Reads the stored version details and offers to download them; Download starts
	 * DownloadUpdatesAsync with the stored timestamp and version ID.
	 */
	public void showDownloadUpdateDialog()
	{
		// vInformation is a field rather than a local because the Download button's listener reads
		// it after this method returns.
		vInformation = null;
		String versionName=getResources().getString(R.string.txt_version_name);
		String versionSize=getResources().getString(R.string.txt_version_size);
		String versionDesc=getResources().getString(R.string.txt_version_description);
		try 
		{	
			ArrayList<Object> objects = new ArrayList<Object>();
			objects = DBFunctions.getLastTimeStampDetails();
			vInformation = (VersionInformation) objects.get(0);
		}
		catch (Exception e) 
		{
			// Without the version details there is nothing to show or download.
			return;
		}
	
		Builder builder = new Builder(this);
		builder.setTitle(getResources().getString(R.string.updates_available_txt));
		// The message is HTML so that the name, size and description lines can be separated with
		// <br><br>.
		builder.setMessage(Html.fromHtml(versionName+ " "+ vInformation.versionName +"<br><br>" + versionSize + " "+ vInformation.size+"<br><br>" + versionDesc + vInformation.versionDescription));
		builder.setPositiveButton(getResources().getString(R.string.download_txt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
				new DownloadUpdatesAsync(vInformation.lastTimestamp,vInformation.lastVersionID).execute();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.later_txt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		// Showing the dialog is wrapped in a try block, so an exception from show() is dropped and
		// no dialog appears.
		if (dialog != null) 
		{
			try 
			{
				dialog.show();
			} 
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * Confirms logout; only the Yes button starts LogOutAsyncTask, and No just closes the dialog.
	 */
	public void showLogoutDialog()
	{
		Builder builder = new Builder(this);
		builder.setTitle(getResources().getString(R.string.logout_txt));
		builder.setMessage(getResources().getString(R.string.logout_message_txt));
		builder.setPositiveButton(getResources().getString(R.string.logout_yes_txt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
				new LogOutAsyncTask().execute();			
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.logout_no_txt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		if (dialog != null) 
		{
			try 
			{
				dialog.show();
			} 
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * Yes finishes the activity and No only dismisses the dialog.
	 */
	public void showExitDialog()
	{
		Builder builder = new Builder(this);
		builder.setTitle(getResources().getString(R.string.exit_txt));
		builder.setMessage(getResources().getString(R.string.exit_message_txt));
		builder.setPositiveButton(getResources().getString(R.string.exit_yes_txt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				HomeActivity.this.finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.exit_no_txt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		if (dialog != null) 
		{
			try 
			{
				dialog.show();
			} 
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * Logs the stored user out on the server and, on a true status, clears the local login state
	 * and moves to LoginActivity.
	 */
	private class LogOutAsyncTask extends AsyncTask<Void, Void, Void>
	{
		private Map<String, String> responseMap;
		/**
		 * The catch blocks prefix message with "Err"; otherwise it holds the server's text from
		 * processResponse.
		 */
		String message="";
		boolean status = false;
		String responseString = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Global.showProgressDialog(HomeActivity.this);
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{	
				// The stored user JSON is parsed into a JSONObject and then mapped to UserInfo
				// with Gson. An empty preference leaves _user as it was.
				String userJSON = Global.getPreference("userObject", "");
				if(!userJSON.equals(""))
				{
					try 
					{
						JSONObject obj = new JSONObject(userJSON);
						_user = new Gson().fromJson(obj.toString(), UserInfo.class);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				
				ArrayList<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
				// Only the userID of the stored user is sent with the "userLogout" request.
				nameValuePair.add(new BasicNameValuePair("userID", _user.userID));
				
				responseMap=ApiFunctions.getResponseString("userLogout", nameValuePair, true);
				responseString = responseMap.get("ResponseString");
						
				if(responseMap!=null)
				{
					processResponse(responseString);
				}
				else
				{
					Log.d("responsemap is null", "true");
				}
			}
			catch (InterruptedException e)
			{
				message = "Err"+getResources().getString(R.string.cant_connect_txt);
				Log.d("responsemap is null errr", "true");
			}
			catch (Exception e) 
			{
				message = "Err"+getResources().getString(R.string.cant_connect_txt);
				Log.d("responsemap is null errr", "true");
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			Global.dismissProgressDialog();			
			// A message starting with "Err" shows the generic connection text. A true status
			// clears "userObject" and "IS_LOGIN" before leaving. Any other reply shows the
			// server's own message.
			if(message.startsWith("Err"))
			{	
				Global.showPopup(HomeActivity.this, getResources().getString(R.string.cant_connect_txt), 2);
			}
			else if(status)
			{
				Global.removePreference("userObject");
				Global.storePreference("IS_LOGIN", false);
				Intent login_activity = new Intent(HomeActivity.this, LoginActivity.class);
				login_activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(login_activity);
				finish();
				Global.activityexitAnim(HomeActivity.this);
			}
			else
			{
				Global.showPopup(HomeActivity.this, message, 2);
			}			
		}
		
		/**
		 * Expects a top-level "data" object. optBoolean gives false when "status" is missing.
		 * getString throws when "message" is missing, and doInBackground then reports that as a
		 * connection error.
		 */
		public void processResponse(String responseString) throws JSONException
		{
			JSONObject jsonObject = new JSONObject(responseString);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			status = dataObject.optBoolean("status");
			message = dataObject.getString("message");		
		}
	}
	
	/*================first time check for updates==================*/
	
	public class FirstTimeCheckForUpdatesAsync extends AsyncTask<Void, Void, Void>
	{
		/**
		 * The last stored timestamp and version ID, sent to the server as the baseline to compare
		 * against.
		 */
		String timeStamp;
		String versionID;
		
		String responseString;
		private Map<String,String> responseMap;
		String message = "";
		Boolean Success = false;
		
		VersionInformation vInfo;
		
		/**
		 * Replaced with the server's "size" value once processResponse runs.
		 */
		String size="0 kb";
		
		public FirstTimeCheckForUpdatesAsync(String timeStamp, String versionID) 
		{
			this.timeStamp = timeStamp;
			this.versionID = versionID;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Unlike the manual check, this variant shows a please-wait text with its progress
			// dialog.
			Global.showProgressDialog(HomeActivity.this, HomeActivity.this.getResources().getString(R.string.please_wait_while_txt));
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				// Sends type "view", which asks about an update without downloading it;
				// DownloadUpdatesAsync sends "download" instead.
				ArrayList<NameValuePair> namevaluepair=new ArrayList<NameValuePair>();
				namevaluepair.add(new BasicNameValuePair("timestamp", timeStamp));
				namevaluepair.add(new BasicNameValuePair("type", "view"));
				namevaluepair.add(new BasicNameValuePair("versionID", versionID));
				
				responseMap=ApiFunctions.getResponseString("checkForUpdate", namevaluepair, true);
				
				responseString = responseMap.get("ResponseString");
			
				if(responseMap!=null)
				{
					processResponse(responseString);
				}					
			}
			catch (InterruptedException e) 
			{
				message = "Err"+getResources().getString(R.string.cant_connect_txt);	
			}
			catch (Exception e) 
			{
				message = "Err"+HomeActivity.this.getResources().getString(R.string.cant_connect_txt);
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);			
			Global.dismissProgressDialog();
			// The first-run flag is cleared whatever the outcome, so the check is not repeated on
			// a later onCreate.
			Global.isFirsttime = false;
			
			// On a connection error nothing is stored and no popup appears; the manual check shows
			// one instead.
			if(!message.startsWith("Err"))
			{
				Global.isUpdatesAvailable = Success;
				Global.storePreference("IS_UPDATE", Global.isUpdatesAvailable);
				changeDownloadStatus();
				
				if(Success)
				{
					// The new version details are saved under the old timestamp and requested
					// version ID, which is what showDownloadUpdateDialog later reads.
					DBConnect.updateVersions("user_timestamp", timeStamp, vInfo.versionName, vInfo.versionDescription, vInfo.versionID, versionID,vInfo.size);
				}
			}
			
			// After the check, Global.ForCheckUpdate2 is started and the "CHEKUPDATE" preference
			// is read here.
			new Global.ForCheckUpdate2().execute();
			
			try 
			{
				// If the stored reply's data.status is true, the global update dialog opens. An
				// empty or malformed reply throws and is ignored, so no dialog appears.
				String responce = Global.getPreference("CHEKUPDATE", "");
				JSONObject jsonObject = new JSONObject(responce);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				boolean sts = dataObject.getBoolean("status");
				// The value is discarded, but a missing "message" key throws and skips the dialog.
				dataObject.getString("message");
				if(sts)
				{
					Global.showDownloadUpdateDialog(HomeActivity.this);
				}
			}
			catch (Exception e) 
			{
			}
		}
		
		/**
		 * "size" is read before the status is checked, so a reply without it throws even when
		 * status is false. vInfo is filled only on success, and onPostExecute reads it only then.
		 */
		private void processResponse(String responseString) throws JSONException {
			JSONObject jsonObject;
			
				jsonObject = new JSONObject(responseString);
				JSONObject dataObject = jsonObject.getJSONObject("data");				
				Success = dataObject.optBoolean("status");				
				message = dataObject.getString("message");
				size = dataObject.getString("size");
				if(Success)
				{
					JSONObject versionInfoObject = dataObject.getJSONObject("versionInfo");
					Gson gson = new Gson();
					vInfo = gson.fromJson(versionInfoObject.toString(), VersionInformation.class);
					vInfo.size = size;
				}
			}
	}
	
	/*================check for updates==================*/
	
	public class CheckForUpdatesAsync extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Manual version of the first-run check: it sends the same request and parses it the same
		 * way, but reports every outcome with a popup.
		 */
		String timeStamp;
		String versionID;
		
		String responseString;
		private Map<String,String> responseMap;
		String message = "";
		Boolean Success = false;
		
		VersionInformation vInfo;
		
		String size="0 kb";
		
		public CheckForUpdatesAsync(String timeStamp, String versionID) 
		{
			this.timeStamp = timeStamp;
			this.versionID = versionID;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			Global.showProgressDialog(HomeActivity.this);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				ArrayList<NameValuePair> namevaluepair=new ArrayList<NameValuePair>();
				namevaluepair.add(new BasicNameValuePair("timestamp", timeStamp));
				namevaluepair.add(new BasicNameValuePair("type", "view"));
				namevaluepair.add(new BasicNameValuePair("versionID", versionID));
				
				responseMap=ApiFunctions.getResponseString("checkForUpdate", namevaluepair, true);
				
				responseString = responseMap.get("ResponseString");
			
				if(responseMap!=null)
				{
					processResponse(responseString);
				}					
			}
			catch (InterruptedException e) 
			{
				message = "Err"+getResources().getString(R.string.cant_connect_txt);	
			}
			catch (Exception e) 
			{
				message = "Err"+HomeActivity.this.getResources().getString(R.string.cant_connect_txt);
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);			
			Global.dismissProgressDialog();
			
			if(message.startsWith("Err"))
			{	
				Global.showPopup(HomeActivity.this, getResources().getString(R.string.cant_connect_txt), 2);
			}			
			else
			{
				// The flag, the preference and the menu item are updated together so that
				// onCreateOptionsMenu and changeDownloadStatus agree.
				Global.isUpdatesAvailable = Success;
				Global.storePreference("IS_UPDATE", Global.isUpdatesAvailable);
				changeDownloadStatus();
				
				if(Success)
				{
					Global.showPopup(HomeActivity.this, HomeActivity.this.getResources().getString(R.string.update_is_ready_to_download_txt), 1);
					
					// Stores the offered version so that showDownloadUpdateDialog can describe it
					// and request it.
					DBConnect.updateVersions("user_timestamp", timeStamp, vInfo.versionName, vInfo.versionDescription, vInfo.versionID, versionID,vInfo.size);
				}
				else
				{
					Global.showPopup(HomeActivity.this, getResources().getString(R.string.no_updates_available_txt), 2);
				}
			}
		}
		
		private void processResponse(String responseString) throws JSONException {
			JSONObject jsonObject;
			
				jsonObject = new JSONObject(responseString);
				JSONObject dataObject = jsonObject.getJSONObject("data");				
				Success = dataObject.optBoolean("status");				
				message = dataObject.getString("message");
				size = dataObject.getString("size");
				if(Success)
				{
					JSONObject versionInfoObject = dataObject.getJSONObject("versionInfo");
					Gson gson = new Gson();
					vInfo = gson.fromJson(versionInfoObject.toString(), VersionInformation.class);
					vInfo.size = size;
				}
			}
	}
	
	/*================download updates==================*/

	public class DownloadUpdatesAsync extends AsyncTask<Void, Void, Void>
	{
		String timeStamp;
		String versionID;
		
		String responseString;
		private Map<String,String> responseMap;
		String message = "";
		/**
		 * Starts as true and is overwritten by the reply's "status" once processResponse runs.
		 */
		Boolean Success = true;
		
		VersionInformation vInfo;
		
		String size="";
		/**
		 * Server timestamp from "currentTimestamp", stored beside the old one after a successful
		 * download.
		 */
		String newTimeStamp;
		
		public DownloadUpdatesAsync(String timeStamp, String versionID) 
		{
			this.timeStamp = timeStamp;
			this.versionID = versionID;
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			Global.showProgressDialog(HomeActivity.this);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				Log.d("timestamp ", ""+timeStamp);
				Log.d("version ID", ""+versionID);
				Log.d("type", "download");
				
				ArrayList<NameValuePair> namevaluepair=new ArrayList<NameValuePair>();
				namevaluepair.add(new BasicNameValuePair("timestamp", timeStamp));
				namevaluepair.add(new BasicNameValuePair("versionID", versionID));
				// Same endpoint as the checks, but type "download" asks the server for the update
				// content itself.
				namevaluepair.add(new BasicNameValuePair("type", "download"));
				
				responseMap=ApiFunctions.getResponseString("checkForUpdate", namevaluepair, true);
				
				responseString = responseMap.get("ResponseString");
			
				if(responseMap!=null)
				{
					processResponse(responseString);
				}					
			}
			catch (InterruptedException e) 
			{
				message = "Err"+getResources().getString(R.string.cant_connect_txt);	
			}
			catch (Exception e) 
			{
				message = "Err"+HomeActivity.this.getResources().getString(R.string.cant_connect_txt);
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);			
			Global.dismissProgressDialog();
			
			if(message.startsWith("Err"))
			{	
				Global.showPopup(HomeActivity.this, getResources().getString(R.string.cant_connect_txt), 2);
			}			
			else
			{
				if(Success)
				{
					// A successful download clears the update flag. A false status leaves
					// "IS_UPDATE" as it was, and changeDownloadStatus below shows that value.
					Global.isUpdatesAvailable=false;
					Global.storePreference("IS_UPDATE", Global.isUpdatesAvailable);
					Global.showPopup(HomeActivity.this, HomeActivity.this.getResources().getString(R.string.updates_downloaded_txt), 1);
					
					// Records the old and new timestamps with the received version details;
					// vInfo.versionID is passed for both version arguments.
					DBConnect.updateTimeStamp(timeStamp,newTimeStamp, vInfo.versionName, vInfo.versionDescription, vInfo.versionID, vInfo.versionID, vInfo.size);
				}
				
				changeDownloadStatus();
				
				try {
					// download media resources
					mediaData = DBFunctions.getMediaResource();
				if (mediaData.size() != 0) {
					i = 0;
					ddi.show();
					MediaResources _mr = (MediaResources) mediaData.get(i);
					new DownloadFileFromURL(_mr.mediaUrl, _mr.mediaName)
							.execute();
				}
			} catch (Exception e) 
			{
			}
			}
		}
		
		private void processResponse(String responseString) throws JSONException {
			JSONObject jsonObject;
			
				jsonObject = new JSONObject(responseString);
				JSONObject dataObject = jsonObject.getJSONObject("data");				
				Success = dataObject.optBoolean("status");				
				message = dataObject.getString("message");
				// A reply without "currentTimestamp" or "size" throws here, before vInfo is
				// filled, and is reported as a connection error.
				newTimeStamp = dataObject.getString("currentTimestamp");
				size = dataObject.getString("size");
				
				Log.d("Response String", responseString);
				if(Success)
				{
					JSONObject versionInfoObject = dataObject.getJSONObject("versionInfo");
					Gson gson = new Gson();
					vInfo = gson.fromJson(versionInfoObject.toString(), VersionInformation.class);
					vInfo.size = size;
				}
				
				try 
				{
					// The whole data object goes to ApiFunctions.processUpdate. A failure there is
					// only logged and does not change Success or message.
					ApiFunctions.processUpdate(dataObject.toString());
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Downloads one media file into the ELNOTIA folder on external storage, flags its resource as
	 * downloaded in the database, then starts the task for the next file.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> 
	{
		String tUrl="", fileName="";
		String ofTxt=getResources().getString(R.string.of_txt);
		
		public DownloadFileFromURL(String url, String filename) {
			this.tUrl = url;
			this.fileName=filename;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		
		@Override
		protected String doInBackground(String... params) {
			int count;
            
			String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
			// mkdir also returns false when the folder already exists, so the warning below can
			// appear on every run after the first; the download carries on either way.
			boolean success = (new File(tempPath+"/"+"ELNOTIA")).mkdir();
					
			if (!success) { // Directory creation failed
					Log.w("directory not created","directory not created"); 
			}
			
			// Only spaces are escaped to %20; every other character in the URL is passed to
			// java.net.URL unchanged.
			tUrl=tUrl.replace(" ", "%20");
			
			try 
			{
				File mediaDir = new File(tempPath+"/"+"ELNOTIA");
				File outFile = new File(mediaDir, fileName);
				// The canonical-path check keeps every download inside the ELNOTIA folder. A name
				// such as "../x" or an absolute path resolves outside it and is rejected before
				// any connection opens. The trailing separator stops a sibling folder like
				// "FIAAPPx" from passing the prefix test.
				if (!outFile.getCanonicalPath().startsWith(mediaDir.getCanonicalPath() + File.separator))
				{
					throw new IOException("Invalid media file name: " + fileName);
				}
				
				URL url = new URL(tUrl);
				URLConnection conection = url.openConnection();
				conection.connect();
				conection.getContentLength();
		           	      
				// The body is read through url.openStream() with an 8192-byte buffer and copied
				// 1024 bytes at a time until read returns -1.
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				
				// Output stream	              
				OutputStream output = new FileOutputStream(outFile);
	            
				byte data[] = new byte[1024];
	           
				long total = 0;
	           

				while ((count = input.read(data)) != -1) 
				{
					total += count;		           
					// writing data to file	              
					output.write(data, 0, count);
				}
	           				
				// flushing output	              
				output.flush();
	           
				// closing streams	              
				output.close();	              
				input.close();

				// The shared index i still points at this task's file, because tasks run one after
				// another and i moves only in onPostExecute.
				MediaResources _mr = (MediaResources) mediaData.get(i);
				boolean res = DBFunctions.updateMediaResourceFlag(_mr.resourceID);
				Log.d("is downloaded", res+"");
				
			} 
			catch (Exception e) 
			{
				// Any failure, including a rejected file name, is logged and the resource stays
				// unflagged; onPostExecute still moves on to the next file.
				Log.e("Error: ", e.getMessage());				 
			}	           
			return null;
		}
		
		@Override
		protected void onPostExecute(String file_url) 
		{
			// move on to the next pending file, or finish when all are done
			i++;
			// Example with 4 files: after the first, i=1 and X=25, so the bar shows 25. The next
			// two show 50 and 75. After the fourth, i=4, which is not below 4, so the else branch
			// sets 100. With a single file the bar jumps straight to 100.
			if (i < mediaData.size())
			{
				if (i == 1) {
					X = (float) 100 / mediaData.size();
					progress = 0;

				}

				progress = X + progress;
				freshDownloadView.upDateProgress((int) progress);
				
				MediaResources _mr = (MediaResources) mediaData.get(i);
				new DownloadFileFromURL(_mr.mediaUrl, _mr.mediaName).execute();
			}
			else
			{
				freshDownloadView.upDateProgress(100);

				// The one-second delay lets the bar show 100 before the done animation plays and
				// the dialog closes. The Handler is built on the main thread because onPostExecute
				// runs there.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						freshDownloadView.showDownloadOk();
						ddi.cancel();
						Global.isFirsttime = false;
						Global.isUpdatesAvailable=false;
						Global.storePreference("IS_UPDATE", Global.isUpdatesAvailable);
						Global.showPopup(HomeActivity.this, HomeActivity.this.getResources().getString(R.string.updates_downloaded_txt), 1);
						changeDownloadStatus();
					}
				}, 1000);
			}
			
		}

	}
}
