/*
 * Shows one form that either registers a new account or edits the stored profile, chosen by the
 * "E_REGISTER_TYPE" argument read in onCreateView. onCreateView binds the widgets and fills the
 * nationality list from a raw CSV resource. In edit mode it hides the fields that are not sent and
 * prefills the rest from the JSON kept under the "userObject" preference. Spinner listeners keep
 * titleText and countryCode in step with the selection, and both the submit button and the done
 * menu item run the same checks before starting one of two AsyncTasks. Each task posts form
 * parameters through ApiFunctions, stores the returned user under "userObject" on success, and
 * reports the outcome on the UI thread.
 */
package com.elnotia.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.Country;
import com.elnotia.model.SiteData;
import com.elnotia.model.UserInfo;
import com.elnotia.utils.CSVFile;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {

	View rootView;
	/**
	 * Parallel lists filled in CSV row order, so one index names the same country in both and also
	 * matches the nationality spinner position.
	 */
	ArrayList<String> country_name = new ArrayList<String>();
	ArrayList<String> country_code = new ArrayList<String>();
	/**
	 * Starts as the code of the "united kingdom" row and then follows the nationality spinner;
	 * sent as "nationality" on register and "nationalityID" on update.
	 */
	String countryCode = "";
	/**
	 * Written only by the title spinner listener, so it holds an entry of titleList once a
	 * selection callback has run.
	 */
	String titleText = "";
	String[] titleList;
	/**
	 * Decides the action bar title and which task submit starts; with any value other than the two
	 * handled ones, a valid submit starts nothing.
	 */
	String type = "";
	/**
	 * Set only in edit mode from the stored preference; UserUpdateAsyncTask reads its userID.
	 */
	UserInfo _user = null;

	private Spinner spTitle, spNationality;
	private EditText edFirstName, edLastName, edEmail, edConfirmEmail, edJobTitle, edPassword, edConfirmPassword;
	private CheckBox cbAccepttermCondition;
	private Button btnTermsAndCondition, btnLegal, btnSubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so the framework calls onCreateOptionsMenu and the done item appears.
		setHasOptionsMenu(true);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		rootView = inflater.inflate(R.layout.fragment_register, container, false);

		// Must run before setListners, which uses btnLegal, and before fillData, which needs the
		// spinners, titleList and country_code that this call sets up.
		bindControls();
		setListners();

		Bundle b = getArguments();
		if (b != null) {
			type = b.getString("E_REGISTER_TYPE");
		}

		if (type.equals("E_NEW_USER")) {
			Global.setActionbar(getActivity(), getActivity().getActionBar(), getActivity().getResources().getString(R.string.register_title), true, R.drawable.ic_action_back);
		}
		if (type.equals("E_EDIT_USER")) {
			Global.setActionbar(getActivity(), getActivity().getActionBar(), getActivity().getResources().getString(R.string.profile_edit_title), true, R.drawable.ic_action_back);

			// Password, e-mail and terms are not edited here; fill placeholders so validation passes
			((EditText) rootView.findViewById(R.id.edPassword)).setText("a");
			((EditText) rootView.findViewById(R.id.edPassword)).setVisibility(View.GONE);
			((EditText) rootView.findViewById(R.id.edConfirmPassword)).setText("a");
			((EditText) rootView.findViewById(R.id.edConfirmPassword)).setVisibility(View.GONE);
			((EditText) rootView.findViewById(R.id.edEmail)).setVisibility(View.GONE);
			((EditText) rootView.findViewById(R.id.edConfirmEmail)).setVisibility(View.GONE);
			((CheckBox) rootView.findViewById(R.id.cbAccepttermCondition)).setChecked(true);
			((CheckBox) rootView.findViewById(R.id.cbAccepttermCondition)).setVisibility(View.GONE);
			((Button) rootView.findViewById(R.id.btnTermsAndCondition)).setVisibility(View.GONE);

			((TextView) rootView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tvFirstName)).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tvLastName)).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tvNationality)).setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.tvJobTitle)).setVisibility(View.VISIBLE);

			// Both tasks write this key after a successful response, so it holds the last user
			// returned by the server; the empty default means none is stored.
			String userJSON = Global.getPreference("userObject", "");
			if (!userJSON.equals("")) {
				try {
					JSONObject obj = new JSONObject(userJSON);
					// Parsing with JSONObject first makes malformed text raise the JSONException
					// caught below, before Gson maps the fields onto UserInfo.
					_user = new Gson().fromJson(obj.toString(), UserInfo.class);
					fillData();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// With no stored user, _user stays null and the form stays empty.
				Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.detail_not_available_txt), 2);
			}
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// execute returns without waiting, so the preference read below is not guaranteed to
		// reflect the check started here.
		Global.ForCheckUpdate2 forCheckUpdate2 = new Global.ForCheckUpdate2();
		forCheckUpdate2.execute();

		// An empty or malformed preference, or a missing "data", "status" or "message" key, falls
		// into the empty catch, so the dialog shows only when every key is present and status is
		// true.
		try {
			String responce = Global.getPreference("CHEKUPDATE", "");
			JSONObject js = new JSONObject(responce);
			JSONObject data = js.getJSONObject("data");
			boolean sts = data.getBoolean("status");
			data.getString("message");

			if (sts) {

				Global.showDownloadUpdateDialog(getActivity());
			}

		} catch (Exception e) {
		}
	}

	private void bindControls() {

		spTitle = (Spinner) rootView.findViewById(R.id.spTitle);
		edFirstName = (EditText) rootView.findViewById(R.id.edFirstName);
		edLastName = (EditText) rootView.findViewById(R.id.edLastName);
		edEmail = (EditText) rootView.findViewById(R.id.edEmail);
		edConfirmEmail = (EditText) rootView.findViewById(R.id.edConfirmEmail);
		spNationality = (Spinner) rootView.findViewById(R.id.spNationality);
		edJobTitle = (EditText) rootView.findViewById(R.id.edJobTitle);
		edPassword = (EditText) rootView.findViewById(R.id.edPassword);
		edConfirmPassword = (EditText) rootView.findViewById(R.id.edConfirmPassword);

		cbAccepttermCondition = (CheckBox) rootView.findViewById(R.id.cbAccepttermCondition);
		btnTermsAndCondition = (Button) rootView.findViewById(R.id.btnTermsAndCondition);
		btnLegal = (Button) rootView.findViewById(R.id.btnLegal);
		btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);

		// Each CSV row is read as name in column 0 and code in column 1.
		InputStream inputStream = getResources().openRawResource(R.raw.country_code);
		CSVFile csvFile = new CSVFile(inputStream);
		ArrayList<String[]> countryList = csvFile.read();
		int i = 0;
		int tIndex = 0;

		// A single Country instance is reused as a temporary; its strings are copied into the two
		// lists on each pass.
		Country _c = new Country();
		for (String[] countryData : countryList) {
			_c.country_name = countryData[0];
			_c.country_code = countryData[1];

			country_code.add(_c.country_code);
			country_name.add(_c.country_name);
			// tIndex is the zero-based row of the match, for example 3 if it is the fourth row. If
			// no row matches, the spinner starts at 0 and countryCode keeps its earlier value
			// until the listener runs.
			if (_c.country_name.equalsIgnoreCase("united kingdom")) {
				tIndex = i;
				countryCode = _c.country_code;
			}
			i++;
		}

		titleList = getResources().getStringArray(R.array.title_txt);

		ArrayAdapter<String> country_adpt = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, country_name);
		spNationality.setAdapter(country_adpt);
		spNationality.setSelection(tIndex);

		ArrayAdapter<String> title_adpt = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, titleList);
		spTitle.setAdapter(title_adpt);
		spTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes titleList because the same array backs the adapter.
				titleText = titleList[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnTermsAndCondition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent termsAct = new Intent(getActivity(), TermsAndConditionActivity.class);
				getActivity().startActivity(termsAct);
				Global.activityenterAnim(getActivity());
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure: empty required fields,
				// unchecked terms, invalid email, mismatched passwords. Job title is not required.
				// In edit mode the hidden fields hold placeholders, and a stored email is needed
				// to pass the first and third checks.
				if (edFirstName.getText().toString().equalsIgnoreCase("") || edLastName.getText().toString().equalsIgnoreCase("") || edEmail.getText().toString().equalsIgnoreCase("") || edPassword.getText().toString().equalsIgnoreCase("") || edConfirmPassword.getText().toString().equalsIgnoreCase("")) {
					Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.please_fill_all_details_txt), 2);
				} else if (!cbAccepttermCondition.isChecked()) {
					Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.please_accept_termsandcondition), 2);
				} else if (!Global.checkEmail(edEmail.getText().toString())) {
					Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.please_enter_valid_email_txt), 2);
					// Only an invalid email clears both email fields; other failures keep what was
					// typed.
					edEmail.setText("");
					edConfirmEmail.setText("");
				} else if (!edPassword.getText().toString().equals(edConfirmPassword.getText().toString())) {
					Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.password_not_matched_txt), 2);
				} else {
					// Two separate checks: each type starts its own task, and any other type
					// starts none.
					if (type.equals("E_NEW_USER")) {
						new RegisterUserAsyncTask().execute();
					}
					if (type.equals("E_EDIT_USER")) {
						new UserUpdateAsyncTask().execute();
					}
				}
			}
		});

		spNationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position is valid for country_code because the adapter is built from the
				// parallel country_name list.
				countryCode = country_code.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	public void fillData() {
		int tempIndex = 0;
		// indexOf returns -1 when the stored title is not in the array, and the spinner then keeps
		// its default entry.
		tempIndex = Arrays.asList(titleList).indexOf(_user.title);
		if (tempIndex >= 0) {
			spTitle.setSelection(tempIndex);
		}

		edFirstName.setText(_user.firstName);
		edLastName.setText(_user.lastName);
		edEmail.setText(_user.emailAddress);
		edConfirmEmail.setText(_user.emailAddress);

		// The stored nationalityID is matched against the codes, not the names, and its index
		// selects the same row in the spinner.
		int index = country_code.indexOf(_user.nationalityID);
		if (index > -1) {
			spNationality.setSelection(index);
		}

		edJobTitle.setText(_user.jobTitle);
	}

	public void setListners() {
		btnLegal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "legal" record is loaded on each click and passed to LegalActivity as an
				// extra.
				SiteData _siteDataObject = DBFunctions.getSiteData("legal");
				Intent legalAct = new Intent(getActivity(), LegalActivity.class);
				legalAct.putExtra("E_SITEDATA_OBJECT", _siteDataObject);
				getActivity().startActivity(legalAct);
				Global.activityenterAnim(getActivity());

			}
		});
	}

	/**
	 * Sends the profile fields with type "update" and the stored userID to "userProfile"; email
	 * and password are not sent.
	 */
	private class UserUpdateAsyncTask extends AsyncTask<Void, Void, Void> {
		String message = "";
		boolean status = false;
		private Map<String, String> responseMap;
		String responseString = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Global.showProgressDialog(getActivity());
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("type", "update"));
				nameValuePair.add(new BasicNameValuePair("userID", _user.userID));
				nameValuePair.add(new BasicNameValuePair("title", titleText));
				nameValuePair.add(new BasicNameValuePair("firstName", edFirstName.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("lastName", edLastName.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("nationalityID", countryCode));
				nameValuePair.add(new BasicNameValuePair("jobTitle", edJobTitle.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("deviceUID", Global.getPreference("PREF_DEVICE_UID", "")));
				responseMap = ApiFunctions.getResponseString("userProfile", nameValuePair, true);
				// Any exception here, including a failed parse in processResponse, reaches the
				// catches below and marks the run as a failure.
				responseString = responseMap.get("ResponseString");

				if (responseMap != null) {
					processResponse(responseString);
				}
			} catch (InterruptedException e) {
				// The "Err" prefix marks a failure; onPostExecute tests that prefix and shows the
				// generic connection text, not this message.
				this.message = "Err" + FiaApplication.appContext.getResources().getString(R.string.cant_connect_txt);
			} catch (Exception e) {
				this.message = "Err" + FiaApplication.appContext.getResources().getString(R.string.cant_connect_txt);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Global.dismissProgressDialog();
			// The screen was left while the request ran, so there is nothing to show its answer on.
			if (!isAdded()) return;

			// A server message that begins with "Err" is also handled as a connection failure.
			if (message.startsWith("Err")) {
				Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.cant_connect_txt), 2);
			} else {
				// On success the server message is shown in an alert whose OK button closes it and
				// goes back to the previous screen.
				if (status) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.txt_alert));
					builder.setMessage(message);
					builder.setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getActivity().onBackPressed();

						}
					});
					AlertDialog alert = builder.create();
					alert.show();

				} else {
					Global.showPopup(getActivity(), message, 2);
				}

			}
		}

		public void processResponse(String responseString) throws JSONException {
			// Expects {"data":{"status":...,"message":...,"userList":{...}}}. optBoolean yields
			// false when status is absent, while getString throws if message is missing, and that
			// ends in the connection error path.
			JSONObject json = new JSONObject(responseString).getJSONObject("data");
			status = json.optBoolean("status");
			message = json.getString("message");

			try {
				if (status) {
					// userList must be a JSON object. If the cast fails, it is only logged, status
					// stays true and the stored user is not replaced.
					JSONObject obj = (JSONObject) json.get("userList");
					Global.storePreference("userObject", obj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the new account, including email and password, to "userRegister"; the nationality key
	 * here is "nationality", unlike the update call.
	 */
	private class RegisterUserAsyncTask extends AsyncTask<Void, Void, Void> {
		String message = "";
		boolean status = false;
		private Map<String, String> responseMap;
		String responseString = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Global.showProgressDialog(getActivity());
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("title", titleText));
				nameValuePair.add(new BasicNameValuePair("firstName", edFirstName.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("lastName", edLastName.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("emailAddress", edEmail.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("nationality", countryCode));
				nameValuePair.add(new BasicNameValuePair("jobTitle", edJobTitle.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("password", edPassword.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("deviceUID", Global.getPreference("PREF_DEVICE_UID", "")));
				responseMap = ApiFunctions.getResponseString("userRegister", nameValuePair, true);
				responseString = responseMap.get("ResponseString");

				if (responseMap != null) {
					processResponse(responseString);
				}
			} catch (InterruptedException e) {
				this.message = "Err" + FiaApplication.appContext.getResources().getString(R.string.cant_connect_txt);
			} catch (Exception e) {
				this.message = "Err" + FiaApplication.appContext.getResources().getString(R.string.cant_connect_txt);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Global.dismissProgressDialog();
			// The screen was left while the request ran, so there is nothing to show its answer on.
			if (!isAdded()) return;

			if (message.startsWith("Err")) {
				Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.cant_connect_txt), 2);
			} else {
				if (status) {
					// On success a new user is sent to NewUserInterestActivity, and the host
					// activity is finished so back does not return to this form.
					if (type.equals("E_NEW_USER")) {
						Intent interestAct = new Intent(getActivity(), NewUserInterestActivity.class);
						getActivity().startActivity(interestAct);
						getActivity().finish();
					} else {
						getActivity().onBackPressed();
					}
				} else {
					Global.showPopup(getActivity(), message, 2);
				}

			}
		}

		public void processResponse(String responseString) throws JSONException {
			JSONObject json = new JSONObject(responseString).getJSONObject("data");
			// Same response shape and parsing rules as the update task; a successful registration
			// replaces the stored "userObject".
			status = json.optBoolean("status");
			message = json.getString("message");

			try {
				if (status) {
					JSONObject obj = (JSONObject) json.get("userList");
					Global.storePreference("userObject", obj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes items the activity or other fragments added, so only this
		// fragment's menu is shown.
		menu.clear();
		inflater.inflate(R.menu.menu_register_change_pass, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_done:
				// Same validation chain as the submit button; both must change together so the two
				// entry points behave alike.
				if (edFirstName.getText().toString().equalsIgnoreCase("") || edLastName.getText().toString().equalsIgnoreCase("") || edEmail.getText().toString().equalsIgnoreCase("") || edPassword.getText().toString().equalsIgnoreCase("") || edConfirmPassword.getText().toString().equalsIgnoreCase("")) {
					Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.please_fill_all_details_txt), 2);
				} else if (!cbAccepttermCondition.isChecked()) {
					Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.please_accept_termsandcondition), 2);
				} else if (!Global.checkEmail(edEmail.getText().toString())) {
					Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.please_enter_valid_email_txt), 2);
					edEmail.setText("");
					edConfirmEmail.setText("");

				} else if (!edPassword.getText().toString().equals(edConfirmPassword.getText().toString())) {
					Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.password_not_matched_txt), 2);
				} else {
					if (type.equals("E_NEW_USER")) {
						new RegisterUserAsyncTask().execute();
					}
					if (type.equals("E_EDIT_USER")) {
						new UserUpdateAsyncTask().execute();
					}
				}

				break;

			default:
				break;
		}

		// The super result is returned for every item, including menu_done, so the activity still
		// sees the event.
		return super.onOptionsItemSelected(item);
	}
}
