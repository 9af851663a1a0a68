/*
 * Shows one author's detail screen: the Authors object comes in the fragment arguments under
 * E_AUTHOR_OBJECT, and its image and texts are filled at once. That author's chapters are loaded
 * from the database on a background task and then listed. onCreateView calls bindControls, init
 * and setListners first, because the listener and the task's results both need the bound views.
 * Tapping a chapter marks it read in the database and replaces this fragment with
 * ChapterDetailFragmentNew on the back stack. After the list is shown, a stored update-check
 * response may open the download-update dialog.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotia.adapter.ChaptersListCustomAdapter;
import com.elnotia.customui.CTextview;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Authors;
import com.elnotia.model.Chapters;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AuthorsDetailFragment extends Fragment {

	View rootView;
	Authors _author=null;
	private ListView lvChapters;
	/**
	 * Holds Chapters objects typed as Object; the click listener casts the entry at the tapped
	 * position, which lines up with the rows because the adapter is built from this same list.
	 */
	private ArrayList<Object> chaptersData;
	ImageView ivAuthorImage;
	CTextview tvAuthorDesignation;
	TextView tvAuthorBiography;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_authors_detail, container, false);
		bindControls();
		init();
		setListners();
		Bundle b=getArguments();
		if(b!=null)
		{
			_author=(Authors)b.getSerializable("E_AUTHOR_OBJECT");
		}
		if(_author!=null)
			Global.setActionbar(getActivity(), getActivity().getActionBar(),_author.authorName, true, R.drawable.ic_action_back );
		fillData();
		// Runs after fillData, so the author header is already visible while the chapter query
		// runs off the UI thread.
		new ChapterListAsyncTask(_author.authorID).execute();
		return rootView;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
	}

	public void bindControls()
	{
		lvChapters=(ListView)rootView.findViewById(R.id.lvChapters_Auther);
		
		ivAuthorImage=(ImageView)rootView.findViewById(R.id.ivAuthorImage);
		tvAuthorDesignation=(CTextview)rootView.findViewById(R.id.tvAuthorDesignation);
		tvAuthorBiography=(TextView)rootView.findViewById(R.id.tvAuthorBiography);
	}
	public void fillData()
	{
		String tempPath=Environment.getExternalStorageDirectory().getAbsolutePath().toString();
		// The image file is looked up in the ELNOTIA folder under external storage, with
		// authorImage as the file name; the placeholder shows while loading and also when the file
		// is missing or unreadable.
		Picasso.with(getActivity()).load(new File(tempPath+"/ELNOTIA/"+_author.authorImage)).placeholder(R.drawable.person_placeholder).error(R.drawable.person_placeholder).into(ivAuthorImage);
		tvAuthorDesignation.setText(Html.fromHtml(_author.authorDesignation));
		// biographyUrl is shown as HTML-formatted text; nothing is fetched from it.
		tvAuthorBiography.setText(Html.fromHtml(_author.biographyUrl));
	}
	public void init()
	{
		chaptersData=new ArrayList<Object>();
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
	
	
	
	public void setListners()
	{
		lvChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
			
				Chapters chapterObject=(Chapters)chaptersData.get(position);
				// The returned flag is only logged, so navigation goes ahead whether or not the
				// update succeeded.
				boolean res=DBFunctions.updateChapterReadFlag(chapterObject.chapterID);
				Log.d("isread",""+res);
				
				Bundle b=new Bundle();
				b.putSerializable("E_CHAPTER_OBJECT", chapterObject);
				
				Fragment fragment = new ChapterDetailFragmentNew();
				if(b!=null && chapterObject != null)
					fragment.setArguments(b);
				
				FragmentManager fragmentManager = getFragmentManager();
				// The last two animations play when popping back, and addToBackStack lets Back
				// return to this author screen.
				fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_right,
						R.anim.fragment_slide_out_right).addToBackStack(null)
				.replace(R.id.frame_container, fragment).commit();
			}
		});
		
	}
	public class ChapterListAsyncTask extends AsyncTask<Void, Void, Void>  
	{
		String authorID="";
		protected ChapterListAsyncTask(String authorID)
		{
			this.authorID=authorID;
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
				// If the query throws, the exception is swallowed and chaptersData keeps this
				// fresh empty list, so onPostExecute shows the empty view.
				chaptersData=new ArrayList<Object>();
				chaptersData=DBFunctions.getAuthorwiseChapter(authorID);
			}
			catch(Exception ex)
			{}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			// onPostExecute runs on the UI thread, so views can be touched here; with no chapters,
			// tvEmptyText is revealed and registered as the list's empty view.
			if(chaptersData.size()==0)
			{
				TextView _emptyView = (TextView)rootView.findViewById(R.id.tvEmptyText);
				_emptyView.setAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
				_emptyView.setVisibility(View.VISIBLE);
				lvChapters.setEmptyView(_emptyView);
			}
			else
			{
				ChaptersListCustomAdapter nAdapter = new ChaptersListCustomAdapter(getActivity(), 0, chaptersData);
				lvChapters.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
				lvChapters.setAdapter(nAdapter);
			}


			// execute() returns at once, so the read below sees whatever response is already
			// stored under CHEKUPDATE; a missing or malformed value makes parsing throw, and the
			// catch skips the dialog.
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
