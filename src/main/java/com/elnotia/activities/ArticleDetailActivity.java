/*
 * Shows one article at a time from a list passed in the launching intent, rendering its stored
 * HTML body in a WebView with previous and next buttons to step through the list. currentIndex is
 * the shared cursor: the buttons move it, setButtonsEnabled sets the button states and calls
 * loadArticle, which reads bookmark state and related topics from the database and starts
 * ArticleDetailAsyncTask to wrap and load the HTML. The options menu is built separately by the
 * framework, so the bookmark icon is set both there and after each load. Links tapped in the page
 * go to an image viewer or an external app, never into the WebView itself.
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
import android.text.Editable;
import android.text.TextWatcher;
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

import com.elnotia.database.DBConnect;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.Articles;
import com.elnotia.model.Topics;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

public class ArticleDetailActivity extends Activity
{

	WebView webView;

	MyWebClient myWebClient;

	final String mimeType = "text/html";
	final String encoding = "UTF-8";

	/**
	 * Holds Articles objects; replaced wholesale by the list from the intent extras.
	 */
	ArrayList<Object> myArticles = new ArrayList<Object>();

	Button btnPrev, btnNext;

	/**
	 * Position in myArticles of the article on screen; the buttons change it before calling
	 * setButtonsEnabled.
	 */
	int currentIndex = 0;

	ArrayList<Object> topicsData;

	ArrayList<String> topicNames;

	/**
	 * Reset on every load and flipped by the bookmark menu item; decides which bookmark icon is
	 * shown.
	 */
	private boolean isBookMarked = false;
	/**
	 * Null until onCreateOptionsMenu runs, which is why setBookmarkIcon checks it before touching
	 * the icon.
	 */
	private Menu menu;

	String base = Environment.getExternalStorageDirectory()
			.getAbsolutePath().toString();
	String imagePath = "file://" + base + "/ELNOTIA/";

	/**
	 * Written on the background thread, then read in onPostExecute on the UI thread.
	 */
	String html = "";

	Articles currentArticle;

	GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);

		Bundle b = getIntent().getExtras();

		if (b != null)
		{
			// The extras carry the whole article list plus the index of the tapped one; getInt
			// yields 0 if the index is absent.
			myArticles = (ArrayList) b.get("E_ARTICLE_ARRAY");
			currentIndex = b.getInt("E_CLICKED_ARTICLE_OBJECT");
		}

		// Views must be bound before listeners are set and before the first load, which uses
		// webView and the buttons.
		bindConrols();

		setListners();

		// Only with extras is an article loaded; otherwise the WebView stays blank.
		if (b != null)
		{
			setButtonsEnabled(currentIndex);
		}

	}

	/**
	 * Enables or disables prev and next for the given index, then always loads that article. One
	 * article disables both; index 0 or the last index pins currentIndex there. For a list of 5,
	 * index 4 disables next and enables prev, while index 2 enables both.
	 */
	public void setButtonsEnabled(int index)
	{
		if (myArticles.size() == 1)
		{
			btnNext.setEnabled(false);
			btnPrev.setEnabled(false);
		} else
		{
			if (index == 0)
			{
				currentIndex = 0;
				btnNext.setEnabled(true);
				btnPrev.setEnabled(false);
			} else if (index == (myArticles.size() - 1))
			{
				currentIndex = myArticles.size() - 1;
				btnNext.setEnabled(false);
				btnPrev.setEnabled(true);
			} else
			{
				btnNext.setEnabled(true);
				btnPrev.setEnabled(true);
			}
		}

		loadArticle(index);

	}

	/**
	 * Resets the bookmark flag, titles the action bar, queries bookmark state and related topics,
	 * then starts the async task that renders currentArticle. A null entry only clears the title.
	 */
	public void loadArticle(int position)
	{
		currentArticle = (Articles) myArticles.get(position);

		// Reset first so a null entry is shown as not bookmarked.
		isBookMarked = false;

		if (currentArticle != null)
		{
			Global.setActionbar(this, getActionBar(),
					currentArticle.articleHeading);

			isBookMarked = DBFunctions
					.isArticleBookmarked(currentArticle.articleID);

			topicsData = new ArrayList<Object>();
			topicNames = new ArrayList<String>();

			topicsData = DBFunctions
					.getArticlewiseTopics(currentArticle.articleID);

			// topicNames is filled in the same order as topicsData, so an index picked in the
			// related-topics dialog maps straight back to its Topics object.
			for (int i = 0; i < topicsData.size(); i++)
			{
				Topics tObj = (Topics) topicsData.get(i);
				topicNames.add(tObj.tagValue);
			}
		} else
		{
			Global.setActionbar(this, getActionBar(), "");

		}

		new ArticleDetailAsyncTask().execute();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void bindConrols()
	{
		topicsData = new ArrayList<Object>();

		myWebClient = new MyWebClient();
		webView = (WebView) findViewById(R.id.wvChapterdetail);
		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnNext = (Button) findViewById(R.id.btnNext);

		webView.setWebViewClient(myWebClient);
		webView.setBackgroundColor(getResources().getColor(
				R.color.screen_back_color));

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setTextZoom(
				Global.getPreference("FONT_SIZE", webView.getSettings()
						.getTextZoom()));

		// A scale of 0 leaves the initial zoom to the WebView's default.
		webView.setInitialScale(0);

		gestureDetector = new GestureDetector(this, new GestureListener());

	}

	public void setListners()
	{
		// Next and prev move the cursor by one and re-run setButtonsEnabled, relying on the
		// disabled end buttons to keep the index inside the list.
		btnNext.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				currentIndex += 1;

				setButtonsEnabled(currentIndex);
			}
		});

		btnPrev.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				currentIndex -= 1;

				setButtonsEnabled(currentIndex);
			}
		});
	}

	/**
	 * Returning false from onDown and the tap callbacks leaves those events unconsumed; onScroll
	 * only logs the distances and positions and reports the scroll as handled.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener
	{

		boolean tapped;

		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{
			Log.d("distance x", "" + distanceX);
			Log.d("distance y", "" + distanceY);

			Log.d("motionevent e1", e1.getX() + " - " + e1.getY());
			Log.d("motionevent e2", e2.getX() + " - " + e2.getY());

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return false;

		}

	}

	/**
	 * Every navigation is intercepted and answered with true, so the WebView never follows a link
	 * itself.
	 */
	private class MyWebClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			Log.d("Page loaded", "" + url);

			// For an imgname link, everything after the first colon is the image path;
			// imgname:pics/a.png passes pics/a.png to FullScreenImageActivity.
			if (url.startsWith("imgname"))
			{
				int index = url.indexOf(":");
				String imgpath = url.substring(index + 1);
				Intent fullImage = new Intent(ArticleDetailActivity.this,
						FullScreenImageActivity.class);
				fullImage.putExtra("path", imgpath);
				startActivity(fullImage);
				Global.activityenterAnim(ArticleDetailActivity.this);
			} else
			{

				// YouTube and other web links open in an outside app through ACTION_VIEW;
				// about:blank is swallowed without action.
				if (url.startsWith("https://www.youtube.com"))
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} else
				{
					if (!url.equals("about:blank"))
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);

			Log.d("Page started", "started");
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			Log.d("Received URL : ", url);

			// Once a page finishes, the page's callMe JavaScript function is run.
			webView.loadUrl("javascript:callMe()");

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * The background step wraps the article body in an HTML shell linking styles.css and index.js;
	 * onPostExecute loads it against imagePath, refreshes the bookmark icon and checks for an app
	 * update.
	 */
	public class ArticleDetailAsyncTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{

			// With a null article html keeps its previous value, so the last page (or an empty
			// string) is loaded again.
			if (currentArticle != null)
			{
				html = currentArticle.articleDescription;

				String startHtml = "<html><head>"
						+ "<link rel=\"stylesheet\" href=\"styles.css\" type=\"text/css\" />"
						+ "<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />"
						+ "<script type=\"text/javascript\" charset=\"utf-8\" src=\"index.js\"></script>"
						+ "</head><body>";
				String endHtml = "</body></html>";

				html = startHtml + html + endHtml;

				Log.d("html--->", html);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			webView.loadDataWithBaseURL(imagePath, html, mimeType, encoding,
					"");

			setBookmarkIcon();

			// The update check runs asynchronously, so the CHEKUPDATE value read next may still
			// come from an earlier check; missing or malformed JSON throws and is dropped, and no
			// dialog appears.
			new Global.ForCheckUpdate2().execute();

			try
			{
				String responce = Global.getPreference("CHEKUPDATE", "");
				JSONObject jsonObject = new JSONObject(responce);
				JSONObject data = jsonObject.getJSONObject("data");
				boolean sts = data.getBoolean("status");
				String message = data.getString("message");

				if (sts)
					Global.showDownloadUpdateDialog(ArticleDetailActivity.this);
			} catch (Exception ex)
			{
			}

		}

	}

	/**
	 * Treats menu item 0 as the bookmark item and does nothing before the menu exists.
	 */
	public void setBookmarkIcon()
	{
		if (menu != null)
		{
			if (isBookMarked)
			{
				menu.getItem(0).setIcon(
						getResources().getDrawable(
								R.drawable.ic_action_bookmark_on));
			} else
			{
				menu.getItem(0).setIcon(
						getResources().getDrawable(
								R.drawable.ic_action_bookmark_off));
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Clearing first keeps repeated calls from stacking duplicate items.
		menu.clear();

		getMenuInflater().inflate(R.menu.menu_article_detail, menu);

		// Kept so the icon can be changed after later loads and bookmark toggles.
		this.menu = menu;

		if (isBookMarked)
		{
			menu.getItem(0).setIcon(
					getResources().getDrawable(R.drawable.ic_action_bookmark_on));
		} else
		{
			menu.getItem(0).setIcon(
					getResources().getDrawable(R.drawable.ic_action_bookmark_off));
		}

		MenuItem searchViewItem = menu.findItem(R.id.menu_search);

		final View vSearch = searchViewItem.getActionView();

		EditText txtSearch = (EditText) vSearch.findViewById(R.id.txt_search);

		// Each keystroke in the search box runs find-in-page over the whole WebView text.
		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				webView.findAll(s.toString());
				try
				{
					// hidden WebView method, looked up by name to highlight matches
					for (Method m : WebView.class.getDeclaredMethods())
					{
						// Stops after the first method with this name; any failure leaves matches
						// found but not highlighted.
						if (m.getName().equals("setFindIsUp"))
						{
							m.setAccessible(true);
							m.invoke(webView, true);
							return;
						}
					}
				} catch (Exception ignored)
				{

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		};
		txtSearch.addTextChangedListener(textWatcher);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:

			// Saves the current zoom before leaving, so the next article opens at the same size.
			Global.storePreference("FONT_SIZE", webView.getSettings()
					.getTextZoom());

			onBackPressed();

			break;

		case R.id.menu_bookmark:

			// Toggles the bookmark: removing deletes the row, adding inserts one stamped with the
			// current time in milliseconds as a string. Icon and flag change whatever the database
			// returns; the result is only logged.
			if (isBookMarked)
			{
				boolean res = DBFunctions
						.removeArticleBookmark(currentArticle.articleID);

				Log.d("remove bookmark", "" + res);

				menu.getItem(0).setIcon(
						getResources().getDrawable(
								R.drawable.ic_action_bookmark_off));
				isBookMarked = false;
			} else
			{
				menu.getItem(0).setIcon(
						getResources().getDrawable(
								R.drawable.ic_action_bookmark_on));
				isBookMarked = true;

				String timeStamp = System.currentTimeMillis() + "";

				long res = DBConnect.insertArticleBookmark(
						currentArticle.articleID, timeStamp);

				Log.d("Result", "" + res);

			}
			break;
		case R.id.menu_related_topics:

			// With no topics a popup says so; otherwise a list dialog shows topicNames, and the
			// chosen position indexes topicsData to open that topic's articles.
			if (topicsData.size() == 0)
			{
				Global.showPopup(this,
						getResources().getString(R.string.no_related_topic_txt),
						2);
			} else
			{
				ArrayAdapter<String> adpt = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_dropdown_item,
						topicNames);

				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(
										R.string.menu_related_topic_heading_txt))
						.setAdapter(adpt, new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();

								Topics tObj = (Topics) topicsData.get(which);

								Intent articlesAct = new Intent(
										ArticleDetailActivity.this,
										ArticlesActivity.class);
								articlesAct.putExtra("E_TOPIC_OBJECT", tObj);
								startActivity(articlesAct);
							}
						}).create().show();
			}
			break;

		case R.id.menu_text_size:

			showFontSize();

			break;
		}

		// Every item, handled or not, is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		Global.activityexitAnim(this);
	}

	/**
	 * A back key press steps back in WebView history when possible, otherwise finishes directly,
	 * bypassing onBackPressed and its exit animation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		int action = event.getAction();

		if (action == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack())
				{
					webView.goBack();
				} else
				{
					finish();
				}
				return true;

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Working copy of the text zoom percentage while the size dialog is open.
	 */
	int fontsize;

	/**
	 * Shows a title-less, transparent dialog; Max adds 20 to the zoom and Min takes 20 off, each
	 * saving the zoom to FONT_SIZE.
	 */
	public void showFontSize()
	{
		final Dialog dialog = new Dialog(this);

		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow()
				.setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.custom_font_size_dialog);

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnMax = (Button) dialog.findViewById(R.id.btnMax);
		Button btnMin = (Button) dialog.findViewById(R.id.btnMin);

		fontsize = webView.getSettings().getTextZoom();

		btnMax.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				fontsize = fontsize + 20;
				webView.getSettings().setTextZoom(fontsize);

				Global.storePreference("FONT_SIZE", webView.getSettings()
						.getTextZoom());
			}
		});

		btnMin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				fontsize = fontsize - 20;

				// From 140, Min applies 120; from 110 the step gives 90, so both the zoom and the
				// counter go to 100.
				if (fontsize >= 100)
				{
					webView.getSettings().setTextZoom(fontsize);
				} else
				{
					fontsize = 100;
					webView.getSettings().setTextZoom(fontsize);
				}

				Global.storePreference("FONT_SIZE", webView.getSettings()
						.getTextZoom());
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
