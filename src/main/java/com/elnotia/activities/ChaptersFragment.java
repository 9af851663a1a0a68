/*
 * Lists the chapters of one theme and opens a chapter's detail screen when a row is tapped.
 * onCreateView binds the list and attaches the click listener; onStart reads the Themeschapter
 * argument, sets the title and starts ChaptersListAsyncTask. That task loads chapters by themeID
 * in the background, then shows either the empty text or a ChaptersListCustomAdapter over
 * chaptersData. A tap marks the chapter read and replaces this fragment with
 * ChapterDetailFragmentNew, passing the chapter in its arguments.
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
import android.widget.Toast;

import com.elnotia.adapter.ChaptersListCustomAdapter;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Chapters;
import com.elnotia.model.Themeschapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChaptersFragment extends Fragment {
	private ListView lvChapters;
	/**
	 * Replaced by each load; the click listener indexes it by list position, so it must be the
	 * list the adapter was built from.
	 */
	private ArrayList<Object> chaptersData;
	Themeschapter themeObject = null;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_chapters, container,
				false);

		bindControls();
		init();
		setListners();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle b = getArguments();
		if (b != null) {
			themeObject = (Themeschapter) b.getSerializable("E_THEME_OBJECT");
			if (themeObject != null) {
				Global.setActionbar(getActivity(), getActivity()
						.getActionBar(), themeObject.themeName, true,
						R.drawable.ic_action_back);
			}
		}
		// Loading in onStart reloads the chapters each time the fragment starts again, for example
		// on returning from the chapter detail.
		new ChaptersListAsyncTask().execute();
	}

	public void bindControls() {
		lvChapters = (ListView) rootView.findViewById(R.id.lvChapters);
	}

	public void init() {
		chaptersData = new ArrayList<Object>();

	}

	public void setListners() {
		lvChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read from the adapter's own list, which a reload running in the
				// background doesn't replace.
				Chapters chapterObject = (Chapters) parent.getItemAtPosition(position);
				
				boolean res =DBFunctions.updateChapterReadFlag(chapterObject.chapterID);
				Log.d("isread", res+"");
				Bundle b = new Bundle();
				b.putSerializable("E_CHAPTER_OBJECT", chapterObject);
				Fragment fragment = new ChapterDetailFragmentNew();
				if (b != null && chapterObject != null) {

					fragment.setArguments(b);

				}
				FragmentManager fragmentManager = getFragmentManager();
				// Added to the back stack so back returns to this chapter list.
				fragmentManager
				.beginTransaction()
				.setCustomAnimations(
						R.anim.fragment_slide_in_left,
						R.anim.fragment_slide_out_left,
						R.anim.fragment_slide_in_right,
						R.anim.fragment_slide_out_right)
						.addToBackStack(null)
						.replace(R.id.frame_container,
								fragment).commit();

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
		// The search item only shows a toast here.
		case R.id.menu_search:
			Toast.makeText(getActivity(), "search clicked", Toast.LENGTH_SHORT)
					.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public class ChaptersListAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Set before the query, so if themeObject is null or the query throws,
				// chaptersData stays an empty list and the empty view is shown.
				chaptersData = new ArrayList<Object>();
				chaptersData = DBFunctions.getChapters(themeObject.themeID);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With no chapters, tvEmptyText is animated in, made visible and registered as the
			// list's empty view.
			if (chaptersData.size() == 0) {
				TextView _emptyView = (TextView) rootView
						.findViewById(R.id.tvEmptyText);
				_emptyView.startAnimation(AppAnimations
						.getAdapterSetAnimation(getActivity()));
				_emptyView.setVisibility(View.VISIBLE);
				lvChapters.setEmptyView(_emptyView);
			} else {
				ChaptersListCustomAdapter cAdapter = new ChaptersListCustomAdapter(
						getActivity(), 0, chaptersData);
				lvChapters.startAnimation(AppAnimations
						.getAdapterSetAnimation(getActivity()));

				lvChapters.setAdapter(cAdapter);
			}
			
			/*check for an app update*/
			new Global.ForCheckUpdate2().execute();
			
			// Reads the stored CHEKUPDATE response; an empty or malformed value throws, is
			// ignored, and no update dialog appears.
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
	}

}
