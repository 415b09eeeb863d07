/*
 * Login screen for a competition's multicam content. It reads the "league" extra before base setup
 * to fix the ribbon menu id. After a successful login, it builds the competition live-action
 * intent from the launching intent's "league" and "Match" extras.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ConnexionActivity;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class CompetitionMulticamConnexionActivity extends ConnexionActivity {

    private static final String CONNEXION = "ConnexionCompetitionsMulticam";
    protected RibbonTab mLeague;
    protected int mRibbonId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Filled before super.onCreate runs, so any call to getRibbonMenuId from then on already
        // sees the league id. Without a "league" extra, mRibbonId stays 0.
        mLeague = getIntent().getParcelableExtra("league");
        if (mLeague != null) { 
        	mRibbonId = mLeague.id; 
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_comp_connexion);
    }

    @Override
    public int getRibbonMenuId() {
        return mRibbonId;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return CONNEXION;
    }

    @Override
    protected int getTitleId() {
        return R.string.competitions;
    }

    @Override
    protected Intent getIntentAfterLogin() {

        // Re-reads both extras from the launching intent instead of using mLeague. Note that the
        // match key is "Match" with a capital M.
        RibbonTab league = getIntent().getParcelableExtra("league");
        Match match = getIntent().getParcelableExtra("Match");
        return IntentActionHelper.getCompetitionLiveActionIntent(this, match, league);
    }
}
