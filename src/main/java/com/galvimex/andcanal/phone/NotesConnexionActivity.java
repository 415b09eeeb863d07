/*
 * Supplies the base login screen's hooks for the notes entry: the post-login intent, the title,
 * the layout, the highlighted ribbon tab and the analytics page name.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ConnexionActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

/**
 * Notes login screen. After login it opens the notes screen.
 */
public class NotesConnexionActivity extends ConnexionActivity {

    /**
     * Page name returned to analytics for this screen.
     */
    private static final String CONNEXION = "ConnexionNotes";

    @Override
    protected Intent getIntentAfterLogin() {
        return IntentActionHelper.getNotesActionIntent(this);
    }

    @Override
    protected int getTitleId() {
        return R.string.notes_maj;
    }

    @Override
    public void setContentView() {
        // The phone screen uses the layout named for tablets.
        setContentView(R.layout.layout_notes_connexion_tablet);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_notes;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return CONNEXION;
    }

}
