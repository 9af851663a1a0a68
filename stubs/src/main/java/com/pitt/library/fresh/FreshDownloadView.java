/*
 * Stand-in for the FreshDownloadView library, which no registry this build reaches serves: a
 * horizontal progress bar that shows the download's progress and turns green when it is done.
 */
package com.pitt.library.fresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FreshDownloadView extends ProgressBar {

	public FreshDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}

	/**
	 * Shows progress, from 0 to 100.
	 */
	public void upDateProgress(int progress) {
		setProgress(progress);
	}

	public void showDownloadOk() {
		setProgress(getMax());
		setProgressTintList(ColorStateList.valueOf(Color.GREEN));
	}
}
