/*
 * Searches local data for the term typed into the action-bar field and shows the matches grouped
 * in sections. Submitting a term clears the shared maps and starts SearchResultListAsyncTask. That
 * task queries chapters, topics, authors and articles in that order and gives each non-empty
 * result list the next integer key in both sectionNames and dataWithSections. onPostExecute builds
 * a SearchResultCustomAdapter from the two maps, then either hides the list behind a nothing-found
 * message or animates it into view. onResume also runs the stored update check each time the
 * screen comes back.
 */
package com.elnotia.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.elnotia.adapter.SearchResultCustomAdapter;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchResultsActivity extends Activity {

	HeaderListView lvSearchResult;
	TextView tvSearchedTerms,tvStatusMessage;
	/**
	 * Keys are Integers counted from 0 and assigned only to non-empty sections; each key maps to a
	 * section title here and to that section's rows in dataWithSections.
	 */
	HashMap<Object, Object> sectionNames = new HashMap<Object, Object>();
	HashMap<Object, ArrayList<Object>> dataWithSections = new HashMap<Object, ArrayList<Object>>();
	ArrayList<Object> myList = new ArrayList<Object>();
	SearchResultCustomAdapter adapter = null;
	/**
	 * Holds the last submitted search term; it is still empty during onCreate, so the
	 * searched-terms label starts blank.
	 */
	String val="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);

		setActionBar(getResources().getString(R.string.Search_result_title));
		bindControls();
		tvSearchedTerms.setText(val);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Global.ForCheckUpdate2().execute();
		// Shows the download-update dialog when the saved "CHEKUPDATE" data has status true; a
		// missing or unparsable preference is ignored.
		try { 

			String responce=Global.getPreference("CHEKUPDATE",""); 
			JSONObject data= new JSONObject(responce).getJSONObject("data");
			boolean sts=data.getBoolean("status");
			String message=data.getString("message");
			if (sts) {
				Global.showDownloadUpdateDialog(SearchResultsActivity.this);
			}

		} catch (Exception e) { 
		}
	}

	/**
	 * Set action bar with the search field
	 * 
	 * @param title
	 */
	public void setActionBar(String title) {
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setIcon(R.drawable.ic_action_back);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.search_layout);
		getActionBar().setDisplayShowCustomEnabled(true);
		// The search field sits in the custom action-bar view, so it is looked up there rather
		// than in the activity layout.
		EditText txtSearch = (EditText) getActionBar().getCustomView().findViewById(R.id.txt_search);
		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An empty term only shows a popup, and the earlier results stay on screen.
				if (v.getText().toString().equals("")) {
					Global.showPopup(SearchResultsActivity.this, getResources().getString(R.string.write_something_to_search), 2);
				} else {
					sectionNames = new HashMap<Object, Object>();
					dataWithSections = new HashMap<Object, ArrayList<Object>>();
					myList = new ArrayList<Object>();
					val = v.getText().toString();
					tvSearchedTerms.setText(val);
					new SearchResultListAsyncTask().execute();
				}
				// Returning false does not consume the action, so the default editor-action
				// handling still runs.
				return false;
			}
		});

	}
	public void bindControls(){

		lvSearchResult=(HeaderListView) findViewById(R.id.lvSearchResult);
		tvSearchedTerms=(TextView) findViewById(R.id.tvSearchedTerms);
		tvStatusMessage=(TextView) findViewById(R.id.tvStatusMessage);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.activity_slide_down);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The home icon set up in setActionBar acts as back and gets the same fade and slide-down
		// exit.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	

	/**
	 * Searched results AsyncTask
	 */
	public class SearchResultListAsyncTask extends AsyncTask<Void, Void, Void> {

		// Each search keeps its own term and results, so a search submitted while this one runs
		// changes neither.
		String val = SearchResultsActivity.this.val;
		HashMap<Object, Object> sectionNames = new HashMap<Object, Object>();
		HashMap<Object, ArrayList<Object>> dataWithSections = new HashMap<Object, ArrayList<Object>>();
		ArrayList<Object> myList = new ArrayList<Object>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// keyID advances only after a non-empty section is stored, so the keys stay
			// consecutive; for example, if only topics and articles match, topics get key 0 and
			// articles key 1.
			int keyID =0;
			try { 
				// The maps are rebuilt here so a new search never mixes with the sections of an
				// earlier one.
				sectionNames = new HashMap<Object, Object>();
				dataWithSections = new HashMap<Object, ArrayList<Object>>();
				myList = new ArrayList<Object>();	
				
				myList = DBFunctions.getSearchedDataChapters(val);
				if(myList.size()!=0){
					Log.d("chapter mylist size",""+myList.size());
					sectionNames.put(keyID, getResources().getString(R.string.chapters_title));
					dataWithSections.put(keyID, myList);
					keyID++;
				}
				
				// A fresh list is taken before each query so the list already stored for the
				// previous section stays unchanged.
				myList = new ArrayList<Object>();
				myList = DBFunctions.getSearchedDataTopics(val);
				if(myList.size()!=0){
					Log.d("bookmark mylist size",""+myList.size());
					sectionNames.put(keyID, getResources().getString(R.string.topics_title));
					dataWithSections.put(keyID, myList);
					keyID++;
				}
				
				
				myList = new ArrayList<Object>();
				myList = DBFunctions.getSearchedDataAuthors(val);
				if(myList.size()!=0){
					Log.d("authors mylist size",""+myList.size());
					sectionNames.put(keyID, getResources().getString(R.string.authors_title));
					dataWithSections.put(keyID, myList);
					keyID++;
				}
				
				myList = new ArrayList<Object>();
				myList = DBFunctions.getSearchedDataArticles(val);
				if(myList.size()!=0){
					Log.d("bookmark mylist size",""+myList.size());
					sectionNames.put(keyID, getResources().getString(R.string.article_title));	
					dataWithSections.put(keyID, myList);
					keyID++;
				}
				
			} catch (Exception e) { 
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An empty sectionNames means no query added a section; the adapter is still set from
			// the empty maps before the list is hidden.
			if (sectionNames.size() == 0) { 
				tvStatusMessage.setText(getResources().getString(R.string.status_message_nothing_found_txt));
				adapter = new SearchResultCustomAdapter(SearchResultsActivity.this, sectionNames, dataWithSections);
				lvSearchResult.setAdapter(adapter);
				lvSearchResult.setVisibility(View.GONE);
			} else {
				
				tvStatusMessage.setText(getResources().getString(R.string.status_message_txt));
				// The list is animated and made visible before its new adapter is set.
				lvSearchResult.startAnimation(AppAnimations.getAdapterSetAnimation(SearchResultsActivity.this));
				lvSearchResult.setVisibility(View.VISIBLE);
				adapter = new SearchResultCustomAdapter(SearchResultsActivity.this, sectionNames, dataWithSections);
				lvSearchResult.setAdapter(adapter);

			}
		}
	}	
}
