/*
 * Login screen for the live multicam feature. After login, it opens the live-action screen for the
 * "matchId" passed by the caller, under the live ribbon tab.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ConnexionActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class MulticamConnexionActivity extends ConnexionActivity {

    private static final String CONNEXION = "ConnexionMulticam";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Intent getIntentAfterLogin() {

        // Without a "matchId" extra, -1 is passed on to the intent builder unchanged.
        long matchId = getIntent().getLongExtra("matchId", -1);
        return IntentActionHelper.getLiveActionIntent(this, matchId);
    }

    @Override
    protected int getTitleId() {
        return R.string.multicam;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_multicam_connexion);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_live;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return CONNEXION;
    }

}
