/*
 * Supplies the tablet showcase screen with its settings: after login it opens the live screen for
 * the match id from the "matchId" extra (-1 if absent), and it highlights the ribbon tab from
 * "menu_id", defaulting to the live tab.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineSansNumAbonneTabletActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class MulticamVitrineSansNumAbonneActivity extends VitrineSansNumAbonneTabletActivity {

    private final String GA = "MulticamVitrineSansNumAbonneActivity";

    @Override
    protected Intent getIntentAfterLogin() {
        return IntentActionHelper.getLiveActionIntent(this, getIntent().getLongExtra("matchId", -1));
    }

    @Override
    public int getRibbonMenuId() {
        return getIntent().getIntExtra("menu_id", R.id.tab_live);
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }
}
