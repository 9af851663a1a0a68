/*
 * Shows one article in a WebView. onResume reads a serialized article from the launching intent,
 * looks up its bookmark state and related topics in the local database, then starts a task that
 * wraps the article's HTML body in a page shell and loads it against a file base URL under
 * external storage. The options menu toggles the bookmark, lists related topics, searches text in
 * the page and opens a dialog that steps the text zoom, which is saved under FONT_SIZE and
 * restored when the WebView is bound. Links tapped in the page never navigate the WebView itself;
 * they open another screen instead. onCreate must bind the WebView before onResume's task loads
 * into it.
 */
package com.elnotia.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnotia.database.DBConnect;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.Articles;
import com.elnotia.model.Topics;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

public class SingleArticleDetailActivity extends Activity{
	
	WebView webView;
	final String mimeType = "text/html";
	final String encoding = "UTF-8";
	MyWebClient myWebClient;
	Articles _articleObject;
	private Menu menu;
	/**
	 * Mirrors the database bookmark state; it picks the icon in onCreateOptionsMenu and which
	 * branch the bookmark menu item takes.
	 */
	private boolean isBookMarked = false;
	/**
	 * Parallel to topicNames: both are filled in the same loop, so a row index in the
	 * related-topics dialog maps straight back to its Topics object here.
	 */
	ArrayList<Object> topicsData;
	ArrayList<String> topicNames;
	String base = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
	String imagePath = "file://"+base+"/ELNOTIA/";
	String html = "";
	GestureDetector gestureDetector;
	
