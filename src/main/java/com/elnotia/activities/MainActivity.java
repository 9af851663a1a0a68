/*
 * Hosts the app's content fragments in frame_container. On layouts that contain list_slidermenu,
 * it also shows a sidebar menu with a header row. The incoming selectedPosition extra is shifted
 * by one so that it matches list positions, where the header is at 0. selectedView then maps these
 * positions to screens, with 0 returning to HomeActivity and 1 to 6 each loading a fragment.
 * Sidebar taps from guests, meaning IS_LOGIN is false, are refused for the account item. On
 * creation it also consults the stored update-check response.
 */
package com.elnotia.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnotia.adapter.SidebarMenuCustomAdapter;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.Menus;
import com.elnotia.model.SiteData;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends Activity
{
	ListView lv;
	SidebarMenuCustomAdapter adapter;
	String[] mNames;
	TypedArray mIcon;

	ArrayList<Object> menusData = new ArrayList<Object>();
	Menus _m;
	View sidebarHeader;
	
	/**
	 * A list position that counts the header. It stays 0 when no extras arrive.
	 */
	int selectedPosition;
	String aTitle="";
	
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			// getInt yields 0 when the key is absent.
			selectedPosition = (getIntent().getExtras().getInt("selectedPosition"));
			_m=(Menus)getIntent().getExtras().getSerializable("menuObject");
			// Shift by one to account for the sidebar header
			selectedPosition++;
		}
		
		Log.d("SELECTED ITEM", "" + selectedPosition);
		
		// Only layouts that include the sidebar list build the menu, and they mark the device as a
		// tablet in Global.isTab.
		if(findViewById(R.id.list_slidermenu) != null)
		{
			Global.isTab = true;
			sidebarHeader = getLayoutInflater().inflate(R.layout.custom_home_sidebar, null, false);
			lv = (ListView) findViewById(R.id.list_slidermenu);
			
			// The header is added before setAdapter and occupies position 0, so menu entry i sits
			// at list position i + 1.
			lv.addHeaderView(sidebarHeader);		
			
			mNames = getResources().getStringArray(R.array.menu_txt);
			mIcon = getResources().obtainTypedArray(R.array.menu_icon);
					
			// menu_txt and menu_icon are parallel arrays read by index. getResourceId yields -1
			// where the icon array has no resource.
			for(int i=0; i<mNames.length; i++)
			{
				_m = new Menus(mNames[i], mIcon.getResourceId(i,-1));
				menusData.add(_m);
			}
			mIcon.recycle();
			
			adapter = new SidebarMenuCustomAdapter(MainActivity.this, 0, menusData);
			lv.setAdapter(adapter);
			// Example: an extra of 2 becomes 3 after the shift, which highlights the fourth row
			// and loads NewsFragment below.
			lv.setSelection(selectedPosition);
			lv.setItemChecked(selectedPosition, true);
			lv.setActivated(true);
		}
				
		if(Global.isTab)
		{
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{	
					boolean IS_LOGIN = Global.getPreference("IS_LOGIN",false);
					
					if(IS_LOGIN==false)
					{
						// Converts a list position back into an index into mNames. A tap on the
						// header gives -1, leaves tempMname empty and falls through to
						// selectedView(0), which goes home.
						int tPosition	= position-1;
						String tempMname=""; 
						if(tPosition > -1)
						{
							tempMname = mNames[tPosition];
						}
						
						// The account item is recognised by its displayed title, not by its
						// position.
						if(tempMname.equals(getResources().getString(R.string.account_title)))
						{
							String err_msg = getResources().getString(R.string.Please_login_first_txt);
							Global.showPopup(MainActivity.this, err_msg, 2);
						}
						else
						{
							selectedView(position);
						}
					}
					else
					{
						selectedView(position);
					}
				}
			});
		}
			
		// Only on a fresh start. When the activity is recreated, the fragment manager restores the
		// current fragment itself.
		if(savedInstanceState == null)
		{
			selectedView(selectedPosition);
		}
		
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
				Global.showDownloadUpdateDialog(MainActivity.this);	
			}
		}catch(Exception err)
		{
			
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Positions count the header row. 0 leaves for HomeActivity, 1 to 6 choose a fragment, and any
	 * other value only logs an error.
	 */
	public void selectedView(int position)
	{
		Fragment fragment = null;
		Bundle b 	=null;
		SiteData _aboutDataObject=null;
		switch (position)
		{	
		case 0:
			Intent homeAct= new Intent(MainActivity.this, HomeActivity.class);
			// CLEAR_TOP brings an existing HomeActivity in the task to the front and removes the
			// activities above it.
			homeAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeAct);
			finish();
			Global.activityexitAnim(MainActivity.this);
		return;
		
		case 1:
			_aboutDataObject = DBFunctions.getSiteData("aboutus");
			b 	= new Bundle();
			b.putSerializable("E_SITEDATA_OBJECT", _aboutDataObject);
			fragment = new AboutFragment();
    		// Arguments are attached only when the database returned data. Otherwise the fragment
    		// starts with no arguments.
    		if(b!=null && _aboutDataObject!=null)
    		fragment.setArguments(b);
		break;

		case 2:
			fragment = new MedicineinmotorsportsFragment();
		break;
		
		case 3:
			fragment = new NewsFragment();
		break;	
		
		case 4:
			fragment = new AuthorsFragment();
		break;	
	
		case 5:
			fragment = new AccountFragment();
		break;
	
		case 6:
			_aboutDataObject = DBFunctions.getSiteData("legal");
			b 	= new Bundle();
			b.putSerializable("E_SITEDATA_OBJECT", _aboutDataObject);
			fragment = new LegalFragment();
    		if(b!=null && _aboutDataObject!=null)
    		fragment.setArguments(b);
		break;	

		default:
		break;
		}
		
		if (fragment != null)
		{
			FragmentManager fragmentManager = getFragmentManager();
			// The replace is not added to the back stack, so Back leaves this activity rather than
			// stepping through earlier sidebar choices.
			fragmentManager.beginTransaction().setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left, 0, 0)
					.replace(R.id.frame_container, fragment).commit();
		} 
		else 
		{
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		Global.activityexitAnim(MainActivity.this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
	        // The action bar's home button behaves exactly like Back, including the exit
	        // animation.
	        case android.R.id.home:
	        		onBackPressed();
	        break;
	       
	        default:  
	    }
	    return super.onOptionsItemSelected(item);
	}
}
