/*
 * Checks how AuthResponse reads a body given to setResult: a success body fills the pass id and
 * UserData, a body with only a passToken counts as COS, an error body gives its code and message
 * without user data, and text that is not JSON is kept as the SDK error.
 */
package fr.evrenex.cansso.sdkandroid.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthResponseTest {

	/**
	 * Shared with PassManagerTest; subscriberId is a JSON string here though read as the int 1234,
	 * and cgaNumber is JSON null, which must read back as Java null.
	 */
	public static final String SUCCESS = "{\"success\":true,\"errorCode\":0,\"passId\":\"P1\",\"passToken\":\"T1\","
			+ "\"userData\":{\"access_token\":\"tok\",\"auth_level\":2,\"subscriberId\":\"1234\",\"email\":\"a@b.example\","
			+ "\"optin\":true,\"microEligibility\":\"RAPP_FOOT\",\"cgaNumber\":null}}";

	@Test
	public void successBodiesGiveTheUser() {
		AuthResponse response = new AuthResponse();
		response.setResult(SUCCESS);
		assertTrue(response.isSuccess());
		assertFalse(response.isCos());
		assertEquals("P1", response.getPassId());
		UserData user = response.getUserData();
		assertEquals("tok", user.getAccess_token());
		assertEquals(2, user.getAuth_level());
		assertEquals(1234, user.getSubscriberId());
		assertTrue(user.is_optin());
		assertEquals("RAPP_FOOT", user.getMicroEligibility());
		assertNull(user.getCgaNumber());
		// fname is absent from the body, so its getter gives null.
		assertNull(user.getFname());

		// A COS user has a passToken only; success with code 9 is an inactive account.
		AuthResponse cos = new AuthResponse();
		cos.setResult("{\"success\":true,\"errorCode\":9,\"passToken\":\"T2\"}");
		assertTrue(cos.isCos());
		assertTrue(cos.isSuccess());
		assertEquals(9, cos.getErrorCode());
	}

	@Test
	public void errorBodiesAreNoSuccess() {
		AuthResponse error = new AuthResponse();
		error.setResult("{\"success\":false,\"errorCode\":2,\"errorMessage\":\"passId inconnu\"}");
		assertFalse(error.isSuccess());
		assertEquals(2, error.getErrorCode());
		assertEquals("passId inconnu", error.getErrorMessage());
		assertNull(error.getUserData());
		// A well-formed error body is a server answer, not an SDK failure, so no SDK error is set.
		assertNull(error.getSdkError());

		// An unreadable body is kept as the SDK error instead of being thrown.
		AuthResponse unreadable = new AuthResponse();
		unreadable.setResult("<html>");
		assertFalse(unreadable.isSuccess());
		assertTrue(unreadable.getSdkError() instanceof JSONException);
	}
}
