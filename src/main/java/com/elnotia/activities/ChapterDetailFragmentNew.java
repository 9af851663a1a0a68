/*
 * Shows one chapter: its HTML introduction on top and a sectioned list of the chapter's authors
 * and articles below. onStart takes the Chapters object from the arguments, sets the action bar
 * title, binds views, starts SearchResultListAsyncTask and fills the introduction. The task
 * queries the database off the main thread and fills sectionNames and dataWithSections under
 * matching integer keys, which its onPostExecute hands to a SectionAdapter. That adapter decides
 * between author and article rows by comparing each section's name with the string resources.
 * Tapping an author marks it read and opens AuthorsDetailFragment; tapping an article marks it
 * read and starts ArticleDetailActivity with the whole article list.
 */
package com.elnotia.activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.applidium.headerlistview.SectionAdapter;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.AppAnimations;
import com.elnotia.global.Global;
import com.elnotia.model.Articles;
import com.elnotia.model.Authors;
import com.elnotia.model.Chapters;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class ChapterDetailFragmentNew extends Fragment {
	HeaderListView lvChapterDetails;
	View rootView;
	/**
	 * Section index to header title; keys are Integers 0..n-1 shared with dataWithSections, so the
	 * adapter's int section arguments autobox to matching keys.
	 */
	HashMap<Object, Object> sectionNames = new HashMap<Object, Object>();
	HashMap<Object, ArrayList<Object>> dataWithSections = new HashMap<Object, ArrayList<Object>>();
	ArrayList<Object> myList = new ArrayList<Object>();
	private TextView tvChapterDescription;
	/**
	 * The article section's list, kept so a clicked row index can be resolved by
	 * ArticleDetailActivity against the same list.
	 */
	ArrayList<Object> myArticles = new ArrayList<Object>();
	/**
	 * Read by fillData and by the background queries, so the fragment expects E_CHAPTER_OBJECT in
	 * its arguments.
	 */
	Chapters _chapterObject = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_chapter_detail_new,
				container, false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle b = getArguments();
		if (b != null) {
			_chapterObject = (Chapters) b.getSerializable("E_CHAPTER_OBJECT");
			if (_chapterObject != null) {

				Global.setActionbar(getActivity(), getActivity()
						.getActionBar(), _chapterObject.chapterTitle, true,
						R.drawable.ic_action_back);

			}
		}
		// bindControls must run before fillData, which writes to tvChapterDescription; the task
		// runs concurrently and only touches the list after it finishes.
		bindControls();
		init();
		setListners();
		new SearchResultListAsyncTask().execute();
		fillData();

	}

	public void bindControls() {
		// The list is found by its tag rather than by id.
		lvChapterDetails = (HeaderListView) rootView.findViewWithTag("yourTag");
		tvChapterDescription = (TextView) rootView
				.findViewById(R.id.tvChapterDescription);

	}

	public void init() {

	}

	public void setListeners() {

	}

	public void fillData() {
		// The introduction is stored as HTML and rendered through Html.fromHtml.
		tvChapterDescription.setText(Html
				.fromHtml(_chapterObject.chapterIntroduction));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void setListners() {

	}

	public class SearchResultListAsyncTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// keyID counts sections actually added, so empty sections leave no gap: with no
				// authors and 3 articles, the articles become section 0.
				int keyID = 0;
				myList = new ArrayList<Object>();
				myList = DBFunctions.getChapterwiseAuthors(_chapterObject.chapterID);
				if(myList.size()!=0){
					Log.d("authors mylist size", myList.size()+"");
					sectionNames.put(keyID, getResources().getString(R.string.authors_title));
					dataWithSections.put(keyID, myList);
					keyID++;
				}
				
					myList = new ArrayList<Object>();
					myList = DBFunctions.getChapterwiseArticle(_chapterObject.chapterID);
					if(myList.size()!=0){
						Log.d("bookmark mylist size", myList.size()+"");
						myArticles=new ArrayList<Object>();
						// Same list object as the article section, so row indexes in that section
						// line up with myArticles.
						myArticles=myList;
						sectionNames.put(keyID, getResources().getString(R.string.article_title));
						dataWithSections.put(keyID, myList);
						keyID++;
					}	
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is attached only when at least one section was found; otherwise the list
			// stays without an adapter.
			if(sectionNames.size() !=0){
				try {
					lvChapterDetails
							.startAnimation(AppAnimations
									.getAdapterSetAnimation(getActivity()));
				} catch (Exception e) {
					Log.e(e + "", "E" + e);
				}
				lvChapterDetails.setAdapter(new SectionAdapter() {
					@Override
					public int numberOfSections() {
						return dataWithSections.size();
					}

					@Override
					public int numberOfRows(int section) {
						// A section with no list reports 0 rows instead of throwing.
						int i = 0;
						try {
							ArrayList<Object> tempData = dataWithSections
									.get(section);
							i = tempData.size();
						} catch (Exception e) {
						}
						return i;
					}

					@Override
					public Object getRowItem(int section, int row) {
						ArrayList<Object> tempData = dataWithSections
								.get(section);
						return tempData.get(row);
					}

					@Override
					public boolean hasSectionHeaderView(int section) {
						return true;
					}

					@Override
					public View getRowView(int section, int row,
							View convertView, ViewGroup parent) {
						Object obj = getRowItem(section, row);
						String sectionName = (String) sectionNames
								.get(section);
						View cRow = null;
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						// Row type is chosen by header text, so section titles must equal the
						// authors_title and article_title resources.
						if (sectionName
								.equalsIgnoreCase(getResources()
										.getString(R.string.authors_title))) {
							Authors aObj = (Authors) obj;
							cRow = inflater.inflate(
									R.layout.custom_search_items, parent,
									false);
							ImageView ivAuthor = (ImageView) cRow
									.findViewById(R.id.ivAuthor);
							TextView tvName = (TextView) cRow
									.findViewById(R.id.tvTitle);
							TextView tvDescription = (TextView) cRow
									.findViewById(R.id.tvDescription);
							String tempPath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath().toString();
							// Author images are read from the ELNOTIA folder on external storage;
							// decodeFile returns null for a missing file, leaving the image empty.
							Bitmap bmp = BitmapFactory.decodeFile(tempPath
									+ "/ELNOTIA/" + aObj.authorImage);
							ivAuthor.setImageBitmap(bmp);
							tvName.setText(aObj.authorName);
							tvDescription.setText(aObj.authorDesignation);
						}
						if (sectionName
								.equalsIgnoreCase(getResources()
										.getString(R.string.article_title))) {
							Articles abObj = (Articles) obj;
							
							// Articles flagged "1" in isUpdated use custom_article_list, others
							// custom_list_item; both layouts must contain tvName.
							if(abObj.isUpdated.equals("1")){
								cRow = inflater.inflate(
										R.layout.custom_article_list,
										parent, false);
							}
							else{
								cRow = inflater.inflate(
										R.layout.custom_list_item,
										parent, false);
							}
							TextView tvArticleName = (TextView) cRow
									.findViewById(R.id.tvName);
							tvArticleName.setText(abObj.articleHeading);

						}

						
						return cRow;
					}

					@Override
					public int getSectionHeaderViewTypeCount() {
						return 2;
					}

					@Override
					public int getSectionHeaderItemViewType(
							int section) {
						// Section 0 gets header type 0, section 1 type 1, alternating by parity
						// within the two declared types.
						return section % 2;
					}

					@SuppressLint({ "ResourceAsColor", "ServiceCast" })
					@Override
					public View getSectionHeaderView(int section,
							View convertView, ViewGroup parent) {
						String headerName = (String) sectionNames
								.get(section);
						View row = null;
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);

						row = inflater.inflate(R.layout.custom_list_header,
								parent, false);
						TextView tv = (TextView) row
								.findViewById(R.id.tvName);
						TextView tvnoRecords = (TextView) row
								.findViewById(R.id.tvNoOfMatches);
						tv.setText(headerName);
						// Builds a format pattern and fills the row count, so 3 rows gives "3 "
						// followed by the records_found text; the view is then hidden.
						String strRecordText = "%d "+ getResources().getString(R.string.records_found);
						strRecordText = String.format(strRecordText,
								numberOfRows(section));
						tvnoRecords.setText(strRecordText);
						tvnoRecords.setVisibility(View.GONE);
						return (row);
					}

					@Override
					public void onRowItemClick(
							AdapterView<?> parent, View view, int section,
							int row, long id) {
						super.onRowItemClick(parent, view, section, row, id);
						Object obj = getRowItem(section, row);
						String sectionName = (String) sectionNames
								.get(section);
						if (sectionName
								.equalsIgnoreCase(getResources()
										.getString(R.string.authors_title))) {
							Authors _authors = (Authors) obj;
							// The read flag is written before navigation; the transaction is added
							// to the back stack so back returns to this chapter.
							boolean res = DBFunctions
									.updateAuthorReadFlag(_authors.authorID);
							Log.d("isread", res + "");
							Bundle b = new Bundle();
							b.putSerializable("E_AUTHOR_OBJECT", _authors);
							Fragment fragment = new AuthorsDetailFragment();
							if (fragment != null) {
								if (b != null) {
									fragment.setArguments(b);
								}
								FragmentManager fragmentManager = getFragmentManager();
								fragmentManager	
										.beginTransaction()
										.setCustomAnimations(
												R.anim.fragment_slide_in_left,
												R.anim.fragment_slide_out_left,
												R.anim.fragment_slide_in_right,
												R.anim.fragment_slide_out_right)
										.addToBackStack(null)
										.replace(R.id.frame_container,
												fragment).commit();
							}
						}
						if (sectionName
								.equalsIgnoreCase(getResources()
										.getString(R.string.article_title))) {
							Articles cbObj = (Articles) obj;
							boolean res = DBFunctions
									.updateArticleReadFlag(cbObj.articleID);
							Log.d("isread", res + "");
							Intent articleDetailAct = new Intent(
									getActivity(),
									ArticleDetailActivity.class);
							// Passes the row index rather than the article; it is valid because
							// the article section holds the same list as myArticles.
							articleDetailAct.putExtra(
									"E_CLICKED_ARTICLE_OBJECT", row);
							articleDetailAct.putExtra("E_ARTICLE_ARRAY",
									myArticles);
							startActivity(articleDetailAct);
							Global.activityenterAnim(getActivity());
						}

					}

				});

			}
			
			/*check for an app update*/
			new Global.ForCheckUpdate2().execute();
			
			// Reads the stored CHEKUPDATE response; empty or malformed JSON throws, the exception
			// is swallowed and no dialog is shown.
			try {			
				String responce = Global.getPreference("CHEKUPDATE", "");
				JSONObject data = new JSONObject(responce).getJSONObject("data");
				boolean sts = data.getBoolean("status");
				data.getString("message");
				if(sts){				
					Global.showDownloadUpdateDialog(getActivity());
				}
			} catch (Exception e) {
				
			}
			
		}
	}
}
