package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.net.Uri;

import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

/**
 * Classe chargée de contrôler si l'abonné a un droit sur un contenu pass Abonnement.
 *
 */
public class AccessControl extends AbstractWebViewActivity {
    @Override
    protected Uri getUrl(final String skin) {
        return getActionUrl("accessControl", skin);
    }

    @Override
    public void overrideUrl(final String url) {
        super.overrideUrl(url);

        if (SdkUtils.isPassLink("subscriberAccessControlOk", url)) {
            setResult(2068);
            finish();
        }
    }
}
