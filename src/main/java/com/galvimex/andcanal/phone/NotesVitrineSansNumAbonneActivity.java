/*
 * Notes variant of the showcase for users without a subscriber number: after login it goes to the
 * notes screen, and it reports its own analytics page name.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineSansNumAbonneActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class NotesVitrineSansNumAbonneActivity extends VitrineSansNumAbonneActivity {

    /**
     * Page name returned to analytics for this screen.
     */
    private final String GA = "NotesVitrineSansNumAbonneActivity";

    @Override
    protected Intent getIntentAfterLogin() {
        return IntentActionHelper.getNotesActionIntent(this);
    }

    @Override
    public int getRibbonMenuId() {
        // Highlights the notes tab unless the caller passed "menu_id".
        return getIntent().getIntExtra("menu_id", R.id.tab_notes);
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }
}
