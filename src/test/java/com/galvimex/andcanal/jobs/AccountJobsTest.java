package com.galvimex.andcanal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.SlidingMenuListParentItem;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanal.phone.CompetitionMulticamConnexionActivity;
import com.galvimex.andcanal.phone.CompetitionVitrineSansNumAbonneActivity;
import com.galvimex.andcanal.phone.LiveActivity;
import com.galvimex.andcanal.phone.MulticamConnexionActivity;
import com.galvimex.andcanal.phone.MulticamVitrineNonEligibleActivity;
import com.galvimex.andcanal.phone.MulticamVitrineSansNumAbonneActivity;
import com.galvimex.andcanal.phone.NotesConnexionActivity;
import com.galvimex.andcanal.phone.ParamsCompteActivity;
import com.galvimex.andcanal.phone.ProfileConnectionActivity;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import fr.evrenex.cansso.sdkandroid.webview.PassJavaScriptInterface;
import fr.evrenex.cansso.sdkandroid.webview.actions.AccessControl;
import fr.evrenex.cansso.sdkandroid.webview.actions.Authentication;
import fr.evrenex.cansso.sdkandroid.webview.actions.AuthenticationCos;
import fr.evrenex.cansso.sdkandroid.webview.actions.ChangePassword;
import fr.evrenex.cansso.sdkandroid.webview.actions.LogoutActivity;
import fr.evrenex.cansso.sdkandroid.webview.actions.LostPassword;
import fr.evrenex.cansso.sdkandroid.webview.actions.RegistrationActivity;
import fr.evrenex.cansso.sdkandroid.webview.actions.SendActivation;

import java.util.ArrayList;
import java.util.Map;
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
 * The subscriber account from the app's start against the stand-in's SSO service.
 * Robolectric's WebView runs no page: the test does what the SDK's pages would, through their
 * bridge (Android.post, Android.authenticate) and their pass:// links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw320dp")
public class AccountJobsTest {

	private static final Pattern AUTHENTICATE = Pattern.compile("Android\\.authenticate\\((\"(?:[^\"\\\\]|\\\\.)*\")\\)");
	private static final Pattern LOCATION = Pattern.compile("location\\.href='(pass://[^']*)'");

