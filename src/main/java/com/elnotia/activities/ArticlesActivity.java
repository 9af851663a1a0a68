/*
 * Lists the articles of the topic passed as E_TOPIC_OBJECT.
 */
package com.elnotia.activities;

import android.app.Fragment;

public class ArticlesActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return new ArticlesFragment();
	}
}
