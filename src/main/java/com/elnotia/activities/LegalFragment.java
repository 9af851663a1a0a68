/*
 * Shows legal text as HTML in a WebView. The HTML comes from the keyValue of the SiteData passed
 * in the "E_SITEDATA_OBJECT" argument. If the arguments or that object are missing, a fixed "No
 * data available." page is used instead. onCreateView binds the WebView and runs the update check.
 * The later onStart loads the page and sets the action bar, so the content reloads every time the
 * fragment starts.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnotia.global.Global;
import com.elnotia.model.SiteData;

import org.json.JSONObject;

public class LegalFragment extends Fragment{
	
	View rootView;
	WebView webview;
	final String mimeType = "text/html";
	final String encoding = "UTF-8";
	SiteData _siteDataObj = null;
	String html="";	
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, 
	                                 ViewGroup container,
	                                 Bundle savedInstanceState) {
		 
		 	setHasOptionsMenu(true);
	        rootView = inflater.inflate(
	            R.layout.fragment_legal, container, false);
	        // Must run here, because onStart uses webview and would throw if it were still
	        // unbound.
	        bindConrols();
	        
	        
	        // for checkUpdate
			new Global.ForCheckUpdate2().execute();
			try {
				
				// Uses the same pattern as the other screens: a missing or malformed stored
				// response is swallowed and no dialog appears.
				String responce=Global.getPreference("CHEKUPDATE", "");
				
				JSONObject  data=new JSONObject(responce).getJSONObject("data");
				boolean sts=data.getBoolean("status");
				String msg=data.getString("message");
				if(sts){
					Global.showDownloadUpdateDialog(getActivity());
				}
				
			} catch (Exception e) {
			}
	        return rootView;	        
	    }
	 
	 @Override
	public void onStart() {
		super.onStart();
		Bundle b = getArguments();
		if(b != null)
		{
			_siteDataObj = (SiteData)b.getSerializable("E_SITEDATA_OBJECT");
			if(_siteDataObj != null)
			{
				// keyValue is used as-is as the whole HTML document.
				html = _siteDataObj.keyValue;  
			}
			else
			{
				html = "<html><body>No data available.</body></html>";
			}
		}
		else
		{
			html = "<html><body>No data available.</body></html>";
		}
		
		webview.getSettings();
		// The background color is set before loading, so the page area matches the screen before
		// the content draws.
		webview.setBackgroundColor(getResources().getColor(R.color.screen_back_color));	
		webview.loadDataWithBaseURL("", html, mimeType, encoding, "");
		        
		Global.setActionbar(getActivity(), 
        		getActivity().getActionBar(),getActivity().getResources().getString(
                R.string.legal_title),true,R.drawable.ic_action_back);
		
	}
	 
	 public void bindConrols() {
		 webview  = (WebView)rootView.findViewById(R.id.wvLegal);
	 }
	
	 @Override
	    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        menu.clear();
	        // Inflated after clear(), so the host activity's items are replaced by this menu.
	        inflater.inflate(R.menu.main, menu);
	 
	        super.onCreateOptionsMenu(menu, inflater);
	    }	
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	    // This screen handles no items itself, so every selection goes to the superclass.
	    switch (item.getItemId()) {
	    	default:
	    	break;
	    }
	 
	  return super.onOptionsItemSelected(item);
	 }
}
