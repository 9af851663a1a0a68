/*
 * Turns each Menus entry into a row with an icon and a label. mIcon is a drawable resource id, and
 * mName is the text.
 */
package com.elnotia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotia.model.Menus;
import com.propeller.fia.R;

import java.util.ArrayList;

public class HomeMenuCustomAdapter extends ArrayAdapter<Object> {
	Context context;
	ArrayList<Object> menuList;

	public HomeMenuCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// This is the same list passed to the superclass, so positions match getCount.
		this.menuList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Menus _menu = (Menus) menuList.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, without a parent root.
		View row = inflater.inflate(R.layout.custom_menu_icons, null);
		ViewHolder holder = new ViewHolder();
		holder.ivMenuIcon = (ImageView) row.findViewById(R.id.ivMenuIcon);
		holder.tvMenuName = (TextView) row.findViewById(R.id.tvMenuName);
		// mIcon must be a valid drawable resource id. Its numeric value is also logged on the next
		// line.
		holder.ivMenuIcon.setImageResource(_menu.mIcon);
		Log.d("ICON", "" + _menu.mIcon);
		holder.tvMenuName.setText(_menu.mName);
		return row;
	}

	static class ViewHolder {
		ImageView ivMenuIcon;
		TextView tvMenuName;
	}
}
