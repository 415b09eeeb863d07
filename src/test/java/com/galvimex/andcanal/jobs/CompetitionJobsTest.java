/*
 * Robolectric tests of the competition screens, reached from the app's start through the sliding
 * menu of the videos screen, on phone, small tablet and tablet qualifiers. Each test begins with
 * FromStart.fresh, a cleared StandIn variant and a started server; tearDown stops the server,
 * resets AppHost and clears the variant again. Each pair or trio of device tests shares one
 * private helper, given the activity classes and team label expected on that device: short team
 * codes on the phone layouts, full names on the tablet. started returns the next requested intent
 * without opening it, so a test can check its target class and extras; tap and open move on to the
 * next screen.
 */
package com.galvimex.andcanal.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.CountDownActivity;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Match;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The competitions, from the app's start against the stand-in backend, on each device
 * variant whose competition screens differ.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionJobsTest {

    /**
     * The variant is cleared before the server starts, so a variant set by an earlier test does
     * not change this test's data.
     */
    @Before
    public void setUp() throws Exception {
        FromStart.fresh();
        StandIn.setVariant(null);
        StandIn.start(0);
    }

    @After
    public void tearDown() {
        StandIn.stop();
        AppHost.reset();
        StandIn.setVariant(null);
    }

    /** The competition's home, from the sliding menu of the first screen. */
    private static Activity home(String competition) {
        // Every competition page starts from the videos tab, whose sliding menu holds the
        // Compétitions entry.
        Activity videos = FromStart.open("canalfootballapp://tab_videos", "VideosActivity");
        return FromStart.menu(videos, "Compétitions", competition);
    }

    private static String title(Activity screen) {
        // The title is read from the custom view of the action bar, not from the activity's title.
        return ((TextView) ((AppCompatActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    /** The next screen the app asks for (null if none), without opening it. */
    private static Intent started() {
        // Waits up to 3000 for a new screen request; null means the tap asked for none.
        return AppHost.runUntilNextActivity(3000);
    }

    // ---- 22: competition home --------------------------------------------------------------

    @Test
    @Config(qualifiers = "sw320dp")
    public void homeOnPhone() {
        // On the phone qualifier the match center row is expected to open the smalltablets
        // MatchCenterActivity.
        home(com.galvimex.andcanal.phone.CompetitionActivity.class, "Ligue Exemple",
                com.galvimex.andcanal.smalltablets.MatchCenterActivity.class);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void homeOnTablet() {
        // The tablet shows the league name in capitals.
        home(com.galvimex.andcanal.tablet.CompetitionActivity.class, "LIGUE EXEMPLE",
                com.galvimex.andcanal.tablet.MatchCenterActivity.class);
    }

    /** The league's name and its three rows; the match center row opens the stats of its match. */
    private void home(Class<? extends Activity> screen, String name, Class<? extends Activity> matchCenter) {
        Activity home = home("Ligue Exemple");
        assertEquals(screen, home.getClass());
        assertEquals(name, title(home));
        assertEquals(Arrays.asList("CALENDRIER", "CLASSEMENT", "MATCH CENTER"), Arrays.asList(
                text(home, R.id.line1), text(home, R.id.line2), text(home, R.id.line3)));
        home.findViewById(R.id.line3).performClick();
        Intent stats = started();
        assertEquals(matchCenter.getName(), stats.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of passing by chance.
        assertEquals(1001L, stats.getLongExtra("matchId", -1));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- 23: calendar and results ------------------------------------------------------------

    @Test
    @Config(qualifiers = "sw320dp")
    public void calendarOnPhone() {
        Activity calendar = FromStart.tap(home("Ligue Exemple").findViewById(R.id.line1));
        assertEquals("Calendrier Ligue Exemple", title(calendar));
        View list = calendar.findViewById(R.id.calendar);
        FromStart.find(list, R.id.team1, "ONO");
        assertEquals("J28", text(calendar, R.id.title));
        assertEquals(Arrays.asList("ONO", "AES"), FromStart.texts(list, R.id.team1));
        assertEquals(Arrays.asList("1 - 1", "0 - 2"), FromStart.texts(list, R.id.score));

        // The right arrow moves from J28 to J29; J29 is the last matchday, so the arrow is hidden
        // there.
        calendar.findViewById(R.id.arrow_right).performClick();
        assertEquals("J29", text(calendar, R.id.title));
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.arrow_right).getVisibility());
        // The SOU row of J29 opens the countdown for match 1003.
        assertCountdown(tapRow(list, "SOU"), 1003);

        // Tapping the title opens a popup listing matchdays newest first; position 2 of J29, J28,
        // J27 is J27.
        calendar.findViewById(R.id.title).performClick();
        ListView picker = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gdi_quick_list);
        assertEquals(Arrays.asList("J29", "J28", "J27"), items(picker));
        picker.performItemClick(null, 2, 2);
        assertEquals("J27", text(calendar, R.id.title));
        // The AES row of J27 asks for no screen, so tapRow returns null.
        assertNull(tapRow(list, "AES"));
        assertEquals(Arrays.asList("AES"), FromStart.texts(list, R.id.team1));
        // J27 is the first matchday, so the left arrow is hidden.
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.arrow_left).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void calendarOnTablet() {
        Activity calendar = FromStart.tap(home("Ligue Exemple").findViewById(R.id.line1));
        assertEquals("CALENDRIER LIGUE EXEMPLE", title(calendar));
        FromStart.find(calendar.getWindow().getDecorView(), R.id.team1, "Olympique Nord");
        assertEquals("J28", text(calendar, R.id.title));

        Spinner picker = (Spinner) calendar.findViewById(R.id.spinner);
        assertEquals(Arrays.asList("J29", "J28", "J27"), items(picker));
        // Spinner position 0 is J29; the pager counts the other way, J27 at 0, J28 at 1, J29 at 2,
        // so its current item becomes 2.
        picker.setSelection(0);
        AppHost.run(300);
        assertEquals("J29", text(calendar, R.id.title));
        assertEquals(2, ((ViewPager) calendar.findViewById(R.id.viewPager)).getCurrentItem());
        assertCountdown(tapRow(calendar.getWindow().getDecorView(), "Stade Ouest"), 1003);
    }

    /** The choices of a matchday picker. */
    private static List<String> items(AdapterView<?> picker) {
        // Each choice is the adapter item's toString, which is the label the picker shows.
        List<String> items = new ArrayList<>();
        for (int i = 0; i < picker.getAdapter().getCount(); i++) {
            items.add(picker.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /** Taps the calendar row of the home team and returns the screen the app asks for, or null. */
    private static Intent tapRow(View root, String team) {
        View row = FromStart.find(root, R.id.team1, team);
        // Climbs from the team label to the view that is a direct child of the ListView, since
        // only that row has a list position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // The click uses the row's own position and id, as a real tap on that row would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return started();
    }

    private static void assertCountdown(Intent intent, long matchId) {
        assertEquals(CountDownActivity.class.getName(), intent.getComponent().getClassName());
        // The countdown receives the whole Match under "Match"; only its id is checked.
        assertEquals(matchId, ((Match) intent.getParcelableExtra("Match")).match_id);
    }

    // ---- 24: ranking and all-matches pages ----------------------------------------------------

    @Test
    @Config(qualifiers = "sw320dp")
    public void rankingOnPhone() {
        ranking("Classement Ligue Exemple", Arrays.asList("SOU", "ONO", "AES", "RSU"),
                Arrays.asList("ONO", "RSU", "SOU", "AES"));
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void rankingOnTablet() {
        ranking("CLASSEMENT LIGUE EXEMPLE", Arrays.asList("Stade Ouest", "Olympique Nord",
                "Athletic Est", "Racing Sud"), Arrays.asList("Olympique Nord", "Racing Sud", "Stade Ouest", "Athletic Est"));
    }

    /** The league's flat table, then the cup's table by groups with a header per group. */
    private void ranking(String title, List<String> league, List<String> cup) {
        Activity ranking = FromStart.tap(home("Ligue Exemple").findViewById(R.id.line2));
        assertEquals(title, title(ranking));
        // The last expected team is looked up before the whole column is read.
        FromStart.find(ranking.getWindow().getDecorView(), R.id.team_name, league.get(3));
        assertEquals(league, FromStart.texts(ranking.getWindow().getDecorView(), R.id.team_name));
        // Points run 58, 52, 41, 30 on both layouts, matching the order of the league list.
        assertEquals(Arrays.asList("58", "52", "41", "30"), FromStart.texts(ranking.getWindow().getDecorView(), R.id.column_pts));

        // The cup is reached from the ranking screen's own sliding menu.
        Activity cupRanking = FromStart.tap(FromStart.menu(ranking, "Compétitions", "Coupe Exemple").findViewById(R.id.line2));
        FromStart.find(cupRanking.getWindow().getDecorView(), R.id.team_name, cup.get(3));
        assertEquals(cup, FromStart.texts(cupRanking.getWindow().getDecorView(), R.id.team_name));
        List<String> groups = FromStart.texts(cupRanking.getWindow().getDecorView(), R.id.column_name);
        // Only the last two column_name texts are checked, as the group headers Groupe A and
        // Groupe B.
        assertEquals(Arrays.asList("Groupe A", "Groupe B"), groups.subList(groups.size() - 2, groups.size()));
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void allMatchesOnPhone() {
        allMatches(com.galvimex.andcanal.phone.AllMatchesMultiplexsActivity.class, "ONO");
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void allMatchesOnTablet() {
        allMatches(com.galvimex.andcanal.tablet.AllMatchMultiplexsActivity.class, "Olympique Nord");
    }

    /**
     * From the multiplex live, the matches of its matchday and the ranking on two tabs; refresh
     * reloads them.
     */
    private void allMatches(Class<? extends Activity> screen, String team) {
        // The multiplex variant is set before subscribing and opening the live tab.
        StandIn.setVariant("multiplex");
        FromStart.subscribe();
        Activity multiplex = FromStart.open("canalfootballapp://tab_live", "MultiplexActivity");
        Activity all = FromStart.tap(multiplex.findViewById(R.id.liveRanking));
        assertEquals(screen, all.getClass());
        assertEquals("En direct", title(all));
        // NO_ID reads the tab labels themselves rather than a child with an id.
        assertEquals(Arrays.asList("Calendrier", "Classement"), FromStart.texts(all.findViewById(R.id.tabs), View.NO_ID));
        View pages = all.findViewById(R.id.pager);
        assertEquals("1 - 1", score(pages, team));
        FromStart.find(pages, R.id.column_pts, "30");
        assertEquals(Arrays.asList("58", "52", "41", "30"), FromStart.texts(pages, R.id.column_pts));

        // Switching to the filaction variant before refresh changes the server's score from 1 - 1
        // to 2 - 1, so a changed score shows the pages reloaded.
        StandIn.setVariant("filaction");
        shadowOf(all).clickMenuItem(R.id.menu_refresh);
        FromStart.find(pages, R.id.score, "2 - 1");
        assertEquals("2 - 1", score(pages, team));
    }

    /** The score on the calendar row of the home team. */
    private static String score(View root, String team) {
        // The score is found in the same row as the team label, through the label's parent.
        return ((TextView) ((View) FromStart.find(root, R.id.team1, team).getParent()).findViewById(R.id.score)).getText().toString();
    }

    // ---- 25: competition live ----------------------------------------------------------------

    @Test
    @Config(qualifiers = "sw320dp")
    public void competitionLiveOnPhone() {
        // The phone and the small tablet share the sign-in and showcase screens from the phone
        // package; only the live screen class differs.
        competitionLive(com.galvimex.andcanal.phone.CompetitionMulticamConnexionActivity.class,
                com.galvimex.andcanal.phone.CompetitionVitrineSansNumAbonneActivity.class,
                com.galvimex.andcanal.phone.CompetitionLiveActivity.class, "ONO");
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void competitionLiveOnSmallTablet() {
        competitionLive(com.galvimex.andcanal.phone.CompetitionMulticamConnexionActivity.class,
                com.galvimex.andcanal.phone.CompetitionVitrineSansNumAbonneActivity.class,
                com.galvimex.andcanal.smalltablets.CompetitionLiveActivity.class, "ONO");
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void competitionLiveOnTablet() {
        competitionLive(com.galvimex.andcanal.tablet.CompetitionMulticamConnexionActivity.class,
                com.galvimex.andcanal.tablet.CompetitionVitrineSansNumAbonneActivity.class,
                com.galvimex.andcanal.tablet.CompetitionLiveActivity.class, "Olympique Nord");
    }

    /**
     * A live match of the calendar asks a signed-out user to sign in, shows a signed-in user
     * without the subscription its showcase, and opens its live timeline for a subscriber.
     */
    private void competitionLive(Class<? extends Activity> signIn, Class<? extends Activity> showcase,
            Class<? extends Activity> screen, String team) {
        // One calendar view serves all three taps; between them the account is signed in, then
        // made a subscriber, and each tap's target follows that state.
        View calendar = FromStart.tap(home("Ligue Exemple").findViewById(R.id.line1)).getWindow().getDecorView();
        assertEquals(signIn.getName(), tapRow(calendar, team).getComponent().getClassName());
        FromStart.signIn();
        assertEquals(showcase.getName(), tapRow(calendar, team).getComponent().getClassName());
        FromStart.subscribe();
        Intent intent = tapRow(calendar, team);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        View live = AppHost.launch(intent).getWindow().getDecorView();
        // A goal title and the 1 - 1 score in the opened view show the live timeline loaded.
        FromStart.find(live, R.id.title, "BUT DE BERNARD !");
        FromStart.find(live, R.id.score, "1 - 1");
    }
}
