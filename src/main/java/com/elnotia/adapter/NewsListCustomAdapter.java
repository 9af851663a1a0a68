/*
 * Builds each row of a news list from the NewsObject items in the list given to the constructor.
 * getView inflates a new row and fills in the title, the publication date and the description
 * rendered from HTML. It then starts a LoadImagesWithProgress task for the thumbnail, with a news
 * placeholder drawable. The date is shown only when PubDate is non-empty, and only its day part is
 * kept.
 */
package com.elnotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnotia.global.LoadImagesWithProgress;
import com.elnotia.model.NewsObject;
import com.propeller.fia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsListCustomAdapter extends ArrayAdapter<Object> {

	ArrayList<Object> newList;
	Context context;

	/**
	 * Reassigned on every getView call, so it refers only to the holder of the most recently built
	 * row.
	 */
	ViewHolder holder = null;

	public NewsListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.newList = objects;
	}

	@Override
	@SuppressLint({"ViewHolder", "SimpleDateFormat"})
	public View getView(int position, View convertView, ViewGroup parent) {

		// get data from the list by the position.
		NewsObject _news = (NewsObject) newList.get(position);

		// Create a new row view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.custom_newslist_item, parent,
				false);

		holder = new ViewHolder();

		holder.tvName = (TextView) row.findViewById(R.id.tvName);
		holder.tvDesc = (TextView) row.findViewById(R.id.tvDesc);
		holder.tvDate = (TextView) row.findViewById(R.id.tvDate);
		holder.ivThumb = (ImageView) row.findViewById(R.id.ivThumb);
		holder.pbar = (ProgressBar) row.findViewById(R.id.pbar);
		
		holder.tvName.setText(_news.title);
		
		// A null or empty PubDate hides the date view. Otherwise the text must match yyyy-MM-dd
		// HH:mm:ss and is shown as yyyy-MM-dd, dropping the time. If parsing fails, the stack
		// trace is printed and the date view keeps whatever its layout defines.
		try {
			if (_news.PubDate == null || _news.PubDate.equals("")) {
				holder.tvDate.setVisibility(View.GONE);
			} else {
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = dateFormat.parse(_news.PubDate);
				String newDateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
				holder.tvDate.setVisibility(View.VISIBLE);
				holder.tvDate.setText(newDateString);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		holder.tvDesc.setText(Html.fromHtml(_news.description));
		new LoadImagesWithProgress(context,_news.thumbImage,holder.ivThumb, holder.pbar,R.drawable.news_placeholder).execute();
		return row;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvDesc;
		TextView tvDate;
		ImageView ivThumb;
		ProgressBar pbar;
	}

}
