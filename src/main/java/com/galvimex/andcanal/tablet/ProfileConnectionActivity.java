/*
 * Tablet version of the phone profile connection screen that keeps the phone behaviour and changes
 * only the hooks the phone activity calls. Once login succeeds, it opens the account-settings
 * intent from IntentActionHelper, and it supplies tablet values for the content view, title,
 * ribbon entry and analytics page.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.helpers.IntentActionHelper;

/**
 * Tablet variant of the phone profile connection screen. Only the layout, title, ribbon entry and
 * analytics page name differ.
 */
public class ProfileConnectionActivity extends com.galvimex.andcanal.phone.ProfileConnectionActivity {

    private static final String CONNEXION = "ConnexionProfil";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Intent getIntentAfterLogin() {
        return IntentActionHelper.getParamsCompteActionIntent(this);
    }

    @Override
    protected int getTitleId() {
        return R.string.compte_mon_compte_uppercase;
    }

    @Override
    public void setContentView() {
        // The tablet layout is inflated first, because the text2 lookup below only finds views in
        // the layout already set.
        setContentView(R.layout.layout_profil_connexion_tablet);
        TextView text = (TextView) findViewById(R.id.text2);
        // Without the link movement method, links in text2 are drawn but tapping them does
        // nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_profil;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return CONNEXION;
    }

}
