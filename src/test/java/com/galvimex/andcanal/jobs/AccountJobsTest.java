package com.galvimex.andcanal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.HostResultReceiver;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanal.phone.MulticamConnexionActivity;
import com.galvimex.andcanal.phone.MulticamVitrineSansNumAbonneActivity;
import com.galvimex.andcanal.phone.NotesConnexionActivity;
import com.galvimex.andcanal.phone.NotesVitrineSansNumAbonneActivity;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.webview.PassJavaScriptInterface;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * The subscriber account (jobs 8 to 13) from the app's start against the stand-in's SSO service.
 * Robolectric's WebView runs no page: the test does what the SDK's pages would, through their
 * bridge (Android.post, Android.authenticate) and their pass:// links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw320dp", shadows = HostResultReceiver.class)
public class AccountJobsTest {

	private static final Pattern AUTHENTICATE = Pattern.compile("Android\\.authenticate\\((\"(?:[^\"\\\\]|\\\\.)*\")\\)");
	private static final Pattern LOCATION = Pattern.compile("location\\.href='(pass://[^']*)'");

	private Context context;
	/** The screen shown now and the intent that opened it. */
	private Activity screen;
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		context = RuntimeEnvironment.getApplication();
		StandIn.start(0);
		PassManager.setAuthResponse(context, null);
		PrefsHelper.setFirstLaunch(context, false);
	}

	@After
	public void tearDown() {
		StandIn.stop();
		AppHost.reset();
	}

	/** Opens the app from the launcher or a deep link and goes through the splash to PreMatch. */
	private void start(String link) {
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		screen = AppHost.launch(intent.setComponent(new ComponentName(context, SplashActivity.class)));
		next();
	}

	/** Brings up the screen that the current one starts next. */
	private Activity next() {
		opened = AppHost.runUntilNextActivity(20000);
		assertNotNull("no screen opened from " + screen, opened);
		return screen = AppHost.launch(opened);
	}

	/** The SDK screen shown now has ended: its result goes back to the caller, shown again. */
	private void returnTo(Activity caller, Intent request) {
		assertTrue(screen.isFinishing());
		AppHost.returnResult(caller, request, screen);
		screen = caller;
	}

	/** Taps "login" on a sign-in screen and signs in on the SDK's page; returns its result. */
	private int signIn(String email, String password) throws JSONException {
		Activity connexion = screen;
		connexion.findViewById(R.id.login_button).performClick();
		next();
		Intent request = opened;
		page(screen, null);
		submit(screen, "email=" + email + "&password=" + password);
		int result = shadowOf(screen).getResultCode();
		returnTo(connexion, request);
		return result;
	}

	private static void assertScreen(Class<? extends Activity> expected, Activity actual) {
		assertEquals(expected, actual.getClass());
	}

	private static WebView webView(Activity web) {
		return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits for the web view activity to show a new page, then returns it. */
	private static String page(Activity web, WebView before) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			AppHost.run(20);
			WebView view = webView(web);
			if (view != before && view != null && shadowOf(view).getLastLoadDataWithBaseURL() != null) {
				return shadowOf(view).getLastLoadDataWithBaseURL().data;
			}
		}
		throw new AssertionError("no page in " + web);
	}

	/** Sends the page's form as its script does (Android.post), then runs the answer page's script. */
	private static String submit(Activity web, String form) throws JSONException {
		WebView view = webView(web);
		bridge(view).post(shadowOf(view).getLastLoadDataWithBaseURL().baseUrl, form);
		String answer = page(web, view);
		view = webView(web);
		Matcher json = AUTHENTICATE.matcher(answer);
		if (json.find()) {
			bridge(view).authenticate(new JSONArray("[" + json.group(1) + "]").optString(0));
		}
		Matcher link = LOCATION.matcher(answer);
		if (link.find()) {
			follow(view, link.group(1));
		}
		return answer;
	}

	/** A tap on a link of the page. */
	private static void tap(Activity web, String link) {
		WebView view = webView(web);
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("href=\"" + link + "\""));
		follow(view, link);
	}

	private static void follow(WebView view, String link) {
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
	}

	private static PassJavaScriptInterface bridge(WebView view) {
		return (PassJavaScriptInterface) shadowOf(view).getJavascriptInterface("Android");
	}

	/** Waits for the app to show an alert dialog. */
	private static AlertDialog dialog() {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; AppHost.run(20)) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog");
	}

	/** A tap on the dialog's button that shows the text, among its own views or its buttons. */
	private static void clickButton(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(text, found.isEmpty());
		found.get(0).performClick();
	}

	private static String title(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getTitle().toString();
	}

	@Test
	public void job8IdentityRefreshAtStart() throws Exception {
		// A COS identity whose passToken the SSO service refuses: the splash offers to retry, and
		// the retry goes on signed out.
		PassManager.setAuthResponse(context, new AuthResponse(null, "TOKEN-EXPIRED", null));
		screen = AppHost.launch(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(context, SplashActivity.class)));
		AlertDialog retry = dialog();
		assertEquals(context.getString(R.string.connexion_problem_title), title(retry));
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next();
		next();
		assertScreen(MulticamConnexionActivity.class, screen);

		// A PASS identity kept from an earlier run is refreshed by createToken: signed in, the
		// live tab opens its subscriber showcase instead of the sign-in screen.
		PassManager.setAuthResponse(context, new AuthResponse("PASS-1001", null, null));
		start(null);
		assertEquals("Camille", PassManager.getFname());
		next();
		assertScreen(MulticamVitrineSansNumAbonneActivity.class, screen);
	}

	@Test
	public void job9SignInWithZoneChoice() throws Exception {
		start("canalfootballapp://tab_notes");
		next();
		assertScreen(NotesConnexionActivity.class, screen);

		// Metropole: an account not activated yet gives the activation alert; OK leaves the user
		// on the sign-in screen.
		assertEquals(2059, signIn("nouveau@example.com", "secret"));
		AlertDialog alert = dialog();
		assertEquals("Votre compte n'est pas activé", title(alert));
		assertTrue(shadowOf(alert).getMessage().toString().contains("nouveau@example.com"));
		Activity connexion = screen;
		clickButton(alert, "OK");
		next();
		returnTo(connexion, opened);

		// Antilles: the COS sign-in page for zone 50, then the screen after login (notes, here
		// its subscriber showcase).
		screen.findViewById(R.id.zone_button).performClick();
		Dialog zones = ShadowDialog.getLatestDialog();
		zones.findViewById(R.id.zone_antilles).performClick();
		zones.findViewById(R.id.validate_button).performClick();
		assertEquals(context.getString(R.string.connexion_antilles), ((TextView) screen.findViewById(R.id.zone_button)).getText().toString());
		assertEquals(2058, signIn("supporter@example.com", "secret"));
		next();
		assertScreen(NotesVitrineSansNumAbonneActivity.class, screen);
		assertEquals(50, PrefsHelper.getZoneId(context));
	}
}
