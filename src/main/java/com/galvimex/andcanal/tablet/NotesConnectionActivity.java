/*
 * Supplies the settings of the tablet login screen for the notes tab: its layout, no background
 * image (-1), the notes ribbon tab and upper-case title, and its analytics page name. After a
 * successful login it opens the notes screen through IntentActionHelper.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ConnexionTabletActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class NotesConnectionActivity extends ConnexionTabletActivity {

    private static final String CONNEXION = "ConnexionNotes";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_notes_connexion_tablet);
    }

    @Override
    protected int getBackgroundImage() {
        return -1;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_notes;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return CONNEXION;
    }

    @Override
    protected int getTitleId() {
        return R.string.notes_uppercase;
    }

    @Override
    protected Intent getIntentAfterLogin() {
        return IntentActionHelper.getNotesActionIntent(this);
    }

}
