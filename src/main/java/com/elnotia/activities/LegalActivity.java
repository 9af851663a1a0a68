/*
 * Shows the site_data row passed as E_SITEDATA_OBJECT, the legal text.
 */
package com.elnotia.activities;

import android.app.Fragment;

public class LegalActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return new LegalFragment();
	}
}
