package fr.evrenex.cansso.sdkandroid.webview.actions;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.google.GoogleConnectTask;
import fr.evrenex.cansso.sdkandroid.protocol.PassCallbackInterface;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.util.SdkUtils;
import fr.evrenex.cansso.sdkandroid.webview.HttpTaskWebView;
import fr.evrenex.cansso.sdkandroid.webview.PassWebView;
import fr.evrenex.cansso.sdkandroid.ws.PassApiClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Classe mère chargée d'ouvrir une pop-up de la page demandée
 */
public abstract class AbstractWebViewActivity extends Activity {
    public static final String TAG = "PassWebViewActivity";
    /**
     * Request codes for the account picker and for Play services recovery; onActivityResult starts
     * the Google login only for GOOGLE_CONNECT_REQUEST_CODE with RESULT_OK.
     */
    private static final int GOOGLE_CONNECT_REQUEST_CODE = 600613;
    private static final int RECOVER_FROM_PLAY_SERVICES_ERROR = 600614;

    /**
     * Subclasses return the page to open; null or Uri.EMPTY makes onCreate finish at once with
     * result 2049.
     */
    protected abstract Uri getUrl(final String skin);

    /**
     * Skin chosen by getActionUrl, either the requested one or the default, and passed on to every
     * view that overrideUrl opens.
     */
    private String mSkin;

    private AlertDialog mAlertDialog = null;
    /**
     * Set-Cookie values of the latest 301/302 response; each redirect replaces the list, and it
     * becomes null if that response set no cookie.
     */
    private List<String> mCookies = null;
    /**
     * Overwritten by getHttpUrlConnection each time a connection opens, so after redirects it
     * holds the last URL, which loadWebview uses as the base for relative links.
     */
    private String mUrl = null;
    private PassWebView mWebView = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Stays empty until setEmailInputValue gets a non-null value, and is handed to the
     * lost-password view.
     */
    private String mEmailInputValue = "";
    /**
     * Created with the activity, so evalJs can post its JavaScript to this activity's thread from
     * any caller.
     */
    private final Handler mHandler = new Handler();
    /**
     * Set by facebookConnect; onActivityResult forwards every result to it while it is non-null.
     */
    private Session mPassSdkFacebookSession = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which startWebView calls just after.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Uri webviewUri;

        String intentSkin = getIntent().getStringExtra("skin");

        // intentSkin may be null; getActionUrl then falls back to the default skin.
        webviewUri = getUrl(intentSkin);

