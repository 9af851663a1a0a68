/*
 * Shows each Chapters item's chapterTitle in tvName. Items with isUpdated equal to "1" use
 * custom_chapter_list rows; the rest use custom_list_item.
 */
package com.elnotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnotia.model.Chapters;
import com.propeller.fia.R;

import java.util.ArrayList;

public class ChaptersListCustomAdapter extends ArrayAdapter<Object> {
	final Context context;
	ArrayList<Object> chaptersList;

	public ChaptersListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// This holds the list the superclass counts, so positions index the matching chapter.
		this.chaptersList = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Chapters _chapter = (Chapters) chaptersList.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row;

		// isUpdated must not be null, because equals is called on it.
		if (_chapter.isUpdated.equals("1")) {
			// A new row is inflated on every call, without a parent root.
			row = inflater.inflate(R.layout.custom_chapter_list, null);
		} else {
			row = inflater.inflate(R.layout.custom_list_item, null);
		}

		ViewHolder holder = new ViewHolder();
		holder.tvChapterName = (TextView) row.findViewById(R.id.tvName);
		holder.tvChapterName.setText(_chapter.chapterTitle);

		return row;
	}

	static class ViewHolder {
		TextView tvChapterName;
	}
}
