package fr.evrenex.cansso.sdkandroid.response;

import fr.evrenex.cansso.sdkandroid.util.SdkUtils;

import org.json.JSONObject;

/**
 * Réponse d'authentification : {"success", "errorCode", "errorMessage", "passId", "passToken",
 * "userData": {...}}. Les pages web envoient le même JSON par Android.authenticate.
 * Le succès est un indicateur à part : une réponse peut réussir avec le code 9 (compte inactif).
 */
public class AuthResponse extends ApiResponse {

	private boolean success = false;
	private int errorCode = 0;
	private String errorMessage = null;
	private String passId = null;
	private String passToken = null;
	private UserData userData = null;

	public AuthResponse() {
	}

	/**
	 * Réponse reconstruite depuis les données sauvées par PassManager : elle vaut succès.
	 */
	public AuthResponse(String passId, String passToken, UserData userData) {
		this.success = true;
		this.passId = passId;
		this.passToken = passToken;
		this.userData = userData;
	}

	@Override
	protected void parse(JSONObject json) {
		success = json.optBoolean("success");
		errorCode = json.optInt("errorCode");
		errorMessage = optString(json, "errorMessage");
		passId = optString(json, "passId");
		passToken = optString(json, "passToken");
		JSONObject data = json.optJSONObject("userData");
		userData = (data != null) ? new UserData(data) : null;
	}

	public boolean isSuccess() {
		return success && getSdkError() == null;
	}

	/** Un utilisateur COS n'a qu'un passToken, pas de passId. */
	public boolean isCos() {
		return SdkUtils.isEmptyString(passId) && !SdkUtils.isEmptyString(passToken);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getPassId() {
		return passId;
	}

	public String getPassToken() {
		return passToken;
	}

	public UserData getUserData() {
		return userData;
	}
}