	private Context context;
	/** The screen shown now and the intent that opened it. */
	private Activity screen;
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(0);
		AppHost.newProcess();
		PrefsHelper.setFirstLaunch(context, false);
	}

	@After
	public void tearDown() {
		StandIn.stop();
		AppHost.reset();
	}

	/** Opens the app from the launcher or a deep link: the splash. */
	private void splash(String link) {
		Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		screen = AppHost.launch(intent.setComponent(new ComponentName(context, SplashActivity.class)));
	}

	/** Opens the app and goes through the splash to PreMatch. */
	private void start(String link) {
		splash(link);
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

	/** Brings up the SDK screen the current one opens and waits for its page; returns the request. */
	private Intent openWeb(Class<? extends Activity> expected) {
		next();
		assertScreen(expected, screen);
		page(screen, null);
		return opened;
	}

	/** Sends the page's form: the SDK screen ends and its result goes back to the caller. */
	private int send(Activity caller, Intent request, String form) throws JSONException {
		submit(screen, form);
		int result = shadowOf(screen).getResultCode();
		returnTo(caller, request);
		return result;
	}

	/** Taps "login" on the sign-in screen shown and signs in on the SDK's page. */
	private int signIn(Class<? extends Activity> page, String form) throws JSONException {
		Activity connexion = screen;
		connexion.findViewById(R.id.login_button).performClick();
		return send(connexion, openWeb(page), form);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String shownTitle() {
		return ((TextView) ((NetcoDataActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
	}

	private static void assertScreen(Class<? extends Activity> expected, Activity actual) {
		assertEquals(expected, actual.getClass());
	}

	private static WebView webView(Activity web) {
		return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Waits for the web view activity to show a new page, then returns it. */
	private static String page(Activity web, WebView before) {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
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

	/** Waits for the SDK screen to end once its sign-in request is answered. */
	private static void awaitFinish(Activity web) {
		for (long end = System.currentTimeMillis() + 20000; !web.isFinishing() && System.currentTimeMillis() < end; ) {
			AppHost.run(20);
		}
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

	/** A tap on the dialog's button that shows the text. */
	private static void clickButton(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void identityRefreshAtStart() throws Exception {
		// A COS identity whose passToken the SSO service refuses: the splash offers to retry, and
		// the retry goes on signed out.
		PassManager.setAuthResponse(context, new AuthResponse(null, "TOKEN-EXPIRED", null));
		splash(null);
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
	public void signInWithZoneChoice() throws Exception {
		start("canalfootballapp://tab_notes");
		next();
		assertScreen(NotesConnexionActivity.class, screen);

		// From its menu: Compétitions, the league, its calendar, the live match: the competition's
		// sign-in screen.
		ExpandableListView menu = (ExpandableListView) screen.findViewById(R.id.rbm_listview);
		int group = 0;
		while (!"Compétitions".equals(((SlidingMenuListParentItem) menu.getExpandableListAdapter().getGroup(group)).text)) {
			group++;
		}
		menu.expandGroup(group);
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
		next().findViewById(R.id.line1).performClick();
		next();
		ListView calendar = (ListView) screen.findViewById(R.id.calendar);
		for (long end = System.currentTimeMillis() + 10000; calendar.getCount() == 0 && System.currentTimeMillis() < end; ) {
			AppHost.run(20);
		}
		// Row 0 is the matchday's date header.
		assertEquals(1001, ((Match) calendar.getItemAtPosition(1)).match_id);
		calendar.performItemClick(null, 1, 1);
		next();
		assertScreen(CompetitionMulticamConnexionActivity.class, screen);

		// Metropole: an account not activated yet gives the activation alert; OK leaves the user
		// on the sign-in screen.
		assertEquals(2059, signIn(Authentication.class, "email=nouveau@example.com&password=secret"));
		AlertDialog alert = dialog();
		assertEquals("Votre compte n'est pas activé", title(alert));
		assertTrue(shadowOf(alert).getMessage().toString().contains("nouveau@example.com"));
		Activity connexion = screen;
		clickButton(alert, "OK");
		next();
		returnTo(connexion, opened);

		// Antilles: the COS sign-in page for zone 50, then the screen after login (the
		// competition's live, here its subscriber showcase).
		screen.findViewById(R.id.zone_button).performClick();
		Dialog zones = ShadowDialog.getLatestDialog();
		zones.findViewById(R.id.zone_antilles).performClick();
		zones.findViewById(R.id.validate_button).performClick();
		assertEquals(context.getString(R.string.connexion_antilles), ((TextView) screen.findViewById(R.id.zone_button)).getText().toString());
		assertEquals(2058, signIn(AuthenticationCos.class, "email=supporter@example.com&password=secret"));
		assertEquals(50, opened.getIntExtra("cosZone", 0));
		assertEquals("mob_cos", opened.getStringExtra("skin"));
		next();
		assertScreen(CompetitionVitrineSansNumAbonneActivity.class, screen);
		assertEquals(50, PrefsHelper.getZoneId(context));
	}

	@Test
	public void subscriberNumberShowcase() throws Exception {
		start(null);
		next();
		assertEquals(2058, signIn(Authentication.class, "email=supporter@example.com&password=secret"));
		next();
		assertScreen(MulticamVitrineSansNumAbonneActivity.class, screen);
		assertEquals(context.getString(R.string.acces_abonne), shownTitle());

		// The number is sent on the access control page. Only the test makes the account a
		// subscription with the football option: the live screen opens behind the showcase.
		Map<String, Object> user = StandIn.SSO_USERS.get("PASS-1001");
		user.put("macroEligibility", "SERVICES,TV_CP");
		user.put("microEligibility", "RAPP_FOOT");
		Activity showcase = screen;
		screen.findViewById(R.id.subscription_number).performClick();
		assertEquals(2068, send(showcase, openWeb(AccessControl.class), "cgaNumber=12345678"));
		assertEquals("12345678", PassManager.getCgaNumber());
		opened = AppHost.runUntilNextActivity(20000);
		assertEquals(LiveActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1001, opened.getLongExtra("matchId", 0));
	}

	@Test
	public void nonEligibleShowcase() throws Exception {
		// A subscription (made by the test) without the football option, kept from an earlier run.
		StandIn.SSO_USERS.get("PASS-1001").put("macroEligibility", "SERVICES,TVCP_50");
		PassManager.setAuthResponse(context, new AuthResponse("PASS-1001", null, null));
		start(null);
		next();
		assertScreen(MulticamVitrineNonEligibleActivity.class, screen);
		assertEquals(context.getString(R.string.multicam), shownTitle());
		ImageView image = (ImageView) screen.findViewById(R.id.image);
		assertEquals(R.drawable.vitrine_prospect_noneli_multicam, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void accountSettings() throws Exception {
		start("canalfootballapp://tab_settings");
		next();
		assertScreen(ProfileConnectionActivity.class, screen);
		assertEquals(2058, signIn(Authentication.class, "email=supporter@example.com&password=secret"));
		next();
		assertScreen(ParamsCompteActivity.class, screen);
		assertEquals("Camille Martin", text(R.id.name));
		assertEquals("supporter@example.com", text(R.id.email));
		assertEquals(context.getString(R.string.params_non_abonne), text(R.id.subscription));
		Activity account = screen;

		// Change password (metropole accounts), then a subscriber number: still not subscribed.
		screen.findViewById(R.id.password).performClick();
		assertEquals(2108, send(account, openWeb(ChangePassword.class), "password=secret&newPassword=secret2"));
		assertEquals("secret2", StandIn.SSO_USERS.get("PASS-1001").get("password"));
		screen.findViewById(R.id.subscription_number).performClick();
		assertEquals(2068, send(account, openWeb(AccessControl.class), "cgaNumber=12345678"));
		assertEquals(context.getString(R.string.params_non_abonne), text(R.id.subscription));

		// Logout, once confirmed, goes back to the splash signed out.
		screen.findViewById(R.id.logout).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next();
		assertScreen(LogoutActivity.class, screen);
		returnTo(account, opened);
		assertFalse(PassManager.isIdentified());
		next();
		assertScreen(SplashActivity.class, screen);
	}

	@Test
	public void sdkWebScreens() throws Exception {
		start(null);
		next();
		Activity connexion = screen;

		// The sign-in page hands the typed email to the SDK; its link opens the lost password
		// page with it, and the sign-in ends with that page.
		connexion.findViewById(R.id.login_button).performClick();
		Intent signIn = openWeb(Authentication.class);
		Activity authentication = screen;
		bridge(webView(authentication)).setEmail("supporter@example.com");
		// A link to a page outside the SDK opens in the browser, not in the SDK's web view.
		follow(webView(authentication), "http://www.example.org/aide");
		assertEquals(Uri.parse("http://www.example.org/aide"), AppHost.runUntilNextActivity(1000).getData());
		tap(authentication, "pass://lostPassword");
		Intent lostPassword = openWeb(LostPassword.class);
		assertEquals("supporter@example.com", lostPassword.getStringExtra("email"));
		assertEquals(2078, send(authentication, lostPassword, "email=supporter@example.com"));
		returnTo(connexion, signIn);

		// Registration from the sign-in page: the SDK keeps the new account...
		connexion.findViewById(R.id.login_button).performClick();
		signIn = openWeb(Authentication.class);
		authentication = screen;
		tap(authentication, "pass://registration");
		assertEquals(2098, send(authentication, openWeb(RegistrationActivity.class), "email=lea@example.com&password=pw&fname=Lea&lname=Durand"));
		returnTo(connexion, signIn);
		assertEquals("Lea", PassManager.getFname());

		// ...not activated yet: its sign-in gives the alert, which sends the activation e-mail again.
		assertEquals(2059, signIn(Authentication.class, "email=lea@example.com&password=pw"));
		clickButton(dialog(), "Renvoyer l'e-mail");
		Intent activation = openWeb(SendActivation.class);
		assertTrue(shadowOf(webView(screen)).getLastLoadDataWithBaseURL().data.contains("lea@example.com"));
		tap(screen, "pass://sendActivationOk");
		assertEquals(2088, shadowOf(screen).getResultCode());
		returnTo(connexion, activation);
	}

	@Test
	public void startRefreshesACosIdentityAndKeepsItWhenTheServiceIsUnreachable() {
		PassManager.setAuthResponse(context, new AuthResponse(null, "TOKEN-1001", null));
		assertEquals(PassManager.SdkStartResponse.OK_REFRESHED_IDENTITY,
				PassManager.passSDKStart(context, "canalfoot.p12", "YOUR_P12_PASSWORD"));
		String token = PassManager.getPassToken();
		assertFalse("TOKEN-1001".equals(token));
		assertEquals(null, PassManager.getPassId());
		assertEquals("supporter@example.com", PassManager.getEmail());

		StandIn.stop();
		assertEquals(PassManager.SdkStartResponse.KO_NETWORK_ERROR,
				PassManager.passSDKStart(context, "canalfoot.p12", "YOUR_P12_PASSWORD"));
		assertEquals(token, PassManager.getPassToken());
		assertTrue(PassManager.isIdentified());
	}

	@Test
	public void aSubscriberSeesTheSubscriptionAndNoNumberRow() throws Exception {
		AuthResponse subscriber = new AuthResponse();
		subscriber.setResult("{\"success\":true,\"passId\":\"PASS-1001\",\"userData\":{\"auth_level\":2,\"subscriberId\":50001,"
				+ "\"macroEligibility\":\"SERVICES,TVCP_50,TVCSAT_50\",\"microEligibility\":\"RAPP_FOOT\"}}");
		PassManager.setAuthResponse(context, subscriber);
		screen = AppHost.launch(IntentActionHelper.getParamsCompteActionIntent(context));
		assertEquals("Canal+ et Canalsat", text(R.id.subscription));
		assertEquals(View.GONE, screen.findViewById(R.id.subscription_number_layout).getVisibility());
	}

	@Test
	public void theSignInPageSignsInWithFacebookOrGoogle() throws Exception {
		start(null);
		next();
		Activity connexion = screen;

		// Google: the account picker hands back the chosen account, whose token signs in ("GP").
		// The SDK screen ends with RESULT_OK; the app goes on from it as after Facebook below.
		connexion.findViewById(R.id.login_button).performClick();
		openWeb(Authentication.class);
		Activity authentication = screen;
		tap(authentication, "pass://googleConnect");
		Intent picker = AppHost.runUntilNextActivity(20000);
		shadowOf(authentication).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "camille@example.com"));
		awaitFinish(authentication);
		assertEquals(Activity.RESULT_OK, shadowOf(authentication).getResultCode());
		assertEquals("GP", PassManager.getSocial_network());

		// Facebook: the session's token signs in ("FB"), and the app goes on after login.
		connexion.findViewById(R.id.login_button).performClick();
		Intent signIn = openWeb(Authentication.class);
		authentication = screen;
		tap(authentication, "pass://facebookConnect");
		awaitFinish(authentication);
		assertEquals("FB", PassManager.getSocial_network());
		returnTo(connexion, signIn);
		next();
		assertScreen(MulticamVitrineSansNumAbonneActivity.class, screen);
	}
}
