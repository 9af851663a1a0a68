/*
 * Builds sidebar menu rows from Menus items, inflating each row fresh from custom_sidebar with the
 * list_selector background. Only the icon stays visible, because the menu name is set on its text
 * view and then hidden.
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

import com.elnotia.model.Menus;
import com.propeller.fia.R;

import java.util.ArrayList;

public class SidebarMenuCustomAdapter extends ArrayAdapter<Object> {

	ArrayList<Object> menuList;
	Context context;

	public SidebarMenuCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.menuList = objects;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {

		// get data from the list by the position.
		Menus _menu = (Menus) menuList.get(position);

		// Create a new row view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.custom_sidebar, parent, false);

		ViewHolder holder = new ViewHolder();
		holder.ivMenuIcon = (ImageView) row.findViewById(R.id.ivMenuIcon);
		holder.tvMenuName = (TextView) row.findViewById(R.id.tvMenuName);

		// mIcon is used as a drawable resource id, so it must name an existing drawable.
		holder.ivMenuIcon.setImageResource(_menu.mIcon);
		
		holder.tvMenuName.setText(_menu.mName);
		holder.tvMenuName.setVisibility(View.GONE);
		
		row.setBackgroundResource(R.drawable.list_selector);
		// The row is stored as its own tag, and the holder is not kept after this call returns.
		row.setTag(row);
		
		return row;
	}

	static class ViewHolder {
		ImageView ivMenuIcon;
		TextView tvMenuName;
	}

	
	
}
