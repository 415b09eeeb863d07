/*
 * Tablet legal-notices screen that reuses the phone one, with the light action bar and the
 * upper-cased legal-notices title written into its custom title view.
 */
package com.galvimex.andcanal.tablet;

import android.view.View;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.phone.MentionsLegalesActivity;

public class LegalNoticesActivity extends MentionsLegalesActivity{
	
	@Override
	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}
	
	@Override
	protected void setTitle() {
		View customView = getSupportActionBar().getCustomView();
		String title = getString(R.string.menu_mentions_legales).toUpperCase();
		// The title is written only when both the custom view and its title view exist.
		if ((customView != null)&&(title != null)) {
			TextView txt = (TextView) customView.findViewById(R.id.title);
			if (txt != null) {
				txt.setText(title);
			}
		}
	}
}
