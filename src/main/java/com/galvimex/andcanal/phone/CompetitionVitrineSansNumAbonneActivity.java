/*
 * Showcase screen for the competitions area. After login it opens the competition chosen in the
 * "league" extra, and it highlights the ribbon tab passed as "menu_id".
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineSansNumAbonneActivity;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class CompetitionVitrineSansNumAbonneActivity extends VitrineSansNumAbonneActivity {

    private final String GA = "CompetitionVitrineSansNumAbonneActivity";

    @Override
    protected Intent getIntentAfterLogin() {

        // The league comes from the launching intent's extras bundle and is handed straight to the
        // competition intent builder.
        RibbonTab league = (RibbonTab) getIntent().getExtras().getParcelable("league");
        return IntentActionHelper.getCompetitionIntent(this, league);
    }

    @Override
    public int getRibbonMenuId() {

        // Falls back to the competitions tab when the caller passed no "menu_id".
        return getIntent().getIntExtra("menu_id", R.id.tab_competitions);
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }
}
