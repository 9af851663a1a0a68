/*
 * A phone screen that hosts one fragment in frame_container and hands it the intent's extras as
 * its arguments. The fragment navigates further by replacing frame_container; the back arrow and
 * Back step back through those fragments and then leave the screen.
 */
package com.elnotia.activities;

import android.app.Fragment;
import android.os.Bundle;

public abstract class FragmentHostActivity extends ChildActivity {

	/**
	 * The fragment this screen opens with.
	 */
	protected abstract Fragment newFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		if (savedInstanceState == null) {
			Fragment fragment = newFragment();
			if (fragment.getArguments() == null) {
				fragment.setArguments(getIntent().getExtras());
			}
			getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		}
	}
}
