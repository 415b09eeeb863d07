/*
 * Exercises PassManager under Robolectric: starting the SDK with a client certificate, storing a
 * successful auth response, reading the user back once the in-memory copy is cleared and there is
 * no network, and keeping or dropping the stored user on failed responses. setUp stores a null
 * response first, so each test begins with no user.
 */
package fr.evrenex.cansso.sdkandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.response.AuthResponseTest;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PassManagerTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		PassManager.setAuthResponse(context, null);
	}

	/**
	 * Builds a response the way a received server body would be, through setResult, so the JSON
	 * text alone decides success and user data.
	 */
	private static AuthResponse response(String json) {
		AuthResponse response = new AuthResponse();
		response.setResult(json);
		return response;
	}

	@Test
	public void savedUserComesBackAtStartWithoutNetwork() throws Exception {
		assertEquals(PassManager.SdkStartResponse.OK_ANONYMOUS,
				PassManager.passSDKStart(context, "canalfoot.p12", "YOUR_P12_PASSWORD"));
		// The client certificate was loaded: the strict verifier is set only after it.
		assertSame(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER, HttpsURLConnection.getDefaultHostnameVerifier());

		assertTrue(PassManager.setAuthResponse(context, response(AuthResponseTest.SUCCESS)));
		assertTrue(PassManager.isAuthenticated());
		assertTrue(PassManager.isIdentified());

		// A new process: nothing in memory, the user is read back from the prefs and userData.ser.
		Field cached = PassManager.class.getDeclaredField("authResponse");
		cached.setAccessible(true);
		cached.set(null, null);
		// With no active network the start reports KO_NO_NETWORK, yet the user saved earlier must
		// still be readable.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(PassManager.SdkStartResponse.KO_NO_NETWORK,
				PassManager.passSDKStart(context, "canalfoot.p12", "YOUR_P12_PASSWORD"));
		assertEquals("P1", PassManager.getPassId());
		assertEquals("a@b.example", PassManager.getEmail());
		// subscriberId is the string "1234" in AuthResponseTest.SUCCESS and is read back as the
		// number 1234.
		assertEquals(1234, PassManager.getSubscriberId());
	}

	@Test
	public void failedResponsesAreNotKeptAndLogoutCodesDropTheUser() {
		PassManager.setAuthResponse(context, response(AuthResponseTest.SUCCESS));

		AuthResponse networkError = new AuthResponse();
		networkError.setSdkError(new IOException("timeout"));
		// An SDK error, or success false with a code not in the logout list, returns false and
		// leaves the saved user in place.
		assertFalse(PassManager.setAuthResponse(context, networkError));
		assertFalse(PassManager.setAuthResponse(context, response("{\"success\":false,\"errorCode\":1}")));
		assertEquals("P1", PassManager.getPassId());

		// 2 is listed in passSdk_logout_on_api_errorCodes.
		assertFalse(PassManager.setAuthResponse(context, response("{\"success\":false,\"errorCode\":2}")));
		assertNull(PassManager.getPassId());
		assertFalse(PassManager.isIdentified());
	}
}
