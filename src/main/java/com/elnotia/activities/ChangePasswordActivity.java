/*
 * Changes the saved user's password.
 */
package com.elnotia.activities;

import android.app.Fragment;

public class ChangePasswordActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return new ChangePasswordFragment();
	}
}
