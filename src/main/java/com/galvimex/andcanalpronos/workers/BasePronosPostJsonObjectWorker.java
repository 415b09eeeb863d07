package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wurde erwietert um alle Post Funkktionalitäten einzuhalten. und um das JSON Objekt jeder Instanz zurückgeben zu können.
 * 
 * 
 */
public abstract class BasePronosPostJsonObjectWorker extends BasePronosPostWorker {
	// JSON Konstanten
	public static final String DATA = "data";

	public BasePronosPostJsonObjectWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(String jsonResult, Bundle savedData) {
		// Same conversion as the GET variant. A body that is not a JSON object gives null, and
		// start() then returns null without storing the raw response.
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
