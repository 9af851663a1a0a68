/*
 * Lets a newly registered user pick interests from a locally stored list and sends the choice to
 * the server before opening the home screen. onCreate restores the signed-in user from the
 * userObject preference, then bindControls starts InterestListAsyncTask, which fills the grid from
 * the database and only then creates iAdapter. The submit button turns iAdapter's selection into
 * selectedIDs and starts SaveInterestAsyncTask, which posts userID, selectedIDs and the device ID,
 * writes the returned interest IDs back into the stored user and, on success, marks the login and
 * jumps to HomeActivity. The Skip menu action marks the login and goes home without saving.
 */
package com.elnotia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elnotia.adapter.InterestListCustomAdapter;
import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Interests;
import com.elnotia.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserInterestActivity extends Activity {
	/**
	 * Filled in onCreate from the stored JSON; stays null when the preference is missing or cannot
	 * be parsed, and SaveInterestAsyncTask reads its userID and writes its interestIDs.
	 */
	UserInfo _user = null;
	GridView gvInterests;
	Button btnSubmit;
	InterestListCustomAdapter iAdapter;
	/**
	 * Assigned by InterestListAsyncTask on the background thread and read in its onPostExecute.
	 */
	ArrayList<Object> interestData;
	/**
	 * Rebuilt from scratch on every submit click and read by SaveInterestAsyncTask as the
	 * interestIDs parameter.
	 */
	String selectedIDs = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newuser_interest);
		Global.setActionbar(NewUserInterestActivity.this,
				NewUserInterestActivity.this.getActionBar(), getResources()
						.getString(R.string.interest_title), true,
				R.drawable.ic_action_back);
		String userJSON = Global.getPreference("userObject", "");
		if (!userJSON.equals("")) {
			JSONObject obj;
			try {
				// Parsing with JSONObject first means malformed JSON throws here and is only
				// logged, leaving _user null, before Gson maps the text onto UserInfo.
				obj = new JSONObject(userJSON);
				_user = new Gson().fromJson(obj.toString(), UserInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		bindControls();
		setListners();
	}

	private void bindControls() {
		gvInterests = (GridView) findViewById(R.id.gvInterests);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// The grid loads asynchronously, so iAdapter stays null until the task's onPostExecute
		// runs.
		new InterestListAsyncTask().execute();
	}

	public void setListners() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicks before the list has loaded, or when it loaded empty, do nothing because
				// iAdapter is still null.
				if (iAdapter != null) {
					selectedIDs = "";
					ArrayList<Object> selectedItems = iAdapter
							.getSelectedItems();
					int i = 0;
					if (selectedItems.size() != 0) {
						// build a comma-separated list of the selected interest IDs
						for (i = 0; i < selectedItems.size() - 1; i++) {
							Interests in = (Interests) selectedItems.get(i);
							selectedIDs = selectedIDs + in.interestID + ",";
						}
						// After the loop i equals size - 1, so this appends the last ID without a
						// trailing comma. For selected IDs 3, 7 and 9 the loop yields "3,7," and
						// this gives "3,7,9"; with one item the loop is skipped, i stays 0 and the
						// result is just "3".
						Interests lin = (Interests) selectedItems.get(i);
						selectedIDs = selectedIDs + lin.interestID;
						new SaveInterestAsyncTask().execute();

					} else {
						Global.showPopup(NewUserInterestActivity.this,
								getResources().getString(R.string.txt_please_select_interest),2);
					}
				}
			}
		});
	}

	/**
	 * Posts the selection and turns the reply into status and message, which onPostExecute uses to
	 * choose between the home screen and a popup; a message starting with "Err" marks a failure.
	 */
	private class SaveInterestAsyncTask extends AsyncTask<Void, Void, Void> {
		private Map<String, String> responseMap;
		String message = "";
		boolean status = false;
		String responseString = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Global.showProgressDialog(NewUserInterestActivity.this);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("userID",
						_user.userID));
				nameValuePair.add(new BasicNameValuePair("interestIDs",
						selectedIDs));
				nameValuePair.add(new BasicNameValuePair("deviceUID", Global
						.getPreference("PREF_DEVICE_UID", "")));
				responseMap = ApiFunctions.getResponseString(
						"userInterest", nameValuePair, true);
				responseString = responseMap.get("ResponseString");
				if (responseMap != null) {
					// A reply that is not valid JSON, or lacks data or message, throws out of
					// processResponse into the generic catch below and is reported as a connection
					// failure.
					processResponse(responseString);
				} else {
					Log.d("responsemap is null", "true");
				}
			} catch (InterruptedException e) {
				// Only the "Err" prefix matters to onPostExecute, which then shows the
				// cant_connect_txt resource directly rather than this text.
				message = "Err"
						+ NewUserInterestActivity.this.getResources()
								.getString(R.string.cant_connect_txt);
				Log.d("responsemap is null errr", "true");
			} catch (Exception e) {
				message = "Err"
						+ NewUserInterestActivity.this.getResources()
								.getString(R.string.cant_connect_txt);
				Log.d("responsemap is null errr", "true");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Global.dismissProgressDialog();
			if (message.startsWith("Err")) {
				Global.showPopup(
						NewUserInterestActivity.this,
						getResources().getString(R.string.cant_connect_txt),2);
			} else {
				// status is true only when the server's data.status was true; IS_LOGIN is then
				// stored and the task stack is cleared so Back cannot return to this screen.
				if (status) {
					Global.storePreference("IS_LOGIN", true);
					Intent homeAct = new Intent(
							NewUserInterestActivity.this,
							HomeActivity.class);
					homeAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(homeAct);
					finish();
				} else {
					// On a false status the server's own message is shown.
					Global.showPopup(NewUserInterestActivity.this, message, 2);
				}
			}
		}

		public void processResponse(String responseString) throws JSONException {
			JSONObject tObj = new JSONObject(responseString);
			tObj = tObj.getJSONObject("data");
			// optBoolean yields false when status is missing, while a missing message makes
			// getString throw.
			status = tObj.optBoolean("status");
			message = tObj.getString("message");
			try {
				// On success the server's interestIDs array replaces the user's list and the
				// updated user is written back to the userObject preference, so later reads of it
				// see the saved interests; errors in this block are only logged.
				if (status) {
					ArrayList<String> interestIDs = new ArrayList<String>();
					JSONArray objTable = tObj.getJSONArray("interestIDs");
					for (int i = 0; i < objTable.length(); i++) {
						String obj = objTable.getString(i);
						interestIDs.add(obj);
					}
					_user.interestIDs = interestIDs;
					String userJSON = new Gson().toJson(_user);
					Global.storePreference("userObject", userJSON);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_register_interest, menu);
		MenuItem skip = menu.findItem(R.id.menu_skip);
		View v = skip.getActionView();
		TextView tvSkip = (TextView) v.findViewById(R.id.tvSkip);
		tvSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same exit as a successful save, but nothing is sent, so the stored user keeps
				// whatever interestIDs it already had.
				Global.storePreference("IS_LOGIN", true);
				Intent homeAct = new Intent(
						NewUserInterestActivity.this,
						HomeActivity.class);
				homeAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(homeAct);
				finish();
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// When the home button is pressed, take the user back
			super.onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public class InterestListAsyncTask extends AsyncTask<Void, Void, Void> {
		protected InterestListAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Creating the list first means a swallowed exception from getInterests leaves an
				// empty list, so the size check in onPostExecute never sees null.
				interestData = new ArrayList<Object>();				
				interestData = DBFunctions.getInterests();
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// With no interests, tvEmptyText becomes the grid's empty view and iAdapter stays
			// null, which leaves submit inert.
			if (interestData.size() == 0) {
				TextView _emptyView = (TextView) findViewById(R.id.tvEmptyText);
				_emptyView.startAnimation(AppAnimations
						.getAdapterSetAnimation(NewUserInterestActivity.this));
				_emptyView.setVisibility(View.VISIBLE);
				gvInterests.setEmptyView(_emptyView);
			} else {
				iAdapter = new InterestListCustomAdapter(
						NewUserInterestActivity.this, 0, interestData);
				gvInterests.startAnimation(AppAnimations
						.getAdapterSetAnimation(NewUserInterestActivity.this));
				gvInterests.setAdapter(iAdapter);
			}
			
			// check for an app update
			new Global.ForCheckUpdate2().execute();
			
			// ForCheckUpdate2 runs asynchronously, so this reads whatever CHEKUPDATE already
			// holds; a missing or malformed value throws and is silently ignored, and the download
			// dialog appears only when data.status is true.
			try{
				String responce = Global.getPreference("CHEKUPDATE", "");
				JSONObject tObj = new JSONObject(responce);
				tObj = tObj.getJSONObject("data");
				 boolean sts = tObj.getBoolean("status");
				tObj.getString("message");
				 if(sts){
					 Global.showDownloadUpdateDialog(NewUserInterestActivity.this);
				 }
			}catch (Exception e) {
				
			}			
		}
	}
}
