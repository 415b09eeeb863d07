// Part of the Facebook sign-in stand-in (the Facebook SDK 3 is not to be had here): the tablet
// profile panel of the Facebook account, the same screen as MonCompteFacebookFragment.
package com.facebook.widget;

public class MonCompteFacebookTabletFragment extends MonCompteFacebookFragment {

	public static MonCompteFacebookTabletFragment newInstance(boolean showTitle) {
		MonCompteFacebookTabletFragment frag = new MonCompteFacebookTabletFragment();
		frag.setArguments(getArguments(showTitle));
		return frag;
	}
}
