/*
 * Holds the user fields of the authentication response, read once from the JSON object in the
 * constructor and then only read back through getters. String fields go through
 * ApiResponse.optString. Int and boolean fields use the org.json opt defaults, so a missing key
 * never throws.
 */
package fr.evrenex.cansso.sdkandroid.response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Données de l'utilisateur, objet "userData" de la réponse d'authentification : chaque champ porte
 * le nom de sa clé JSON. PassManager la sérialise dans userData.ser.
 */
public class UserData implements Serializable {

	/**
	 * Fixed at 1, so a userData.ser written before a field was added still loads, with that field
	 * left null, 0 or false. Changing this value makes earlier saved files fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private final String access_token;
	private final String activation_status;
	private final String cgaNumber;
	private final String cgaNumberWeb;
	private final String email;
	private final String extrainfo;
	private final String fname;
	private final String lname;
	private final String macroEligibility;
	private final String microEligibility;
	private final String mobile_phone;
	private final String nickname;
	private final String postal_code;
	private final String sasbb_rights;
	private final String social_network;
	private final String social_ref;
	private final String vectCode;
	private final String epgid;
	private final String epgid_cat5;
	private final String epgid_hybrid;
	private final String epgid_OTT;
	private final String vectCode_OTT;
	private final int auth_level;
	private final int gender;
	private final int subscriberId;
	private final boolean optin;
	private final boolean notification_sms;

	/**
	 * Package-private, so code outside this package gets a UserData from AuthResponse or by
	 * deserializing it, not by building one. AuthResponse.parse calls this with the "userData"
	 * object.
	 */
	UserData(JSONObject json) {
		// A missing key and a JSON null both give null here. A number value comes back as its
		// text, so {"access_token":123} gives "123".
		access_token = ApiResponse.optString(json, "access_token");
		activation_status = ApiResponse.optString(json, "activation_status");
		cgaNumber = ApiResponse.optString(json, "cgaNumber");
		cgaNumberWeb = ApiResponse.optString(json, "cgaNumberWeb");
		email = ApiResponse.optString(json, "email");
		extrainfo = ApiResponse.optString(json, "extrainfo");
		fname = ApiResponse.optString(json, "fname");
		lname = ApiResponse.optString(json, "lname");
		macroEligibility = ApiResponse.optString(json, "macroEligibility");
		microEligibility = ApiResponse.optString(json, "microEligibility");
		mobile_phone = ApiResponse.optString(json, "mobile_phone");
		nickname = ApiResponse.optString(json, "nickname");
		postal_code = ApiResponse.optString(json, "postal_code");
		sasbb_rights = ApiResponse.optString(json, "sasbb_rights");
		social_network = ApiResponse.optString(json, "social_network");
		social_ref = ApiResponse.optString(json, "social_ref");
		vectCode = ApiResponse.optString(json, "vectCode");
		epgid = ApiResponse.optString(json, "epgid");
		epgid_cat5 = ApiResponse.optString(json, "epgid_cat5");
		epgid_hybrid = ApiResponse.optString(json, "epgid_hybrid");
		epgid_OTT = ApiResponse.optString(json, "epgid_OTT");
		vectCode_OTT = ApiResponse.optString(json, "vectCode_OTT");
		// optInt gives 0 for a missing key or non-numeric text, and parses numeric text: "3" gives
		// 3. A stored 0 therefore cannot be told apart from an absent value.
		auth_level = json.optInt("auth_level");
		gender = json.optInt("gender");
		subscriberId = json.optInt("subscriberId");
		// optBoolean gives false when the key is missing, and also accepts the strings "true" and
		// "false" in any case.
		optin = json.optBoolean("optin");
		notification_sms = json.optBoolean("notification_sms");
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getActivation_status() {
		return activation_status;
	}

	public String getCgaNumber() {
		return cgaNumber;
	}

	public String getCgaNumberWeb() {
		return cgaNumberWeb;
	}

	public String getEmail() {
		return email;
	}

	public String getExtrainfo() {
		return extrainfo;
	}

	public String getFname() {
		return fname;
	}

	public String getLname() {
		return lname;
	}

	public String getMacroEligibility() {
		return macroEligibility;
	}

	public String getMicroEligibility() {
		return microEligibility;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPostal_code() {
		return postal_code;
	}

	public String getSasbb_rights() {
		return sasbb_rights;
	}

	public String getSocial_network() {
		return social_network;
	}

	public String getSocial_ref() {
		return social_ref;
	}

	public String getVectCode() {
		return vectCode;
	}

	public String getEpgid() {
		return epgid;
	}

	public String getEpgid_cat5() {
		return epgid_cat5;
	}

	public String getEpgid_hybrid() {
		return epgid_hybrid;
	}

	public String getEpgid_OTT() {
		return epgid_OTT;
	}

	public String getVectCode_OTT() {
		return vectCode_OTT;
	}

	public int getAuth_level() {
		return auth_level;
	}

	public int getGender() {
		return gender;
	}

	public int getSubscriberId() {
		return subscriberId;
	}

	public boolean is_optin() {
		return optin;
	}

	public boolean isNotification_sms() {
		return notification_sms;
	}
}
