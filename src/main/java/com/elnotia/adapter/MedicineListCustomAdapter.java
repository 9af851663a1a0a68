/*
 * Shows Menus entries as rows of name and icon, using the custom_medicine_in_motorsport layout.
 * Because it is typed on Menus, no cast is needed when reading items.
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

public class MedicineListCustomAdapter extends ArrayAdapter<Menus> {
	Context context;

	ArrayList<Menus> medicineList;

	public MedicineListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Menus> objects) {
		super(context, textViewResourceId, objects);
		this.context =context;
		// This is the same list the superclass counts, so positions index the matching entry.
		this.medicineList = objects;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Menus _menu=medicineList.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, without a parent root.
		View row = inflater.inflate(R.layout.custom_medicine_in_motorsport, null);
		ViewHolder holder = new ViewHolder();
		
		holder.tvName = (TextView) row.findViewById(R.id.tvName);
		holder.ivIcon=(ImageView) row.findViewById(R.id.ivIcon);
		
		holder.tvName.setText(_menu.mName);
		// mIcon is applied as the view's background, whereas the home menu adapter sets it as the
		// image. It must be a valid drawable resource id.
		holder.ivIcon.setBackgroundResource(_menu.mIcon);
		
		return row;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
