/*
 * Builds video list rows from Videos items, taking the title and description straight from each
 * item. The thumbnail is fetched by a LoadImagesWithProgress task started for every row, using a
 * video placeholder drawable. The thumbnail address is derived from the item's video ID.
 */
package com.elnotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnotia.global.LoadImagesWithProgress;
import com.elnotia.model.Videos;
import com.propeller.fia.R;

import java.util.ArrayList;

public class VideosListCustomAdapter extends ArrayAdapter<Object> {

	ArrayList<Object> videosList;
	Context context;

	/**
	 * Overwritten on each getView call, so it refers only to the holder of the last row built.
	 */
	ViewHolder holder = null;
	
	public VideosListCustomAdapter(Context context, int textViewResourceId,
			ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.videosList = objects;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {


		// get data from the list by the position.
		Videos _video = (Videos) videosList.get(position);
		
		// Create a new row view
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View row = inflater.inflate(R.layout.custom_videos_items, parent, false);
		
		holder = new ViewHolder();
		
		holder.ivThumb = (ImageView)row.findViewById(R.id.ivThumb);
		holder.tvVideotitle = (TextView)row.findViewById(R.id.tvVideotitle);
		holder.tvVideodesc = (TextView)row.findViewById(R.id.tvVideodesc);
		holder.pbar = (ProgressBar)row.findViewById(R.id.pbar);
				
		holder.tvVideotitle.setText(_video.videoTitle);
		holder.tvVideodesc.setText(_video.videoDescription);
		
        // String.format puts videoID in place of the %s; a null ID would be inserted as the text
        // "null".
        String url="http://img.youtube.com/vi/%s/0.jpg";
        String new_url= String.format(url,_video.videoID);
		// The row's image view and progress bar are handed to the task together with the
		// placeholder, and the row is returned without waiting for the load.
		new LoadImagesWithProgress(context,new_url,holder.ivThumb, holder.pbar,R.drawable.video_place_holder).execute();
		return row;
	}

	static class ViewHolder {
		TextView tvVideotitle;
		TextView tvVideodesc;
		ImageView ivThumb;
		ProgressBar pbar;
	}
	
}
