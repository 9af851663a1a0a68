/*
 * Runs the sign-in screen. Email and password are posted, along with a stored device UID, to the
 * "userLogin" API on a background task. The result is kept in the task's status and message fields
 * and acted on back on the UI thread. A successful login stores IS_LOGIN true and the user JSON in
 * preferences, then replaces this screen with HomeActivity. Skip stores IS_LOGIN false, which
 * MainActivity later reads to block guests from the account item. Before any login result is acted
 * on, a stored update-check response is consulted, and a pending update takes priority.
 */
package com.elnotia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.SiteData;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity 
{	private EditText edEmail;
	private EditText edPassword;
	private Button btnLogin;
	private Button btnSkip;
	private Button btnRegister;
	private Button btnForgottenPassword;
	private Button btnLegal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Keeps the soft keyboard closed when the screen opens, so the user sees the buttons
		// first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		bindControls();
		setListners();
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private void bindControls()
	{
		edEmail 	= (EditText)findViewById(R.id.edEmail);
		edPassword 	= (EditText)findViewById(R.id.edPassword);
		btnLogin 	= (Button)findViewById(R.id.btnLogin);
		btnSkip 	= (Button)findViewById(R.id.btnSkip);
		btnRegister = (Button)findViewById(R.id.btnRegister);
		btnForgottenPassword = (Button)findViewById(R.id.btnForgottenPassword);
		btnLegal 	= (Button)findViewById(R.id.btnLegal);
	}
	
	private void setListners()
	{
		// Pressing Done on the password keyboard runs the same validation and login as the login
		// button. Returning false leaves the action unconsumed, so the editor's default handling
		// still runs.
		edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					// Both fields must be non-empty. Text made only of spaces still passes this
					// check and is sent to the server.
					if(!edEmail.getText().toString().equals("") && !edPassword.getText().toString().equals(""))
					{
						new LoginAsyncTask().execute();
					}
					else
					{
						Global.showPopup(LoginActivity.this, getResources().getString(R.string.enter_username_or_password), 2);
					}
				}
				return false;
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(!edEmail.getText().toString().equals("") && !edPassword.getText().toString().equals(""))
				{
					new LoginAsyncTask().execute();
				}
				else
				{
					Global.showPopup(LoginActivity.this, getResources().getString(R.string.enter_username_or_password), 2);
				}
			}
		});
		
		
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Guest mode. IS_LOGIN false is what MainActivity checks before allowing the
				// account menu item.
				Global.storePreference("IS_LOGIN", false);
				Intent homeAct= new Intent(LoginActivity.this, HomeActivity.class);
				startActivity(homeAct);
				// Finishing removes the login screen from the task, so Back from home does not
				// return here.
				finish();
				Global.activityenterAnim(LoginActivity.this);
			}
		});
		
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Register as a new user
				Intent registerAct= new Intent(LoginActivity.this, RegisterActivity.class);
				registerAct.putExtra("E_REGISTER_TYPE", "E_NEW_USER");
				startActivity(registerAct);
				Global.activityenterAnim(LoginActivity.this);
			}
		});
		
		btnForgottenPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent resetPassAct= new Intent(LoginActivity.this, ResetPasswordActivity.class);
				startActivity(resetPassAct);
				Global.activityenterAnim(LoginActivity.this);
			}
		});	
		
		btnLegal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				SiteData _siteDataObject=null;
				// Legal content comes from the local database under the key "legal" and travels to
				// LegalActivity as a serializable extra.
				_siteDataObject = DBFunctions.getSiteData("legal");
				Intent legalAct= new Intent(LoginActivity.this, LegalActivity.class);
				legalAct.putExtra("E_SITEDATA_OBJECT", _siteDataObject);
				startActivity(legalAct);
				Global.activityenterAnim(LoginActivity.this);
			}
		});
	}
	
	/**
	 * Shared result state between the threads. doInBackground sets status and message, and
	 * onPostExecute reads them on the UI thread. A message starting with "Err" marks a local
	 * failure, as distinct from a message sent by the server.
	 */
	private class LoginAsyncTask extends AsyncTask <Void, Void, Void>
	{
		private Map<String,String> responseMap;
		String message	= "";
		boolean status	= false;
		String responseString="";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog shown here is dismissed first thing in onPostExecute, so it closes on
			// every outcome.
			Global.showProgressDialog(LoginActivity.this);
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("userName", edEmail.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("password", edPassword.getText().toString()));
				// Sends the device UID saved in preferences, or an empty value if none was saved.
				nameValuePair.add(new BasicNameValuePair("deviceUID", Global.getPreference("PREF_DEVICE_UID","")));
				// The flag makes the call check internet connectivity
				responseMap = ApiFunctions.getResponseString("userLogin", nameValuePair,true);
				
				responseString = responseMap.get("ResponseString");
							
				if(responseMap != null)
				{
					// processResponse fills status and message. A JSONException it throws lands in
					// the generic catch below, which replaces message with the "Err" connectivity
					// text.
					processResponse(responseString);
				}
				else
					Log.d("responsemap is null","true");
			}
			catch(InterruptedException e)
			{
				// The "Err" prefix is only a marker. onPostExecute checks it and shows the plain
				// cant_connect text instead of this string.
				message = "Err"+getResources().getString(R.string.cant_connect_txt);
				Log.d("responsemap is null errr","true");
			}
			catch(Exception e)
			{
				message = "Err"+getResources().getString(R.string.cant_connect_txt);
				Log.d("responsemap is null errr","true");
				e.printStackTrace();
			}
			return null;
		}	
			
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			Global.dismissProgressDialog();
			// Starts a fresh update check in the background on every login attempt.
			new Global.ForCheckUpdate2().execute();
			try
			{
				// Reads the stored update-check response, expected in the form
				// {"data":{"status":bool,"message":string}}. If it is missing or not of that
				// shape, no update counts as pending, so the login outcome still decides.
				boolean sts = false;
				try
				{
					String responce = Global.getPreference("CHEKUPDATE","");
					JSONObject json_responce = new JSONObject(responce);
					JSONObject data = json_responce.getJSONObject("data");
					sts = data.getBoolean("status");
					String msg = data.getString("message");
				}
				catch(Exception e)
				{
				}
				// No update is pending, so the login outcome decides what happens. The "Err" test
				// comes first: if "data" holds status true but no "message", status is already
				// true when getString throws, and only this ordering keeps that case out of
				// HomeActivity.
				if(sts == false)
				{
					if(message.startsWith("Err"))
					{
						Global.showPopup(LoginActivity.this, getResources().getString(R.string.cant_connect_txt), 2);
					}
					else if(status)
					{					
						Global.storePreference("IS_LOGIN", true);				
						Intent homeAct= new Intent(LoginActivity.this, HomeActivity.class);
						startActivity(homeAct);
						finish();		//prevent to return on back click
						Global.activityenterAnim(LoginActivity.this);
					}
					else
					{
						Global.showPopup(LoginActivity.this, message, 2);
					}
				}
				else if (sts == true)
				{
					// An update is available, so the download dialog is shown and the login result
					// is not acted on.
					Global.showDownloadUpdateDialog(LoginActivity.this);	
				}
				else
				{
					if(message.startsWith("Err"))
					{
						Global.showPopup(LoginActivity.this, getResources().getString(R.string.cant_connect_txt), 2);
					}
					else if(status)
					{
						Global.storePreference("IS_LOGIN", true);				
						Intent homeAct= new Intent(LoginActivity.this, HomeActivity.class);
						startActivity(homeAct);
						finish();		//prevent to return on back click
						Global.activityenterAnim(LoginActivity.this);
					}
					else
					{
						Global.showPopup(LoginActivity.this, message, 2);
					}
				}
				
			}catch(Exception err)
			{
				
			}
		}
		
		/**
		 * Parses {"data":{"status":...,"message":...,"userList":{...}}}. optBoolean gives false
		 * when status is missing, while getString throws when message is missing. On success the
		 * userList object is saved as a JSON string under "userObject".
		 */
		public void processResponse(String responseString) throws JSONException
		{
			JSONObject json_responce = new JSONObject(responseString);
			JSONObject json = json_responce.getJSONObject("data");
			status = json.optBoolean("status");
			message = json.getString("message");
			
			try
			{
				if(status)
				{
					Object objTable = json.get("userList");
					// If userList is not a JSON object, the cast throws and is caught locally.
					// Status stays true, so login still proceeds without a stored user object.
					JSONObject obj = (JSONObject)objTable;
					// Store the user data in shared preferences
					Global.storePreference("userObject", obj.toString());					
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
