/*
 * Tablet account-settings screen that reuses the phone settings logic with its own layout and
 * light action bar, and shows the account title in upper case.
 */
package com.galvimex.andcanal.tablet;

import android.view.View;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.phone.ParamsCompteActivity;

public class AccountParamsActivity extends ParamsCompteActivity {
	
	@Override
	protected int getLayout() {
		return R.layout.layout_params_compte;
	}
	
	@Override
	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}
	
	@Override
	protected void setActionBarTitle() {
		final View customView = getSupportActionBar().getCustomView();
		if ( customView != null ) {
			final TextView txt = (TextView)customView.findViewById(R.id.title);
			if ( txt != null ) {
				// The no-argument toUpperCase uses the default locale, so the casing follows the
				// device's language rules.
				txt.setText(getString(R.string.compte_mon_compte).toUpperCase());
			}
		}
	}
	
}
