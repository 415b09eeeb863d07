package fr.evrenex.cansso.sdkandroid.ws;

import android.content.Context;
import android.os.AsyncTask;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.protocol.PassCallbackInterface;
import fr.evrenex.cansso.sdkandroid.response.ApiResponse;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.response.VersionResponse;
import fr.evrenex.cansso.sdkandroid.util.SdkLogging;

import java.lang.ref.WeakReference;

/**
 * Cette classe crée un Task pour effectuer la requête WS de manière asynchrone.
 * @param <Result>
 *            La sous-classe de ApiResponse dérivée.
 */
public final class HttpTask<Result extends ApiResponse> extends AsyncTask<String, Void, Result> {

	/** Le résultat contenant les données présentes après le résultat Service WS */
	private String mServiceResult = null;

	/** La classe d'objet de réponse du service Ws */
	private final Result mResponseObject;
	
	/**
	 * It is held weakly so the task does not keep the context alive; get() may return null by the
	 * time onPostExecute runs.
	 */
	private final WeakReference<Context> mContext;
	
	/** Callback appelé dans onPostExecute lorsque la réponse est une VersionResponse. */
	private PassCallbackInterface.PassCallBackVersion mVersionCallback;
	
	/** Callback appelé dans onPostExecute lorsque la réponse est une AuthResponse. */
	private PassCallbackInterface.PassCallBackAuthResponse mAuthResponseCallback;

    /**
     * Créé un HttpTask pour accéder aux Services Web.
     * @param context Le contexte d'application
     * @param apiResponseClass l'objet de réponse à remplir
     */
	public HttpTask(Context context, Result apiResponseClass) {
		this.mResponseObject = apiResponseClass;
		this.mContext = new WeakReference<Context>(context);
	}

    /**
     * Recoit des paramètres et réalise la requête WS.
     * @param args [String] : une méthode HTTP, l'url du service web, les données à envoyer et un timeout en secondes
     * @return l'objet de réponse passé au constructeur.
     */
	@Override
	protected Result doInBackground(final String... args) {
		// Argument order is method, URL, data, then timeout in seconds; a wrong count throws on
		// the background thread.
		if(args.length != 4){
			throw new IllegalArgumentException("Le nombre d'arguments n'est pas correct. HttpTask doit être appelé avec 4 arguments.");
		}
		
		String httpMethod = args[0];
		String url = args[1];
		String data = args[2];
		String strTimeout = args[3];
		// Seconds become milliseconds: "30" gives 30000; a non-numeric value throws
		// NumberFormatException here.
		int timeout = Integer.parseInt(strTimeout) * 1000;
		
		try {
			mServiceResult = ClientWs.requestWebService(httpMethod, url, data, true, timeout);
		} catch (Exception e) {
			SdkLogging.error("PassApiClient", "Erreur lors de la requête WS url=[" + url + "]: ", e);
			// Errors are reported inside the response object, so onPostExecute still reaches the
			// callback.
			mResponseObject.setSdkError(e);
			return mResponseObject;
		}
		if (mServiceResult != null) {
			SdkLogging.debug("PassApiClient", "Response:" + mServiceResult.toString());
			try {
				// La méthode onPostExecute gère l'objet de retour.
				mResponseObject.setResult(mServiceResult);
				return mResponseObject;
			} catch (Exception e) {
				SdkLogging.error("PassApiClient", "Erreur lors de la creation de la réponse de type [" + mResponseObject.getClass() + "] : ", e);
			}
		}
		// A non-200 status or a failed setResult is reported inside the response object, so
		// onPostExecute still reaches the callback.
		mResponseObject.setSdkError(new Exception("Réponse WS non exploitable url=[" + url + "]"));
		return mResponseObject;
	}

	/**
	 * Cette méthode est appelée après que doInBackground() a été terminée.
	 * @param result
	 *            L'objet de réponse rempli.
	 */
	@Override
	protected void onPostExecute(final Result result) {
		try{
			if(result instanceof AuthResponse){
				AuthResponse authResponse = (AuthResponse) result;
				// The response is handed to PassManager before the callback runs.
				PassManager.setAuthResponse(this.mContext.get(), authResponse);
				if(mAuthResponseCallback != null){
					mAuthResponseCallback.callback(authResponse);
				}
			} else if(result instanceof VersionResponse){
				if(mVersionCallback != null){
					mVersionCallback.callback((VersionResponse)result);
				}
			} else {
				SdkLogging.error("PassApiClient", 
						"Erreur imprévue lors de la gestion de la réponse de l'API.");
			}
		} catch(Exception e){
			// Exceptions from PassManager or the callbacks are caught and logged, never rethrown.
			SdkLogging.error("PassApiClient", 
					"Erreur imprévue lors de la gestion de la réponse de l'API : ", e);
		}
	}

	/** 
	 * @param callback la méthode de rappel à utiliser pour la version du service WS.
	 */
	protected void setVersionCallback(final PassCallbackInterface.PassCallBackVersion callback) {
		// This must be set before the task completes; it is read only in onPostExecute.
		this.mVersionCallback = callback;		
	}
	
	/** 
	 * @param callback la méthode de rappel à utiliser pour l'authentification.
	 */
	protected void setAuthResponseCallback(final PassCallbackInterface.PassCallBackAuthResponse callback) {
		this.mAuthResponseCallback = callback;		
	}

}
