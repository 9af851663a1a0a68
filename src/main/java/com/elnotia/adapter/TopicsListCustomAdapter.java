/*
 * Builds topic rows from Topics items, picking the row layout for each item by its isUpdated flag.
 * tagValue is shown in the tvName view, which both layouts must contain.
 */
package com.elnotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnotia.model.Topics;
import com.propeller.fia.R;

import java.util.ArrayList;

public class TopicsListCustomAdapter extends ArrayAdapter<Object> {

	ArrayList<Object> topicsList;
	Context context;

	public TopicsListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.topicsList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

				// get data from the list by the position.
		Topics _topic = (Topics) topicsList.get(position);
		
		// Create a new row view
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row;
		
		// Only the exact string "1" selects custom_topics_list; any other value uses
		// custom_list_item. isUpdated must be non-null because equals is called on it.
		if (_topic.isUpdated.equals("1")==true) {
			row = inflater.inflate(R.layout.custom_topics_list, parent,	false);
		}else{
			row = inflater.inflate(R.layout.custom_list_item, parent, false);
		}
				
		ViewHolder holder = new ViewHolder();
		holder.tvName =(TextView) row.findViewById(R.id.tvName);
		holder.tvName.setText(_topic.tagValue);
		return row;
	}

	static class ViewHolder {
		TextView tvName;
	}

}
