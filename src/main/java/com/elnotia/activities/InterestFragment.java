/*
 * Lets the user pick interests from a grid and saves the choice. When the view is created, the
 * user is restored from the "userObject" preference with Gson, and interests are loaded from the
 * local database in the background. When loading finishes, the grid is bound or an empty message
 * is shown, and then the update check runs. The done menu item joins the selected IDs and posts
 * them, together with the user ID and device ID, to the "userInterest" API. On success the
 * returned IDs replace those on the stored user, and tapping OK on the alert navigates back.
 */
package com.elnotia.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elnotia.adapter.InterestListCustomAdapter;
import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Interests;
import com.elnotia.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestFragment extends Fragment {

	View rootView;
	GridView gvInterests;
	ArrayList<Object> interestData;
	/**
	 * Stays null when no stored user JSON exists or parsing fails. The save task then throws on
	 * _user.userID, and that surfaces as the connection-error popup.
	 */
	UserInfo  _user = null;
	/**
	 * Rebuilt on every done tap and read by SaveInterestAsyncTask on its background thread.
	 */
	String selectedIDs = "";
	
	InterestListCustomAdapter _interestAdapter;
	
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

    	// Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are
    	// never called.
    	setHasOptionsMenu(true);//calling for action bar menu
    	rootView = inflater.inflate(
    	R.layout.fragment_interest, container, false); 	          
        //set the action bar properties here...
        Global.setActionbar(getActivity(), 
        		getActivity().getActionBar(),getActivity().getResources().getString(
                R.string.interest_title),true,R.drawable.ic_action_back);
        // The interest load starts before _user is parsed, which is fine because the load never
        // reads _user.
        bindControls();
        setListners();
        // The JSON is parsed first, and the JSONObject's text is then passed to Gson, so malformed
        // JSON is caught as a JSONException here.
        String userJSON=Global.getPreference("userObject", "");
	    if(!userJSON.equals(""))
	    {
	    	try {
	    		JSONObject obj = new JSONObject(userJSON);
	    		_user=(new Gson().fromJson(obj
	            .toString(), UserInfo.class));        
	    	}
	    	catch (JSONException e) {
				e.printStackTrace();
			}
	    }
        return rootView;
        
    }
    
    @Override
    public void onStart() {
    	super.onStart();
     
    }
    
    /**
	 * Binding controls from layout
	 */
    private void bindControls()
	{
    	gvInterests = (GridView)rootView.findViewById(R.id.gvInterests);
    	
    	//Get the list of interests and bind the list
    	InterestListAsyncTask inTask = new InterestListAsyncTask();
    	// rootView and gvInterests are already assigned before this point, so onPostExecute can
    	// use them.
    	inTask.execute();
	}	
    
    public void setListners()
    {
    	
    }

    /**
	 * Create option menu from the resource.
	 */
    @Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater)
	{
		// Clears items the host activity contributed, so only this fragment's done menu shows.
		menu.clear();
		inflater.inflate(R.menu.menu_register_change_pass, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
    
    /**
	 * Handling menu item select. 
	 */
    @Override 
    public boolean onOptionsItemSelected(MenuItem item)
    { 
    	switch (item.getItemId()) 
    	{
            case R.id.menu_done:
            	// _interestAdapter is set only after the load finishes with data, so done does
            	// nothing before that or when the list is empty.
            	if(_interestAdapter != null)
            	{
            		//Get the selected items.
            		int i=0;
            		selectedIDs="";
            		ArrayList<Object> items = _interestAdapter.getSelectedItems();
            		// The loop adds every ID except the last with a trailing comma, then adds the
            		// last one without it. For example, IDs 3, 7 and 9 give "3,7,9", and a single
            		// ID 5 gives "5". With no selection the string stays empty, and the save still
            		// runs with an empty interestIDs value.
            		if(items.size()!=0){
            		for (i = 0; i< items.size()-1; i++){
                  	 	Interests in = (Interests)items.get(i);
                  	 	selectedIDs += in.interestID+",";
                  }
                  Interests lin = (Interests)items.get(i);
                  selectedIDs += lin.interestID;
            		}
            		// An AsyncTask instance can be executed only once, so every tap needs a new
            		// one.
            		SaveInterestAsyncTask asyn = new SaveInterestAsyncTask();
                    asyn.execute();
                    
                    // This logs the IDs being sent, not the result, because the save is still
                    // running.
                    Log.d("Selected Ids ", selectedIDs);
                  
            	}
            		
                break;
            default:
                break;
        }
    	
       return super.onOptionsItemSelected(item);
    } 
    
    /**
     * Saves the interests details of the user to service.
     *
     */
    private class SaveInterestAsyncTask extends AsyncTask<Void, Void, Void>
	{
    	private Map<String, String> responseMap; 
    	/**
    	 * A value starting with "Err" marks a local failure in onPostExecute. Otherwise it holds
    	 * the server's message.
    	 */
    	String message="";
    	boolean status=false;
    	String responseString="";
    	
    	protected void onPreExecute() 
	    {
	        super.onPreExecute();
	        
	        // Shown on the UI thread before doInBackground starts, and dismissed in onPostExecute
	        // whatever the outcome.
	        Global.showProgressDialog(getActivity());            
	    }
    	
	    protected Void doInBackground( Void... params )
		{
	    	try
	        {
	        	ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();           
	        	nameValuePair.add(new BasicNameValuePair("userID", _user.userID));
	        	nameValuePair.add(new BasicNameValuePair("interestIDs", selectedIDs));
	        	nameValuePair.add(new BasicNameValuePair("deviceUID",Global.getPreference("PREF_DEVICE_UID", "")));	        	        	
	        	responseMap = ApiFunctions.getResponseString("userInterest",nameValuePair,true);
	        	    	    	
	        	// get runs before the null test, so a null map ends in the generic catch below and
	        	// is reported as a connection error.
	        	responseString = responseMap.get("ResponseString");
	
	        	if(responseMap != null)
	        	{
	        		processResponse(responseString);
	            }
	        	else
	        	{
	        		Log.d("responsemap is null","true");
	        	}
	         }
	        catch(InterruptedException e)
	        { 
	        	// Both catch blocks set the same "Err" message, so an interruption and any other
	        	// failure look the same to the user.
	        	message = "Err" + FiaApplication.appContext.getResources().getString(R.string.cant_connect_txt);
	        	Log.d("responsemap is null errr","true");
	        }
	        catch(Exception e)
        	{
	        	message = "Err" + FiaApplication.appContext.getResources().getString(R.string.cant_connect_txt);
	        	Log.d("responsemap is null errr","true");
	        	e.printStackTrace();        		
        	}
	        return null;
		}
		
		protected void onPostExecute( Void result )
		{
			 super.onPostExecute(result);
			 Global.dismissProgressDialog();
			 // The screen was left while the request ran, so there is nothing to show its answer on.
			 if (!isAdded()) return;
			 
			 // The order of checks matters: a local failure wins, then a server success shows a
			 // confirming alert, and otherwise the server's message is shown as a popup.
			 if(message.startsWith("Err"))
		     {
				 Global.showPopup(getActivity(),getResources().getString(R.string.cant_connect_txt),2); 
	         }
			 else if(status)
			 {
				 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

				builder.setTitle(getResources().getString(R.string.txt_alert));				
				builder.setMessage(message);
				
				builder.setPositiveButton(getResources().getString(R.string.txt_ok),
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();				
						// Confirming the success alert returns to the previous screen.
						getActivity().onBackPressed();
					}
				});
				
						
				AlertDialog alert = builder.create();
				alert.show();
			 }
			 else
			 {
				 Global.showPopup(getActivity(),message,2); 
			 }
		}
	

		public void processResponse(String responseString) throws JSONException 
		{
			// Expects data to hold status, message and interestIDs. A missing status reads as
			// false through optBoolean. A missing message throws, and the exception passes up to
			// doInBackground, which reports it as a connection error.
			JSONObject json = new JSONObject(responseString).getJSONObject("data");
			
			this.status = json.optBoolean("status");
			this.message = json.getString("message");
			
			// updating the stored user object
			try
			{
				// If reading the IDs or storing them fails, only the stack trace is printed.
				// status is still true, so the success alert appears even though the stored user
				// is unchanged.
				if(status){
							ArrayList<String> interestIDs=new ArrayList<String>();
						
								JSONArray objTable = json.getJSONArray("interestIDs");
								
								for(int i=0;i<objTable.length();i++){
									String obj=objTable.getString(i);
									interestIDs.add(obj);
								}
								// The server's list replaces the user's previous interests rather
								// than merging with them.
								_user.interestIDs=interestIDs;	
								
							String  userJSON=new Gson().toJson(_user);
							// Rewrites the preference, so later screens that read "userObject" see
							// the new interests.
							Global.storePreference("userObject", userJSON);
						
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}	
		}    	
    }

    /**
     * Loads the list of interests from local database
     *
     */
    public class InterestListAsyncTask extends AsyncTask<Void, Void, Void>
	{
		protected InterestListAsyncTask()
		    {
		    }
		
		protected void onPreExecute()
		    {
		        super.onPreExecute();
		    }
		
		    protected Void doInBackground( Void... params )
		    {
		    	try
		    	{
		    		// Get the list of the interests and bind them here
		    		interestData =  new ArrayList<Object>();
		    		// If getInterests throws, interestData remains the empty list created just
		    		// above, so onPostExecute shows the empty message.
		    		interestData = DBFunctions.getInterests();
		    	}
		    	catch (Exception e) {
				}
		    	
		         return null;
			}
			
			protected void onPostExecute( Void result )
			{
				super.onPostExecute(result);
				if (!isAdded()) return;
				
				// setEmptyView makes the grid hide itself and show the text view in its place.
				if(interestData.size() == 0){
					TextView _emptyView = (TextView) rootView.findViewById(R.id.tvEmptyText);
					_emptyView.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
					_emptyView.setVisibility(View.VISIBLE);
					gvInterests.setEmptyView(_emptyView);
				}else{
					// The adapter is kept in a field so the done handler can read its selected
					// items later.
					_interestAdapter = new InterestListCustomAdapter(getActivity(),0, interestData);
					gvInterests.startAnimation(AppAnimations.getAdapterSetAnimation(getActivity()));
					gvInterests.setAdapter(_interestAdapter);				
				}	
				
				
				// for checkupdate
				new Global.ForCheckUpdate2().execute();
				try {
					
					// As on the other screens, any parse failure of the stored update response is
					// ignored and no dialog is shown.
					String responce=Global.getPreference("CHEKUPDATE", "");
					
					JSONObject  data=new JSONObject(responce).getJSONObject("data");
					boolean sts=data.getBoolean("status");
					String msg=data.getString("message");
					if(sts){
						Global.showDownloadUpdateDialog(getActivity());
					}
					
				} catch (Exception e) {
				}
			}
	}
    
   
}
