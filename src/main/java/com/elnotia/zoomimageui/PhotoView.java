package com.elnotia.zoomimageui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of the PhotoView library, under this package's name.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
