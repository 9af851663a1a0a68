/*
 * Shows the sub-menu of this section as a list built from parallel title and icon arrays. A tap
 * opens the matching fragment in frame_container and adds it to the back stack, so Back returns to
 * this list. On each start it sets the action bar title with a back icon. Its options menu offers
 * search, which opens SearchResultsActivity. On view creation it also runs the shared update check
 * and consults the stored response.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnotia.adapter.MedicineListCustomAdapter;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Menus;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class MedicineinmotorsportsFragment extends Fragment
{
	private ListView lvMedicinesInMotorsport;

	View rootView;			// declare root view
	ArrayList<Menus> menusData = new ArrayList<Menus>();
	private Menus _menu;
	private String[] mNames;
	private TypedArray mIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without this call, onCreateOptionsMenu below would never be invoked for this fragment.
		setHasOptionsMenu(true);
		// The view is rebuilt whenever the fragment comes back from the back stack, and recreating
		// the list keeps the entries from being appended twice.
		menusData = new ArrayList<Menus>();
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_medicineinmotorsports, container, false);
		
		mNames = getResources().getStringArray(R.array.medicine_in_motor_sports);
		mIcon = getResources().obtainTypedArray(R.array.medicine_in_menu_icon);
				
		// Item order here defines the positions that displayView maps to fragments.
		for(int i=0; i<mNames.length; i++)
		{
			_menu = new Menus(mNames[i], mIcon.getResourceId(i,-1));
			menusData.add(_menu);
		}
		mIcon.recycle();
		
		// bindControls must run first, because setListners uses the list view that it assigns.
		bindControls();
		setListners();
		
		new Global.ForCheckUpdate2().execute();
		try
		{
			String responce = Global.getPreference("CHEKUPDATE","");
			JSONObject json_responce = new JSONObject(responce);
			JSONObject data = json_responce.getJSONObject("data");
			boolean sts = data.getBoolean("status");
			String msg = data.getString("message");
			if (sts == true)
			{
				Global.showDownloadUpdateDialog(getActivity());	
			}
		}catch(Exception err)
		{
			
		}
		
		return rootView;
	}
	
	public void bindControls()
	{
		lvMedicinesInMotorsport = (ListView)rootView.findViewById(R.id.lvMedicinesInMotorsport);
		
		MedicineListCustomAdapter mAdapter = new MedicineListCustomAdapter(getActivity(), 0, menusData);
		// The entry animation starts on the list before its adapter is set.
		lvMedicinesInMotorsport.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
		lvMedicinesInMotorsport.setAdapter(mAdapter);
	}
	
	@Override
    public void onStart() 
    {
        super.onStart();
        // This runs on every start, including a return from the back stack, so the title and back
        // icon are restored after a child fragment changed them.
        Global.setActionbar(getActivity(),getActivity().getActionBar(), getActivity().getResources().getString(R.string.medicineinmotorsports_title), true, R.drawable.ic_action_back);
    }
	
	public void setListners()
	{
		lvMedicinesInMotorsport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		   @Override
		   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		   {
			   displayView(position);
		   }
		});
	}
	
	/**
	 * Maps positions 0 to 3 to the themes, topics, videos and bookmarks fragments.
	 */
	public void displayView(int position)
	{
		// update the main content by replacing fragments
		Fragment fragment = null;
		
		switch (position)
		{
		case 0:
			fragment = new ThemesFragment();
		break;
		
		case 1:
			fragment = new TopicsFragment();
		break;
		
		case 2: 
			fragment = new VideosFragment();
		break;
						
		case 3: 
			fragment = new BookmarksFragment();
		break;
			
		default:
		break;
		}
		
		FragmentManager fragmentManager = getFragmentManager();
		
		// The back stack entry lets Back pop to this list. The last two animations play on that
		// pop.
		fragmentManager
				.beginTransaction()
				.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left, R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right)
				.addToBackStack(null)
				.replace(R.id.frame_container, fragment).commit();
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
		// Clears items left by the activity or earlier fragments, so only this fragment's menu
		// shows.
		menu.clear();
		inflater.inflate(R.menu.menu_medicine_in_motor_sports, menu);
		
        super.onCreateOptionsMenu(menu, inflater);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
	        case R.id.menu_search:
	        		Intent searchResultAct= new Intent(getActivity(), SearchResultsActivity.class);
	        		getActivity().startActivity(searchResultAct);
	        		// The search screen slides up while the current one fades.
	        		getActivity().overridePendingTransition(R.anim.activity_slide_up, R.anim.fade_out);
			break;
        }
        return super.onOptionsItemSelected(item);
    }	
}
