/*
 * Tablet screen for choosing a favorite team in predictions, shown without a title bar.
 * Data-service results are ignored. When the hosted content calls onValidate, the screen opens the
 * next predictions step and closes itself.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.view.Window;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ConfHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;

public class PredictionsEquipeDeCoeurActivity extends NetcoDataNoSlidingActivity implements OnValidateInterface {

	public static final String EQUIPE_DE_COEUR = "EquipeDeCoeur";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate because Android only accepts
		// feature requests before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, false, R.layout.action_bar_title_light);
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE fromClass, Bundle data) {}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE fromClass, Bundle data) {}

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pronos_favorite_teams_tablet);
    }

	@Override
	public int getRibbonMenuId() {
		return R.id.tab_pronos;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return EQUIPE_DE_COEUR;
	}

    @Override
    public void onValidate() {
        // With the ranking disabled the user goes to the rounds list, otherwise to the projected
        // ranking. finish() drops this screen so Back does not return to team selection.
        if (!ConfHelper.isPronosticsRankingEnabled(this)) {
            startActivity(IntentActionHelper.getPronosJourneesIntent(this));
        } else {
            startActivity(IntentActionHelper.getPronosClassementPrevisionnelIntent(this));
        }
        finish();
    }
	
}
