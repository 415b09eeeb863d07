/*
 * Shows the favorite-team layout and waits for onValidate through OnValidateInterface. When that
 * call comes, a configuration flag decides the next predictions screen, which is started before
 * this one finishes.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ConfHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;

public class PredictionsFavoriteTeamActivity extends NetcoDataActivity implements OnValidateInterface {

    public static final String EQUIPE_DE_COEUR = "EquipeDeCoeur";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        setTitle(getString(R.string.pronos_journees_title));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pronos_favorite_teams);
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
        // With the ranking disabled the user goes to the rounds list, otherwise to the provisional
        // ranking screen.
        if (ConfHelper.isPronosticsRankingEnabled(this) == false) {
            // Go to journees
            startActivity(IntentActionHelper.getPronosJourneesIntent(this));
        } else {
            // Go to ranking screen
            startActivity(IntentActionHelper.getPronosClassementPrevisionnelIntent(this));
        }

        // finish runs after either branch, so this screen leaves the back stack and back from the
        // next screen does not return here.
        finish();
    }
}
