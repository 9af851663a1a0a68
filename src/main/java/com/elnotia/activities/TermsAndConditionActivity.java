/*
 * Shows the terms and conditions, the legal text of site_data, as LegalActivity does.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.elnotia.database.DBFunctions;
import com.elnotia.global.Constants;

public class TermsAndConditionActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		Bundle b = new Bundle();
		b.putSerializable(Constants.IntentExtras.E_SITEDATA_OBJECT, DBFunctions.getSiteData(Constants.KEY_LEGAL));
		Fragment fragment = new LegalFragment();
		fragment.setArguments(b);
		return fragment;
	}
}
