/*
 * Fetches the video list from the remote "getVideoList" call and shows it as a list; tapping an
 * entry plays that video in YouTubePlayerActivity. onCreateView binds the list, sets the click
 * handler and starts VideosListAsyncTask. While the task runs, it shows a progress dialog. In the
 * background it parses data.videoList into Videos objects. It flags failures by putting an "Err"
 * prefix in message, and onPostExecute uses that prefix to choose between an error popup, the
 * empty text and a filled list. Like the topics screen, it ends by checking the stored update
 * response.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotia.adapter.VideosListCustomAdapter;
import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Videos;
import com.google.gson.Gson;
import com.propeller.fia.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends Fragment {
	private ListView lvVideos;
	private ArrayList<Object> videosData;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater
				.inflate(R.layout.fragment_videos, container, false);
		bindControls();
		init();
		setListners();
		// The list is fetched once per view creation. Starting the fragment again only refreshes
		// the action bar.
		new VideosListAsyncTask().execute();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Global.setActionbar(
				getActivity(),
				getActivity().getActionBar(),
				getActivity().getResources().getString(R.string.videos_title),
				true, R.drawable.ic_action_back);
	}

	public void bindControls() {
		lvVideos = (ListView) rootView.findViewById(R.id.lvVideos);
	}

	public void init() {
		videosData = new ArrayList<Object>();
	
	}

	public void setListners() {

		// Set Listener On each Item
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List view clicked item index

				Videos obj = (Videos) videosData.get(position);
				Intent i = new Intent(getActivity(), YouTubePlayerActivity.class);
				// The player activity reads the video's id under this extra key.
				i.putExtra("E_VIDEO_ID", obj.videoID);
				getActivity().startActivity(i);
				// The transition animation is applied right after the activity is started.
				Global.activityenterAnim(getActivity());
				
			}
		});

		
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public class VideosListAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * State of a single run: message stays empty on success, and responseString holds the raw
		 * reply that processVideo parses.
		 */
		private Map<String, String> responseMap;
		String message = "";
		boolean status = false;
		String responseString = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown here and dismissed at the start of onPostExecute, whether the fetch worked or
			// not.
			Global.showProgressDialog(getActivity());
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each run starts from a new list, so processVideo's appends never add to entries from
			// an earlier load.
			videosData=new ArrayList<Object>();
			try {
				responseMap = ApiFunctions.getResponseString("getVideoList");
				// The reply body is read from the map under the "ResponseString" key.
				responseString = responseMap.get("ResponseString");
				if (responseMap != null) {
					processVideo(responseString);
				}

			} catch (InterruptedException e) {
				// Only the "Err" prefix matters. onPostExecute tests for it and builds its popup
				// text from the resource again, so the text after the prefix is never shown.
				message = "Err"
						+ FiaApplication.appContext.getResources().getString(
								R.string.cant_connect_txt);
			} catch (Exception e) {
				message = "Err"
						+ FiaApplication.appContext.getResources().getString(
								R.string.cant_connect_txt);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// dismiss the progress dialog
			Global.dismissProgressDialog();
			try {
				// No "Err" prefix means the request succeeded, though the list may still be empty
				// or only partly parsed.
				if (message.startsWith("Err")) {
					Global.showPopup(
							getActivity(),
							getActivity().getResources().getString(
									R.string.cant_connect_txt),
							2);
				} else {
					// An empty list means either data.videoList held no entries or parsing failed
					// before the first entry.
					if (videosData.size() == 0) {
						TextView _emptyView = (TextView) (rootView
								.findViewById(R.id.tvEmptyText));
						_emptyView.setAnimation(AppAnimations
								.getAdapterSetAnimation(getActivity()));
						_emptyView.setVisibility(View.VISIBLE);
						lvVideos.setEmptyView(_emptyView);

					} else {
						VideosListCustomAdapter vAdapter = new VideosListCustomAdapter(
								VideosFragment.this.getActivity(), 0,
								videosData);
						lvVideos.startAnimation(AppAnimations
								.getAdapterSetAnimation(getActivity()));
						lvVideos.setAdapter(vAdapter);

					}
				}

			} catch (Exception e) {

			}
			new Global.ForCheckUpdate2().execute();
			
			try {
				String responce = Global.getPreference("CHEKUPDATE", "");
				JSONObject obj = new JSONObject(responce);
				JSONObject data = obj.getJSONObject("data");
				boolean sts = data.getBoolean("status");
				data.getString("message");
				if(sts){
					Global.showDownloadUpdateDialog(getActivity());
				}
			} catch (Exception e) {
				
			}
		}

		/**
		 * Appends one Videos object for each element of data.videoList to videosData. It returns
		 * true whatever happens while parsing.
		 */
		public boolean processVideo(String responseString) {
			try {
				JSONObject obj = new JSONObject(responseString);
				JSONObject data = obj.getJSONObject("data");
				JSONArray arr = data.getJSONArray("videoList");
				// A JSONException stops the loop but keeps what was already added. With three
				// entries where the second is not an object, the list ends with one video.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject tObj = arr.getJSONObject(i);
					// Gson fills the Videos fields from each element's matching JSON keys.
					Videos _vObj = new Gson().fromJson(tObj.toString(),
							Videos.class);
					videosData.add(_vObj);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;

		}

	}

}
