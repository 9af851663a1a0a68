/*
 * Shows each Authors item's authorName in tvName. An item with isUpdated equal to "1" gets the
 * custom_chapter_list row; any other value gets custom_list_item.
 */
package com.elnotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnotia.model.Authors;
import com.propeller.fia.R;

import java.util.ArrayList;

public class AuthorsListCustomAdapter extends ArrayAdapter<Object> {
	Context context;
	ArrayList<Object> authorsList;

	public AuthorsListCustomAdapter(Context context, int textViewResourceId,ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// This holds the list passed to the superclass, so position indexes stay in step with
		// getCount.
		this.authorsList = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Authors _author = (Authors) authorsList.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder = new ViewHolder();
		View row;
		
		// isUpdated must not be null, because equals is called on it.
		if(_author.isUpdated.equals("1")) {
			// The row is inflated without a parent root. The article adapter, by contrast, passes
			// parent.
			row = inflater.inflate(R.layout.custom_chapter_list, null);
		}else{
			row = inflater.inflate(R.layout.custom_list_item, null);
		}
		
		
		holder.tvName = (TextView) row.findViewById(R.id.tvName);
		holder.tvName.setText(_author.authorName);
		return row;
	}
	static class ViewHolder {
		TextView tvName;
	}
}
