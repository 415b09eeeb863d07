package fr.evrenex.cansso.sdkandroid.response;

import org.json.JSONObject;

/**
 * Réponse du service version : seule sa lecture compte, rien n'en est lu.
 */
public class VersionResponse extends ApiResponse {

	@Override
	protected void parse(JSONObject json) {
	}
}
