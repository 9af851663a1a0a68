/*
 * Builds theme list rows from Themeschapter items, inflating custom_list_item_theme for every
 * position and filling in its icon and name. The list given to the constructor is read both by the
 * base ArrayAdapter and by getView.
 */
package com.elnotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotia.model.Themeschapter;
import com.propeller.fia.R;

import java.util.ArrayList;

public class ThemesListCustomAdapter extends ArrayAdapter<Object> {

	ArrayList<Object> themesList;
	Context context;

	public ThemesListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.themesList = objects;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {

		// get data from the list by the position.
		Themeschapter _theme = (Themeschapter) themesList.get(position);

		// Create a new row view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.custom_list_item_theme, parent,
				false);

		ViewHolder holder = new ViewHolder();
		holder.tvChapterName = (TextView) row.findViewById(R.id.tvName);
		holder.ivIcon = (ImageView) row.findViewById(R.id.ivIcon);

		// themeIcon is passed as a drawable resource id, so it must name an existing drawable
		// rather than hold an image address.
		holder.ivIcon.setImageResource(_theme.themeIcon);
		holder.tvChapterName.setText(_theme.themeName);

		return row;
	}

	static class ViewHolder {
		TextView tvChapterName;
		ImageView ivIcon;
	}

}
