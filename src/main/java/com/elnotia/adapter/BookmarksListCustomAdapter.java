/*
 * Shows each ArticleBookmark's heading and a relative time such as how long ago the bookmark was
 * made. The time comes from the bookmark's timeStamp string.
 */
package com.elnotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnotia.model.ArticleBookmark;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.propeller.fia.R;

import java.util.ArrayList;
import java.util.Date;

public class BookmarksListCustomAdapter extends ArrayAdapter<Object> {
	Context context;

	ArrayList<Object> bookmarkList;

	public BookmarksListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// This is the same list the superclass counts, so position indexes line up.
		this.bookmarkList = objects;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleBookmark _bookmark = (ArticleBookmark) bookmarkList.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.custom_bookmarks_items, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.tvBookmarkTitle = (TextView) row.findViewById(R.id.tvBookmarkTitle);
		holder.tvBookmarkDay = (RelativeTimeTextView) row.findViewById(R.id.tvBookmarkDay);
		// The fallback is the current time. If timeStamp is missing or not numeric, the row shows
		// the bookmark as made just now.
		long timer = new Date().getTime();
		try {
			// Parsed as milliseconds to match Date.getTime. For example, "1400000000000" is used
			// as given, while "abc" throws and keeps the current time.
			timer = Long.parseLong(_bookmark.timeStamp);
		} catch (Exception ex) {
			
		}
		holder.tvBookmarkTitle.setText(_bookmark.articleHeading);
		// RelativeTimeTextView turns the reference time into text relative to now.
		holder.tvBookmarkDay.setReferenceTime(timer);
		return row;
	}

	static class ViewHolder {
		TextView tvBookmarkTitle;
		RelativeTimeTextView tvBookmarkDay;
	}
}
