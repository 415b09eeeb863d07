package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basis für Workers, deren Antwort als JSON Objekt ausgewertet wird.
 * 
 */
public abstract class BasePronosJsonObjectWorker extends BasePronosWorker {

	public BasePronosJsonObjectWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(String jsonResult, Bundle savedData) {
		// If the response is not a JSON object, the exception is swallowed and null is returned,
		// so the caller receives no result bundle.
		try {
			return parseJson(new JSONObject(jsonResult), savedData);
		} catch (JSONException e) {
		}

		return null;
	}

	/**
	 * Muss implementiert werden in den Instanzen. Wird aufgerufen wenn die Antwort in JSON Objekt umgewandelt wurde.
	 * 
	 * @param jsonResult
	 *            Resultat
	 * @param savedData
	 *            Parameter bundle
	 * @return result bundle
	 */
	public abstract Bundle parseJson(JSONObject jsonResult, Bundle savedData);
}
