/*
 * Chooses the font and the font size that CTextview uses.
 */
package com.elnotia.activities;

import android.app.Fragment;

public class ChangefontActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return new ChangefontFragment();
	}
}
