/*
 * Lists all authors from the database and opens an author's detail screen when one is tapped.
 * onCreateView only binds the list, resets the data and sets the click listener. Loading happens
 * in onStart, so the list is queried again each time the fragment starts, including on return from
 * the detail screen. The search menu item opens SearchResultsActivity. After the list is shown, a
 * stored update-check response is inspected.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.app.FragmentManager;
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

import com.elnotia.adapter.AuthorsListCustomAdapter;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Authors;

import java.util.ArrayList;

import org.json.JSONObject;

public class AuthorsFragment extends Fragment 
{
	View rootView;
	private ListView lvAuthors;
	/**
	 * Holds Authors objects typed as Object; the tap handler casts the entry at the tapped
	 * position, which matches the rows because the adapter is built from this list.
	 */
	private ArrayList<Object> authorsData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_authors, container, false);
		bindControls();
		init();
		setListners();
		
		return rootView;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Because this runs in onStart, the Authors title comes back when Back returns from
		// AuthorsDetailFragment, which sets the author's name as its title.
		Global.setActionbar(getActivity(), getActivity().getActionBar(), getActivity().getResources().getString(R.string.authors_title), true, R.drawable.ic_action_back );
		new AuthorsListAsyncTask().execute();
	}
	
	public void bindControls()
	{
		lvAuthors=(ListView)rootView.findViewById(R.id.lvAuthors);
		
	}
	public void init()
	{
		authorsData=new ArrayList<Object>();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		menu.clear();
		inflater.inflate(R.menu.menu_authors, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case R.id.menu_search:
				Intent searchResultAct = new Intent(getActivity(), SearchResultsActivity.class);
				getActivity().startActivity(searchResultAct);
				// Slides the search screen up and fades this one out; the case then falls through
				// to the super call.
				getActivity().overridePendingTransition(R.anim.activity_slide_up, R.anim.fade_out);
						
				break;
	
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
		
	}
	public void setListners()
	{
		lvAuthors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
			
				Authors _authors=(Authors)parent.getItemAtPosition(position);
				// The read-flag result is only logged; the detail screen opens either way.
				boolean res=DBFunctions.updateAuthorReadFlag(_authors.authorID);
				Log.d("isread",""+res);
				
				Bundle b=new Bundle();
				// This key must match the one AuthorsDetailFragment reads from its arguments.
				b.putSerializable("E_AUTHOR_OBJECT", _authors);
				Fragment fragment = new AuthorsDetailFragment();
				
						
				if (fragment != null) 
				{
					if(b!=null)
					fragment.setArguments(b);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
					.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_right,
							R.anim.fragment_slide_out_right).addToBackStack(null)
					.replace(R.id.frame_container, fragment).commit();
				} 
			
			}
		});
	}
	public class AuthorsListAsyncTask extends AsyncTask<Void, Void, Void>  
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
				// If the query throws, authorsData stays this empty list, and onPostExecute shows
				// the empty view instead.
				authorsData=new ArrayList<Object>();
				authorsData=DBFunctions.getAuthors();
			}
			catch(Exception ex)
			{}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if(authorsData.size()==0)
			{
				TextView _emptyView = (TextView)rootView.findViewById(R.id.tvEmptyText);
				_emptyView.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
				_emptyView.setVisibility(View.VISIBLE);
				lvAuthors.setEmptyView(_emptyView);
			}
			else
			{
				AuthorsListCustomAdapter nAdapter = new AuthorsListCustomAdapter(getActivity(), 0, authorsData);
				lvAuthors.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
				lvAuthors.setAdapter(nAdapter);
			}


			// execute() returns at once, so the read below uses the response already stored under
			// CHEKUPDATE; any parse failure is swallowed and no dialog appears.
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