        if (webviewUri == null || Uri.EMPTY.equals(webviewUri)) {
            setResult(2049);
            finish();
        } else {
            mUrl = webviewUri.toString();
            startWebView(mUrl);
        }
    }

    /**
     * Ouvre le lien donné dans une WebView
     *
     * @param webviewpopupActivity l'URL à charger
     */
    protected void startWebView(final String webviewpopupActivity) {
        // When offline, finishes with result 2051 without creating a view.
        if (SdkUtils.isOnline(AbstractWebViewActivity.this)) {
            try {
                // A blank PassWebView sits under the loader while the page downloads, and
                // loadWebview later replaces it with the loaded one.
                mWebView = new PassWebView(AbstractWebViewActivity.this);
                setContentView(mWebView);
                displayLoader();

                String donnees = "";
                if (this.getIntent().getIntExtra("p@ssSdkInternRequiredParam_321", 0) == 2052) {
                    final String emailSendActivation = PassManager.getEmail();
                    donnees = "email=" + URLEncoder.encode(emailSendActivation, "UTF-8");
                }
                SdkLogging.info(TAG, "Loading view : " + webviewpopupActivity);

                //On ouvre la webview dans un nouveau thread asynchrone
                HttpTaskWebView httpTaskWebView = new HttpTaskWebView(this);
                // The task receives the URL first and the body second; an empty body means a GET.
                httpTaskWebView.execute(new String[]{webviewpopupActivity, donnees});
            } catch (final Exception e) {
                SdkLogging.error(TAG, "Erreur lors du démarrage de la webview : ", e);
            }
        } else {
            setResult(2051);
            finish();
        }
    }

    /**
     * Exécute la requête (en POST si des données sont fournies)
     *
     * @param pageUrl - L'url à appeler
     * @return le contenu de la page, ou le code d'erreur HTTP sous forme de texte
     */
    public String requestWebView (final String pageUrl, final String donnees) {
        HttpURLConnection urlConnection;
        String result;

        try {
            // getHttpUrlConnection returns null if the connection cannot be opened, and the next
            // call on it then lands in the catch below.
            urlConnection = getHttpUrlConnection(pageUrl);

            // Les cookies existants sont posés par getHttpUrlConnection.
            if (PassManager.getPassId() != null) {
                //Ajout du cookie p_pass_token
                final List<String> cookies = new ArrayList<String>();
                if (this.mCookies != null) {
                    cookies.addAll(this.mCookies);
                }
                cookies.add("p_pass_token=" + PassManager.getPassId());
                urlConnection.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
            }

            //Ajout des données si le paramètre donnees n'est pas vide
            if(donnees != null && !donnees.isEmpty()) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);

                // The length is the character count, which matches the byte count for the
                // URL-encoded ASCII body that startWebView builds.
                urlConnection.setRequestProperty("Content-Length", Integer.toString(donnees.length()));

                final OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                writer.write(donnees);
                writer.flush();
                writer.close();
            }

            // The body goes only to the first URL; each redirect hop opens a new connection with
            // no method or body set.
            urlConnection = handleRedirects(urlConnection);

            // Only 200 yields page content; 400 becomes the text "400" and every other status,
            // including 3xx codes other than 301/302, becomes "500".
            switch (urlConnection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    final InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    result = SdkUtils.inputStreamToString(in);
                    in.close();
                    urlConnection.disconnect();
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    result = String.valueOf(HttpURLConnection.HTTP_BAD_REQUEST);
                    urlConnection.disconnect();
                    break;

                default:
                    result = String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR);
                    urlConnection.disconnect();
                    break;
            }

        } catch (final Exception e) {
            SdkLogging.error(TAG, "Erreur lors du requestWebView : ", e);
            setResult(2051);
            finish();
            result = null;
        }

        return result;
    }

    /**
     * Ouvre une connection à l'URL indiquée, le cas échéant en utilisant le Proxy défini
     * par les propriétés système http.proxyHost et http.proxyPort
     */
    private HttpURLConnection getHttpUrlConnection(final String url) {
        HttpURLConnection connection;

        try {
            // Recorded before opening, so even a URL that fails to open becomes the base URL.
            this.mUrl = url;

            final URL urlToRequest = new URL(url);
            Proxy proxy = Proxy.NO_PROXY;

            final String proxyHost = System.getProperty("http.proxyHost");
            final String proxyPort = System.getProperty("http.proxyPort");

            // The proxy is used only when both properties are set; a non-numeric port throws
            // NumberFormatException, which the IOException catch below does not handle, so it
            // reaches requestWebView's catch.
            if (proxyHost != null && proxyPort != null) {
                SdkLogging.debug(TAG, "Using HTTP Proxy=[" + proxyHost + ":" + proxyPort + "]");
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
            }

            connection = (HttpURLConnection) urlToRequest.openConnection(proxy);
            // The resource gives seconds, default 20, which gives 20000 ms, used for both connect
            // and read.
            final int timeout = 1000 * SdkUtils.getResInt(AbstractWebViewActivity.this, "passSdk.connectTimeout", 20);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Automatic redirects are off so handleRedirects can read the Set-Cookie header of
            // each hop before following it.
            connection.setInstanceFollowRedirects(false);

            // Ajout des cookies, si exitants
            if(this.mCookies != null) {
                connection.setRequestProperty("Cookie", TextUtils.join("; ", this.mCookies));
            }
        } catch (final IOException e) {
            SdkLogging.error(TAG, "Erreur lors de l'ouverture de la connection vers URL=[" + url + "] : ", e);
            connection = null;
        }

        return connection;
    }

    /**
     * Vérifie si redirect et suit le lien vers la dernière URL de la série
     *
     * @return la connexion HTTP finale
     */
    private HttpURLConnection handleRedirects(final HttpURLConnection urlConnection) {
        try {
            // Reading the status sends the request if it has not been sent yet.
            int statusCode = urlConnection.getResponseCode();
            SdkLogging.debug(TAG, "HTTP statusCode : " + statusCode);

            switch (statusCode) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    final String location = urlConnection.getHeaderField("Location");
                    final Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                    // A hop without Set-Cookie gives null here, which drops the earlier cookies
                    // for the next hop.
                    this.mCookies = headerFields.get("Set-Cookie");
                    urlConnection.disconnect();
                    SdkLogging.info(TAG, "Redirect to [" + location + "].");

                    // Recurses on a fresh connection to Location, so the chain is followed until a
                    // status other than 301 or 302 comes back.
                    return handleRedirects(getHttpUrlConnection(location));

                default:
                    return urlConnection;

            }
        } catch (final IOException e) {
            SdkLogging.error(TAG, "Erreur lors de la gestion des redirections : " + e.getClass().getSimpleName());
            // Hands back the connection unchanged; requestWebView's own getResponseCode call then
            // decides the outcome.
            return urlConnection;
        }
    }

    /**
     * Hook with no behaviour here; Authentication overrides it.
     */
    public void onPageFinished() {};

    /**
     * Prend un code qui est inséré dans la WebView
     */
    public void loadWebview(final String data) {
        if (String.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR).equals(data)) {
            this.showDialog("Erreur système", "Une erreur inattendue s'est produite.\nIl se peut que l'application rencontre des difficultés", "OK:closeWebView");
        } else if (String.valueOf(HttpURLConnection.HTTP_BAD_REQUEST).equals(data)) {
            this.showDialog("Erreur de connexion", "Une connexion internet est nécessaire pour accèder à l'application", "OK:closeWebView");
        } else {
            mWebView = new PassWebView(AbstractWebViewActivity.this);
            //L'URI ne va servir que si la page web utilise des liens relatifs
            mWebView.loadDataWithBaseURL(mUrl, data, "text/html", "UTF-8", null);
            setContentView(mWebView);
        }
    }

    /**
     * Retourne l'url de base de l'espace Pass (utilisé lors du redirect)
     *
     * @return Url de base
     */
    public String getBaseUrl() {
        // Read through SdkUtils.getEnvRelatedResStr with a key containing "%ENV%"; overrideUrl
        // fetches again any link that starts with this prefix.
        return SdkUtils.getEnvRelatedResStr(this, "passSdk.api_url.%ENV%");
    }

    /**
     * Construit l'URL de l'action demandée
     *
     * @param action L'action, correspond à une configuration au niveau de passSdk.webview...
     * @param skin le skin (si null -> default skin)
     * @return URL
     */
    protected Uri getActionUrl(final String action, final String skin) {

        //Récupération de l'URL et de la configuration SSO en fonction de l'action demandée
        final String url = SdkUtils.getEnvRelatedResStr(AbstractWebViewActivity.this, "passSdk.webview." + action + ".%ENV%.url");
        // Resource keys are built from the action: "authentication" reads
        // "passSdk.webview.authentication.conf" and "passSdk.webview.authentication.%ENV%.url".
        final String conf = SdkUtils.getResStr(AbstractWebViewActivity.this, "passSdk.webview." + action + ".conf");

        if (skin != null && skin.length() > 0) {
            this.mSkin = skin;
        } else {
            this.mSkin = SdkUtils.getResStr(AbstractWebViewActivity.this, "passSdk.webviews.defaultSkin");
        }

        // For example, conf "login" with skin "dark" sends ssoconf "login_dark".
        final String completeConf = conf + "_" + this.mSkin;

        // A saved shared preference takes precedence over the bundled resource value.
        String omnitureChannel = SdkUtils.getSharedPreference(this, "omnitureChannel", null);
        if(omnitureChannel == null) {
            omnitureChannel = SdkUtils.getResStr(this, "passSdk.app.omnitureChannel");
        }

        // Uri.Builder encodes each query value, so values containing spaces or "&" stay in one
        // parameter.
        final Uri uri = Uri.parse(url).buildUpon().
                appendQueryParameter("ssoconf", completeConf).
                appendQueryParameter("media", SdkUtils.getResStr(AbstractWebViewActivity.this, "passSdk.app.media")).
                appendQueryParameter("vect", SdkUtils.getResStr(AbstractWebViewActivity.this, "passSdk.app.vect")).
                appendQueryParameter("omnitureChannel", omnitureChannel).
                appendQueryParameter("version", SdkUtils.getVersionForWebviews(AbstractWebViewActivity.this)).build();

        return uri;
    }

    /**
     * Affiche une loader
     */
    public void displayLoader() {
        // Skipped once the activity is finishing, when no new dialog should be attached to it.
        if (!isFinishing()) {
            this.mProgressDialog = ProgressDialog.show(AbstractWebViewActivity.this, "", "Connexion");

            //Appui sur BACK : fermeture de la loader et retour
            this.mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    boolean handled = false;

                    // Back on the loader closes it and runs onBackPressed, which sets result 2054;
                    // other keys return false so the dialog handles them as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        AbstractWebViewActivity.this.onBackPressed();
                        handled = true;
                    }

                    return handled;
                }
            });
        }
    }

    /** Ferme la loader affichée */
    public void dismissLoader() {
        // The loader may never have been shown, e.g. when the page failed before displayLoader
        // ran.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }

    /**
     * Interception des liens utilisés dans la WebView
     * Si lien de type "pass://xxxx", on le gère ici de façon spécifique
     */
    public void overrideUrl(final String url) {
        //Si on a une alerte, on la ferme
        if (this.mAlertDialog != null && this.mAlertDialog.isShowing()) {
            // Alert buttons route their actions back through this method, so the open dialog
            // closes before the action runs.
            this.mAlertDialog.dismiss();
        }

        String urlDecode = url;
        try {
            // The decoded copy serves only for logging and alert parsing; link matching below uses
            // the raw url, and the raw value is kept if decoding fails.
            urlDecode = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        SdkLogging.debug(TAG, "Intercepted URL : [" + urlDecode + "]");

        if (url.startsWith("pass://")) {
            if (SdkUtils.isPassLink("closeWebView", url)) {
                setResult(2052);
                finish();
            }  else if (SdkUtils.isPassLink("backWebView", url)) {
                setResult(2053);
                finish();

            } else if (SdkUtils.isPassLink("unavailableSys", url)) {
                showDialog("Erreur système", "Une erreur inattendue s'est produite.\nIl se peut que l'application rencontre des difficultés", "OK:closeWebView");

            } else if (SdkUtils.isPassLink("alert", url)) {
                    final String[] urlContent = urlDecode.split("\\/");
                    final String[] listbutton = urlDecode.split("\\/b/");

                    if (urlContent.length > 4 && listbutton.length > 1) {
                        showDialog(urlContent[3], urlContent[4], listbutton[1]);
                    } else {
                        SdkLogging.error(TAG, "Alert reçue du serveur d'authentification mais format incorrect : [" + url + "].");
                    }

            } else if (SdkUtils.isPassLink("inactiveAccount", url)) {
                setResult(2059);
                finish();

            } else if (SdkUtils.isPassLink("lostPassword", url)) {
                PassManager.displayLostPasswordView(this, this.getCodeActivity(), this.mEmailInputValue, this.mSkin);

            } else if (SdkUtils.isPassLink("sendActivation", url)) {
                // The 2052 extra is what makes the SendActivation page receive the stored email as
                // a POST body; this activity finishes straight after launching it.
                final Intent intent = new Intent(this, SendActivation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("p@ssSdkInternRequiredParam_321", 2052);

                //On appelle SendActivation.class
                this.startActivityForResult(intent, getCodeActivity());

                finish();

            } else if (SdkUtils.isPassLink("logout", url)) {
                PassManager.logoutUserFromApp(this, getCodeActivity());
                finish();
            } else if (SdkUtils.isPassLink("registration", url)) {
                PassManager.displayRegistrationView(this, this.getCodeActivity(), this.mSkin);
            } else if (SdkUtils.isPassLink("changeEmail", url)) {
                PassManager.displayChangeEmailView(this, this.getCodeActivity(), this.mSkin);
                finish();
            } else if (SdkUtils.isPassLink("facebookConnect", url)) {
                this.facebookConnect();
            } else if (SdkUtils.isPassLink("googleConnect", url)) {
                this.googleConnect();
            } else if(SdkUtils.isPassLink("oneStepRegistration", url)) {
                PassManager.displayOneStepRegistrationView(this, null, this.getCodeActivity(), this.mSkin);

            } else if (SdkUtils.isPassLink("browser", url)) {
                String document = url.substring("pass://browser/".length());
                if (document.endsWith(".pdf")) {
                    document = "https://docs.google.com/gview?embedded=true&url=" + document;
                }

                final Intent nativeBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(document));
                startActivity(nativeBrowserIntent);
            }
        } else if (url.startsWith(this.getBaseUrl())) {
            startWebView(url);
        }
    }

    /**
     * Affiche une boite de dialogue
     *
     * @param title Le titre
     * @param message Le message
     * @param buttons le tableau de boutons (séparation avec "/" et ":")
     */
    public void showDialog(final String title, final String message, final String buttons) {
        // buttons uses "Label:action" pairs separated by "/", e.g. "OK:closeWebView/Cancel:none";
        // every segment must contain ":", otherwise buttonStr[1] throws.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Titre de la boite
        alertDialogBuilder.setTitle(title);

        // Message
        final Spanned formattedMessage = SdkUtils.formatMessage(message);
        alertDialogBuilder.setMessage(formattedMessage);

        SdkLogging.debug(TAG, "Alert : Title=[" + title + "], Action=[" + formattedMessage + "]");

        final LinearLayout layout = new LinearLayout(AbstractWebViewActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        boolean addLayoutButton = false;
        // Created before the loop so each click listener can capture it to cancel.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        //Boutons
        for (final String b : buttons.split("\\/")) {
            final String[] buttonStr =  b.split("\\:");
            final String buttonName = buttonStr[0];
            final String action = buttonStr[1];

            SdkLogging.debug(TAG, "New Button : Text=[" + buttonName + "], Action=[" + action + "]");

            final Button button = new Button(AbstractWebViewActivity.this);
            button.setText(buttonName);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    if ("none".equals(action)) {
                        alertDialog.cancel();
                    } else {
                        AbstractWebViewActivity.this.overrideUrl("pass://" + action);
                    }
                }
            });
            layout.addView(button);
            addLayoutButton = true;
        }

        if (addLayoutButton) {
            alertDialog.setView(layout);
        }
        // Kept so the next overrideUrl call can close it.
        this.mAlertDialog = alertDialog;
        this.mAlertDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mWebView != null) {
            // Removes the "Android" JavaScript interface and both clients before destroying, so
            // late page callbacks no longer reach this activity.
            this.mWebView.removeJavascriptInterface("Android");
            this.mWebView.setWebChromeClient(null);
            this.mWebView.setWebViewClient(null);
            this.mWebView.removeAllViews();
            this.mWebView.destroy();
        }
        dismissLoader();
        this.mWebView = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mWebView != null) {
            this.mWebView.destroy();
        }
    }

    @Override
    protected void onPause() {
        // Closes the loader whenever another activity covers this one, such as the account picker
        // or the Facebook login screen.
        dismissLoader();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Result 2054 marks a back press; onActivityResult treats 2054 and 2053 as a plain return
        // and keeps the parent open.
        setResult(2054);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook session finish a login that was started with this activity's request
        // code.
        if (this.mPassSdkFacebookSession != null) {
            this.mPassSdkFacebookSession.onActivityResult(this, requestCode, resultCode, data);
        }
        // The account picker returns the chosen account name under KEY_ACCOUNT_NAME; results for
        // the recovery request code go through the generic switch below.
        if (requestCode == GOOGLE_CONNECT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            startGoogleConnect(accountName);
        } else {
            // Logging
            if (SdkLogging.isLoggingEnabled(4)) {
                final String requestStr = SdkUtils.getRequestCodeStr(requestCode);
                final String resultStr = SdkUtils.getResultCodeStr(resultCode);
                SdkLogging.info(TAG, "Fin de l'activité [" + requestStr + "] avec le code [" + resultStr + "]");
            }

            // Cancel and back codes keep this activity open; any other code is copied to this
            // activity's result before finishing, so a chain of these activities unwinds with the
            // child's code, e.g. a child ending with 2058 makes this one end with 2058 too.
            switch (resultCode) {
                //Traitement des actions retournées
                case RESULT_CANCELED:
                    break;
                case 2054:
                case 2053:
                    SdkLogging.info(TAG, "Clic sur le bouton retour");
                    break;
                default:
                    setResult(resultCode);
                    finish();
            }
        }
    }

    /**
     * Retourne le code de requête passé via Intent
     */
    protected final int getCodeActivity() {
        // Falls back to 2068 when the caller passed no "requestCode"; used as the request code for
        // Facebook and for child views.
        return this.getIntent().getIntExtra("requestCode", 2068);
    }

    /**
     * Appel d'une fonction JavaScript
     * @param js
     */
    public void evalJs(final String js) {
        // Takes the WebView current at call time; the posted script is wrapped in a function, e.g.
        // "a();" becomes "javascript:(function(){a();})()".
        final WebView webView = this.mWebView;

        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:(function(){" + js + "})()");
            }
        });
    }

    /**
     * Initialisation du login utilisé dans mot de passe perdu
     * @param value le login
     */
    public void setEmailInputValue(final String value) {
        // null is ignored, so the last non-null value is kept.
        if (value != null) {
            this.mEmailInputValue = value;
        }
    }

    private void facebookConnect() {
        this.displayLoader();
        SdkLogging.info(TAG, "start facebook connect");

        //Set permissions
        final List<String> readPermissions = Arrays.asList(SdkUtils.getResStrArray(this, "passSdk_facebook_readPermissions"));
        SdkLogging.info(TAG, "Permissions supplémentaires : " + readPermissions);

        // The request code matches getCodeActivity, so the login result reaches onActivityResult
        // and is forwarded to the session.
        final Session.OpenRequest openRequest = new Session.OpenRequest(this).setPermissions(readPermissions).
                setCallback(this.mFacebookCallback).
                setRequestCode(
                        this.
                                getCodeActivity()
                );

        final Session session = new Session.Builder(this).build();

        // Stored before openForRead so onActivityResult can forward results while the login is in
        // progress.
        this.mPassSdkFacebookSession = session;

        this.mPassSdkFacebookSession.openForRead(openRequest);
    }

    /**
     * Routes every session state change to onFacebookSessionStateChange.
     */
    private final Session.StatusCallback mFacebookCallback = new Session.StatusCallback() {
        @Override
        public void call(final Session session, final SessionState state, final Exception exception) {
            onFacebookSessionStateChange(session, state, exception);
        }
    };

    /**
     * Appelle l'Access Token Facebook si connexion établie
     */
    private void startFacebookConnect() {
        final String accessToken = this.mPassSdkFacebookSession.getAccessToken();

        SdkLogging.debug(TAG, "facebook: session=[" + this.mPassSdkFacebookSession.toString() + "].");

        // With an empty token nothing is sent and the loader stays up.
        if (!SdkUtils.isEmptyString(accessToken)) {
            PassApiClient.accessTokenLoginPartner(AbstractWebViewActivity.this, "FB", this.mPassSdkFacebookSession.getAccessToken(),
                    new PassCallbackInterface.PassCallBackLoginPartner() {
                        @Override
                        public void callback(final AuthResponse authResponse) {
                            dismissLoader();

                            // Success sets RESULT_OK, or 2059 when the response carries error code
                            // 9; failure sets 2448; the activity finishes in every case.
                            if (authResponse.isSuccess()) {
                                if (authResponse.getErrorCode() == 9) {
                                    setResult(2059);
                                } else {
                                    setResult(Activity.RESULT_OK);
                                }
                            } else {
                                setResult(2448);
                            }
                            finish();

                        }
                    });
        }
    }

    /**
     * Interception des changements d'état de la session Facebook pour les gérer
     */
    void onFacebookSessionStateChange(final Session session, final SessionState state, final Exception exception) {
        SdkLogging.info(TAG, "FB Session callback called, state=[" + state + "]");

        // Both opened states start a partner login, so a token update sends the login again.
        switch (state) {
            case OPENED:
            case OPENED_TOKEN_UPDATED:
                this.displayLoader();
                SdkLogging.info(TAG, "FB Session opened. Permissions : " + session.getPermissions());
                this.startFacebookConnect();
                break;

            case CLOSED:
            case CLOSED_LOGIN_FAILED:
                SdkLogging.info(TAG, "La session Facebook a été fermée : " + (exception != null ? exception.getMessage() : null));

                // A user cancellation keeps the activity open; any other closure, including one
                // with no exception, finishes with result 2448.
                if (!(exception instanceof FacebookOperationCanceledException)) {
                    setResult(2448);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    private void googleConnect() {
        // Check that the device supports Play services
        final int googlePlayServicesStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // When Play services are unavailable, only the platform error dialog is shown and no login
        // starts.
        if (googlePlayServicesStatusCode != ConnectionResult.SUCCESS) {
            final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(googlePlayServicesStatusCode, this, RECOVER_FROM_PLAY_SERVICES_ERROR);
            errorDialog.show();
        } else {
            // Prompt the user to pick an email address with the Account picker
            final String[] accountTypes = new String[]{"com.google"};
            // The picker is limited to "com.google" accounts; its result comes back through
            // onActivityResult to startGoogleConnect.
            final Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
            startActivityForResult(intent, GOOGLE_CONNECT_REQUEST_CODE);
        }
    }

    private void startGoogleConnect(final String emailAddress) {
        this.displayLoader();
        // Scopes come from the passSdk_google_scopes resource; the task receives this activity,
        // the chosen email and those scopes.
        final GoogleConnectTask task = new GoogleConnectTask(AbstractWebViewActivity.this, emailAddress, SdkUtils.getResStr(this, "passSdk_google_scopes"));
        task.execute();
    }

    public void handleGoogleConnectException(final String logMessage, final Exception e) {
        // Logging
        this.dismissLoader();
        SdkLogging.info(TAG, logMessage);

        // Attempt to resolve the error.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not present.
                    final GooglePlayServicesAvailabilityException playException = (GooglePlayServicesAvailabilityException) e;
                    final Dialog alert = GooglePlayServicesUtil.getErrorDialog(playException.getConnectionStatusCode(), AbstractWebViewActivity.this, RECOVER_FROM_PLAY_SERVICES_ERROR);
                    alert.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet granted
                    // the app access to the account, but the user can fix this.
                    final Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    // The result of this recovery screen comes back with the recovery request
                    // code, so it goes through the generic result switch and does not restart the
                    // Google login.
                    startActivityForResult(intent, RECOVER_FROM_PLAY_SERVICES_ERROR);
                }
            }
        });
    }

    public void endGoogleConnect(final int result) {
        // Final step of the Google path: closes the loader, then returns the given code to the
        // caller.
        this.dismissLoader();
        setResult(result);
        finish();
    }
}
