/*
 * A screen that the back arrow (android.R.id.home) and Back leave with the exit transition.
 */
package com.elnotia.activities;

import android.app.Activity;
import android.view.MenuItem;

import com.elnotia.global.Global;

public class ChildActivity extends Activity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Global.activityexitAnim(this);
	}
}
