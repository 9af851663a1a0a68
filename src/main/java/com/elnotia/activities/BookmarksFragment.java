/*
 * Shows the saved article bookmarks in reverse of their query order, and opens a tapped bookmark
 * in SingleArticleDetailActivity. The bookmarks are queried on a background task started in
 * onStart, so the list is rebuilt each time the screen starts. The adapter is kept in a field, so
 * a reload that finds no bookmarks can clear rows already on screen. After loading, a stored
 * update-check response may open the download-update dialog.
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

import com.elnotia.adapter.BookmarksListCustomAdapter;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.ArticleBookmark;
import com.elnotia.model.Articles;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class BookmarksFragment extends Fragment {
	View rootView;
	private ListView lvBookmarks;
	private ArrayList<Object> bookmarkData;
	/**
	 * Null until the first non-empty load; kept so that a later empty reload can clear its rows.
	 */
	BookmarksListCustomAdapter bAdapter=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_bookmarks, container, false);
		bindControls();
		init();
		setListners();
		return rootView;
	}
	@Override
	public void onStart() 
	{
		super.onStart();
		Global.setActionbar(getActivity(), getActivity().getActionBar(), getActivity().getResources().getString(R.string.bookmarks_title), true, R.drawable.ic_action_back );
		new BookmarksListAsyncTask().execute();
	}
	public void bindControls()
	{
		lvBookmarks=(ListView)rootView.findViewById(R.id.lvBookmarks);
		
		
	}
	public void init()
	{
		bookmarkData=new ArrayList<Object>();
	}
	public void setListners()
	{
		lvBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				ArticleBookmark _obj=(ArticleBookmark )parent.getItemAtPosition(position);
				// Only the id, heading and description are carried from the bookmark into a new
				// Articles object, with "0" as the last constructor argument.
				Articles _articleObject = new Articles(_obj.articleID,_obj.articleHeading,_obj.articleDescription,"0");
				Intent detailAct = new Intent(getActivity(), SingleArticleDetailActivity.class);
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
		return super.onOptionsItemSelected(item);
	}
	
	public class BookmarksListAsyncTask extends AsyncTask<Void, Void, Void>  
	{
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
				bookmarkData=new ArrayList<Object>();
				bookmarkData=DBFunctions.getArticleBookmarks();
				// show the bookmarks in reverse order
				if(bookmarkData.size() != 0){
					// The reversal happens on the background thread, so the adapter gets the final
					// order; the size check skips the call for an empty list.
					Collections.reverse(bookmarkData);
				}
				Log.d("do in back ground bookmark size",""+bookmarkData.size());
			}
			catch(Exception ex)
			{}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(bookmarkData.size()==0)
			{
				// Without this, an adapter set by an earlier load would keep its rows, because
				// ListView shows the empty view only when its adapter is empty.
				if(bAdapter!=null)
				{
					bAdapter.clear();
					bAdapter.notifyDataSetChanged();
				}
				TextView _emptyView = (TextView)rootView.findViewById(R.id.tvEmptyText);
				_emptyView.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
				_emptyView.setVisibility(View.VISIBLE);
				lvBookmarks.setEmptyView(_emptyView);
			}
			else
			{
				// A new adapter is built on each non-empty load rather than refilling the old one.
				bAdapter=new BookmarksListCustomAdapter(getActivity(),0, bookmarkData);
				lvBookmarks.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
				lvBookmarks.setAdapter(bAdapter);
			}


			// execute() returns at once, so the read below sees the response already stored under
			// CHEKUPDATE; a missing or malformed value is swallowed by the catch.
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


		}
	}
}
