/*
 * Showcase screen for the multicam area. After login it opens the live-action screen for the
 * caller's "matchId".
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineSansNumAbonneActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class MulticamVitrineSansNumAbonneActivity extends VitrineSansNumAbonneActivity {

    private final String GA = "MulticamVitrineSansNumAbonneActivity";

    @Override
    protected Intent getIntentAfterLogin() {
        // Without a "matchId" extra, -1 is passed to the intent builder.
        long matchId = getIntent().getLongExtra("matchId", -1);
        return IntentActionHelper.getLiveActionIntent(this, matchId);
    }

    @Override
    public int getRibbonMenuId() {
        // Falls back to the live tab when no "menu_id" extra was passed.
        return getIntent().getIntExtra("menu_id", R.id.tab_live);
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }
}
