/*
 * Registers a new user or edits the saved profile, by the E_REGISTER_TYPE extra.
 */
package com.elnotia.activities;

import android.app.Fragment;

public class RegisterActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return new RegisterFragment();
	}
}
