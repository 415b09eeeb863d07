/*
 * Starts the app through SplashActivity intents and follows the chain of screens it opens,
 * checking each intent's target class and extras and the views of the activity it becomes. AppHost
 * drives time and activity launches. StandIn serves the config and match data; setVariant picks
 * another data set, and serveConfig points the server at an edited copy. Per-test state lives in
 * the StandIn variant, the standin.data property, the PassManager sign-in and the first-launch
 * preference. setUp and tearDown reset the first three, and tests call notFirstLaunch or signedIn
 * before launching. Menu helpers read the ExpandableListView's adapter and click rows by their
 * visible text.
 */
package com.galvimex.andcanal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.PreMatchActivity;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.helpers.PrefsHelper;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/**
 * From the launcher against the stand-in backend: the splash chain, the tutorial, the
 * pre-match router, season end, the sliding menu, report a problem and legal notices.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Path of the config file relative to the root of the data directory; serveConfig edits this
     * file in its copy.
     */
    private static final String CONFIG = "sport-app.example/loadconfig/sports/foot/2/index.ijson";

    /**
     * JUnit deletes this folder after each test, and the data copies made by serveConfig go with
     * it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The variant is cleared before the server starts, so the default data is served unless a
        // test sets one.
        StandIn.setVariant(null);
        StandIn.start(0);
        // A null response clears any identity the SSO SDK kept, so tests start signed out unless
        // they call signedIn.
        PassManager.setAuthResponse(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        StandIn.stop();
        StandIn.setVariant(null);
        // Without this, the next test would keep reading a copy that the TemporaryFolder rule has
        // already deleted.
        System.clearProperty("standin.data");
        AppHost.reset();
    }

    private static Intent splash(String link) {
        // A null link builds the launcher's MAIN intent, and any other string becomes a VIEW
        // intent carrying the deep link; setClass pins both to SplashActivity.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** The intent of the next screen some activity starts. */
    private static Intent nextIntent() {
        // AppHost runs the app up to a limit of 20000 and returns null when no activity was
        // started, which fails here with a message.
        Intent next = AppHost.runUntilNextActivity(20000);
        assertNotNull("no screen opened", next);
        return next;
    }

    private static Activity next(Class<? extends Activity> expected) {
        Intent next = nextIntent();
        // Only the component's class name is checked; the same intent is then launched so the
        // returned activity can drive the next step.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return AppHost.launch(next);
    }

    /** A user who signed in before: the SSO SDK keeps the identity, the splash refreshes it. */
    private static void signedIn() {
        AuthResponse response = new AuthResponse();
        // The SDK takes the sign-in result as JSON, and setAuthResponse must return true for the
        // test to go on.
        response.setResult("{\"success\":true,\"errorCode\":0,\"passId\":\"PASS-1001\",\"passToken\":\"TOKEN-1001\","
                + "\"userData\":{\"auth_level\":2,\"macroEligibility\":\"SERVICES\",\"microEligibility\":\"\"}}");
        assertTrue(PassManager.setAuthResponse(RuntimeEnvironment.getApplication(), response));
    }

    private static void notFirstLaunch() {
        // With the flag false the splash skips the tutorial; tests that leave it true land on
        // TutorialActivity first.
        PrefsHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
    }

    /** Serves a copy of the stand-in's data whose config has one text replaced. */
    private void serveConfig(String from, String to) throws IOException {
        // Copies from the current standin.data, falling back to stubs/data, so a second call in
        // the same test builds on the first edit.
        Path data = Paths.get(System.getProperty("standin.data", "stubs/data"));
        // System.nanoTime gives each copy its own directory name, so repeated calls never copy
        // onto an earlier copy.
        Path copy = tmp.getRoot().toPath().resolve("data" + System.nanoTime());
        try (Stream<Path> files = Files.walk(data)) {
            // Files.walk visits a directory before its contents, starting with the root itself,
            // whose relative path is empty. Copying a directory creates it empty, so each parent
            // exists before its files arrive.
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, copy.resolve(data.relativize(p).toString()));
            }
        }
        Path config = copy.resolve(CONFIG);
        String json = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        // The text to replace must be present, so a changed fixture fails here rather than quietly
        // serving an unchanged config.
        assertTrue(json.contains(from));
        Files.write(config, json.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // From here on the data is read from the copy, and tearDown clears the property.
        System.setProperty("standin.data", copy.toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String barTitle(Activity activity) {
        View bar = ((AppCompatActivity) activity).getSupportActionBar().getCustomView();
        return ((TextView) bar.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Countdown digits are images; each image view's tag holds its digit, which the countdown test
     * compares as an Integer.
     */
    private static Object digit(Activity activity, int id) {
        return activity.findViewById(id).getTag();
    }

    private static ExpandableListView menu(Activity activity) {
        return (ExpandableListView) activity.findViewById(R.id.rbm_listview);
    }

    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.rbm_item_text)).getText().toString();
    }

    /** The texts of the sliding menu's rows as the user sees them. */
    private static List<String> menuTexts(Activity activity) {
        // Group rows are built from the adapter rather than read from the list's children, so
        // groups scrolled out of view are included; child rows are not listed.
        ExpandableListView list = menu(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> texts = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            texts.add(rowText(adapter.getGroupView(g, false, null, list)));
        }
        return texts;
    }

    /** Opens the menu from the action bar's home button and taps a group's row or one of its children. */
    private static void tapMenu(Activity activity, String group, String child) {
        // The action bar's home button opens the sliding menu.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        ExpandableListView list = menu(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int g = menuTexts(activity).indexOf(group);
        assertTrue(group, g >= 0);
        // row starts as the group's packed position and becomes a child's when a child row's text
        // equals child; if several match, the last one wins.
        long row = ExpandableListView.getPackedPositionForGroup(g);
        // The group is expanded so its children take flat positions in the list. For example,
        // group 7 child 1 maps past every visible row above it.
        list.expandGroup(g);
        for (int c = 0; child != null && c < adapter.getChildrenCount(g); c++) {
            if (child.equals(rowText(adapter.getChildView(g, c, false, null, list)))) {
                row = ExpandableListView.getPackedPositionForChild(g, c);
            }
        }
        // When a child was asked for, the packed type must be CHILD, so a missing child fails
        // instead of tapping the group.
        assertTrue(child, child == null
                || ExpandableListView.getPackedPositionType(row) == ExpandableListView.PACKED_POSITION_TYPE_CHILD);
        // performItemClick takes a flat position, so the packed position is converted against the
        // list's current expansion.
        list.performItemClick(null, list.getFlatListPosition(row), 0);
    }

    /** Runs the app, its retries included, until it shows a dialog. */
    private static AlertDialog dialog() {
        // Up to 40 rounds, each running the app for 500 and then idling the main looper 5 s, stop
        // once a dialog exists. That leaves room for the splash's retries, 5 s apart, before its
        // connection dialog.
        for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            AppHost.run(500);
            idleFor(5);
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    private static void idleFor(long seconds) {
        // Advances the main looper's clock by the given seconds and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // ---- The splash chain ------------------------------------------------------------

    @Test
    public void splashLoadsTheConfigAndMatchThenOpensPreMatchOnTheDefaultTab() {
        notFirstLaunch();
        AppHost.launch(splash(null));
        Intent next = nextIntent();
        assertEquals(PreMatchActivity.class.getName(), next.getComponent().getClassName());
        // With no link, the ribbon extra names tab_live, and the conf and Match extras carry what
        // the splash loaded.
        assertEquals(R.id.tab_live, next.getIntExtra(PreMatchActivity.EXTRA_RIBBON_ID, 0));
        assertEquals(1001, ((Conf) next.getParcelableExtra("conf")).match_id);
        assertEquals("Olympique Nord", ((Match) next.getParcelableExtra("Match")).match_t1_fullname);
        assertEquals("Olympique Nord - Racing Sud, en direct", next.getStringExtra("countdown_text"));
        // A user who never signed in is sent to the sign-in screen of the live tab.
        Activity preMatch = AppHost.launch(next);
        assertEquals("OLYMPIQUE NORD", text(preMatch, R.id.team_name_left));
        next(com.galvimex.andcanal.phone.MulticamConnexionActivity.class);
    }

    @Test
    public void splashRetriesThenOffersToRetryWhenTheServerFails() throws Exception {
        notFirstLaunch();
        // The port is read before stopping, so the server can be restarted on the same one later.
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        StandIn.stop();
        Activity splash = AppHost.launch(splash(null));
        long start = SystemClock.uptimeMillis();
        AlertDialog dialog = dialog();
        // Four more tries, 5 s apart, before the dialog.
        assertTrue(SystemClock.uptimeMillis() - start >= 4 * 5000);
        assertEquals(splash.getString(R.string.connexion_problem_title), shadowOf(dialog).getTitle());
        // While the dialog is up, no next screen has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        StandIn.start(port);
        // The positive button retries, and with the server back the chain reaches
        // PreMatchActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(PreMatchActivity.class);
    }

    @Test
    public void splashOffersTheUpdateWhenTheServerHasANewerVersion() throws Exception {
        notFirstLaunch();
        // The served version 448 is one above the app's 447, the number in the support mail's
        // "Version : 2.4.6 (447)", so the optional update message is shown.
        serveConfig("\"current_version_and\":447", "\"current_version_and\":448");
        Activity splash = AppHost.launch(splash(null));
        AlertDialog dialog = dialog();
        assertEquals(splash.getString(R.string.version_can_update_dialog_message), shadowOf(dialog).getMessage());
        // The negative button declines the update and the chain continues.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(PreMatchActivity.class);
    }

    @Test
    public void splashGoesOnWhenTheOptionalUpdateIsDismissed() throws Exception {
        notFirstLaunch();
        serveConfig("\"current_version_and\":447", "\"current_version_and\":448");
        AppHost.launch(splash(null));
        // Cancelling the dialog instead of pressing a button must also let the splash go on.
        dialog().cancel();
        next(PreMatchActivity.class);
    }

    @Test
    public void splashGoesOnWhenTheMatchHasNoCountdownTexts() throws Exception {
        notFirstLaunch();
        // An unchanged replacement only produces a writable copy of the data, whose match.json is
        // edited next.
        serveConfig("\"menu_default\":\"tab_live\"", "\"menu_default\":\"tab_live\"");
        Path match = Paths.get(System.getProperty("standin.data"), "shared/match.json");
        String json = new String(Files.readAllBytes(match), StandardCharsets.UTF_8);
        // The regex drops the leading comma and the whole countdown object; [^}]* only matches if
        // that object holds no nested braces.
        Files.write(match, json.replaceAll(",\\s*\"countdown\":\\{[^}]*\\}", "").getBytes(StandardCharsets.UTF_8));
        AppHost.launch(splash(null));
        Intent next = nextIntent();
        assertEquals(PreMatchActivity.class.getName(), next.getComponent().getClassName());
        // Without countdown texts the splash still opens PreMatch, with the countdown_text extra
        // left out.
        assertNull(next.getStringExtra("countdown_text"));
    }

    // ---- The tutorial ----------------------------------------------------------------

    @Test
    public void firstLaunchShowsTheTutorialOnce() {
        // Without notFirstLaunch, the splash opens the phone tutorial first.
        AppHost.launch(splash(null));
        Activity tutorial = next(com.galvimex.andcanal.phone.TutorialActivity.class);
        String shown = shadowOf(tutorial.getWindow().getDecorView()).innerText();
        assertTrue(shown.contains(tutorial.getString(R.string.tutorial_text)));
        // The first-launch flag is already false once the tutorial has shown, which keeps it from
        // showing again.
        assertFalse(PrefsHelper.getIsFirstLaunch(tutorial));
    }

    // ---- The pre-match router --------------------------------------------------------

    @Test
    public void preMatchCountsDownBeforeTheStart() {
        notFirstLaunch();
        signedIn();
        StandIn.setVariant("countdown");
        AppHost.launch(splash(null));
        Activity preMatch = next(PreMatchActivity.class);
        // Running and then idling 2 s lets the countdown tick and fill its digits.
        AppHost.run(1000);
        idleFor(2);
        assertEquals(View.VISIBLE, preMatch.findViewById(R.id.countdown_center).getVisibility());
        assertEquals("RACING SUD", text(preMatch, R.id.team_name_right));
        assertEquals(preMatch.getString(R.string.secondes), text(preMatch, R.id.countdown_label_3));
        // Two hours ahead: 01 h 59 min, digit by digit.
        assertEquals(Arrays.asList(0, 1, 5), Arrays.asList(digit(preMatch, R.id.countdown_1_image_1),
                digit(preMatch, R.id.countdown_1_image_2), digit(preMatch, R.id.countdown_2_image_1)));
        // Before the start, the router stays on the countdown and starts no tab screen.
        assertNull(shadowOf(preMatch).getNextStartedActivity());
    }

    @Test
    public void preMatchRoutesEachDeepLinkToItsTab() {
        notFirstLaunch();
        signedIn();
        // Each deep link goes through the splash and PreMatchActivity, and the intent PreMatch
        // then starts names the tab's screen for a signed-in user.
        Object[][] routes = {
            {"tab_live", com.galvimex.andcanal.phone.MulticamVitrineSansNumAbonneActivity.class},
            {"tab_notes", com.galvimex.andcanal.phone.NotesVitrineSansNumAbonneActivity.class},
            {"tab_videos", com.galvimex.andcanal.phone.VideosActivity.class},
            {"tab_twitter", com.galvimex.andcanal.smalltablets.TwitterActivity.class},
            {"tab_pronos", com.galvimex.andcanal.phone.PredictionsConnectionActivity.class},
            {"tab_settings", com.galvimex.andcanal.phone.ParamsCompteActivity.class},
        };
        for (Object[] route : routes) {
            AppHost.launch(splash("canalfootballapp://" + route[0]));
            // PreMatch is launched from the splash's intent, and its own next intent is the one
            // checked.
            AppHost.launch(nextIntent());
            assertEquals(((Class<?>) route[1]).getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void aLinkWithTheSchemeAloneOpensTheLiveTab() {
        notFirstLaunch();
        // The link has no "//" after the scheme, yet it still opens on the live tab.
        AppHost.launch(splash("canalfootballapp:tab_live"));
        assertEquals(R.id.tab_live, nextIntent().getIntExtra(PreMatchActivity.EXTRA_RIBBON_ID, 0));
    }

    // ---- Season end ------------------------------------------------------------------

    @Test
    public void seasonEndShowsTheNextAppointment() {
        notFirstLaunch();
        signedIn();
        StandIn.setVariant("seasonend");
        AppHost.launch(splash(null));
        next(PreMatchActivity.class);
        // With the seasonend variant, PreMatch forwards to the season-end screen, which shows the
        // match title and the next matchday.
        Activity end = next(com.galvimex.andcanal.phone.SeasonEndActivity.class);
        assertEquals("Olympique Nord - Racing Sud, en direct", text(end, R.id.title));
        assertEquals("Prochain rendez-vous : 29e journée", text(end, R.id.desc));
    }

    // ---- The sliding menu ------------------------------------------------------------

    @Test
    public void menuShowsTheConfigTabsAndFollowsTheirChangesEvery30s() throws Exception {
        AppHost.launch(splash(null));
        Activity tutorial = next(com.galvimex.andcanal.phone.TutorialActivity.class);
        // Eight groups appear in config order, and the tutorial already carries the menu.
        assertEquals(Arrays.asList("Live", "Notes", "Vidéos", "Match center", "Twitter", "Pronos", "Compétitions", "Paramètres"),
                menuTexts(tutorial));

        // Renames the videos tab in the served config. 30 s of idle time reaches the menu's
        // refresh, and run(3000) lets the reload finish, after which the third group reads
        // Replays.
        serveConfig("\"nom\":\"Vidéos\"", "\"nom\":\"Replays\"");
        idleFor(30);
        AppHost.run(3000);
        assertEquals("Replays", menuTexts(tutorial).get(2));

        // With no child asked for, the group row itself is tapped, and Notes routes through
        // PreMatch with the tab_notes ribbon.
        tapMenu(tutorial, "Notes", null);
        Intent notes = nextIntent();
        assertEquals(PreMatchActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(R.id.tab_notes, notes.getIntExtra(PreMatchActivity.EXTRA_RIBBON_ID, 0));
    }

    // ---- Report a problem ------------------------------------------------------------

    @Test
    public void reportAProblemWritesAMailToSupport() {
        AppHost.launch(splash(null));
        Activity tutorial = next(com.galvimex.andcanal.phone.TutorialActivity.class);
        tapMenu(tutorial, "Paramètres", tutorial.getString(R.string.menu_signaler_probleme));
        // The report entry starts a chooser wrapping a SENDTO mail intent addressed to support,
        // whose body carries the app version.
        Intent chooser = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@sport-app.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version : 2.4.6 (447)"));
    }

    // ---- Legal notices ---------------------------------------------------------------

    @Test
    public void legalNoticesLoadTheLegalPage() {
        AppHost.launch(splash(null));
        Activity tutorial = next(com.galvimex.andcanal.phone.TutorialActivity.class);
        tapMenu(tutorial, "Paramètres", tutorial.getString(R.string.menu_mentions_legales));
        // The phone legal screen titles its action bar in mixed case and loads the legal page into
        // its WebView.
        Activity legal = next(com.galvimex.andcanal.phone.MentionsLegalesActivity.class);
        assertEquals("Mentions légales", barTitle(legal));
        assertEquals("http://sport-app.example/html/mentions-legales.html",
                shadowOf((WebView) legal.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletsShowTheirTutorialLegalNoticesAndSeasonEnd() {
        // No notFirstLaunch here: the first splash launch shows the tablet tutorial, and the
        // launch further down goes past it.
        signedIn();
        StandIn.setVariant("seasonend");
        AppHost.launch(splash(null));
        Activity tutorial = next(com.galvimex.andcanal.tablet.TutorialActivity.class);
        tapMenu(tutorial, "Paramètres", tutorial.getString(R.string.menu_mentions_legales));
        Activity legal = next(com.galvimex.andcanal.tablet.LegalNoticesActivity.class);
        // The tablet legal screen has its own class and an upper-case title but loads the same
        // page.
        assertEquals("MENTIONS LÉGALES", barTitle(legal));
        assertEquals("http://sport-app.example/html/mentions-legales.html",
                shadowOf((WebView) legal.findViewById(R.id.webview)).getLastLoadedUrl());

        // The next start, past the tutorial.
        AppHost.launch(splash(null));
        next(PreMatchActivity.class);
        // On the second launch, PreMatch forwards straight to the tablet season-end screen.
        Activity end = next(com.galvimex.andcanal.tablet.SeasonEndActivity.class);
        assertEquals("Prochain rendez-vous : 29e journée", text(end, R.id.desc));
    }
}
