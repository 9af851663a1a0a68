/*
 * Shows one image from the ELNOTIA folder on external storage, picked by the file name at the end
 * of the "path" extra. The file is loaded into a zoomable PhotoView with Picasso. An HTML page
 * that refers to the same name is also loaded into a WebView, which is kept hidden. On every
 * resume the screen starts an update check and may show the update dialog, based on the response
 * stored under CHEKUPDATE. Leaving the screen plays the exit animation.
 */
package com.elnotia.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.elnotia.global.Global;
import com.elnotia.zoomimageui.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

public class FullScreenImageActivity extends Activity {
	
	PhotoView ivimage;
	WebView webView1;
	
	/**
	 * An empty path means nothing is loaded, which is what happens when no extras bundle arrives.
	 */
	String path="";
	String base=Environment.getExternalStorageDirectory().getAbsolutePath().toString();
	/**
	 * Base URL for the WebView, so that the bare file name in the img src resolves inside the
	 * ELNOTIA folder.
	 */
	String imagePath = "file://" + base + "/ELNOTIA/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreenimage);
		Global.setActionbar(FullScreenImageActivity.this, 
				getActionBar(),"");
		
		ivimage = (PhotoView) findViewById(R.id.ivimage);
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.getSettings().setBuiltInZoomControls(true);
		webView1.getSettings().setUseWideViewPort(false);
		webView1.setVisibility(View.GONE);
		
	Bundle b=getIntent().getExtras();
	if(b!=null){
		path=b.getString("path");
	}
	if(!path.equals("")){
		// Only the part after the last slash is kept. For example, "images/2/photo.jpg" gives
		// "photo.jpg", which is read from the external storage root plus "/ELNOTIA/photo.jpg". With
		// no slash, lastIndexOf returns -1 and the whole string is used.
		int lastIndex=path.lastIndexOf("/");
		String imageName=path.substring(lastIndex + 1);
		String tempPath= Environment.getExternalStorageDirectory().getAbsolutePath().toString();
	    File outFile=new File(tempPath + "/ELNOTIA", imageName);
		    if(outFile!=null){
		    	try {
		    		String html1 = "<html><head><meta name='viewport' content='width=device-width; initial-scale=0.5; maximum-scale=5.0; user-scalable=1;'/><link rel=\"stylesheet\" href=\"stylesnew.css\" type=\"text/css\" /></script></head><body><img src=\"%s\"></body></html>";
					// %s becomes the bare file name, which resolves against imagePath and not
					// against the original path.
					String html= String.format(html1, imageName);
					webView1.loadDataWithBaseURL(imagePath, html, "text/html", "UTF-8", "");

					Picasso.with(FullScreenImageActivity.this)
					.load(outFile)
					.into(ivimage);	

		    	} catch (Exception e) {
		    		e.printStackTrace();
				}
		    	
		    	
		    	
		    }
			
	 }
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		new Global.ForCheckUpdate2().execute();
		try {
			
			// The stored value must be JSON with a data object that holds status and message. An
			// empty or malformed value throws, and the catch below swallows it, so no dialog is
			// shown.
			String responce=Global.getPreference("CHEKUPDATE", "");
			
			JSONObject  data=new JSONObject(responce).getJSONObject("data");
			boolean sts=data.getBoolean("status");
			String msg=data.getString("message");
			if(sts){
				Global.showDownloadUpdateDialog(FullScreenImageActivity.this);
			}
			
		} catch (Exception e) {
		}
	}
	
	
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the superclass has handled back, so the exit transition applies to this
		// activity finishing.
		Global.activityexitAnim(FullScreenImageActivity.this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		// There is no break here, so control falls through to default and the superclass handler
		// runs as well.
		onBackPressed();
		
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

}
