/*
 * Builds one row per Articles item and shows its articleHeading in tvName. When isUpdated equals
 * "1", the row uses custom_article_list; otherwise it uses custom_list_item.
 */
package com.elnotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnotia.model.Articles;
import com.propeller.fia.R;

import java.util.ArrayList;

public class ArticlesListCustomAdapter extends ArrayAdapter<Object> {
	final Context context;
	ArrayList<Object> articlesList;
	public ArticlesListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// This is the same list the superclass counts, so each position indexes the matching
		// article.
		this.articlesList = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// isUpdated must not be null, because equals is called on it.
		final Articles _article = (Articles) articlesList.get(position);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row;
		if(_article.isUpdated.equals("1")){
			// A new row is inflated on every call. Passing parent with false applies the parent's
			// layout parameters without attaching the row to it.
			row = inflater.inflate(R.layout.custom_article_list, parent, false);
		}else{
			row = inflater.inflate(R.layout.custom_list_item, parent, false);
		}
		ViewHolder holder = new ViewHolder();
		holder.tvArticleName = (TextView) row.findViewById(R.id.tvName);
		holder.tvArticleName.setText(_article.articleHeading);
		return row;
	}
	static class ViewHolder {
		TextView tvArticleName;

	}
}
