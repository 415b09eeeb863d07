package fr.evrenex.cansso.sdkandroid.response;

import fr.evrenex.cansso.sdkandroid.util.SdkLogging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Réponse d'un service de l'API, remplie depuis le corps JSON de la réponse HTTP. Une erreur du
 * SDK (réseau ou JSON illisible) est gardée dans la réponse au lieu d'être levée.
 */
public abstract class ApiResponse {

	private Exception sdkError = null;

	/**
	 * Lit le corps JSON. Un corps illisible devient l'erreur SDK de la réponse.
	 */
	public void setResult(String json) {
		try {
			parse(new JSONObject(json));
		} catch (JSONException e) {
			SdkLogging.error("PassApiClient", "Réponse JSON illisible : ", e);
			setSdkError(e);
		}
	}

	protected abstract void parse(JSONObject json) throws JSONException;

	public void setSdkError(Exception e) {
		this.sdkError = e;
	}

	public Exception getSdkError() {
		return sdkError;
	}

	/** La valeur de la clé, ou null si elle est absente ou nulle. */
	static String optString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}
}
