/*
 * Lists the articles for one topic received as a fragment argument, loading them from the database
 * on a background thread and showing either the list or an empty-text view. onCreateView binds the
 * list and its click listener; onStart reads the topic, titles the action bar and starts
 * ArticleListAsyncTask with the topic's tag ID. onPostExecute sets the adapter and checks a cached
 * update flag. Tapping a row marks that article read and opens it in SingleArticleDetailActivity.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.content.Intent;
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

import com.elnotia.adapter.ArticlesListCustomAdapter;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Articles;
import com.elnotia.model.Topics;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArticlesFragment extends Fragment
{

	private ListView lvArticles;
	/**
	 * Replaced by the background task; the click listener indexes it by row position, so it must
	 * stay the list the adapter shows.
	 */
	private ArrayList<Object> articlesData;

	Topics _topicObject = null;

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);

		rootView = inflater.inflate(R.layout.fragment_articles, container,
				false);

		bindControls();

		init();

		setListners();

		return rootView;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Bundle b = getArguments();

		if (b != null)
		{
			_topicObject = (Topics) b.getSerializable("E_TOPIC_OBJECT");

			if (_topicObject != null)
			{
				Global.setActionbar(getActivity(), getActivity()
						.getActionBar(), _topicObject.tagValue, true,R.drawable.ic_action_back);
			}
		}

		// Runs on every onStart, so the list is reloaded each time the fragment becomes visible
		// again, picking up changed read flags.
		new ArticleListAsyncTask(_topicObject.tagID).execute();

	}

	public void bindControls()
	{
		lvArticles = (ListView) rootView.findViewById(R.id.lvArticles);
	}

	public void init()
	{
		articlesData = new ArrayList<Object>();
	}

	public void setListners()
	{

		lvArticles.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Articles _articleObject = (Articles) parent
						.getItemAtPosition(position);

				 // The read flag is written before the detail screen opens; the result is only
				 // logged.
				 boolean res = DBFunctions.updateArticleReadFlag(_articleObject.articleID);
				 
				 Log.d("isread", ""+res);
				 
				Intent detailAct = new Intent(getActivity(),
						SingleArticleDetailActivity.class);

				detailAct.putExtra("E_ARTICLE_OBJECT", _articleObject);

				startActivity(detailAct);

				Global.activityenterAnim(getActivity());

			}
		});

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.main, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.menu_search:

			// The search item only shows a toast here.
			Toast.makeText(getActivity(),"search clicked",Toast.LENGTH_SHORT).show();
			
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public class ArticleListAsyncTask extends AsyncTask<Void, Void, Void>
	{

		String topicID = "";

		protected ArticleListAsyncTask(String topicID)
		{
			this.topicID = topicID;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			try
			{
				// If the query throws, articlesData stays the fresh empty list and the empty view
				// is shown.
				articlesData = new ArrayList<Object>();
				articlesData = DBFunctions.getTopicwiseArticles(topicID);
			} catch (Exception e)
			{

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			// An empty result fades in the empty-text view and registers it as the list's empty
			// view.
			if (articlesData.size() == 0)
			{
				TextView _emptyView = (TextView) rootView
						.findViewById(R.id.tvEmptyText);

				_emptyView.startAnimation(AppAnimations
							.getAdapterSetAnimation(getActivity()));
				_emptyView.setVisibility(View.VISIBLE);
				lvArticles.setEmptyView(_emptyView);

			} else
			{

				ArticlesListCustomAdapter cAdapter = new ArticlesListCustomAdapter(
						getActivity(), 0, articlesData);

				lvArticles.startAnimation(AppAnimations
						.getAdapterSetAnimation(getActivity()));
				lvArticles.setAdapter(cAdapter);

			}

			// Same update check as the detail screen: the stored CHEKUPDATE response may predate
			// this check, and any parsing failure is silently ignored.
			new Global.ForCheckUpdate2().execute();

			try
			{
				String responce = Global.getPreference("CHEKUPDATE", "");
				JSONObject jsonObject = new JSONObject(responce);
				JSONObject data = jsonObject.getJSONObject("data");
				boolean sts = data.getBoolean("status");
				String message = data.getString("message");

				if (sts)
					Global.showDownloadUpdateDialog(getActivity());
			} catch (Exception ex)
			{
			}
		}

	}

}
