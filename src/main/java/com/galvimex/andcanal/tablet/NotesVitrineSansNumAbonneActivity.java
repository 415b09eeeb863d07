/*
 * Tablet screen for a user with no subscriber number in the notes section. After login it sends
 * the user to the notes action intent.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineSansNumAbonneTabletActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class NotesVitrineSansNumAbonneActivity extends VitrineSansNumAbonneTabletActivity {

    private final String GA = "NotesVitrineSansNumAbonneActivity";

    @Override
    protected Intent getIntentAfterLogin() {
        return IntentActionHelper.getNotesActionIntent(this);
    }

    @Override
    public int getRibbonMenuId() {
        // Uses the "menu_id" extra of the launching intent, or the notes tab when the extra is
        // absent.
        return getIntent().getIntExtra("menu_id", R.id.tab_notes);
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }
}
