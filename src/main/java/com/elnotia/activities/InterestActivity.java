/*
 * Edits the saved user's interests.
 */
package com.elnotia.activities;

import android.app.Fragment;

public class InterestActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return new InterestFragment();
	}
}
