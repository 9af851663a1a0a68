/*
 * Shows one news item, passed as the "newsObject" extra: its title, date and description.
 */
package com.elnotia.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.elnotia.global.Global;
import com.elnotia.model.NewsObject;

/**
 * Fills its own layout instead of hosting a fragment, and inherits from ChildActivity the
 * back-arrow and Back handling with the exit transition.
 */
public class NewsDetailActivity extends ChildActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		Global.setActionbar(this, getActionBar(), getResources().getString(R.string.news_title));
		NewsObject news = (NewsObject) getIntent().getSerializableExtra("newsObject");
		// Without the extra, the views keep the layout's own text. The description is HTML, so it
		// is rendered rather than shown as markup.
		if (news != null) {
			((TextView) findViewById(R.id.tvTitle)).setText(news.title);
			((TextView) findViewById(R.id.tvDate)).setText(news.PubDate);
			((TextView) findViewById(R.id.tvDesc)).setText(Html.fromHtml(news.description));
		}
	}
}
