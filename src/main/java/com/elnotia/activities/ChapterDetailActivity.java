/*
 * Shows the chapter passed as E_CHAPTER_OBJECT with its authors and articles.
 */
package com.elnotia.activities;

import android.app.Fragment;

public class ChapterDetailActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return new ChapterDetailFragmentNew();
	}
}
