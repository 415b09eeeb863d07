/*
 * Fetches a Google access token for the chosen account on a worker thread, then acts on the UI
 * thread in one of three ways. A recoverable Google error goes back to the activity. A failed
 * fetch ends the Google connect with a failure code. A token signs the user in to P@ss as partner
 * "GP", and the P@ss answer picks the final code. mException is written in doInBackground and read
 * in onPostExecute, and AsyncTask runs these in that order.
 */
package fr.evrenex.cansso.sdkandroid.google;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import fr.evrenex.cansso.sdkandroid.protocol.PassCallbackInterface;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.util.SdkLogging;
import fr.evrenex.cansso.sdkandroid.webview.actions.AbstractWebViewActivity;
import fr.evrenex.cansso.sdkandroid.ws.PassApiClient;

import java.io.IOException;

/**
 * Obtient le token Google du compte choisi, puis connecte l'utilisateur à P@ss avec ce token
 * (partenaire "GP"), comme la connexion Facebook le fait avec le sien.
 */
public class GoogleConnectTask extends AsyncTask<Void, Void, String> {

	/**
	 * Serves both as the Context for GoogleAuthUtil.getToken and as the receiver of every outcome
	 * callback.
	 */
	private final AbstractWebViewActivity mActivity;
	private final String mAccountName;
	private final String mScopes;
	/**
	 * Set only when getToken throws.
	 */
	private Exception mException = null;

	public GoogleConnectTask(AbstractWebViewActivity activity, String accountName, String scopes) {
		mActivity = activity;
		mAccountName = accountName;
		mScopes = scopes;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// A blocking network call, so it has to stay in doInBackground.
			return GoogleAuthUtil.getToken(mActivity, mAccountName, mScopes);
		} catch (GoogleAuthException | IOException e) {
			mException = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String token) {
		// Checked before the null-token branch because a recoverable failure also returns a null
		// token and would otherwise end as a plain failure.
		if (mException instanceof UserRecoverableAuthException) {
			// Covers GooglePlayServicesAvailabilityException too: the user can fix it.
			mActivity.handleGoogleConnectException("Connexion Google à compléter : " + mException.getMessage(), mException);
		} else if (token == null) {
			SdkLogging.error(AbstractWebViewActivity.TAG, "Echec de la connexion Google : ", mException);
			// 2448 is ResultCode.SOCIAL_CONNECT_FAILED.
			mActivity.endGoogleConnect(2448);
		} else {
			PassApiClient.accessTokenLoginPartner(mActivity, "GP", token, new PassCallbackInterface.PassCallBackLoginPartner() {
				@Override
				public void callback(AuthResponse authResponse) {
					if (authResponse.isSuccess()) {
						// A success with error code 9 (an inactive account, per AuthResponse) ends
						// with 2059, which is ResultCode.INACTIVE_ACCOUNT. isSuccess is false when
						// the response holds an SDK error, so network or JSON failures land in the
						// 2448 branch.
						mActivity.endGoogleConnect(authResponse.getErrorCode() == 9 ? 2059 : Activity.RESULT_OK);
					} else {
						mActivity.endGoogleConnect(2448);
					}
				}
			});
		}
	}
}
