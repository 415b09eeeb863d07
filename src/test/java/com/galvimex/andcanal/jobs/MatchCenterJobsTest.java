/*
 * Robolectric tests drive the match center as a user would: each test launches the app's launcher
 * activity, walks the sliding menu to the competition and its MATCH CENTER row through
 * openMatchCenter, then reads what the screen shows under a phone, small-tablet or tablet
 * configuration. setUp runs AppHost.newProcess and starts StandIn before every test, and tearDown
 * clears the variant, stops StandIn and resets AppHost, so a variant chosen by one test does not
 * carry into the next. The navigation helpers (tapMenu, phonePage, tabletPage) hand activities on
 * through AppHost.runUntilNextActivity and AppHost.launch. Waiting is done by polling a condition
 * between AppHost.run(50) steps. Assertions compare lists of strings that texts builds by walking
 * visible views, including every row a list's adapter makes.
 */
package com.galvimex.andcanal.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.PreMatchActivity;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterComparatifPlayer;
import com.galvimex.andcanal.bo.MatchCenterPositionPlayer;
import com.galvimex.andcanal.bo.MatchCenterTimelineItem;
import com.galvimex.andcanal.bo.MatchCenterVolumeSetItem;
import com.galvimex.andcanal.bo.SlidingMenuChildItem;
import com.galvimex.andcanal.bo.SlidingMenuListParentItem;
import com.galvimex.andcanal.fragments.MatchCenterActionFragment;
import com.galvimex.andcanal.fragments.MatchCenterActionPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterAttitudeOffensivePhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterComparativeFragment;
import com.galvimex.andcanal.fragments.MatchCenterDataPhysicalPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterDistributionFragment;
import com.galvimex.andcanal.fragments.MatchCenterHiglightsPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterPanelFragment;
import com.galvimex.andcanal.fragments.MatchCenterPositionsAverageFragment.MATCH_PERIOD;
import com.galvimex.andcanal.fragments.MatchCenterPositionsAveragePhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterReportMatchPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterTopPlayersPhoneFragment;
import com.galvimex.andcanal.fragments.MatchCenterVolumeSetFragment;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanal.smalltablets.MatchCenterActivity;
import com.galvimex.andcanal.smalltablets.MatchCenterRecordPlayerPhoneActivity;
import com.galvimex.andcanal.tablet.LiveActivity;
import com.galvimex.andcanal.tablet.MatchCenterDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Match center: from the launcher through the menu's competition and its "MATCH
 * CENTER" row, on phone and small tablet (the pager) and tablet (the header and its menu), against
 * the stand-in backend's data for match 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchCenterJobsTest {

    private static final String PHONE = "sw320dp";
    private static final String SMALL_TABLET = "sw600dp";
    private static final String TABLET = "sw720dp-w1280dp-h800dp-land";

    @Before
    public void setUp() throws Exception {
        // Both calls run before every test; tearDown undoes them in reverse order.
        AppHost.newProcess();
        StandIn.start(0);
    }

    @After
    public void tearDown() {
        // The variant is cleared before StandIn stops, so tests that pick "multiplex" or
        // "filaction" leave the next test on the default data.
        StandIn.setVariant(null);
        StandIn.stop();
        AppHost.reset();
    }

    @Test
    @Config(qualifiers = PHONE)
    public void pagesFromThePhoneMenuOpenOnTheMatchMenuPageAndRefreshEveryMinuteThenItsMenuItemAndLink() throws Exception {
        // openMatchCenter returns only after the second registered fragment's loader is gone, so
        // the pager's adapter is in place here.
        final Activity screen = openMatchCenter();
        assertEquals(MatchCenterActivity.class, screen.getClass());
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        // Page titles are read from the adapter, not from the tab views, so pages not yet drawn
        // still count.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Feuille de match", "Tableau de bord", "Top joueurs", "Volume de jeu", "Attitude offensive",
            "Distribution", "Positions moyennes", "Données physiques"), titles);
        // The phone opens on page 0, the match sheet, not on the dashboard.
        assertEquals(0, pager.getCurrentItem());
        // The score view's parent holds both team codes and the score, read left to right.
        assertEquals(Arrays.asList("ONO", "1 - 1", "RSU"), texts(screen.findViewById(R.id.score).getParent()));

        // A minute later the timeline is asked again, and the server now has the 74th minute goal.
        StandIn.setVariant("filaction");
        AppHost.advance(60000);
        // Polls until the score text changes; contentEquals compares the CharSequence without
        // building a String. The page index is checked again afterwards because the refresh must
        // not move the pager.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2 - 1".contentEquals(((TextView) screen.findViewById(R.id.score)).getText());
            }
        });
        assertEquals(0, pager.getCurrentItem());

        // Its own menu item opens it too, and so does its link for a user who is not signed in.
        assertEquals(MatchCenterActivity.class, FromStart.menu(screen, "Match center", null).getClass());
        assertEquals(MatchCenterActivity.class, FromStart.open("canalfootballapp://tab_matchcenter", "MatchCenterActivity").getClass());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void aMultiplexMatchHasNoStatsAndGoesBackToTheLivePreMatch() throws Exception {
        // The variant has to be set before openMatchCenter, because the multiplex answer is read
        // while the screen loads.
        StandIn.setVariant("multiplex");
        Activity screen = openMatchCenter();
        // getLatestDialog returns the last dialog Robolectric recorded as shown; the cast fails if
        // that dialog is not an AlertDialog.
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Les statistiques ne sont pas disponibles en multiplex.",
            ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        popup.dismiss();
        // Dismissing the popup is what leads the app on; the intent is only inspected, not
        // launched.
        Intent next = AppHost.runUntilNextActivity(5000);
        assertEquals(PreMatchActivity.class.getName(), next.getComponent().getClassName());
        // A missing extra yields the default 0, which fails the comparison with the generated
        // tab_live id.
        assertEquals(R.id.tab_live, next.getIntExtra("EXTRA_RIBBON_ID", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletLiveStatsButtonOpensTheMatchCenterDialogItsMenuItemAndLinkTheMatchCenter() throws Exception {
        // A returning subscriber (made so by the test alone): the app opens on the live page.
        StandIn.SSO_USERS.get("PASS-1001").put("macroEligibility", "SERVICES,TV_CP");
        StandIn.SSO_USERS.get("PASS-1001").put("microEligibility", "RAPP_FOOT");
        // A saved auth response with the same pass id and token is stored before launch, so the
        // app starts with that user already signed in.
        AuthResponse saved = new AuthResponse();
        saved.setResult("{\"success\":true,\"errorCode\":0,\"passId\":\"PASS-1001\",\"passToken\":\"TOKEN-1001\","
            + "\"userData\":{\"access_token\":\"TOKEN-1001\",\"auth_level\":2,\"subscriberId\":\"50001\"}}");
        PassManager.setAuthResponse(RuntimeEnvironment.getApplication(), saved);
        // With first launch set to false, the chain below is launcher, one intermediate activity
        // that is launched but not checked, then LiveActivity.
        PrefsHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        launchApp();
        AppHost.launch(AppHost.runUntilNextActivity(20000));
        final Activity live = AppHost.launch(AppHost.runUntilNextActivity(5000));
        assertEquals(LiveActivity.class, live.getClass());
        // The button is looked up through the decor view and may not exist yet, so the test polls
        // for it before clicking.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.getWindow().getDecorView().findViewById(R.id.button) != null;
            }
        });

        live.getWindow().getDecorView().findViewById(R.id.button).performClick();
        final Activity dialog = AppHost.launch(AppHost.runUntilNextActivity(5000));
        assertEquals(MatchCenterDialogActivity.class, dialog.getClass());
        // The dialog's pager counts as ready once its adapter reports eight pages, the same count
        // as the phone pager on default data.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) dialog.findViewById(R.id.pager)).getAdapter().getCount() == 8;
            }
        });
        // The dialog uses the phone match-sheet fragment class; loadedFragment also waits for its
        // loader to go.
        MatchCenterReportMatchPhoneFragment sheet = loadedFragment(dialog, MatchCenterReportMatchPhoneFragment.class);
        assertEquals(Arrays.asList("ONO", "RSU"), texts(sheet.getView().findViewById(R.id.tabs)));
        assertTrue(texts(sheet.getView()).contains("Hugo Bernard (9)"));

        // On tablet the menu and the link lead to the tablet MatchCenterActivity, a different
        // class from the smalltablets one with the same simple name.
        assertEquals(com.galvimex.andcanal.tablet.MatchCenterActivity.class, FromStart.menu(live, "Match center", null).getClass());
        assertEquals(com.galvimex.andcanal.tablet.MatchCenterActivity.class,
            FromStart.open("canalfootballapp://tab_matchcenter", "MatchCenterActivity").getClass());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletHeaderTimelineScorersScoresRotatingStatsAndTopPlayers() throws Exception {
        final Activity screen = openMatchCenter();
        assertEquals(com.galvimex.andcanal.tablet.MatchCenterActivity.class, screen.getClass());
        // right_top_joueurs is shown once the top-players block is filled; the scores list is
        // waited for on its own because it loads separately.
        waitFor(shown(screen, R.id.right_top_joueurs));
        // The scores come with a request of their own.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.scoresLinear)).getChildCount() > 0);
        View header = screen.findViewById(R.id.score_relative);
        // The header reads score, both team names, then one scorer per team with the minute of the
        // goal.
        assertEquals(Arrays.asList("1 - 1", "OLYMPIQUE NORD", "RACING SUD", "BERNARD (23')", "GARNIER (55')"), texts(header));
        assertEquals("60'", text(screen, R.id.center_time));

        // The timeline: the goal and the substitution of team 1, the booking and the goal of team 2.
        View timeline = screen.findViewById(R.id.timelineHoriz);
        // mMinute, mItems1 and mItems2 are read from the timeline view by reflection, so renaming
        // those fields in the view breaks these lines.
        assertEquals(60, (int) ReflectionHelpers.getField(timeline, "mMinute"));
        assertEquals(Arrays.asList("23", "58"), minutes(ReflectionHelpers.<List<MatchCenterTimelineItem>>getField(timeline, "mItems1")));
        assertEquals(Arrays.asList("38", "55"), minutes(ReflectionHelpers.<List<MatchCenterTimelineItem>>getField(timeline, "mItems2")));
        // The timeline must be shown after btn_timeline is tapped.
        screen.findViewById(R.id.btn_timeline).performClick();
        assertTrue(timeline.isShown());

        // Each match row reads as one string, then its status, in the order StandIn returns them.
        assertEquals(Arrays.asList("OLYMPIQUE NORD 1 - 1 RACING SUD", "En cours", "ATHLETIC EST 0 - 2 STADE OUEST", "En cours",
            "ATHLETIC EST 2 - 0 OLYMPIQUE NORD", "Terminé"), texts(screen.findViewById(R.id.scoresLinear)));

        // The dashboard's key stats turn every ten seconds: 54 % against 46 %, then 9 shots against 7.
        assertEquals("POSSESSION (%)", text(screen, R.id.center_label));
        // digits reads the tag on each digit image, tens then units for each side: 54 gives 5, 4
        // and 46 gives 4, 6.
        assertEquals(Arrays.asList(5, 4, 4, 6), digits(screen));
        // Ten seconds of host time move the centre to the next key stat.
        AppHost.advance(10000);
        assertEquals("TIRS", text(screen, R.id.center_label));
        // A single-digit figure shows a 0 tens image, so 9 and 7 read 0, 9 and 0, 7.
        assertEquals(Arrays.asList(0, 9, 0, 7), digits(screen));

        // Each team block lists three leaders, each as figure, player name and stat label.
        assertEquals(Arrays.asList("4", "Hugo Bernard", "Tirs", "38", "Paul Durand", "Passes réussies", "9", "Paul Durand",
            "Distance parcourue (km)"), texts(screen.findViewById(R.id.left_top_joueurs)));
        assertEquals(Arrays.asList("3", "Rémi Garnier", "Tirs", "41", "Yanis Petit", "Passes réussies", "10", "Yanis Petit",
            "Distance parcourue (km)"), texts(screen.findViewById(R.id.right_top_joueurs)));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void matchSheetLineUpsWithEventsAndTheTappedPlayersRecord() throws Exception {
        Activity screen = openMatchCenter();
        // fragment looks the sheet up after 100 ms of host time but, unlike loadedFragment, does
        // not wait for its loader.
        MatchCenterReportMatchPhoneFragment sheet = fragment(screen, MatchCenterReportMatchPhoneFragment.class);
        ExpandableListView list = (ExpandableListView) sheet.getView().findViewById(R.id.team1);
        // Each player row is followed by the minute of his event when he has one: Durand and Roux
        // 58, Bernard 23.
        assertEquals(Arrays.asList("Olympique Nord Titulaires", "Martin Leroy (1)", "Paul Durand (4)", "58", "Hugo Bernard (9)", "23",
            "Olympique Nord Remplaçants", "Théo Roux (12)", "58"), texts(list));

        ((RadioButton) sheet.getView().findViewById(R.id.team2radio)).setChecked(true);
        // Checking team2radio refills the same team1 list with team 2, so no second list is read.
        assertEquals(Arrays.asList("Racing Sud Titulaires", "Luc Moreau (16)", "Yanis Petit (8)", "38", "Rémi Garnier (11)", "55",
            "Racing Sud Remplaçants", "Noé Fabre (14)"), texts(list));

        // The phone opens the record of the tapped player: his events, his stats, his passes on the pitch.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
        Intent intent = AppHost.runUntilNextActivity(5000);
        // 123 is the id of the tapped player, checked again on the record's pitch below.
        assertEquals(123L, intent.getLongExtra("playerId", -1));
        Activity record = AppHost.launch(intent);
        assertEquals(MatchCenterRecordPlayerPhoneActivity.class, record.getClass());
        waitFor(shown(record, R.id.team1stats));
        // The name view's parent holds the name and the row of his event, read in order.
        assertEquals(Arrays.asList("Rémi Garnier (11)", "A", "55"), texts(record.findViewById(R.id.playerName).getParent()));
        // Only the first six texts are compared, three figure and label pairs.
        assertEquals(Arrays.asList("18", "Passes réussies", "3", "Tirs", "9km", "Distance parcourue (km)"),
            texts(record.findViewById(R.id.team1stats)).subList(0, 6));
        // mPlayerData of the donnes view is read by reflection to prove the pitch drew the same
        // player the intent named.
        MatchCenterComparatifPlayer drawn = ReflectionHelpers.getField(record.findViewById(R.id.donnes), "mPlayerData");
        assertEquals(123L, drawn.infos.fk_joueur_id);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void dashboardBarsFromTheTabletMenu() throws Exception {
        Activity screen = openMatchCenter();
        // The tablet menu has seven entries, without the Top joueurs page that the phone pager
        // has.
        assertEquals(Arrays.asList("Feuille de match", "Tableau de bord", "Volume de jeu", "Attitude offensive", "Distribution",
            "Positions moyennes", "Données physiques"), openTabletMenu(screen));
        Fragment panel = tabletPage(screen, "Tableau de bord", MatchCenterPanelFragment.class);
        ListView list = (ListView) panel.getView().findViewById(R.id.list);
        // texts walks every adapter row of the list, not only those laid out; each row reads left
        // value, label, right value.
        assertEquals(Arrays.asList("54%", "Possession (%)", "46%", "9", "Tirs", "7", "4", "Tirs cadrés", "3", "5", "Corners", "3",
            "11", "Fautes", "14"), texts(list));
        // Row 1 is the shots row, built fresh from the adapter rather than taken from the list's
        // children.
        View row = list.getAdapter().getView(1, null, list);
        // The shots bars: 9 and 7 out of 16.
        View bar = row.findViewById(R.id.leftBar);
        // Two reflection steps reach mTarget inside mDyn; renaming mDyn, mTarget or mMax in the
        // bar view breaks these lines.
        assertEquals(9f, (float) ReflectionHelpers.getField(ReflectionHelpers.getField(bar, "mDyn"), "mTarget"), 0f);
        assertEquals(16f, (float) ReflectionHelpers.getField(bar, "mMax"), 0f);
    }

    @Test
    @Config(qualifiers = PHONE)
    public void actionFeedAndHighlightsPagesWhenThePhoneMenuIsEmpty() throws Exception {
        StandIn.setVariant("filaction");
        Activity screen = openMatchCenter();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
        // With the filaction variant the phone pager has ten pages, two more than with default
        // data, and its current page is Fil du match.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("Fil du match", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        Fragment feed = fragment(screen, MatchCenterActionPhoneFragment.class);
        // Feed items run newest first, each minute followed by its text.
        assertEquals(Arrays.asList("58'", "Roux remplace Durand", "55'", "Garnier égalise de la tête", "38'", "Carton jaune pour Petit",
            "23'", "Bernard ouvre le score"), texts(feed.getView().findViewById(R.id.fil_actions)));

        // phonePage taps the tab with that title, then waits for the fragment's loader to go.
        Fragment highlights = phonePage(screen, "Faits marquants", MatchCenterHiglightsPhoneFragment.class);
        assertEquals(Arrays.asList("30'", "L'Olympique Nord a 60% de possession sur la première demi-heure", "50'",
            "Le Racing Sud a tiré 4 fois depuis la reprise"), texts(highlights.getView().findViewById(R.id.faits_marquants)));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletActionFeedBesideTheHighlights() throws Exception {
        StandIn.setVariant("filaction");
        Activity screen = openMatchCenter();
        // On tablet one fragment holds both the action feed and the highlights, so both lists come
        // from the same page view.
        View page = loadedFragment(screen, MatchCenterActionFragment.class).getView();
        assertEquals(Arrays.asList("58'", "Roux remplace Durand", "55'", "Garnier égalise de la tête", "38'", "Carton jaune pour Petit",
            "23'", "Bernard ouvre le score"), texts(page.findViewById(R.id.fil_actions)));
        assertEquals(Arrays.asList("30'", "L'Olympique Nord a 60% de possession sur la première demi-heure", "50'",
            "Le Racing Sud a tiré 4 fois depuis la reprise"), texts(page.findViewById(R.id.faits_marquants)));
    }

    @Test
    @Config(qualifiers = SMALL_TABLET)
    public void topPlayersPageOpensThePlayerRecord() throws Exception {
        Activity screen = openMatchCenter();
        // The small tablet uses the phone tabs and the phone top-players fragment.
        Fragment top = phonePage(screen, "Top joueurs", MatchCenterTopPlayersPhoneFragment.class);
        ((RadioButton) top.getView().findViewById(R.id.team2radio)).setChecked(true);
        ListView list = (ListView) top.getView().findViewById(R.id.team1);
        // After the team switch the team1 list shows team 2: Garnier for shots, Petit for passes
        // and distance.
        assertEquals(Arrays.asList("3", "Rémi Garnier", "Tirs", "41", "Yanis Petit", "Passes réussies", "10", "Yanis Petit",
            "Distance parcourue (km)"), texts(list));
        // Position 1 with a null view is the second row, Yanis Petit, whose id is 122; the intent
        // is only inspected, not launched.
        list.performItemClick(null, 1, 0);
        Intent record = AppHost.runUntilNextActivity(5000);
        assertEquals(MatchCenterRecordPlayerPhoneActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(122L, record.getLongExtra("playerId", -1));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void gameVolumeZonesOfBothTeams() throws Exception {
        Activity screen = openMatchCenter();
        Fragment volume = tabletPage(screen, "Volume de jeu", MatchCenterVolumeSetFragment.class);
        // mData of each pitch view is read by reflection; zones flattens it as a1 to a3, b1 to b3,
        // c1 to c3.
        MatchCenterVolumeSetItem left = ReflectionHelpers.getField(volume.getView().findViewById(R.id.terrain1), "mData");
        MatchCenterVolumeSetItem right = ReflectionHelpers.getField(volume.getView().findViewById(R.id.terrain2), "mData");
        assertEquals(Arrays.asList(6, 7, 8, 9, 10, 11, 12, 13, 14), zones(left));
        assertEquals(Arrays.asList(7, 8, 9, 10, 11, 12, 13, 14, 15), zones(right));
        // The team stat blocks read value then label, here the same possession figures as the
        // dashboard.
        assertEquals(Arrays.asList("54%", "Possession (%)"), texts(volume.getView().findViewById(R.id.team1stats)));
        assertEquals(Arrays.asList("46%", "Possession (%)"), texts(volume.getView().findViewById(R.id.team2stats)));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void offensiveAttitudeShotsAndBalanceOfTheChosenTeam() throws Exception {
        Activity screen = openMatchCenter();
        Fragment attitude = phonePage(screen, "Attitude offensive", MatchCenterAttitudeOffensivePhoneFragment.class);
        ((RadioButton) attitude.getView().findViewById(R.id.team2radio)).setChecked(true);
        // 300 ms of host time let the team switch reach the list before it is read.
        AppHost.advance(300);
        ListView list = (ListView) attitude.getView().findViewById(R.id.team1stats);
        // Only the first four texts are compared: shots and shots on target for team 2.
        assertEquals(Arrays.asList("7", "Tirs", "4", "Tirs cadrés"), texts(list).subList(0, 4));
        // The pitch block sits inside the stats list, so its parent is taken to read the title,
        // three shares adding up to 100 % and the shot counts inside and outside the box.
        View pitch = (View) list.findViewById(R.id.terrain1).getParent();
        assertEquals(Arrays.asList("Attitude offensive", "35%", "40%", "25%", "4", "Tirs dans la surface", "3", "Tirs hors de la surface"),
            texts(pitch));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void distributionOfPassesByDirection() throws Exception {
        Activity screen = openMatchCenter();
        Fragment distribution = tabletPage(screen, "Distribution", MatchCenterDistributionFragment.class);
        View view = distribution.getView();
        // Each side shows three figures, up, centre and down, read by id rather than in layout
        // order.
        assertEquals(Arrays.asList("120", "90", "60"), Arrays.asList(text(view, R.id.percent_left_up), text(view, R.id.percent_left_center),
            text(view, R.id.percent_left_down)));
        assertEquals(Arrays.asList("100", "80", "70"), Arrays.asList(text(view, R.id.percent_right_up), text(view, R.id.percent_right_center),
            text(view, R.id.percent_right_down)));
        assertEquals(Arrays.asList("270", "Passes réussies"), texts(view.findViewById(R.id.team1stats)));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void averagePositionsAndRecoveryLinePerQuarterHour() throws Exception {
        Activity screen = openMatchCenter();
        Fragment positions = phonePage(screen, "Positions moyennes", MatchCenterPositionsAveragePhoneFragment.class);
        View dots = positions.getView().findViewById(R.id.terrainLeft);
        View line = positions.getView().findViewById(R.id.recuperationLeft);
        // The dots view starts on MATCH_ENTIER with team 1's players 111 to 113, and the recovery
        // line of team 1 is 38.
        assertEquals(MATCH_PERIOD.MATCH_ENTIER, ReflectionHelpers.getField(dots, "mPeriod"));
        assertEquals(Arrays.asList(111L, 112L, 113L), players(ReflectionHelpers.<List<MatchCenterPositionPlayer>>getField(dots, "mData")));
        assertEquals(38, (int) ReflectionHelpers.getField(line, "mRecuperationLine"));

        // The slider's second step is the second quarter of an hour.
        slide((SeekBar) positions.getView().findViewById(R.id.seekBar), 2);
        // mPeriod and mRecuperationLine change together when the slider's step changes.
        assertEquals(MATCH_PERIOD.QUARTER_2, ReflectionHelpers.getField(dots, "mPeriod"));
        assertEquals(36, (int) ReflectionHelpers.getField(line, "mRecuperationLine"));

        ((RadioButton) positions.getView().findViewById(R.id.team2radio)).setChecked(true);
        // The team switch replaces the dots with team 2's players and moves the line to 41.
        assertEquals(Arrays.asList(121L, 122L, 123L), players(ReflectionHelpers.<List<MatchCenterPositionPlayer>>getField(dots, "mData")));
        assertEquals(41, (int) ReflectionHelpers.getField(line, "mRecuperationLine"));
    }

    @Test
    @Config(qualifiers = SMALL_TABLET)
    public void physicalDataOfEachPlayer() throws Exception {
        Activity screen = openMatchCenter();
        Fragment physical = phonePage(screen, "Données physiques", MatchCenterDataPhysicalPhoneFragment.class);
        assertEquals("Olympique Nord", text(physical.getView(), R.id.teamName));
        // Each player row reads name and number, then three figures.
        assertEquals(Arrays.asList("Martin Leroy (1)", "30", "20", "9", "Paul Durand (4)", "31", "21", "10", "Hugo Bernard (9)", "32", "22",
            "11"), texts(physical.getView().findViewById(R.id.team1)));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void comparisonFromATabletTopPlayer() throws Exception {
        Activity screen = openMatchCenter();
        waitFor(shown(screen, R.id.right_top_joueurs));
        // topJoueurRight1 is the first right-hand top player, Rémi Garnier, who becomes the right
        // side of the comparison.
        screen.findViewById(R.id.topJoueurRight1).performClick();
        // The comparison fragment exists right after the click, but its spinners fill later, hence
        // the wait on spinner2.
        final MatchCenterComparativeFragment compare = fragment(screen, MatchCenterComparativeFragment.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return compare.getView().findViewById(R.id.spinner2).getVisibility() == View.VISIBLE;
            }
        });
        // Spinner items are upper-case names; the left spinner starts on team 1's first player.
        assertEquals("RÉMI GARNIER", ((AdapterView<?>) compare.getView().findViewById(R.id.spinner2)).getSelectedItem());
        assertEquals("MARTIN LEROY", ((AdapterView<?>) compare.getView().findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(Arrays.asList("Rémi Garnier (11)", "A", "55", "18", "Passes réussies", "3", "Tirs", "9km", "Distance parcourue (km)"),
            texts(compare.getView().findViewById(R.id.team2stats)));
        MatchCenterComparatifPlayer right = ReflectionHelpers.getField(compare.getView().findViewById(R.id.terrainRight), "mPlayerData");
        assertEquals(123L, right.infos.fk_joueur_id);

        // Picking another player on the left compares him instead.
        ((AdapterView<?>) compare.getView().findViewById(R.id.spinner)).setSelection(2);
        // 200 ms of host time let the spinner's selection callback redraw the left pitch; index 2
        // is team 1's third player, id 113.
        AppHost.run(200);
        MatchCenterComparatifPlayer left = ReflectionHelpers.getField(compare.getView().findViewById(R.id.terrainLeft), "mPlayerData");
        assertEquals(113L, left.infos.fk_joueur_id);
    }

    // ---- The user's way ----------------------------------------------------------------------

    private static void launchApp() {
        // The intent is resolved through the package manager and given an explicit component, so
        // it names the app's real launcher activity; resolveActivity returning null would throw
        // here.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setComponent(new ComponentName(launcher.packageName, launcher.name));
        AppHost.launch(intent);
    }

    /** From the launcher: the first screen's menu, "Compétitions", "Ligue Exemple", its "MATCH CENTER" row. */
    private static Activity openMatchCenter() throws Exception {
        // The first activity after the launcher gets up to 20000 of wait, the later steps 5000.
        launchApp();
        Activity first = AppHost.launch(AppHost.runUntilNextActivity(20000));
        tapMenu(first, "Compétitions", "Ligue Exemple");
        Activity competition = AppHost.launch(AppHost.runUntilNextActivity(5000));
        find(competition.getWindow().getDecorView(), "MATCH CENTER").performClick();
        final Activity screen = AppHost.launch(AppHost.runUntilNextActivity(5000));
        // Ready means at least two fragments are registered and the second one's view exists with
        // its loader gone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<Fragment> pages = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
                return pages.size() > 1 && pages.get(1).getView() != null && loaded(pages.get(1).getView());
            }
        });
        return screen;
    }

    /**
     * Expands the first group whose text matches and clicks the first matching child; with
     * duplicate labels only the first pair is used.
     */
    private static void tapMenu(Activity activity, String group, String child) {
        ExpandableListView list = (ExpandableListView) activity.getWindow().getDecorView().findViewById(R.id.rbm_listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (group.equals(((SlidingMenuListParentItem) adapter.getGroup(g)).text)) {
                list.expandGroup(g);
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (child.equals(((SlidingMenuChildItem) adapter.getChild(g, c)).text)) {
                        // The packed group and child position is converted to a flat row index,
                        // which also counts the expanded group's header rows.
                        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                        return;
                    }
                }
            }
        }
        // Reached only when no group and child pair matched.
        throw new AssertionError("no menu item " + group + " / " + child);
    }

    /** Phone and small tablet: taps the page's tab and waits for the page's data. */
    private static <T extends Fragment> T phonePage(Activity screen, String title, Class<T> type) throws Exception {
        // find returns null for a missing tab title, so a wrong title fails with a
        // NullPointerException.
        find(screen.findViewById(R.id.tabs), title).performClick();
        return loadedFragment(screen, type);
    }

    private static List<String> openTabletMenu(Activity screen) {
        // The menu button is clicked on every call, so the list is read from the newest popup.
        screen.findViewById(R.id.menu_button).performClick();
        Adapter menu = menuList().getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            // The cast assumes the adapter items are plain Strings.
            labels.add((String) menu.getItem(i));
        }
        return labels;
    }

    /** Tablet: picks the page in the menu and waits for its data. */
    private static <T extends Fragment> T tabletPage(Activity screen, String label, Class<T> type) throws Exception {
        // A label missing from the menu gives -1, which is then clicked as row -1.
        int row = openTabletMenu(screen).indexOf(label);
        menuList().performItemClick(null, row, 0);
        return loadedFragment(screen, type);
    }

    private static ListView menuList() {
        // Robolectric keeps the most recently shown popup window, the one the menu button just
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.gdi_quick_list);
    }

    private static <T extends Fragment> T loadedFragment(Activity screen, Class<T> type) throws Exception {
        // The fragment is found first, then its view is polled until the loader is gone; the 100
        // ms after that let the data reach the views.
        final T page = fragment(screen, type);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.getView() != null && loaded(page.getView());
            }
        });
        AppHost.run(100);
        return page;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
        AppHost.run(100);
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The page's loader has given way to its content. */
    private static boolean loaded(View page) {
        // A page without a loader view counts as loaded, as does one whose loader is hidden.
        View loader = page.findViewById(R.id.loader_progress);
        return loader == null || !loader.isShown();
    }

    /** Drags the slider to the step and lets go. */
    private static void slide(SeekBar slider, int step) {
        // The width is split into max + 1 cells and x is the centre of the chosen cell: with max 3
        // and width 400, step 2 gives 2.5 × 400 / 4 = 250; a width of 0 before layout gives x = 0.
        float x = (step + 0.5f) * slider.getWidth() / (slider.getMax() + 1);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up at the same x and y = 1, with down and event times 0, act as a tap
            // on that spot.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
        }
    }

    /**
     * Used with waitFor; findViewById returning null would throw inside the condition.
     */
    private static Callable<Boolean> shown(final Activity screen, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(id).isShown();
            }
        };
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms of host time, which is the 10 s named in the message; the
        // loop stops as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            AppHost.run(50);
        }
        // The condition is asked once more, so a condition met on the last round still passes.
        assertTrue("waited 10 s", condition.call());
    }

    // ---- What the user sees ------------------------------------------------------------------

    private static View find(View view, String text) {
        // Depth-first search; the first TextView whose text equals the string wins, and null means
        // none in the whole subtree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown under the view, in order; a list shows the rows its adapter makes. */
    private static List<String> texts(Object view) {
        List<String> texts = new ArrayList<>();
        collect((View) view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree; a parent's visibility is
        // not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank placeholders do not shift the positions the tests
        // compare.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            // Rows are built with getView(i, null, list) for every adapter position, so rows off
            // screen count; the list's own child views are not walked, which avoids counting a row
            // twice.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns each item's event_temps_joue in list order.
     */
    private static List<String> minutes(List<MatchCenterTimelineItem> items) {
        List<String> minutes = new ArrayList<>();
        for (MatchCenterTimelineItem item : items) {
            minutes.add(item.event_temps_joue);
        }
        return minutes;
    }

    /** The two stat figures of the tablet header's centre, as their digit images show them. */
    private static List<Integer> digits(Activity screen) {
        List<Integer> digits = new ArrayList<>();
        // Tags are read as Integer, tens then units for team 1, then for team 2; a view without a
        // tag adds null.
        for (int id : new int[] {R.id.countdown_1_image_2, R.id.countdown_1_image_3, R.id.countdown_2_image_2, R.id.countdown_2_image_3}) {
            digits.add((Integer) screen.findViewById(id).getTag());
        }
        return digits;
    }

    private static List<Integer> zones(MatchCenterVolumeSetItem item) {
        // Values in row order a1 to a3, b1 to b3, c1 to c3, matching the order of the expected
        // lists.
        return Arrays.asList(item.a1.getValue(), item.a2.getValue(), item.a3.getValue(), item.b1.getValue(), item.b2.getValue(),
            item.b3.getValue(), item.c1.getValue(), item.c2.getValue(), item.c3.getValue());
    }

    /**
     * Returns each player's fk_joueur_id in the order of the view's data.
     */
    private static List<Long> players(List<MatchCenterPositionPlayer> players) {
        List<Long> ids = new ArrayList<>();
        for (MatchCenterPositionPlayer player : players) {
            ids.add(player.fk_joueur_id);
        }
        return ids;
    }
}
