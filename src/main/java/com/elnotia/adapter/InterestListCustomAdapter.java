/*
 * Shows each Interests item as a checkbox and keeps each item's isChecked in step with the box the
 * user toggles. getSelectedItems returns the checked items in list order.
 */
package com.elnotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elnotia.model.Interests;
import com.propeller.fia.R;

import java.util.ArrayList;

public class InterestListCustomAdapter extends ArrayAdapter<Object> {
	Context context;
	ArrayList<Object> interestList;

	public InterestListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// The checkbox listener and getSelectedItems both read this list, which is the same one
		// the superclass displays.
		this.interestList = objects;
	}

	/**
	 * Returns a new list holding the same Interests objects, in their original order. If nothing
	 * is checked, the list is empty.
	 */
	public ArrayList<Object> getSelectedItems() {
		ArrayList<Object> seletedItems = new ArrayList<Object>();
		for (int i = 0; i < interestList.size(); i++) {
			Interests in = (Interests) interestList.get(i);
			if (in.isChecked) {
				seletedItems.add(in);
			}
		}
		return seletedItems;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		final Interests _interest = (Interests) interestList.get(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.custom_interest_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.cbInterest = (CheckBox) row.findViewById(R.id.cbInterest);
		holder.cbInterest.setText(_interest.interestName);
		// The state is set before the listener is attached. The row is freshly inflated, so
		// restoring it does not call the listener.
		holder.cbInterest.setChecked(_interest.isChecked);

		// The position is kept in the tag, so the listener updates the item this row was built
		// for.
		holder.cbInterest.setTag(position);
		holder.cbInterest
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int index = (Integer) buttonView.getTag();
						Interests _tempInterest = (Interests) interestList.get(index);
						// The item is changed in place, so set only stores the same object back.
						// notifyDataSetChanged then rebuilds the rows from the updated flags.
						_tempInterest.isChecked = isChecked;
						interestList.set(index, _tempInterest);
						notifyDataSetChanged();

					}
				});

		return row;
	}

	static class ViewHolder {
		CheckBox cbInterest;
	}

}
