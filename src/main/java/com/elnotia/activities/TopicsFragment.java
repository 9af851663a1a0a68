/*
 * Shows the topics stored in the local database as a list and opens a topic's articles when one is
 * tapped. onCreateView inflates the layout, binds the list, starts topicsData as an empty list and
 * attaches the click handler. onStart sets the action bar and runs TopicsListAsyncTask, which
 * reloads topicsData off the UI thread. Its onPostExecute then fills the list or reveals the empty
 * text, and may show the download-update dialog. A tap marks the topic read, then swaps in
 * ArticlesFragment with the topic as its argument.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotia.adapter.TopicsListCustomAdapter;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Topics;
import com.propeller.fia.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicsFragment extends Fragment {
	private ListView lvTopics;
	/**
	 * The load task replaces this reference, and the click handler indexes it by list position.
	 * The indexes line up because the adapter is built on this same list.
	 */
	private ArrayList<Object> topicsData;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this call, the framework never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		rootView = inflater
				.inflate(R.layout.fragment_topics, container, false);
		// bindControls has to run before setListners, because the listener is attached to
		// lvTopics. init gives onPostExecute a non-null list even before any load.
		bindControls();
		init();
		setListners();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Global.setActionbar(
				getActivity(),
				getActivity().getActionBar(),
				getActivity().getResources().getString(R.string.topics_title),
				true, R.drawable.ic_action_back);
		// The list is reloaded every time the fragment starts, not once per view creation.
		TopicsListAsyncTask task = new TopicsListAsyncTask();
		task.execute();
	}

	public void bindControls() {
		lvTopics = (ListView) rootView.findViewById(R.id.lvTopics);
	}

	public void init() {
		topicsData = new ArrayList<Object>();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by the activity or by earlier fragments, so the main menu is not
		// added twice.
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the default case exists, so every item goes to the superclass.
		switch (item.getItemId()) {
		
			
			
			default:
		return super.onOptionsItemSelected(item);
		}
	}

	public void setListners() {

		// Set Listener On each Item
		lvTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List view clicked item index
				final Topics topicObject = (Topics) parent.getItemAtPosition(position);
				// The read flag is written before navigating away, and the result is only logged.
				final boolean res = DBFunctions.updateTopicReadFlag(topicObject.tagID);
				Log.d("isread", ""+res);
				Bundle b = new Bundle();
				b.putSerializable("E_TOPIC_OBJECT", topicObject);

				Fragment fragment = new ArticlesFragment();
				if (topicObject != null && b != null) {
					fragment.setArguments(b);
				}
				FragmentManager fragmentManager = getFragmentManager();
				// The first animation pair plays when the articles fragment enters and this one
				// leaves. The second pair plays when back is pressed. addToBackStack lets back
				// return to this list.
				fragmentManager
						.beginTransaction()
						.setCustomAnimations(
								R.anim.fragment_slide_in_left,
								R.anim.fragment_slide_out_left,
								R.anim.fragment_slide_in_right,
								R.anim.fragment_slide_out_right)
						.addToBackStack(null)
						.replace(R.id.frame_container, fragment).commit();

			}
		});

	}

	public class TopicsListAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If getTopics throws, topicsData stays this fresh empty list, and onPostExecute
				// shows the empty view.
				topicsData = new ArrayList<Object>();
				topicsData = DBFunctions.getTopics();
			} catch (Exception ex) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// With no topics, tvEmptyText is made visible and registered as the list's empty view.
			// No adapter is set in this case.
			if (topicsData.size() == 0) {
				TextView _emptyView = (TextView) (rootView.findViewById(R.id.tvEmptyText));
				_emptyView.setAnimation(AppAnimations
						.getAdapterSetAnimation(getActivity()));
				_emptyView.setVisibility(View.VISIBLE);
				lvTopics.setEmptyView(_emptyView);

			} else {
				TopicsListCustomAdapter cAdapter = new TopicsListCustomAdapter(
						TopicsFragment.this.getActivity(), 0, topicsData);
				lvTopics.startAnimation(AppAnimations
						.getAdapterSetAnimation(getActivity()));
				lvTopics.setAdapter(cAdapter);

			}
			new Global.ForCheckUpdate2().execute();
			
			try {
				// Any missing or malformed part of the stored JSON ends in the empty catch. The
				// dialog appears only when data.status parses as true.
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
	}

}
