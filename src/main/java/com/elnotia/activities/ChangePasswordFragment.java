/*
 * Lets a signed-in user change their password. The user is restored with Gson from the JSON stored
 * under the userObject preference; without it, Done only reports a connection problem. Done checks
 * that all three fields are filled and that the new password matches its confirmation. A
 * background task then posts the old password, new password and userID to the changePassword API
 * and reads data.status and data.message from the reply. Success shows an alert whose OK button
 * leaves the screen; failure shows the server message or a cannot-connect popup.
 */
package com.elnotia.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {
	View rootView;
	/**
	 * Stays null when no userObject is stored or its JSON fails to parse; onOptionsItemSelected
	 * checks this before any request.
	 */
	UserInfo _user = null;
	EditText edOldPassword, edNewPassword, edConfirmNewPassword;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
		bindControls();
		String userJSON = Global.getPreference("userObject", "");
		
		if(!userJSON.equals(""))
		{
			try {
				JSONObject jsonObject = new JSONObject(userJSON);
				// The text is parsed into a JSONObject first, so malformed JSON throws
				// JSONException here and leaves _user null.
				_user = new Gson().fromJson(jsonObject.toString(),UserInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
		} 

		// execute() returns at once, so the read below uses the response already stored under
		// CHEKUPDATE; the dialog is shown when data.status is true, and parse failures are
		// swallowed.
		new Global.ForCheckUpdate2().execute();
		try {
			String responce=Global.getPreference("CHEKUPDATE", "");
			JSONObject jsonObject=new JSONObject(responce);
			JSONObject data=jsonObject.getJSONObject("data");
			boolean sts=data.getBoolean("status");
			String msg=data.getString("message");
			if(sts)
			{
				Global.showDownloadUpdateDialog(getActivity());
			}
		} catch (Exception e) {
		}
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
		Global.setActionbar(getActivity(), getActivity().getActionBar(), getActivity().getResources().getString(R.string.change_password_title), true, R.drawable.ic_action_back );
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_register_change_pass, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	private void bindControls()
	{
		edOldPassword = (EditText)rootView.findViewById(R.id.edOldPassword);
		edNewPassword = (EditText)rootView.findViewById(R.id.edNewPassword);
		edConfirmNewPassword = (EditText)rootView.findViewById(R.id.edConfirmNewPassword);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
			case R.id.menu_done:
				if(_user == null)
				{
					Global.showPopup(getActivity(), getResources().getString(R.string.cant_connect_txt), 2);
					// Returning early skips field validation and the request.
					return super.onOptionsItemSelected(item);
				}
				// For example, an empty old-password field gives the fill-all popup, and a new
				// password "abc" with confirmation "abd" gives the mismatch popup; the task starts
				// only when all three are filled and the two match.
				if(edOldPassword.getText().toString().equals("") || edNewPassword.getText().toString().equals("") || edConfirmNewPassword.getText().toString().equals(""))
					Global.showPopup(getActivity(), getResources().getString(R.string.please_fill_all_details_txt), 2);
				else if(!edNewPassword.getText().toString().equals(edConfirmNewPassword.getText().toString()))
					Global.showPopup(getActivity(), getResources().getString(R.string.password_not_matched_txt), 2);	
				else
					new ChangePasswordAsyncTask().execute();
				break;
			default :
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private class ChangePasswordAsyncTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Holds either the server's message or, after an exception, a text prefixed with "Err";
		 * onPostExecute uses that prefix to tell connection failures from server replies.
		 */
		String message = "";
		/**
		 * Stays false unless processResponse reads a true data.status.
		 */
		boolean status = false;
		String responseString = "";
		private Map<String,String > responseMap;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Global.showProgressDialog(getActivity()); // show the custom progress dialog
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				// prepare list of name value pair to change the password
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("oldPassword",edOldPassword.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("newPassword",edNewPassword.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("userID",_user.userID));
				
				// get the response string after hitting the api
				responseMap = ApiFunctions.getResponseString("changePassword",nameValuePair,true);
				responseString = responseMap.get("ResponseString");
				if(responseMap != null)
					processResponse(responseString); // this function will parse the json string
			}
			catch(InterruptedException e)
			{
				message = "Err"+FiaApplication.appContext.getResources().getString(R.string.cant_connect_txt);
			}
			catch(Exception e)
			{
				message = "Err"+FiaApplication.appContext.getResources().getString(R.string.cant_connect_txt);
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			Global.dismissProgressDialog(); // dismiss the custom progress dialog
			// The screen was left while the request ran, so there is nothing to show its answer on.
			if (!isAdded()) return;
			// An "Err" prefix means the request or parsing threw; the generic cannot-connect popup
			// is shown instead of the stored text.
			if(message.startsWith("Err"))
			{
				Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.cant_connect_txt), 2); // display cant connect to server 
			}
			else
			{
				if(status)// on success dialog will be displayed with message
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.txt_alert));
					builder.setMessage(message);
					builder.setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							// After the dialog is dismissed, onBackPressed returns to the previous
							// screen once the user acknowledges success.
							getActivity().onBackPressed(); 
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}	
				else
					Global.showPopup(getActivity(), message, 2); // display the popup with message sent from api
			}	
		}
		public void processResponse(String responseString) throws JSONException
		{
			JSONObject jsonObject,json;
			
			jsonObject = new JSONObject(responseString);
			json = jsonObject.getJSONObject("data");
			
			// optBoolean yields false when status is absent, but getString throws when message is
			// absent, and doInBackground's catch turns that into an Err message.
			status = json.optBoolean("status");
			message = json.getString("message");
				
		}
	}
}
