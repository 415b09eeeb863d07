package fr.evrenex.cansso.sdkandroid.webview;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.webview.actions.AbstractWebViewActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Client Web du navigateur web de P@ss SDK.<br/>
 */
public class PassWebViewClient extends WebViewClient {
	public static final String TAG = "PassWebView";

    /**
     * The activity that receives overridden URLs, error dialogs, page-finished notices and loader
     * dismissal.
     */
    AbstractWebViewActivity currentActivity;

    public PassWebViewClient(AbstractWebViewActivity currentActivity) {
		super();
		this.currentActivity=currentActivity;
	}
    
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// For any non-null URL the method returns true, so the WebView never loads that URL
		// itself. Only a null URL falls through to default loading.
		if (url != null) {
			if(url.startsWith("pass://") || url.startsWith(this.currentActivity.getBaseUrl())){
				this.currentActivity.overrideUrl(url);
			}else{
				SdkLogging.info(TAG, "Intercepted URL=["+url+"]. This is not a P@ss SDK URL. Letting the OS handle the request.");
				// ACTION_VIEW lets the system choose an app that can open the URL outside the SDK.
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}
		return false;
    }

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Every branch appends " Erreur SSL-" and the primary error code to this base text, so the
		// dialog text differs only by that code.
		String dialogMessage = "Un problème technique a été détecté lors de la connexion à votre compte VISTAMEDIA. Veuillez réessayer plus tard.";
		// The cases differ only in what they log: a hostname mismatch, the certificate's validity
		// dates, or the name of the untrusted issuer.
		switch (error.getPrimaryError()) {
			case SslError.SSL_IDMISMATCH:
				SdkLogging.error(TAG, "onReceivedSslError - Le DNS du certificat est différent du DNS de l'URL ["+error.getUrl()+"].");
				// The certificate presented by the server does not match the current URL.
				dialogMessage += " Erreur SSL-"+error.getPrimaryError();
				break;
				
			case SslError.SSL_NOTYETVALID:
			case SslError.SSL_EXPIRED:
			case SslError.SSL_DATE_INVALID:
				SdkLogging.error(TAG, "onReceivedSslError - Erreur sur les dates du certificat de l'URL ["+error.getUrl()+"] : utilisable entre le ["+error.getCertificate().getValidNotBeforeDate()+"] et le ["+error.getCertificate().getValidNotAfterDate()+"].");
				// The certificate is not valid at the current date:
				dialogMessage += " Erreur SSL-"+error.getPrimaryError();
				break;

			case SslError.SSL_UNTRUSTED:
				SdkLogging.error(TAG, "onReceivedSslError - L'autorité de certification ["+error.getCertificate().getIssuedBy().getDName()+"] n'est pas approuvée.");
				// The authority that issued the certificate is not trusted.
				dialogMessage += " Erreur SSL-"+error.getPrimaryError();
				break;
		
			default:
				SdkLogging.error(TAG, "onReceivedSslError - Une erreur SSL non prévue s'est produite : "+error);
				dialogMessage += " Erreur SSL-"+error.getPrimaryError();
				break;
		}
		
		this.currentActivity.showDialog("Erreur", dialogMessage, "OK:closeWebView");
	}

	@Override
	public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
		SdkLogging.error(TAG, "onReceivedError : description=["+description+"], failingUrl=["+failingUrl+"].");
		this.currentActivity.showDialog("Erreur", "Un problème technique a été détecté lors de la connexion à votre compte VISTAMEDIA. Veuillez réessayer plus tard. Erreur "+errorCode, "OK:closeWebView");
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		// On notifie l'activité de la fin du chargement de la page.
		this.currentActivity.onPageFinished();
		
		// On dismiss le dialog loader 1500ms après la fin du chargement de la page.
		final Timer timerDismiss = new Timer();
		// The Timer runs its task on its own background thread. The task cancels the timer after
		// one run so that thread ends, and each finished page creates a new Timer.
		timerDismiss.schedule(new TimerTask() {
			@Override
			public void run() {
				currentActivity.dismissLoader();
				timerDismiss.cancel();
			}
		}, 1500);
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		
		// Data URIs and requests to the stats host are left out of debug logging, while every
		// other resource URL is logged.
		if (url != null && !url.startsWith("data:") && !url.startsWith("https://stats.vistamedia.example")) {
			SdkLogging.debug(TAG, "Loading res ["+url+"]"); 
		}
	}
}
