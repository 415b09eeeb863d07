package com.galvimex.andcanal.phone;

import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.helpers.IntentActionHelper;

/**
 * Provisional ranking reached from the favourite team and the profile. Validating it opens the
 * match days, like the tablet screen.
 */
public class PredictionsStandingsPreviewActivity extends PredictionsProfileStandingsPreviewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.classement_previsionnel));
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.tab_pronos;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return com.galvimex.andcanal.tablet.PredictionsStandingsPreviewActivity.CLASSEMENT_PREVISIONNEL;
	}

	@Override
	public void onValidate() {
		startActivity(IntentActionHelper.getPronosJourneesIntent(this));
	}
}
