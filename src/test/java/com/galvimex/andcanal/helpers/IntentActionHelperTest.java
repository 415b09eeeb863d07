/*
 * Each test first clears the SSO SDK's stored user, then signs in a subscriber through subscribe
 * and checks that the live, notes and season end builders open the activity for the smallest width
 * set by the test's qualifier.
 */
package com.galvimex.andcanal.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvimex.andcanal.phone.NotesVitrineSansNumAbonneActivity;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each device picks its own screen: the live and notes builders choose among three variants, the
 * season end builder between two.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentActionHelperTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Clearing the response starts each test signed out, which the phone test's first
		// assertion depends on.
		PassManager.setAuthResponse(context, null);
	}

	/** A signed-in subscriber with the football option, kept by the SSO SDK as it keeps any user. */
	private void subscribe() {
		AuthResponse response = new AuthResponse();
		// A successful result with auth level 2, TV_CP and RAPP_FOOT; assertTrue fails the test if
		// the SDK refuses to store it.
		response.setResult("{\"success\":true,\"errorCode\":0,\"passId\":\"P1\",\"passToken\":\"T1\",\"userData\":"
				+ "{\"auth_level\":2,\"macroEligibility\":\"SERVICES,TV_CP\",\"microEligibility\":\"RAPP_FOOT\"}}");
		assertTrue(PassManager.setAuthResponse(context, response));
	}

	private static void assertOpens(Class<? extends Activity> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	private void assertScreens(Class<? extends Activity> live, Class<? extends Activity> notes,
			Class<? extends Activity> seasonEnd) {
		subscribe();
		Intent intent = IntentActionHelper.getLiveActionIntent(context, 7);
		assertOpens(live, intent);
		// The match id travels as a long extra; -1 as default makes a missing extra fail.
		assertEquals(7, intent.getLongExtra("matchId", -1));
		assertOpens(notes, IntentActionHelper.getNotesActionIntent(context));
		assertOpens(seasonEnd, IntentActionHelper.getSeasonEndActionIntent(context));
	}

	@Test
	@Config(qualifiers = "sw320dp")
	public void phonesOpenThePhoneScreensOnceSubscribed() {
		// Before sign-in, the notes builder opens the showcase for users with no subscriber
		// number.
		assertOpens(NotesVitrineSansNumAbonneActivity.class, IntentActionHelper.getNotesActionIntent(context));
		assertScreens(com.galvimex.andcanal.phone.LiveActivity.class, com.galvimex.andcanal.phone.NotesActivity.class,
				com.galvimex.andcanal.phone.SeasonEndActivity.class);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void smallTabletsOpenTheirOwnLiveAndNotesAndThePhoneSeasonEnd() {
		assertScreens(com.galvimex.andcanal.smalltablets.LiveActivity.class,
				com.galvimex.andcanal.smalltablets.NotesActivity.class, com.galvimex.andcanal.phone.SeasonEndActivity.class);
	}

	@Test
	@Config(qualifiers = "sw720dp")
	public void tabletsOpenTheTabletScreens() {
		assertScreens(com.galvimex.andcanal.tablet.LiveActivity.class, com.galvimex.andcanal.tablet.NotesActivity.class,
				com.galvimex.andcanal.tablet.SeasonEndActivity.class);
	}
}
