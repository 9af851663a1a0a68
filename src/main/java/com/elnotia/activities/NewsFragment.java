/*
 * Shows a list of news items in a fragment and opens NewsDetailActivity for the tapped item.
 * onCreateView inflates the layout, resets newsData and starts NewsListAsyncTask, which calls the
 * getAllNews API, turns each entry of data.newsList into a NewsObject and hands the list to
 * NewsListCustomAdapter. LoadNewsFeed is a second loader that reads an RSS feed from URL with
 * XmlPullParser into NewsFeed items. Both loaders replace the shared newsData field on the
 * background thread, and the click listener reads that field at click time. After the API load,
 * the fragment also checks a stored update flag.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotia.adapter.NewsListCustomAdapter;
import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.NewsFeed;
import com.elnotia.model.NewsObject;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsFragment extends Fragment {
	View rootView;
	private ListView lvNews;
	/**
	 * Each loader assigns a new list before filling it, so the adapter and the click lookup must
	 * both be built from the list currently held here.
	 */
	private ArrayList<Object> newsData;
	 /**
	  * Read only by LoadNewsFeed as the RSS address.
	  */
	 String URL =
	 "http://www.news-portal.example/_layouts/feed.aspx?xsl=1&web=%2Fnews&page=6b0a0f32-062a-441c-964e-8837771b4871&wp=c8b420b3-77f1-448f-8a7c-672f2ccc0899";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needed so that onCreateOptionsMenu below is called for this fragment.
		setHasOptionsMenu(true);
		// Inflate the layout for this fragment
		rootView = inflater
				.inflate(R.layout.fragment_news, container, false);
		bindControls();
		init();
		setListners();
		// Started after the listener is set; the list stays empty until the task's onPostExecute
		// attaches an adapter.
		new NewsListAsyncTask().execute();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The action bar title and back icon are reapplied each time the fragment starts.
		Global.setActionbar(getActivity(), getActivity().getActionBar(),
				getActivity().getResources().getString(R.string.news_title), true,
				R.drawable.ic_action_back);		
	}

	public void bindControls() {
		lvNews = (ListView) rootView.findViewById(R.id.lvNews);
	}

	public void init() {
		newsData = new ArrayList<Object>();
	}

	public void setListners() {
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same list the adapter was built from; the item is cast to
				// NewsObject and passed whole as the newsObject extra.
				NewsObject _news = (NewsObject) newsData.get(position);
				Intent newsdetailAct = new Intent(getActivity(), NewsDetailActivity.class);
				newsdetailAct.putExtra("newsObject", _news);
				startActivity(newsdetailAct);
				Global.activityenterAnim(getActivity());
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only the items from R.menu.main.
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	public class NewsListAsyncTask extends AsyncTask<Void, Void, Void> {
		private Map<String, String> responseMap;
		String message = "";
		boolean status = false;
		String responseString = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Global.showProgressDialog(getActivity());
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A fresh list on each run, so repeated loads do not append to earlier results.
			newsData = new ArrayList<Object>();
			try {
				responseMap = ApiFunctions
						.getResponseString("getAllNews");
				responseString = responseMap.get("ResponseString");
				if (responseMap != null) {
					processNews(responseString);
				}
			} catch (InterruptedException e) {
				// The "Err" prefix makes onPostExecute show the connection popup instead of the
				// list.
				message = ("Err" + FiaApplication.appContext.getResources().getString(
						R.string.cant_connect_txt));
			} catch (Exception e) {
				message = ("Err" + FiaApplication.appContext.getResources().getString(
						R.string.cant_connect_txt));

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Global.dismissProgressDialog();
			// Any exception while building the list or empty view is swallowed, so the update
			// check below still runs.
			try {
				if (message.startsWith("Err")) {
					Global.showPopup(
							getActivity(),
							getActivity().getResources().getString(
									R.string.cant_connect_txt),2);
				} else {
					// An empty list, whether the reply had no items or failed to parse, shows
					// tvEmptyText as the list's empty view.
					if (newsData.size() == 0) {
						TextView _emptyView = (TextView) rootView
								.findViewById(R.id.tvEmptyText);
						_emptyView.setAnimation(AppAnimations
								.getAdapterSetAnimation(getActivity()));
						_emptyView.setVisibility(View.VISIBLE);
						lvNews.setEmptyView(_emptyView);
					} else {
						NewsListCustomAdapter vAdapter = new NewsListCustomAdapter(
								getActivity(), 0, newsData);
						lvNews.startAnimation(AppAnimations
								.getAdapterSetAnimation(getActivity()));
						lvNews.setAdapter(vAdapter);
					}
				}

			} catch (Exception e) {
			}
			// check for an app update
			new Global.ForCheckUpdate2().execute();
			
			// Reads whatever CHEKUPDATE holds when this runs, since ForCheckUpdate2 is
			// asynchronous; bad or missing values are ignored and only a true data.status opens
			// the download dialog.
			try{
				String responce = Global.getPreference("CHEKUPDATE", "");
				JSONObject tObj = new JSONObject(responce);
				tObj = tObj.getJSONObject("data");
				 boolean sts = tObj.getBoolean("status");
				tObj.getString("message");
				 if(sts){
					 Global.showDownloadUpdateDialog(getActivity());
				 }
			}catch (Exception e) {
				
			}			
		}

		// Code for process incoming news response
		public boolean processNews(String responseString) {
			// A JSON error is logged and stops the loop, keeping the items already added; the
			// method returns true in every case. For a newsList of three objects, three NewsObject
			// instances are appended in array order.
			JSONArray arr = null;
			try {
				JSONObject tObj = new JSONObject(responseString);
				tObj = tObj.getJSONObject("data");
				arr = tObj.getJSONArray("newsList");

				for (int i = 0; i < arr.length(); i++) {
					JSONObject tempObj = arr.getJSONObject(i);
					NewsObject _news = new Gson().fromJson(tempObj.toString(),
							NewsObject.class);
					newsData.add(_news);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		}
	}

	/**
	 * Fills newsData with NewsFeed items parsed from the RSS feed at URL instead of the API.
	 */
	class LoadNewsFeed extends AsyncTask<Void, Void, Void> {

		public LoadNewsFeed() {
			// The progress dialog is shown when the task is constructed rather than in
			// onPreExecute; onPostExecute dismisses it.
			Global.showProgressDialog(getActivity());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			newsData = new ArrayList<Object>();
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet method = new HttpGet(new URI(URL));
				HttpResponse res = client.execute(method);
				InputStream is = res.getEntity().getContent();
				parser.setInput(new InputStreamReader(is));
				int eventType = parser.getEventType();
				// This initial NewsFeed gives channel-level tags, such as the channel title, a
				// target before the first item; it is replaced at each item start and added only
				// if no item tag opens.
				NewsFeed feed = new NewsFeed();
				// Holds the latest TEXT event, so each closing tag takes the text seen just before
				// it.
				String text = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {

					// getName is null for text events, but the name is only compared in the tag
					// cases.
					String tagname = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (tagname.equalsIgnoreCase("item")) {
							feed = new NewsFeed();
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;
					case XmlPullParser.END_TAG:
						// An item is added at its closing tag, after its child tags have filled
						// it.
						if (tagname.equalsIgnoreCase("item")) {
							newsData.add(feed);
						} else if (tagname.equalsIgnoreCase("title")) {
							feed.setTitle(text);
						} else if (tagname.equalsIgnoreCase("description")) {
							feed.setDesc(text);
						} else if (tagname.equalsIgnoreCase("link")) {
							feed.setLinks(text);
						} else if (tagname.equalsIgnoreCase("thumbnail")) {
							// The thumbnail takes its url attribute rather than the collected
							// text.
							feed.setImage_list(parser.getAttributeValue(null,
									"url"));
						} else if (tagname.equalsIgnoreCase("pubDate")) {
							feed.setPub_date(text);
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {

				// Only XML, I/O and URI errors are caught and logged; items added before the
				// failure stay in newsData and are shown.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void msg) {
			super.onPostExecute(msg);
			Global.dismissProgressDialog();
			if (!isAdded()) return;
			// Same display rule as the API loader: an empty list shows tvEmptyText, otherwise a
			// new adapter is attached.
			if (newsData.size() == 0) {
				TextView _emptyView = (TextView) rootView
						.findViewById(R.id.tvEmptyText);
				_emptyView.startAnimation(AppAnimations
						.getAdapterSetAnimation(getActivity()));
				_emptyView.setVisibility(View.VISIBLE);
				lvNews.setEmptyView(_emptyView);
			} else {
				NewsListCustomAdapter nAdapter = new NewsListCustomAdapter(
						getActivity(), 0, newsData);
				lvNews.startAnimation(AppAnimations
						.getAdapterSetAnimation(getActivity()));
				lvNews.setAdapter(nAdapter);
			}
		}
	}

}
