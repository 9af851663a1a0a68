/*
 * Shows the signed-in user's account details, read from a stored JSON preference, and fills a
 * nationality spinner from a raw CSV resource. It also routes to the password, font, interest and
 * edit-registration screens. onCreateView runs bindControls before setListners, and bindControls
 * fills the country lists that fillData later searches, so those lists are ready before onStart
 * fills the form. When Global.isTab is set, each destination replaces frame_container as a
 * back-stacked fragment. Otherwise a separate activity is started with an enter animation.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnotia.global.Global;
import com.elnotia.model.Country;
import com.elnotia.model.UserInfo;
import com.elnotia.utils.CSVFile;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment {
	View rootView;

	TextView btnChangePassword;
	TextView btnChangeFont;

	TextView btnInterest;

	LinearLayout layChangePassword;
	LinearLayout layChangeFont;
	LinearLayout layInterest;

	Spinner spNationality;

	EditText edNationality;
	EditText edName;
	EditText edEmail;
	EditText edTitle;
	EditText edJobTitle;
	EditText edPassword;

	/**
	 * country_name and country_code are parallel lists, so one index refers to one CSV row and a
	 * spinner position maps straight to a code.
	 */
	ArrayList<String> country_name = new ArrayList<String>();
	ArrayList<String> country_code = new ArrayList<String>();
	/**
	 * Holds the code of the spinner's selected row; it stays empty until a selection event fires.
	 */
	String countryCode = "";

	/**
	 * Stays null until onStart parses the stored user; fillData dereferences it, so it must only
	 * run after a successful parse.
	 */
	UserInfo _user = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this call the framework never asks this fragment for its options menu, and the
		// edit item would not appear.
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_account, container,
				false);

		bindControls();
		setListners();

		return rootView;
	}

	public void onStart(){
		super.onStart();

		Global.setActionbar(getActivity(), getActivity().getActionBar(), getActivity().getResources().getString(R.string.account_title), true, R.drawable.ic_action_back);

		// The empty default marks "no stored user", which leads to the popup branch instead of
		// filling the form.
		String userJSON = Global.getPreference("userObject", "");
		if (!userJSON.equals("")) {
			JSONObject obj;
			try {
				// Parsing into JSONObject first means malformed text throws JSONException and
				// skips fillData; Gson then maps the re-serialized text onto UserInfo fields.
				obj = new JSONObject(userJSON);
				_user = new Gson().fromJson(obj.toString(),
						UserInfo.class);

				fillData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Global.showPopup(getActivity(), getActivity().getResources().getString(R.string.detail_not_available_txt), 2);
		}
		//CHECK VERSION
				new Global.ForCheckUpdate2().execute();
				// Reads the saved CHEKUPDATE response, which is expected to hold data.status. Only
				// a true status opens the download dialog, and any failure, including an empty or
				// missing value, is swallowed, so no dialog is shown.
				try{
						String responce = Global.getPreference("CHEKUPDATE", "");
					    JSONObject obj = new JSONObject(responce);
					    JSONObject data = obj.getJSONObject("data");
						boolean sts = data.getBoolean("status");
						data.getString("message");

						if(sts){
							Global.showDownloadUpdateDialog(getActivity());
						}
				}catch(Exception e){}
	}

	public void bindControls() {
		btnChangePassword = (TextView) rootView
				.findViewById(R.id.btnChangePassword);
		btnChangeFont = (TextView) rootView.findViewById(R.id.btnChangeFont);

		btnInterest = (TextView) rootView.findViewById(R.id.btnInterest);

		layChangePassword = (LinearLayout) rootView
				.findViewById(R.id.layChangePassword);
		layChangeFont = (LinearLayout) rootView.findViewById(R.id.layChangeFont);

		layInterest = (LinearLayout) rootView.findViewById(R.id.layInterest);

		spNationality = (Spinner) rootView.findViewById(R.id.spNationality);
		edNationality = (EditText) rootView.findViewById(R.id.edNationality);

		edName = (EditText) rootView.findViewById(R.id.edName);
		edEmail = (EditText) rootView.findViewById(R.id.edEmail);
		edTitle = (EditText) rootView.findViewById(R.id.edTitle);
		edJobTitle = (EditText) rootView.findViewById(R.id.edJobTitle);
		edPassword = (EditText) rootView.findViewById(R.id.edPassword);

		// Each CSV row supplies the name in column 0 and the code in column 1; a row with fewer
		// than two columns would throw ArrayIndexOutOfBoundsException here.
		InputStream inputStream = getResources().openRawResource(
				R.raw.country_code);
		CSVFile csvFile = new CSVFile(inputStream);
		ArrayList<String[]> countryList = csvFile.read();

		Country _c = new Country();

		// For example, a row ["India","IN"] appends "IN" to country_code and "India" to
		// country_name at the same index, keeping the lists aligned.
		for (String[] countryData : countryList) {
			_c.country_name = countryData[0];
			_c.country_code = countryData[1];
			
			country_code.add(_c.country_code);
			country_name.add(_c.country_name);
		}

		ArrayAdapter<String> country_adpt = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, country_name);
		spNationality.setAdapter(country_adpt);

		// pos can index country_code directly because the adapter was built from country_name in
		// the same order.
		spNationality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
				countryCode = country_code.get(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setListners() {
		layChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// On tablets the screen opens inside the current container and Back returns here;
				// the slide animations are paired for entering and for popping.
				if(Global.isTab){
					Fragment fragment = new ChangePasswordFragment();
					if (fragment != null) {
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.anim.fragment_slide_in_left,
										R.anim.fragment_slide_out_left,
										R.anim.fragment_slide_in_right,
										R.anim.fragment_slide_out_right)
								.addToBackStack(null)
								.replace(R.id.frame_container, fragment).commit();
					}
				}else{
					Intent changepassAct = new Intent(getActivity(), ChangePasswordActivity.class);
					startActivity(changepassAct);
					Global.activityenterAnim(getActivity());
				}
			}
		});
		
		layChangeFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(Global.isTab){
					Fragment fragment = new ChangefontFragment();
					if (fragment != null) {
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.anim.fragment_slide_in_left,
										R.anim.fragment_slide_out_left,
										R.anim.fragment_slide_in_right,
										R.anim.fragment_slide_out_right)
								.addToBackStack(null)
								.replace(R.id.frame_container, fragment).commit();
					}
				}else{
					Intent changefontAct = new Intent(getActivity(), ChangefontActivity.class);
					startActivity(changefontAct);
					Global.activityenterAnim(getActivity());
				}
			}
		});
		
		layInterest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(Global.isTab){
					Fragment fragment = new InterestFragment();
					if (fragment != null) {
						FragmentManager fragmentManager = getFragmentManager();
						fragmentManager
								.beginTransaction()
								.setCustomAnimations(R.anim.fragment_slide_in_left,
										R.anim.fragment_slide_out_left,
										R.anim.fragment_slide_in_right,
										R.anim.fragment_slide_out_right)
								.addToBackStack(null)
								.replace(R.id.frame_container, fragment).commit();
					}
				}else{
					Intent interestAct = new Intent(getActivity(), InterestActivity.class);
					startActivity(interestAct);
					Global.activityenterAnim(getActivity());
				}
				
			}
		});
	}

	public void fillData() {
		edName.setText(_user.firstName + " " + _user.lastName);
		edEmail.setText(_user.emailAddress);
		edTitle.setText(_user.title);
		edPassword.setText(_user.password);
		edJobTitle.setText(_user.jobTitle);
		// indexOf returns -1 when nationalityID is not among the codes, and then the spinner and
		// edNationality keep their defaults. For example, a match at the fifth code gives index 4,
		// which selects the fifth row and copies its name.
		int index = country_code.indexOf(_user.nationalityID);
		if(index > -1){
			spNationality.setSelection(index);
			edNationality.setText(country_name.get(index));
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items added by the host or by earlier fragments, so only the
		// account edit menu shows.
		menu.clear();
		inflater.inflate(R.menu.menu_account_edit, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_edit_account:
			if(Global.isTab){
				Bundle b = new Bundle();
				// The same key and value, E_REGISTER_TYPE set to E_EDIT_USER, are passed as a
				// fragment argument here and as an intent extra below, so either registration
				// screen can tell that it is editing.
				b.putString("E_REGISTER_TYPE", "E_EDIT_USER"); 
				Fragment fragment = new RegisterFragment();
				if(b != null) { fragment.setArguments(b); }
				if (fragment != null) {
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager
							.beginTransaction()
							.setCustomAnimations(R.anim.fragment_slide_in_left,
									R.anim.fragment_slide_out_left,
									R.anim.fragment_slide_in_right,
									R.anim.fragment_slide_out_right)
							.addToBackStack(null)
							.replace(R.id.frame_container, fragment).commit();
				}
			}else{
				Intent registerAct = new Intent(getActivity(), RegisterActivity.class);
				registerAct.putExtra("E_REGISTER_TYPE", "E_EDIT_USER");
				startActivity(registerAct);
				Global.activityenterAnim(getActivity());
			}
			break;
		default:
			break;
		}

		// The superclass result is returned even after the edit item is handled, so this method
		// does not itself report the item as consumed.
		return super.onOptionsItemSelected(item);
	}
}