	/**
	 * Working zoom percentage for the font dialog, seeded from the WebView's current text zoom
	 * each time the dialog opens.
	 */
	int fontsize;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_article_detail);
		bindConrols();
		setListners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs again on every return to this screen, so the article, bookmark flag and
		// topic lists are re-read each time; without extras the fields keep their earlier values.
		Bundle b = getIntent().getExtras();
		if(b !=null){
			_articleObject = (Articles)b.getSerializable("E_ARTICLE_OBJECT");
			Log.d("type", ""+isBookMarked);
			if(_articleObject != null){
				Global.setActionbar(this,getActionBar(), _articleObject.articleHeading);
				isBookMarked = DBFunctions.isArticleBookmarked(_articleObject.articleID);
				topicsData = new ArrayList<Object>();
				topicNames = new ArrayList<String>();
				// Replaces the list created just above with the database result; topicNames is
				// then filled in the same order.
				topicsData = DBFunctions.getArticlewiseTopics(_articleObject.articleID);
				for (int i = 0; i < topicsData.size(); i++) {
					Topics tObj = (Topics)topicsData.get(i);
					topicNames.add(tObj.tagValue);
				}
				Log.d("is bookmarkd ", ""+isBookMarked);
			}else{
				Global.setActionbar(this,getActionBar(), "");
			}
		}
		// Runs even when no article was supplied; the task then leaves html as it was, which is
		// empty on the first run.
		new ArticleDetailAsyncTask().execute();
		 
	}
	
	/**
	 * Builds the page string off the main thread, then loads it in onPostExecute, which runs on
	 * the UI thread where the WebView may be touched.
	 */
	public class ArticleDetailAsyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			if(_articleObject !=null){
				
				html = _articleObject.articleDescription; 
				String startHtml = "<html><head>"+
						"<link rel=\"stylesheet\" href=\"styles.css\" type=\"text/css\" />"+
						"<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />"+
						"<script type=\"text/javascript\" charset=\"utf-8\" src=\"index.js\"></script>"+
				"</head><body>";
				
				String endHtml = "</body></html>";
				
				// For a description of <p>Hi</p> the result is the head with stylesheet, viewport
				// and script tags, then <p>Hi</p>, then </body></html>.
				html = startHtml+html+endHtml;
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d("Path ", imagePath);
			Log.d("HTML", html);
			
			webView.loadDataWithBaseURL(imagePath, html, mimeType, encoding, "");
			new Global.ForCheckUpdate2().execute();
			// The stored CHEKUPDATE value is read as JSON with a data object holding a boolean
			// status; only a true status shows the update dialog, and any missing or malformed
			// value is swallowed so no dialog appears.
			try {
				String responce = Global.getPreference("CHEKUPDATE", "");
				JSONObject jo = new JSONObject(responce);
				JSONObject data = jo.getJSONObject("data");
				boolean sts = data.getBoolean("status");
				data.getString("message");
				if(sts){
					Global.showDownloadUpdateDialog(SingleArticleDetailActivity.this);
				}
			} catch (Exception e) {
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void bindConrols(){
		topicsData = new ArrayList<Object>();
		myWebClient = new MyWebClient();
		webView = (WebView)findViewById(R.id.wvChapterdetail);
		webView.setWebViewClient(myWebClient);
		webView.setBackgroundColor(getResources().getColor(R.color.screen_back_color));
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setTextZoom(Global.getPreference("FONT_SIZE", webView.getSettings().getTextZoom()));
		webView.setInitialScale(0);
		
		gestureDetector = new GestureDetector(this, new GestureListener());
	}
	
	
	public void setListners(){
	
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Global.activityexitAnim(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_article_detail, menu);
		this.menu = menu;
		if(isBookMarked){
			menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_action_bookmark_on));
		}else{
			menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_action_bookmark_off));
		}
		
		final MenuItem myActionMenuItem = menu.findItem( R.id.menu_search);
	    EditText txtSearch = ( EditText ) myActionMenuItem.getActionView().findViewById(R.id.txt_search);
	    txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// findAll highlights every match and returns the match count; the reflective call
				// below only affects whether the highlights stay shown, so if setFindIsUp is
				// absent or fails the search still happened. Both paths return false, leaving the
				// editor's default action handling in place.
				int i = webView.findAll(v.getText().toString());
				Log.d("Number of word", ""+i);
				// Hidden WebView method that keeps the find highlights visible
				try {
					for (Method m : WebView.class.getDeclaredMethods()) {
						if (m.getName().equals("setFindIsUp")) {
							m.setAccessible(true);
							m.invoke(webView, true);
							return false;
						}
					}
			    } catch (Exception ignored) {}
				return false;
			}
		});
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Global.storePreference("FONT_SIZE", webView.getSettings().getTextZoom());
			onBackPressed();
			break;
		case R.id.menu_bookmark:
			if(isBookMarked){
				boolean res = DBFunctions.removeArticleBookmark(_articleObject.articleID);
				Log.d("remove bookmark", ""+res);
				menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_action_bookmark_off));
				isBookMarked = false;
			}else{
				menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_action_bookmark_on));
				isBookMarked = true;
				String timeStamp = "" + System.currentTimeMillis();
				long res = DBConnect.insertArticleBookmark(_articleObject.articleID, timeStamp);
				Log.d("Record stored at ", ""+res);
				
			}
			break;

		case R.id.menu_related_topics:
			// topicsData is created in bindConrols, so this check works even when no article was
			// loaded; an empty list shows a popup instead of the dialog.
			if(topicsData.size() ==0){
				Global.showPopup(this, getResources().getString(R.string.no_related_topic_txt), 2);
			}else{
				ArrayAdapter<String> adpt = new ArrayAdapter<String>(this,
					      android.R.layout.simple_spinner_dropdown_item,topicNames);
				new AlertDialog.Builder(this)
			    .setTitle(getResources().getString(R.string.menu_related_topic_heading_txt))
			    .setAdapter(adpt, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(final DialogInterface dialog,final int which) {
			        	dialog.dismiss();
			        	// which is the tapped row in topicNames and, because the two lists share
			        	// order, the same index in topicsData.
			        	Topics tObj = (Topics)topicsData.get(which);
			        	Intent articlesAct = new Intent(SingleArticleDetailActivity.this, ArticlesActivity.class);
			            articlesAct.putExtra("E_TOPIC_OBJECT",tObj);
			            startActivity(articlesAct);
			        }
			    }).create().show();
			   
			}
			break;
			
		case R.id.menu_text_size:
			showFontSize();
			break;
		
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Every callback returns false except onScroll, which logs the two events and the distances
	 * and then reports the scroll as consumed.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		boolean tapped;
        // Override this method, because every gesture starts with onDown
        @Override public boolean onDown(MotionEvent e) {
            return false;
        }
 
        @Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
        	Log.d("distance x", ""+distanceX);
        	Log.d("distance y", ""+distanceY);
			Log.d("motionevent e1", e1.getX()+" - "+e1.getY());
			Log.d("motionevent e2", e2.getX()+" - "+e2.getY());
			return true;
		}
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
       
    }
	
	/**
	 * shouldOverrideUrlLoading returns true for every URL, so the WebView never navigates away
	 * from the article itself.
	 */
	private class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			Log.d("Page loaded", "loaded" +url);
			// Everything after the first colon becomes the image path; imgname:pic1.png passes
			// pic1.png to the full-screen image screen.
			if(url.startsWith("imgname")){
				int index  = url.indexOf(":");
				String imgpath = url.substring(index +1);
				Intent fullImage = new Intent(SingleArticleDetailActivity.this,FullScreenImageActivity.class);
				fullImage.putExtra("path", imgpath);
				startActivity(fullImage);
				Global.activityenterAnim(SingleArticleDetailActivity.this);
			}else if(url.startsWith("https://www.youtube.com")){
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}else{
				// about:blank is ignored; any other URL goes to an external viewer through
				// ACTION_VIEW, the same way as the YouTube branch.
				if(!url.equals("about:blank")){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d("Page started", "started" );
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
                // Calls a global callMe function in the loaded page after every finished load;
                // this relies on JavaScript being enabled in bindConrols.
                webView.loadUrl("javascript:callMe()");
			
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	/**
	 * Each press changes the zoom by 20 and saves it to FONT_SIZE at once, so Cancel only closes
	 * the dialog and keeps what was applied. Max has no upper limit here; Min stops at 100, so
	 * starting from 140 it gives 120, then 100, and a further press computes 80 and clamps back to
	 * 100.
	 */
	public void showFontSize(){
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_font_size_dialog);

		Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		Button btnMax = (Button)dialog.findViewById(R.id.btnMax);
		Button btnMin = (Button)dialog.findViewById(R.id.btnMin);
		//default fontsize is 100
		fontsize = webView.getSettings().getTextZoom(); 
		
		btnMax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontsize = fontsize +20;
				webView.getSettings().setTextZoom(fontsize);
				Global.storePreference("FONT_SIZE", webView.getSettings().getTextZoom());
			}
		});
		btnMin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontsize = fontsize -20;
				if(fontsize >=100){
					webView.getSettings().setTextZoom(fontsize);
				}else{
					fontsize = 100;
					webView.getSettings().setTextZoom(fontsize);
				}
				Global.storePreference("FONT_SIZE", webView.getSettings().getTextZoom());
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
}
