package fr.evrenex.cansso.sdkandroid.protocol;

import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.response.VersionResponse;

/**
 * Méthodes de rappel des appels à l'API, appelées sur le thread UI une fois la réponse donnée à
 * PassManager. Chaque service d'authentification a son type, tous rappelés avec une AuthResponse.
 */
public interface PassCallbackInterface {

	interface PassCallBackVersion {
		void callback(VersionResponse response);
	}

	interface PassCallBackAuthResponse {
		void callback(AuthResponse response);
	}

	interface PassCallBackLogin extends PassCallBackAuthResponse {
	}

	interface PassCallBackLoginPartner extends PassCallBackAuthResponse {
	}

	interface PassCallBackCreateToken extends PassCallBackAuthResponse {
	}

	interface PassCallBackLinkPartnerAccount extends PassCallBackAuthResponse {
	}

	interface PassCallBackUnlinkPartnerAccount extends PassCallBackAuthResponse {
	}
}
