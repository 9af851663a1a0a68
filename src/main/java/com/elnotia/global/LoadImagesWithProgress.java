/*
 * Loads an image from a URL into an ImageView with Picasso while a progress bar shows. The
 * background step does nothing; the work starts in onPostExecute on the main thread, where Picasso
 * loads asynchronously and either callback shows the image and hides the progress bar.
 */
package com.elnotia.global;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class LoadImagesWithProgress extends AsyncTask<Void, Void, Void> {

	private Context context;
	private String url;
	private ImageView imageView;
	private ProgressBar pb;
	private int placeHolder;
	
	public LoadImagesWithProgress(Context context,String url,ImageView v ,ProgressBar pb,int errorplaceHolder) 
	{
		
		this.context = context;
		this.url = url;
		this.imageView = v;
		this.pb = pb;
		// Drawable Picasso shows if the URL fails to load.
		this.placeHolder = errorplaceHolder;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
		
		Picasso.with(context).load(url)
				.error(placeHolder)
				.into(imageView,new Callback() {

					@Override
					public void onSuccess() {
						imageView.setVisibility(View.VISIBLE);
						pb.setVisibility(View.GONE);
					}

					@Override
					public void onError() {

						imageView.setVisibility(View.VISIBLE);
						pb.setVisibility(View.GONE);
					}
				});
	}
}
