/*
 * Static rules screen. onCreate sets the rules title, and setContentView inflates
 * layout_pronos_reglement, with nothing added in code. It overrides no options menu and both
 * request callbacks are empty, so no DataService result changes what it shows.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;

public class PredictionsRulesActivity extends NetcoDataActivity {
	
	public static final String	REGLEMENT	= "Règlement";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		setTitle(getString(R.string.pronos_reglement_title));
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_pronos_reglement);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.prono_reglement;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return REGLEMENT;
	}

}
