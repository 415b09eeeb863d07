package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

/**
 * Classe chargée de requêter la web view pour afficher le formulaire d'authentification aux gens qui s'identifient
 */
public class Authentication extends AbstractWebViewActivity {
    @Override
    protected Uri getUrl(final String skin) {
        return this.getActionUrl("authentication", skin);
    }

    @Override
    public void overrideUrl(final String url) {
        super.overrideUrl(url);
        if (SdkUtils.isPassLink("authenticationOk", url)) {
            setResult(2058);
            finish();
        }
    }

    @Override
    public void onPageFinished() {
        // Runs once the page has loaded. A null email extra puts the text "null" in the field.
        if (this.getIntent().hasExtra("email")) {
            final String email = getIntent().getStringExtra("email");
            // Échappement de l'e-mail avant insertion dans la chaîne JavaScript
            final String escapedEmail = email == null ? null : email.replace("\\", "\\\\").replace("'", "\\'");
            final String javascriptFunction = "document.getElementById('sso-email').setAttribute('value','" +  escapedEmail + "');";
            SdkLogging.debug(TAG, "Placement de l'e-mail [" + email + "] dans la page d'authentification : [" + javascriptFunction + "]");
            this.evalJs(javascriptFunction);
        }
    }
}
