/*
 * Shows the author passed as E_AUTHOR_OBJECT with the author's chapters.
 */
package com.elnotia.activities;

import android.app.Fragment;

public class AuthorDetailActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return new AuthorsDetailFragment();
	}
}
