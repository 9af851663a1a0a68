/*
 * Lets the user ask for a password reset by entering an email address. onCreate binds the email
 * field and the two buttons, wires their listeners and runs the stored update check. Continue
 * checks the input and then starts ForgotPasswordAsyncTask, which posts the address to the
 * "forgotPassword" API call, parses the JSON "data" object and shows the outcome in a popup. The
 * task's message and status fields carry the result from doInBackground to onPostExecute, and a
 * message that starts with "Err" marks a connection failure.
 */
package com.elnotia.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.global.Global;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity {

	private Button btnContinue, btnCancel;
	private EditText edEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		Global.setActionbar(this, getActionBar());
		bindControls();
		setListners();
		new Global.ForCheckUpdate2().execute();
		// Reads the saved "CHEKUPDATE" JSON and shows the download-update dialog only when
		// data.status is true; a missing or malformed preference is ignored so the screen still
		// opens.
		try { 

		String responce=Global.getPreference("CHEKUPDATE",""); 
		JSONObject data= new JSONObject(responce).getJSONObject("data");
		boolean sts=data.getBoolean("status");
		String message=data.getString("message");
		if (sts) {
			Global.showDownloadUpdateDialog(ResetPasswordActivity.this);
		}

		 } catch (Exception e) { 
		 }
	}


	 
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Global.activityexitAnim(ResetPasswordActivity.this);
	}
	private void bindControls(){
		edEmail=(EditText) findViewById(R.id.edEmail);
		btnContinue=(Button) findViewById(R.id.btnContinue);
		btnCancel=(Button) findViewById(R.id.btnCancel);
	}
	public void setListners() {

		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Emptiness is tested before format so each case gets its own message; a badly
				// formed address also clears the field.
				if (edEmail.getText().toString().equals("")) {
					Global.showPopup(ResetPasswordActivity.this, getResources().getString(R.string.enter_username), 2);
				}else if(!Global.checkEmail(edEmail.getText().toString())){
					Global.showPopup(ResetPasswordActivity.this, getResources().getString(R.string.please_enter_valid_email_txt), 2);
					edEmail.setText("");
				}else{
					// Only reached for a non-empty address that passed Global.checkEmail.
					new ForgotPasswordAsyncTask().execute();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}
	/**
	 * Forgot Password AsyncTask
	 */
	private class ForgotPasswordAsyncTask extends AsyncTask<Void, Void, Void> {

		private Map<String, String> responseMap;
		/**
		 * Written in doInBackground or processResponse and read in onPostExecute; the "Err" prefix
		 * keeps connection failures apart from any message the server sends.
		 */
		String message = "";
		boolean status = false;
		String responseString = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Global.showProgressDialog(ResetPasswordActivity.this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Adding parameters to list
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// The address is sent under the key "EmailAddress".
				nameValuePair.add(new BasicNameValuePair("EmailAddress", edEmail.getText().toString()));

				// Function call for forgotPassword
				responseMap = ApiFunctions.getResponseString("forgotPassword", nameValuePair, true);
				responseString = responseMap.get("ResponseString");

				if (responseMap != null) {
					processResponse(responseString);
				}

			} catch (InterruptedException e) {
				// The "Err" prefix makes onPostExecute show the generic can't-connect popup
				// instead of this text.
				message = "Err" + getResources().getString(R.string.cant_connect_txt);
			} catch (Exception e) {
				message = "Err" + getResources().getString(R.string.cant_connect_txt);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				Global.dismissProgressDialog();
				// Popup type 1 is used for a successful reset and type 2 otherwise, the same type
				// used for the input errors; for example, data.status true shows the server's
				// message with type 1.
				if (message.startsWith("Err")) {
					Global.showPopup(ResetPasswordActivity.this, getResources().getString(R.string.cant_connect_txt), 2);
				} else if (status) {
					Global.showPopup(ResetPasswordActivity.this, message, 1);
				} else {
					Global.showPopup(ResetPasswordActivity.this, message, 2);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Expects a body shaped like {"data":{"status":...,"message":...}}; optBoolean leaves
		 * status false when it is missing, while a missing message throws JSONException, which
		 * doInBackground turns into the "Err" connection message.
		 */
		public void processResponse(String responseString) throws JSONException {

			JSONObject json = new JSONObject(responseString).getJSONObject("data");
			status = json.optBoolean("status");
			message = json.getString("message");

		}
	}
}
