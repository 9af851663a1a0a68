/*
 * Drives a sectioned search-results list. sectionNames maps a section index to its title, and
 * dataWithSections maps the same index to that section's row objects. The section title is
 * compared case-insensitively with the chapters, topics, authors and article string resources.
 * That match decides which model class a row is cast to, which fields fill its title and
 * description, and which detail activity a tap opens with the row object as an extra. Headers show
 * the section title and its row count.
 */
package com.elnotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.elnotia.activities.ArticlesActivity;
import com.elnotia.activities.AuthorDetailActivity;
import com.elnotia.activities.ChapterDetailActivity;
import com.elnotia.activities.SingleArticleDetailActivity;
import com.elnotia.model.Articles;
import com.elnotia.model.Authors;
import com.elnotia.model.Chapters;
import com.elnotia.model.Topics;
import com.propeller.fia.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultCustomAdapter extends SectionAdapter {

	Context context;
	/**
	 * Both maps are read with the int section autoboxed to Integer, so they must be keyed by
	 * Integer section numbers, or get returns null.
	 */
	HashMap<Object, Object> sectionNames = new HashMap<Object, Object>();
	HashMap<Object, ArrayList<Object>> dataWithSections = new HashMap<Object, ArrayList<Object>>();
	

	public SearchResultCustomAdapter(Context context,HashMap<Object, Object> sectionNames,HashMap<Object, ArrayList<Object>> dataWithSections) {
		this.context = context;
		this.sectionNames =sectionNames;
		this.dataWithSections = dataWithSections;
	}

	@Override
	public int numberOfSections() {
		// The section count is the map size, so keys are expected to run from 0 to size-1 with no
		// gaps.
		return dataWithSections.size();
	}

	@Override
	public int numberOfRows(int section) {
		ArrayList<Object> objs = dataWithSections.get(section);
		return objs.size();
	}

	
	@Override
	public Object getRowItem(int section, int row) {
		ArrayList<Object> objs = dataWithSections.get(section);
		return objs.get(row);
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		
		Object obj = getRowItem(section, row);
		String sectionName = (String) sectionNames.get(section);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call instead of reusing convertView, so views hidden for
		// one section type never carry over to a row of another type.
		View convertview = inflater.inflate(R.layout.custom_search_items,	parent, false);

		TextView tvTitle = (TextView) convertview.findViewById(R.id.tvTitle);
		TextView tvDescription = (TextView) convertview.findViewById(R.id.tvDescription);
		ImageView ivAuthor = (ImageView)convertview.findViewById(R.id.ivAuthor);
		
		// The four checks run independently, so the row object must be an instance of the class
		// that matches its section title, or the cast throws ClassCastException.
		if (sectionName.equalsIgnoreCase(context.getResources().getString(R.string.chapters_title))) {
			Chapters cObj = (Chapters) obj;
			ivAuthor.setVisibility(View.GONE);
			tvTitle.setText(cObj.chapterTitle);
			tvDescription.setText(Html.fromHtml(cObj.chapterIntroduction));
		}

		if (sectionName.equalsIgnoreCase(context.getResources().getString(R.string.topics_title))) {
			Topics tObj = (Topics) obj;
			// Topic rows show only tagValue; the tagKey description is set but then hidden.
			tvTitle.setText(tObj.tagValue);
			tvDescription.setText(Html.fromHtml(tObj.tagKey));
			tvDescription.setVisibility(View.GONE);
			ivAuthor.setVisibility(View.GONE);
		}

		if (sectionName.equalsIgnoreCase(context.getResources().getString(R.string.authors_title))) {
			Authors aObj = (Authors) obj;
			// Author images are read from the ELNOTIA folder on external storage; a missing file
			// falls back to the person placeholder.
			String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
			Picasso.with(context).load(new File(tempPath+"/ELNOTIA/" + aObj.authorImage)).placeholder(R.drawable.person_placeholder).error(R.drawable.person_placeholder).into(ivAuthor);
			tvTitle.setText(aObj.authorName);
			tvDescription.setText(Html.fromHtml(aObj.authorDesignation));
		}

		if (sectionName.equalsIgnoreCase(context.getResources().getString(R.string.article_title))) {
			Articles abObj = (Articles) obj;
			ivAuthor.setVisibility(View.GONE);
			tvTitle.setText(abObj.articleHeading);
			tvDescription.setText(Html.fromHtml(abObj.articleDescription));
		}
		
		return convertview;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 2;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		// Alternates between the two declared header types: for example, sections 0 and 2 get type
		// 0 and section 3 gets type 1.
		return section % 2;
	}

	@Override
	@SuppressLint({ "ResourceAsColor", "ServiceCast" })
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

		String headerName = (String) sectionNames.get(section);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.custom_list_header,parent, false);
		TextView tv = (TextView) row.findViewById(R.id.tvName);
		TextView tvnoRecords = (TextView)row.findViewById(R.id.tvNoOfMatches);
		
		tv.setText(headerName);
		// The row count is placed before the localized records_found text, so a section with 5
		// rows shows "5 " followed by that text.
		String strRecordText = "%d " + context.getResources().getString(R.string.records_found);
		strRecordText = String.format(strRecordText,numberOfRows(section));
		tvnoRecords.setText(strRecordText);
		return row;
	}
	
	

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
		// After the base handler runs, the section title picks the activity to start. The row
		// object is attached under a section-specific key: E_CHAPTER_OBJECT, E_TOPIC_OBJECT,
		// E_AUTHOR_OBJECT or E_ARTICLE_OBJECT. Each model class must be Serializable or Parcelable
		// for putExtra to accept it.
		super.onRowItemClick(parent, view, section, row, id);
	
		Object obj = getRowItem(section, row);
		String sectionName = (String) sectionNames.get(section);
		
		if (sectionName.equalsIgnoreCase(context.getResources().getString(R.string.chapters_title))) {
			Chapters chapterObject = (Chapters)obj;
			Intent chapterDetailAct = new Intent(context,ChapterDetailActivity.class);
			chapterDetailAct.putExtra("E_CHAPTER_OBJECT", chapterObject);
			context.startActivity(chapterDetailAct);
		}

		if (sectionName.equalsIgnoreCase(context.getResources().getString(R.string.topics_title))) {
			Topics tObj = (Topics)obj;
			Intent articlesAct = new Intent(context,ArticlesActivity.class);
			articlesAct.putExtra("E_TOPIC_OBJECT", tObj);
			context.startActivity(articlesAct);
		}

		if (sectionName.equalsIgnoreCase(context.getResources().getString(R.string.authors_title))) {
			Authors _authors = (Authors)obj;
			Intent authorDetailAct = new Intent(context,AuthorDetailActivity.class);
			authorDetailAct.putExtra("E_AUTHOR_OBJECT", _authors);
			context.startActivity(authorDetailAct);
		}

		if (sectionName.equalsIgnoreCase(context.getResources().getString(R.string.article_title))) {
			Articles cbObj = (Articles) obj;
			Intent articleDetailAct = new Intent(context,SingleArticleDetailActivity.class);
			articleDetailAct.putExtra("E_ARTICLE_OBJECT", cbObj);
			context.startActivity(articleDetailAct);
		}

		
		
	}

	

}
