/*
 * Shows the about text, the site_data row passed as E_SITEDATA_OBJECT, as LegalFragment shows the
 * legal text, under its own title.
 */
package com.elnotia.activities;

import com.elnotia.global.Global;

public class AboutFragment extends LegalFragment {

	@Override
	public void onStart() {
		super.onStart();
		Global.setActionbar(getActivity(), getActivity().getActionBar(),
				getActivity().getResources().getString(R.string.about_title), true, R.drawable.ic_action_back);
	}
}
