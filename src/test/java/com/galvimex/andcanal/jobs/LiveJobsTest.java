/*
 * Robolectric tests that drive the app from a deep link, through the splash and the pre-match
 * router, to the live, player, multicam, countdown and multiplex screens. The @Config
 * smallest-width qualifier picks which activity class each test expects: sw320dp gets phone
 * classes, sw600dp gets smalltablets classes and sw720dp-land gets tablet classes. setUp gives
 * each test a new process, a default backend variant and a cached SSO identity without the
 * subscription. Tests then switch the StandIn variant and move the main looper's clock with
 * advance(), so the app's polls and timers fetch new answers. The helpers next(), nextIntent() and
 * until() wait by running AppHost for bounded times and fail the test when nothing happens in
 * time.
 */
package com.galvimex.andcanal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.CountDownActivity;
import com.galvimex.andcanal.PreMatchActivity;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.helpers.PrefsHelper;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/**
 * The live page, its player, stat cards, match stats and push, the multicam list, the
 * countdown and multiplex, run from the app's start against the stand-in backend. The user has
 * signed in before (the SSO identity is cached and refreshed at start); only these tests make
 * them a subscriber, on the stand-in's side.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * Base of the video URLs the player is expected to receive; each test appends the path it
     * asserts.
     */
    private static final String VIDEOS = "http://media.example/videos/";

    @Before
    public void setUp() throws Exception {
        // Each test starts as a new app process, before the backend starts.
        AppHost.newProcess();
        // Clears any variant left over, so the backend starts from its default answers.
        StandIn.setVariant(null);
        StandIn.start(0);
        // Marks the first launch as already over, as for the returning user the class comment
        // describes.
        PrefsHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        AuthResponse identity = new AuthResponse();
        // The cached identity has macroEligibility SERVICES and an empty microEligibility;
        // liveStaysBehindTheSubscriptionCheck shows this is not enough to reach the live page.
        identity.setResult("{\"success\":true,\"errorCode\":0,\"passId\":\"PASS-1001\",\"passToken\":\"TOKEN-1001\","
                + "\"userData\":{\"auth_level\":2,\"macroEligibility\":\"SERVICES\",\"microEligibility\":\"\"}}");
        // assertTrue fails the setup at once if the SSO library does not store the identity.
        assertTrue(PassManager.setAuthResponse(RuntimeEnvironment.getApplication(), identity));
    }

    @After
    public void tearDown() {
        // Stops the backend, clears its variant and resets AppHost, so the next test's setUp
        // starts from nothing.
        StandIn.stop();
        StandIn.setVariant(null);
        AppHost.reset();
    }

    private static void subscribe() {
        // Changes only the backend's record of the user, not the identity cached in setUp. It must
        // run before start(), so the refresh at start brings the TV_CP and RAPP_FOOT
        // eligibilities.
        Map<String, Object> user = StandIn.SSO_USERS.get("PASS-1001");
        user.put("macroEligibility", "SERVICES,TV_CP");
        user.put("microEligibility", "RAPP_FOOT");
    }

    /** Opens the deep link, then the screens the splash and the pre-match router start. */
    private static Activity start(String variant) throws Exception {
        // The variant is set before the launch, so the very first requests already get its
        // answers.
        StandIn.setVariant(variant);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("canalfootballapp://tab_live"));
        AppHost.launch(link.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The splash must hand over to PreMatchActivity, and the screen that router opens is
        // returned; any other first screen fails the test.
        assertEquals(PreMatchActivity.class, next().getClass());
        return next();
    }

    /** The live page once its timeline and the event pushed after it are shown. */
    private static Activity live(Class<? extends Activity> expected) throws Exception {
        subscribe();
        Activity live = start(null);
        assertEquals(expected, live.getClass());
        // Five rows: the four timeline events (the tab reads Tous 4) plus the event pushed after
        // them, as pushedEventJoinsTheTimelineAndStaysAfterThePoll checks.
        until(() -> rows(page(live, 0)).size() == 5);
        return live;
    }

    private static Activity next() {
        // Runs the app for up to 20 s until an activity is started, fails if none is, and launches
        // it.
        Intent next = AppHost.runUntilNextActivity(20000);
        assertNotNull("no screen opened", next);
        return AppHost.launch(next);
    }

    private static Intent nextIntent() {
        // Same wait as next(), but the intent is returned unlaunched, for tests that only check
        // where a tap leads or what extras it carries.
        Intent next = AppHost.runUntilNextActivity(20000);
        assertNotNull("no screen opened", next);
        return next;
    }

    private static void until(BooleanSupplier condition) {
        // Polls every 50 ms of app run time and fails with timed out after 30 s of wall clock. A
        // condition that is already true returns without running the app.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHost.run(50);
        }
    }

    private static void advance(Duration time) {
        // Idles the main looper for the given time, which fires posted delays such as the 15 s
        // poll or the countdown's end without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The timeline list of a pager page: 0 "Tous", 1 "Temps forts". */
    private static ListView page(Activity a, int page) {
        ViewGroup pager = (ViewGroup) a.findViewById(R.id.timelinePager);
        // Returns null while the pager has not created that page yet. rows() treats null as an
        // empty list, so until() can poll before the pager fills.
        return pager.getChildCount() <= page ? null : (ListView) pager.getChildAt(page).findViewById(R.id.list);
    }

    /** The row titles a list shows. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        // Each row is built afresh with a null convert view and read by its title view, so the
        // titles follow the adapter's order, not what is scrolled into view.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.title));
        }
        return titles;
    }

    private static void tap(ListView list, String title) {
        // indexOf finds the first row with that title, and the row view, position and id passed
        // are all taken from it. The main looper is then idled so the click's work runs.
        int position = rows(list).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String header(Activity a) {
        // Joins the two team views and the score view with spaces. For example, OLYMPIQUE NORD, 1
        // - 1 and RACING SUD give OLYMPIQUE NORD 1 - 1 RACING SUD.
        return text(a.getWindow().getDecorView(), R.id.team1) + " " + text(a.getWindow().getDecorView(), R.id.score) + " "
                + text(a.getWindow().getDecorView(), R.id.team2);
    }

    /** The texts of the visible text views under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view is skipped with its whole subtree. Texts are trimmed and
        // collected depth-first, a parent before its children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString().trim());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The video the player was handed. */
    private static String video(Activity a) {
        // Reads the player view's private mUri field by reflection. The cast to Object selects
        // String.valueOf(Object), so an unset field yields the text null.
        return String.valueOf((Object) ReflectionHelpers.getField(a.findViewById(R.id.videoPlayer), "mUri"));
    }

    private static Activity multicam(Activity from) {
        ExpandableListView menu = (ExpandableListView) from.findViewById(R.id.rbm_listview);
        // Taps flat position 0 of the sliding menu, then waits until the opened list screen has
        // set its adapter.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Activity list = next();
        until(() -> ((ExpandableListView) list.findViewById(R.id.exp_list)).getExpandableListAdapter() != null);
        return list;
    }

    /** Taps the child row of a multicam group and returns what it starts. */
    private static Intent tapEvent(Activity multicam, int group, int child) {
        ExpandableListView list = (ExpandableListView) multicam.findViewById(R.id.exp_list);
        // Converts the group and child indexes to a flat list position and clicks that row with
        // its id. The intent is returned unlaunched, so the caller can check it or launch it.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        return nextIntent();
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void liveStaysBehindTheSubscriptionCheck() throws Exception {
        // Without subscribe(), the router sends the phone user to
        // MulticamVitrineSansNumAbonneActivity instead of the live page.
        assertEquals(com.galvimex.andcanal.phone.MulticamVitrineSansNumAbonneActivity.class, start(null).getClass());
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void liveTurnsToMultiplexWhenTheTimelineListsSeveralMatches() throws Exception {
        live(com.galvimex.andcanal.phone.LiveActivity.class);
        // Once the live page shows, the backend starts answering with several matches, and the 15
        // s advance lets the next poll see them.
        StandIn.setVariant("multiplex");
        advance(Duration.ofSeconds(15));
        Intent router = nextIntent();
        assertEquals(PreMatchActivity.class.getName(), router.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a router intent without the ribbon id fails this
        // check.
        assertEquals(R.id.tab_live, router.getIntExtra(PreMatchActivity.EXTRA_RIBBON_ID, 0));
        AppHost.launch(router);
        // Launching the router intent leads to the multiplex screen, as a start in the multiplex
        // variant does.
        assertEquals(com.galvimex.andcanal.phone.MultiplexActivity.class, next().getClass());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void livePageShowsTimelineScoreCamerasAndRefreshes() throws Exception {
        Activity live = live(com.galvimex.andcanal.tablet.LiveActivity.class);
        assertEquals("OLYMPIQUE NORD 1 - 1 RACING SUD", header(live));
        assertEquals(Arrays.asList("Tous   4", "Temps forts   2"), texts(live.findViewById(R.id.tabs)));
        // Page 0 lists the events newest first, with the pushed yellow card on top; page 1 keeps
        // only the two goals.
        assertEquals(Arrays.asList("CARTON JAUNE POUR GARNIER", "BUT DE GARNIER !", "POSSESSION À LA MI-TEMPS",
                "BUT DE BERNARD !", "COUP D'ENVOI"), rows(page(live, 0)));
        assertEquals(Arrays.asList("BUT DE GARNIER !", "BUT DE BERNARD !"), rows(page(live, 1)));
        // The newest event of the first timeline plays at once; a single camera shows no cameras pane.
        assertEquals("BUT DE GARNIER !", text(live.findViewById(R.id.scrollRelativeText), R.id.title));
        assertEquals(VIDEOS + "100/200/304/100200304_hd.mp4", video(live));
        View cameras = live.findViewById(R.id.camFragment);
        assertTrue(cameras.getVisibility() != View.VISIBLE);

        // Tapping BUT DE BERNARD ! makes the cameras pane visible with both of its camera buttons,
        // unlike the first event.
        tap(page(live, 0), "BUT DE BERNARD !");
        assertEquals(View.VISIBLE, cameras.getVisibility());
        assertEquals(View.VISIBLE, cameras.findViewById(R.id.camTopLeft1).getVisibility());
        assertEquals(View.VISIBLE, cameras.findViewById(R.id.camTopLeft).getVisibility());

        // The goal variant answers the next poll with a second home goal, and until() waits for
        // the header to show 2 - 1.
        StandIn.setVariant("goal");
        advance(Duration.ofSeconds(15));
        until(() -> header(live).equals("OLYMPIQUE NORD 2 - 1 RACING SUD"));

        // With the countdown variant, two minutes take in several polls, after which the live page
        // starts the splash again.
        StandIn.setVariant("countdown");
        advance(Duration.ofMinutes(2));
        assertEquals(SplashActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void recreatedLivePageKeepsItsMatch() throws Exception {
        // The recreated screen must not open another screen within 3 s, and it must still show the
        // same match.
        Activity live = AppHost.recreate(live(com.galvimex.andcanal.tablet.LiveActivity.class));
        assertNull(AppHost.runUntilNextActivity(3000));
        assertEquals("OLYMPIQUE NORD 1 - 1 RACING SUD", header(live));
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void playerPlaysTheTappedEventThenTheChosenCamera() throws Exception {
        Activity live = live(com.galvimex.andcanal.phone.LiveActivity.class);
        tap(page(live, 0), "BUT DE BERNARD !");
        // On the phone an event tap opens a separate player screen, whose header uses the short
        // team codes ONO and RSU.
        Activity player = next();
        assertEquals(com.galvimex.andcanal.phone.LivePlayerActivity.class, player.getClass());
        assertEquals("ONO 1 - 1 RSU", header(player));
        assertEquals("BUT DE BERNARD !", text(player.getWindow().getDecorView(), R.id.title));
        assertEquals(VIDEOS + "100/200/302/100200302_hd.mp4", video(player));

        // The camera button switches the player to another video under the same base path.
        player.findViewById(R.id.camTopLeft).performClick();
        assertEquals(VIDEOS + "100/200/303/100200303_hd.mp4", video(player));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void camerasOfAnotherProviderPlayWithAnAkamaiToken() throws Exception {
        subscribe();
        Activity live = start("akamai");
        assertEquals(com.galvimex.andcanal.smalltablets.LiveActivity.class, live.getClass());
        // Waits only for the row to be tapped, not for the full five-row timeline that live()
        // waits for.
        until(() -> rows(page(live, 0)).contains("BUT DE BERNARD !"));
        tap(page(live, 0), "BUT DE BERNARD !");
        Activity player = next();
        assertEquals(com.galvimex.andcanal.smalltablets.LivePlayerActivity.class, player.getClass());

        // The URL must be the camera path followed by a token query carrying st and exp numbers.
        // Their difference must be exactly 300, and st is in seconds, so the window lasts five
        // minutes.
        Matcher token = Pattern.compile(Pattern.quote("http://akamai.media.example/live/1001/9011_cam01.mp4")
                + "\\?hdnts=st=(\\d+)~exp=(\\d+)~acl=/\\*").matcher(video(player));
        assertTrue(video(player), token.matches());
        long start = Long.parseLong(token.group(1));
        assertEquals(300, Long.parseLong(token.group(2)) - start);
        // The window opens at the stand-in clock's time (GetAkamaiTime's offset is about 0 here).
        assertTrue(Math.abs(start - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void statEventOpensItsStatCard() throws Exception {
        Activity live = live(com.galvimex.andcanal.smalltablets.LiveActivity.class);
        tap(page(live, 0), "POSSESSION À LA MI-TEMPS");
        // The stat card is the DialogFragment tagged dialog. Its view and then its list adapter
        // appear later, so both are awaited before any reading.
        DialogFragment card = (DialogFragment) ((FragmentActivity) live).getSupportFragmentManager().findFragmentByTag("dialog");
        until(() -> card.getView() != null && card.getView().findViewById(R.id.list) != null);
        until(() -> ((ListView) card.getView().findViewById(R.id.list)).getAdapter() != null);
        View view = card.getView();
        assertEquals("Possession", text(view, R.id.title));
        assertEquals("Les statistiques de la première période", text(view, R.id.desc));
        ListView list = (ListView) view.findViewById(R.id.list);
        // Collects the texts of every row in order: the two team names, then for each stat the
        // first team's value, the second team's value and the label, e.g. 46, 54, Possession (%).
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        assertEquals(Arrays.asList("Olympique Nord", "Racing Sud", "46", "54", "Possession (%)", "4", "6", "Tirs",
                "174", "212", "Passes réussies"), shown);
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void multicamListGroupsMatchesAndOpensCountdownOrPreMatch() throws Exception {
        Activity multicam = multicam(live(com.galvimex.andcanal.phone.LiveActivity.class));
        assertEquals(com.galvimex.andcanal.phone.MulticamEventsActivity.class, multicam.getClass());
        ExpandableListView list = (ExpandableListView) multicam.findViewById(R.id.exp_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group and child views are flattened into one text list; the subLists check the groups En
        // cours, À venir and Terminés and the team codes around them.
        List<String> shown = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            shown.addAll(texts(adapter.getGroupView(g, true, null, list)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                shown.addAll(texts(adapter.getChildView(g, c, false, null, list)));
            }
        }
        // The empty string comes from a text view that is visible but holds no text.
        assertEquals(Arrays.asList("En cours", "LIGUE EXEMPLE", "Olympique Nord", "1", "1", "Racing Sud", "", "28e journée",
                "À venir", "LIGUE EXEMPLE"), shown.subList(0, 10));
        assertEquals(Arrays.asList("RSU", "AES"), shown.subList(12, 14));
        assertEquals(Arrays.asList("SOU", "ONO", "Terminés", "LIGUE EXEMPLE", "AES", "2", "0", "ONO"), shown.subList(16, 24));

        // Child 1 of the upcoming group opens the countdown for match 1004; child 2 of the live
        // group goes to the pre-match router.
        Intent countdown = tapEvent(multicam, 1, 1);
        assertEquals(CountDownActivity.class.getName(), countdown.getComponent().getClassName());
        assertEquals(1004, ((Match) countdown.getParcelableExtra("Match")).match_id);
        assertEquals(PreMatchActivity.class.getName(), tapEvent(multicam, 0, 2).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void multiplexFiltersItsTimelineByMatch() throws Exception {
        // Started in the multiplex variant, the router goes straight to the multiplex screen,
        // whose timeline mixes events from several matches.
        Activity multiplex = start("multiplex");
        assertEquals(com.galvimex.andcanal.phone.MultiplexActivity.class, multiplex.getClass());
        until(() -> rows(page(multiplex, 0)).size() == 4);
        assertEquals(Arrays.asList("BUT DE STADE OUEST !", "BUT DE L'ATHLETIC EST ?", "BUT DE BERNARD !", "COUP D'ENVOI"),
                rows(page(multiplex, 0)));
        Spinner filter = (Spinner) multiplex.findViewById(R.id.spinner);
        // The filter has three entries, and entry 0 reads Tous les matchs.
        assertEquals(3, filter.getAdapter().getCount());
        assertEquals("Tous les matchs", texts(filter.getSelectedView()).get(0));

        // Selecting entry 2 and idling keeps only that match's two events and switches the header
        // to AES 0 - 2 SOU.
        filter.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("BUT DE STADE OUEST !", "BUT DE L'ATHLETIC EST ?"), rows(page(multiplex, 0)));
        assertEquals("AES 0 - 2 SOU", header(multiplex));

        // The ranking button opens the all-matches screen for matchday 28, passed as the string
        // extra journee.
        multiplex.findViewById(R.id.liveRanking).performClick();
        Intent all = nextIntent();
        assertEquals(com.galvimex.andcanal.phone.AllMatchesMultiplexsActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("28", all.getStringExtra("journee"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void statsButtonOpensTheMatchCenterDialog() throws Exception {
        Activity live = live(com.galvimex.andcanal.tablet.LiveActivity.class);
        // On the tablet the stats button opens the match centre as a dialog activity for match
        // 1001. getLongExtra falls back to -1, so a missing extra fails the check.
        live.findViewById(R.id.menu_stats).findViewById(R.id.button).performClick();
        Intent stats = nextIntent();
        assertEquals(com.galvimex.andcanal.tablet.MatchCenterDialogActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals(1001, stats.getLongExtra("matchId", -1));
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void startedMatchOfTheListOpensCompetitionLiveAndItsStats() throws Exception {
        Activity multicam = multicam(live(com.galvimex.andcanal.phone.LiveActivity.class));
        // The tapped child's intent is launched, and the screen it routes to must be the
        // competition live page.
        AppHost.launch(tapEvent(multicam, 0, 1));
        Activity competition = next();
        assertEquals(com.galvimex.andcanal.phone.CompetitionLiveActivity.class, competition.getClass());
        // The stats menu appears only after the page loads. On the phone it opens smalltablets
        // MatchCenterActivity rather than the dialog activity.
        until(() -> competition.findViewById(R.id.menu_stats) != null);
        competition.findViewById(R.id.menu_stats).findViewById(R.id.button).performClick();
        Intent stats = nextIntent();
        assertEquals(com.galvimex.andcanal.smalltablets.MatchCenterActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals(1001, stats.getLongExtra("matchId", -1));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void countdownOpensCompetitionLiveWhenItEnds() throws Exception {
        Activity multicam = multicam(live(com.galvimex.andcanal.tablet.LiveActivity.class));
        assertEquals(com.galvimex.andcanal.tablet.MulticamEventsActivity.class, multicam.getClass());
        // The countdown for match 1004 is launched and run for 200 ms, so its first tick fills the
        // views.
        Activity countdown = AppHost.launch(tapEvent(multicam, 1, 1));
        AppHost.run(200);
        View screen = countdown.getWindow().getDecorView();
        assertEquals("RACING SUD", text(screen, R.id.team_name_left));
        assertEquals("ATHLETIC EST", text(screen, R.id.team_name_right));
        // Kick-off in 90 s: hours, minutes and seconds, the minutes slot showing 01.
        assertEquals("heures", text(screen, R.id.countdown_label_1));
        // Each digit image carries its digit as a tag, so tags 0 and 1 read as 01.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(countdown.findViewById(R.id.countdown_2_image_1).getTag(),
                countdown.findViewById(R.id.countdown_2_image_2).getTag()));

        // 91 s goes past the 90 s left until kick-off, and the countdown then opens the
        // competition live page for the same match.
        advance(Duration.ofSeconds(91));
        Intent competition = nextIntent();
        assertEquals(com.galvimex.andcanal.tablet.CompetitionLiveActivity.class.getName(), competition.getComponent().getClassName());
        assertEquals(1004, ((Match) competition.getParcelableExtra("Match")).match_id);
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void pushedEventJoinsTheTimelineAndStaysAfterThePoll() throws Exception {
        Activity live = live(com.galvimex.andcanal.tablet.LiveActivity.class);
        ListView all = page(live, 0);
        // Row 0 is the pushed event, with its minute, title and description.
        View pushed = all.getAdapter().getView(0, null, all);
        assertEquals(Arrays.asList("65", "CARTON JAUNE POUR GARNIER", "Garnier est averti après une faute sur Bernard"),
                Arrays.asList(text(pushed, R.id.time), text(pushed, R.id.title), text(pushed, R.id.desc)));
        // The first timeline stays selected, and the next poll keeps the pushed event on top.
        assertEquals("BUT DE GARNIER !", text(live.findViewById(R.id.scrollRelativeText), R.id.title));
        // The events object is captured before the 15 s advance and compared by identity, because
        // the poll replaces the object instead of changing it.
        Object pushedInto = ReflectionHelpers.getField(live, "mEvents");
        advance(Duration.ofSeconds(15));
        until(() -> ReflectionHelpers.getField(live, "mEvents") != pushedInto); // the poll's answer is shown
        // After the poll, the pushed event is still first and the count stays at 5, so it was
        // neither lost nor added twice.
        assertEquals("CARTON JAUNE POUR GARNIER", rows(page(live, 0)).get(0));
        assertEquals(5, rows(page(live, 0)).size());
    }
}
