package com.galvimex.andcanal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.Session;
import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.bo.SlidingMenuChildItem;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanal.phone.PredictionsFavoriteTeamActivity;
import com.galvimex.andcanalpronos.ChooseUsernameDialogActivity;
import com.galvimex.andcanalpronos.LinkAccountsDialogActivity;

import net.simonvt.numberpicker.NumberPicker;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.evrenex.cansso.sdkandroid.webview.PassJavaScriptInterface;
import fr.evrenex.cansso.sdkandroid.webview.actions.Authentication;

import standin.StandIn;

/**
 * The predictions game, from the deep link canalfootballapp://tab_pronos and the
 * pronos children of the sliding menu, against the pronos and Facebook stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictionsPlayJobsTest {

    private static final Pattern AUTHENTICATE = Pattern.compile("Android\\.authenticate\\((\"(?:[^\"\\\\]|\\\\.)*\")\\)");
    private static final Pattern LOCATION = Pattern.compile("location\\.href='(pass://[^']*)'");

    private Context mContext;
    /** The screen shown now. */
    private Activity mScreen;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AppHost.newProcess();
        Session.setActiveSession(null);
        StandIn.setVariant(null);
        StandIn.start(0);
        PrefsHelper.setFirstLaunch(mContext, false);
    }

    @After
    public void tearDown() {
        if (mScreen != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(mScreen);
        }
        StandIn.stop();
        AppHost.reset();
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void subscriberWhoPlaysWithFacebookLinksTheAccounts() throws Exception {
        // Léa, who plays with Facebook, has a subscriber account under the same email.
        Map<String, Object> lea = new LinkedHashMap<>(StandIn.SSO_USERS.get("PASS-1001"));
        lea.put("passId", "PASS-1002");
        lea.put("email", "lea.girard@example.com");
        lea.put("subscriberId", 50002);
        StandIn.SSO_USERS.put("PASS-1002", lea);
        start();
        Activity connection = mScreen;
        signInToSubscriberAccount("lea.girard@example.com");

        // The pronos account exists: linking signs in with Facebook for the Canal account.
        Dialog offer = dialog(R.id.message);
        assertEquals("Lier votre compte à l'adresse lea.girard@example.com ?", text(offer.findViewById(R.id.message)));
        offer.findViewById(R.id.validateButton).performClick();
        Intent request = openForResult();
        assertEquals(LinkAccountsDialogActivity.class, mScreen.getClass());
        mScreen.findViewById(R.id.login_button).performClick();
        returnTo(connection, request);
        assertEquals(PredictionsFavoriteTeamActivity.class, next().getClass());
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void subscriberChoosesANicknameThatTheStandingsShow() throws Exception {
        start();
        Activity connection = mScreen;
        signInToSubscriberAccount("supporter@example.com");

        // A subscriber new to the game chooses a nickname.
        Intent request = openForResult();
        assertEquals(ChooseUsernameDialogActivity.class, mScreen.getClass());
        TextView nickname = until(R.id.username);
        nickname.setText("hugo_b");
        mScreen.findViewById(R.id.validateButton).performClick();
        TextView error = until(R.id.messageError);
        assertEquals("Ce pseudo est déjà utilisé", text(error));
        nickname.setText("camille_cfc");
        mScreen.findViewById(R.id.validateButton).performClick();
        returnTo(connection, request);
        next();
        pickTeam("Stade Ouest");
        toMatchDaysFromTheSeasonForecast();

        // A subscriber's standings: general, match day and fans, where the nickname shows.
        menu("Classements");
        ViewPager pager = (ViewPager) mScreen.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(column(page(pager, 0, "Général"), R.id.name).contains("camille_cfc"));
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void favoriteTeamIsSavedAndReadBackAtTheNextSignIn() {
        signInWithFacebook();
        assertEquals(com.galvimex.andcanal.tablet.PredictionsEquipeDeCoeurActivity.class, mScreen.getClass());
        assertEquals(Arrays.asList("Olympique Nord", "Racing Sud", "Athletic Est", "Stade Ouest"),
                column(until(R.id.list), R.id.teamName));
        pickTeam("Racing Sud");
        assertEquals(com.galvimex.andcanal.tablet.PredictionsStandingsPreviewActivity.class, next().getClass());

        // The next start goes straight to the match days: the sign-in chain reads the team back.
        start();
        assertEquals(com.galvimex.andcanal.tablet.PredictionsMatchDayActivity.class, mScreen.getClass());
    }

    /** A team the server refuses (it no longer knows the player) shows why and leaves the choice open. */
    @Test
    @Config(qualifiers = "sw720dp")
    public void refusedFavoriteTeamShowsWhyAndLeavesTheChoiceOpen() throws Exception {
        signInWithFacebook();
        StandIn.start(0);
        pickTeam("Racing Sud");
        toast("Utilisateur inconnu");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void forecastsOfAMatchDayAreSavedAndReadBack() {
        ListView list = toMatchDays();
        mScreen.findViewById(R.id.skipButton).performClick();
        assertEquals("Journée 29", text(mScreen.findViewById(R.id.spinner)));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("RSU", text(row.findViewById(R.id.teamName1)));
        row.findViewById(R.id.prono2).performClick();
        mScreen.findViewById(R.id.validateButton).performClick();
        toast("Pronos enregistrés");

        // The grand match takes an exact score.
        mScreen.findViewById(R.id.pronoTeam1).performClick();
        Dialog score = dialog(R.id.numberPicker1);
        ((NumberPicker) score.findViewById(R.id.numberPicker1)).setValue(2);
        ((NumberPicker) score.findViewById(R.id.numberPicker2)).setValue(1);
        score.findViewById(R.id.validateButtonDialog).performClick();
        toast("Prono enregistré");
        shadowOf(mScreen).clickMenuItem(R.id.menu_share);
        assertEquals("Alex Martin a fait ses pronos de la 29e journée.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        menu("Journées");
        list = until(R.id.list);
        assertEquals("2", text(mScreen.findViewById(R.id.pronoTeam1)));
        assertEquals("1", text(mScreen.findViewById(R.id.pronoTeam2)));
        row = list.getAdapter().getView(1, null, list);
        assertTrue(((Checkable) row.findViewById(R.id.prono2)).isChecked());
        assertFalse(((Checkable) row.findViewById(R.id.prono1)).isChecked());
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void othersForecastsOfAPlayedMatch() {
        toMatchDays();
        mScreen.findViewById(R.id.previousPage).performClick();
        assertEquals("2 - 0", text(until(R.id.result)));
        assertEquals("Journée 27", text(mScreen.findViewById(R.id.spinner)));
        mScreen.findViewById(R.id.relativeCenter).performClick();
        next();
        ListView list = until(R.id.list);
        assertEquals(Arrays.asList("Léa Girard", "Hugo Blanc", "Inès Roche"), column(list, R.id.name));
        assertEquals(Arrays.asList("Pronostic : 2 - 0", "Pronostic : 1 - 1", "Pronostic : 0 - 2"), column(list, R.id.prono));
        assertEquals(Arrays.asList("3 pts", "0 pt", "0 pt"), column(list, R.id.points));
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void standingsOfAFacebookPlayer() {
        toMatchDays();
        menu("Classements");
        ViewPager pager = (ViewPager) mScreen.findViewById(R.id.viewPager);
        // Each page starts with the player's own place, then the ranking.
        assertEquals(Arrays.asList("joueur1000001", "Léa Girard", "Hugo Blanc", "Inès Roche", "joueur1000001"),
                column(page(pager, 0, "Général"), R.id.name));
        assertEquals(Arrays.asList("0 pts", "4 pts", "1 pts", "0 pts", "0 pts"), column(page(pager, 1, "Journée 27"), R.id.points));
        // Friends are the members of the player's leagues; fans share the favourite team.
        assertEquals(Arrays.asList("joueur1000001", "Léa Girard", "Inès Roche", "joueur1000001"),
                column(page(pager, 2, "Amis"), R.id.name));
        assertEquals(Arrays.asList("joueur1000001", "Inès Roche", "joueur1000001"), column(page(pager, 3, "Fans"), R.id.name));
        assertEquals(Arrays.asList("joueur1000001", "Léa Girard", "Inès Roche", "joueur1000001"),
                column(page(pager, 4, "Ligue LES VOISINS"), R.id.name));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void myLeagues() {
        toMatchDays();
        menu("Mes ligues");
        ListView leagues = until(mScreen.findViewById(R.id.fragment), R.id.list);
        assertEquals(Arrays.asList("Ligue LES VOISINS"), column(leagues, R.id.name));
        assertEquals("LES VOISINS", text(mScreen.findViewById(R.id.title)));
        mScreen.findViewById(R.id.creerLigueButton).performClick();
        until(R.id.editText);
    }

    /** The zone branch of the Facebook sign-in: a Facebook player from another zone is moved there, and ranked there. */
    @Test
    @Config(qualifiers = "sw720dp")
    public void facebookSignInFromAnotherZoneRanksThePlayerInThatZone() {
        start();
        mScreen.findViewById(R.id.zone_button).performClick();
        Dialog zones = dialog(R.id.zone_radiogroup);
        ((RadioButton) zones.findViewById(R.id.zone_antilles)).setChecked(true);
        zones.findViewById(R.id.validate_button).performClick();
        assertEquals("Antilles-Guyane", text(mScreen.findViewById(R.id.zone_button)));
        mScreen.findViewById(R.id.connectFacebook).performClick();
        next();
        pickTeam("Racing Sud");
        toMatchDaysFromTheSeasonForecast();
        menu("Classements");
        // The players of the game file are all in Metropole.
        assertEquals(Arrays.asList("joueur1000001"), column(page((ViewPager) mScreen.findViewById(R.id.viewPager), 0, "Général"), R.id.name));
    }

    // ---- the user's steps ----------------------------------------------------------------------

    /** Opens the app by the deep link and follows it to the first predictions screen. */
    private void start() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("canalfootballapp://tab_pronos"));
        mScreen = AppHost.launch(link.setComponent(new ComponentName(mContext, SplashActivity.class)));
        next();
        next();
    }

    /** Brings up the screen that the shown one opens next, over it: the shown one pauses. */
    private Activity next() {
        Intent opened = AppHost.runUntilNextActivity(20000);
        assertNotNull("no screen opened from " + mScreen, opened);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mScreen);
        mScreen = AppHost.launch(opened);
        return mScreen;
    }

    /** From the start, signs in with Facebook: the next screen is shown. */
    private void signInWithFacebook() {
        start();
        mScreen.findViewById(R.id.connectFacebook).performClick();
        next();
    }

    /** A new Facebook player picks a team and goes on to the match days. */
    private ListView toMatchDays() {
        signInWithFacebook();
        pickTeam("Racing Sud");
        return toMatchDaysFromTheSeasonForecast();
    }

    /** After the favourite team, validates the season forecast shown next: the match days come. */
    private ListView toMatchDaysFromTheSeasonForecast() {
        next();
        until(R.id.list);
        mScreen.findViewById(R.id.validateButton).performClick();
        next();
        return until(R.id.list);
    }

    /** Taps "Se connecter" and signs in on the SDK's page, as its script does through the bridge. */
    private void signInToSubscriberAccount(String email) throws JSONException {
        Activity connection = mScreen;
        connection.findViewById(R.id.login_button).performClick();
        Intent request = openForResult();
        assertEquals(Authentication.class, mScreen.getClass());
        WebView view = webView(null);
        PassJavaScriptInterface bridge = (PassJavaScriptInterface) shadowOf(view).getJavascriptInterface("Android");
        bridge.post(shadowOf(view).getLastLoadDataWithBaseURL().baseUrl, "email=" + email + "&password=secret");
        WebView answer = webView(view);
        Matcher json = AUTHENTICATE.matcher(shadowOf(answer).getLastLoadDataWithBaseURL().data);
        assertTrue("not signed in", json.find());
        bridge.authenticate(new JSONArray("[" + json.group(1) + "]").optString(0));
        Matcher link = LOCATION.matcher(shadowOf(answer).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find() && shadowOf(answer).getWebViewClient().shouldOverrideUrlLoading(answer, link.group(1)));
        returnTo(connection, request);
    }

    /** Runs the app until the SDK's screen shows a page in another web view than the given one. */
    private WebView webView(WebView before) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; AppHost.run(20)) {
            View view = ((ViewGroup) mScreen.findViewById(android.R.id.content)).getChildAt(0);
            if (view instanceof WebView && view != before && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
                return (WebView) view;
            }
        }
        throw new AssertionError("no page on " + mScreen);
    }

    /** Brings up the screen that the shown one starts for a result, and returns the request. */
    private Intent openForResult() {
        next();
        return mScreen.getIntent();
    }

    /** Runs the app until the shown screen ends; its result goes back to the caller, shown again. */
    private void returnTo(Activity caller, Intent request) {
        for (long end = System.currentTimeMillis() + 20000; !mScreen.isFinishing(); AppHost.run(20)) {
            assertTrue(mScreen + " still open", System.currentTimeMillis() < end);
        }
        AppHost.returnResult(caller, request, mScreen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        mScreen = caller;
    }

    /** Runs the app until it shows a dialog with the view. */
    private static Dialog dialog(int id) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; AppHost.run(20)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Runs the app until it shows the toast. */
    private static void toast(String text) {
        for (long end = System.currentTimeMillis() + 20000; !text.equals(ShadowToast.getTextOfLatestToast()); AppHost.run(20)) {
            assertTrue("no toast " + text, System.currentTimeMillis() < end);
        }
    }

    /** Picks the team on the favourite-team screen and confirms. */
    private void pickTeam(String name) {
        ListView list = until(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i).findViewById(R.id.teamName)))) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        mScreen.findViewById(R.id.validateButton).performClick();
        dialog(R.id.message).findViewById(R.id.validateButton).performClick();
    }

    /** Taps the child of the sliding menu that shows the text, and brings up its screen. */
    private void menu(String child) {
        ExpandableListView menu = (ExpandableListView) mScreen.findViewById(R.id.rbm_listview);
        ExpandableListAdapter items = menu.getExpandableListAdapter();
        for (int g = 0; g < items.getGroupCount(); g++) {
            for (int c = 0; c < items.getChildrenCount(g); c++) {
                if (child.equals(((SlidingMenuChildItem) items.getChild(g, c)).text)) {
                    menu.expandGroup(g);
                    int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    menu.performItemClick(null, flat, items.getChildId(g, c));
                    next();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + child);
    }

    /** Runs the app until the shown screen shows the view (a list: with rows), and returns it. */
    private <T extends View> T until(int id) {
        return until(mScreen.getWindow().getDecorView(), id);
    }

    /** Runs the app until the view under the root is shown (a list: with rows), and returns it. */
    private <T extends View> T until(View root, int id) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; AppHost.run(20)) {
            @SuppressWarnings("unchecked")
            T view = (T) shown(root, id);
            if (view != null && (!(view instanceof ListView) || ((ListView) view).getCount() > 0)) {
                AppHost.run(200);
                return view;
            }
        }
        throw new AssertionError("no view " + mContext.getResources().getResourceEntryName(id) + " on " + mScreen);
    }

    /** The first shown view with the id under the root, or null. */
    private static View shown(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows the pager's page and returns its list, once it has rows, checking the page title. */
    private ListView page(ViewPager pager, int position, String title) {
        pager.setCurrentItem(position);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; AppHost.run(20)) {
            ListView list = page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.list);
            if (list != null && list.isShown() && list.getCount() > list.getHeaderViewsCount()) {
                ArrayList<View> titled = new ArrayList<>();
                page.getView().findViewsWithText(titled, title, View.FIND_VIEWS_WITH_TEXT);
                assertFalse("no title " + title, titled.isEmpty());
                return list;
            }
        }
        throw new AssertionError("no rows on page " + title);
    }

    /** The texts of the view with the id in each row of the list, headers left out. */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list).findViewById(id)));
        }
        return texts;
    }

    /** The text a view shows: its own, or its first shown text's. */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
