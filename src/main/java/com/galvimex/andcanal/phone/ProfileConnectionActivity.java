/*
 * Fills the base login screen's hooks for the account entry; besides setting the layout, it makes
 * links inside the second text view respond to taps.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.ConnexionActivity;
import com.galvimex.andcanal.helpers.IntentActionHelper;

/**
 * Login screen for the "Mon compte" entry. After login it opens the account settings.
 */
public class ProfileConnectionActivity extends ConnexionActivity {

    /**
     * Page name returned to analytics for this screen.
     */
    private static final String CONNEXION = "ConnexionProfil";

    @Override
    protected Intent getIntentAfterLogin() {
        return IntentActionHelper.getParamsCompteActionIntent(this);
    }

    @Override
    protected int getTitleId() {
        return R.string.compte_mon_compte;
    }

    @Override
    public void setContentView() {
        // The text2 view exists only once the layout is set, so the movement method is attached
        // right after; without it, links in its text cannot be clicked.
        setContentView(R.layout.layout_profil_connexion_tablet);
        ((TextView) findViewById(R.id.text2)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getRibbonMenuId() {
        // Highlights the profile ribbon item rather than a tab.
        return R.id.ribbon_menu_profil;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return CONNEXION;
    }

}
