/*
 * Lets the user pick a font face and a font size from two spinners and previews both on a sample
 * text view as they change. The spinners start at positions stored under SELECTED_FONT_NAME and
 * SELECTED_FONT_SIZE, and their listeners copy each new position into selectedFontName and
 * selectedFontSize. Tapping the done menu item writes those two positions back to the same keys,
 * confirms with a dialog and then leaves the screen. Building the view also starts an update check
 * and shows the download dialog when the stored CHEKUPDATE response has status true.
 */
package com.elnotia.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnotia.global.Global;

import org.json.JSONObject;

public class ChangefontFragment extends Fragment {
	Spinner spFontName, spFontSize;
	TextView tvSampleText;
	View rootView;
	private String[] mfontSizes;
	private String[] mfontNames;
	/**
	 * Last positions reported by the spinner listeners; these, not the spinners themselves, are
	 * what the done action saves.
	 */
	int selectedFontName = 0;
	int selectedFontSize = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_font_style, container,
				false);
		// The arrays must be loaded before bindControls, because the adapters and the size
		// listener index into them.
		mfontNames = getResources().getStringArray(R.array.font_txt_array);
		mfontSizes = getResources().getStringArray(R.array.fontsize_txt_array);
		bindControls();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Global.setActionbar(getActivity(), getActivity().getActionBar(),
				getActivity().getResources().getString(
						R.string.change_font_title), true,
				R.drawable.ic_action_back);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.menu_change_font, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void bindControls() {
		spFontName = (Spinner) rootView.findViewById(R.id.spFontName);

		spFontSize = (Spinner) rootView.findViewById(R.id.spFontSize);

		tvSampleText = (TextView) rootView.findViewById(R.id.tvSampleText);

		ArrayAdapter<String> fontNameAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_dropdown_item,
				mfontNames);
		ArrayAdapter<String> fontSizeAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_dropdown_item,
				mfontSizes);

		spFontName.setAdapter(fontNameAdapter);
		spFontSize.setAdapter(fontSizeAdapter);

		// Restores saved positions, defaulting to the first font and the second size when nothing
		// is stored yet.
		spFontName.setSelection(Global.getPreference("SELECTED_FONT_NAME", 0));
		spFontSize.setSelection(Global.getPreference("SELECTED_FONT_SIZE", 1));

		spFontName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedFontName = position;
				Typeface face;
				// Only positions 0 and 1 map to bundled asset fonts; any other position leaves the
				// previous typeface on the sample.
				switch (position) {
				case 0:
					face = Typeface.createFromAsset(getActivity().getAssets(),
							"fonts/roboto_light.ttf");
					tvSampleText.setTypeface(face);
					break;
				case 1:
					face = Typeface.createFromAsset(getActivity().getAssets(),
							"fonts/arial.ttf");
					tvSampleText.setTypeface(face);
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spFontSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedFontSize = position;
				// Each size entry is parsed as a number and applied in scaled pixels, so an entry
				// of "18" gives 18sp; a non-numeric entry would throw NumberFormatException here.
				tvSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						Float.parseFloat(mfontSizes[position]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		/*check for an app update*/
		new Global.ForCheckUpdate2().execute();
		
		// Reads whatever response is currently stored under CHEKUPDATE, expecting
		// {"data":{"status":..,"message":..}}; an empty or malformed value throws, the exception
		// is swallowed and no dialog appears.
		try {			
			String responce = Global.getPreference("CHEKUPDATE", "");
			JSONObject data = new JSONObject(responce).getJSONObject("data");
			boolean sts = data.getBoolean("status");
			data.getString("message");
			if(sts){				
				Global.showDownloadUpdateDialog(getActivity());
			}
		} catch (Exception e) {
			
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_done:
			// Same keys that bindControls reads, so the saved positions become the spinners'
			// starting selection next time.
			Global.storePreference("SELECTED_FONT_SIZE", selectedFontSize);
			Global.storePreference("SELECTED_FONT_NAME", selectedFontName);
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle(getResources().getString(R.string.txt_alert));
			builder.setMessage(getActivity().getResources().getString(
					R.string.txt_font_settings_saved_successfully));
			builder.setPositiveButton(
					getResources().getString(R.string.txt_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Leaves the screen only after the user acknowledges the confirmation.
							getActivity().onBackPressed();
						}
					}
			);
			AlertDialog alert = builder.create();
			alert.show();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
