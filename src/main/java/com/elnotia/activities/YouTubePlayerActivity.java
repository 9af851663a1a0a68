/*
 * Plays the video whose id comes as the E_VIDEO_ID extra, from its embed address in a WebView.
 */
package com.elnotia.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elnotia.global.Global;

public class YouTubePlayerActivity extends ChildActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_player);
		Global.setActionbar(this, getActionBar(), getResources().getString(R.string.videos_title));
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("E_VIDEO_ID") + "?autoplay=1");
	}
}
