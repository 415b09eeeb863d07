/*
 * Robolectric job tests that walk the predictions screens as a user would, keeping their own back
 * stack of activity controllers in mScreens and the top activity in mScreen. Helpers open() and
 * follow() push screens the app starts, while back() pops one and hands its result to the screen
 * below. Each test runs a path on the phone configuration, then calls onDevice to tear the stack
 * down, switch qualifiers and reopen from the deep link, and checks the same server data on the
 * tablet layouts. The view helpers walk only visible view trees, and waits pump AppHost.run in
 * small steps until a condition holds or a timeout passes.
 */
package com.galvimex.andcanal.jobs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Session;
import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanal.phone.PredictionsMatchDayActivity;
import com.galvimex.andcanal.tablet.PredictionsConnexionActivity;
import com.galvimex.andcanal.tablet.PredictionsReglementActivity;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The predictions game (leagues, profile, season forecast standings, rules,
 * teaser), each run from the app's start: the deep link canalfootballapp://tab_pronos, sign-in
 * through the Facebook stand-in, then the pronos menu, against the pronos stand-in. Each job runs
 * on the phone, then on the tablet (the app opened again from the link, still signed in), reading
 * back there what the phone wrote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw320dp")
public class PredictionsLeaguesJobsTest {

    /**
     * The class runs as sw320dp. onDevice switches to these qualifiers so the tablet layouts and
     * activities are picked.
     */
    private static final String TABLET = "sw720dp-land";

    /** The task's screens, oldest first. */
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();
    /**
     * Mirrors the activity of the last controller in mScreens. open, follow and back set it, and
     * the profile test resets it after recreate(), so every view lookup reads the current top
     * screen.
     */
    private Activity mScreen;

    /**
     * Every test starts from a fresh AppHost process with no active Facebook session and the
     * first-launch preference off, so no session or launch state from an earlier test leaks into
     * the splash.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.newProcess();
        StandIn.start(0);
        Session.setActiveSession(null);
        PrefsHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        // The variant is cleared before stopping, so a test that sets one, such as the season-end
        // teaser, leaves the next test on the default data.
        StandIn.setVariant(null);
        StandIn.stop();
        AppHost.reset();
    }

    /** A league's match-day ranking, its results per round and its members' forecasts. */
    @Test
    public void leagueDetailsShowRankingResultsAndMembersForecasts() {
        signInToMatchDays();
        menu("Mes ligues");
        tap(list(), "LES VOISINS");
        // Tapping the league row starts the details screen, whose pager holds the ranking (page 0)
        // and the results per round (page 1).
        follow();
        assertRanking();
        View results = page(1);
        assertTrue(texts(results).containsAll(Arrays.asList("2 - 0", "1 bon prono", "RSU", "1 - 2", "SOU")));
        // row() climbs from the first result view to its list row, and clicking that row opens the
        // round's forecasts.
        row(results.findViewById(R.id.result)).performClick();
        follow();
        assertForecasts();

        // The tablet reopens already signed in and finds the same league, which shows the data is
        // held by the server and not by the phone screens.
        onDevice(TABLET);
        menu("Mes ligues");
        assertRanking();
        row(page(1).findViewById(R.id.result)).performClick();
        follow();
        // On the tablet the forecasts screen titles itself with the league and the round.
        assertShows("LES VOISINS - Journée 27");
        assertForecasts();
    }

    /** The league's ranking of its last played round, the player's own row first. */
    private void assertRanking() {
        AbsListView ranking = page(0);
        // The player's own row comes first and again at its rank: the name appears at index 0 and
        // 3 with position 3 both times.
        assertEquals(Arrays.asList("joueur1000001", "Léa Girard", "Inès Roche", "joueur1000001"), column(ranking, R.id.name));
        assertEquals(Arrays.asList("3", "1", "2", "3"), column(ranking, R.id.pos));
        assertEquals(Arrays.asList("0 pts", "4 pts", "0 pts", "0 pts"), column(ranking, R.id.points));
    }

    /** The list of the league details page. */
    private AbsListView page(int position) {
        ViewPager pager = (ViewPager) mScreen.findViewById(R.id.viewPager);
        // The pager builds its fragments asynchronously, so this waits until the adapter has one
        // at the position before reading its view.
        waitFor(() -> ((NetcoFragmentPagerAdapter) pager.getAdapter()).getFragment(position) != null);
        return list(((NetcoFragmentPagerAdapter) pager.getAdapter()).getFragment(position).getView());
    }

    private void assertForecasts() {
        // list() takes the first populated list on the forecasts screen, so the forecasts must be
        // the first visible list there.
        assertEquals(Arrays.asList("Léa Girard", "Inès Roche"), column(list(), R.id.name));
        assertEquals(Arrays.asList("Pronostic : 2 - 0", "Pronostic : 0 - 2"), column(list(), R.id.prono));
        assertShows("AES", "2 - 0", "ONO");
    }

    /** Leagues made with friends picked in the friend picker, invitations sent. */
    @Test
    public void leagueIsCreatedWithPickedFriends() {
        signInToMatchDays();
        menu("Mes ligues");
        // On the phone the create form is a separate screen reached from the options menu. On the
        // tablet it opens from creerLigueButton and is only run for 300 ms, with no new screen
        // followed.
        shadowOf(mScreen).clickMenuItem(R.id.add_league_item);
        follow();
        ((EditText) mScreen.findViewById(R.id.editText)).setText("Les amis");
        mScreen.findViewById(R.id.relAddMembers).performClick();
        follow();
        tap(list(), "Hugo Blanc");
        tap(list(), "Léa Petit");
        // back() passes the picker's result to the create form, which then counts the two members
        // picked.
        back();
        assertShows("2 membres");
        // Two dialogs come in turn and are answered in this order before validating.
        answer("Oui");
        answer("Envoyer");
        mScreen.findViewById(R.id.validateButton).performClick();
        assertToast(R.string.pronos_ligue_creation_success);
        back();
        // Participants counts the owner too: two picked friends plus the player gives 3.
        assertShows("Ligue LES AMIS", "Participants : 3");

        onDevice(TABLET);
        menu("Mes ligues");
        mScreen.findViewById(R.id.creerLigueButton).performClick();
        AppHost.run(300);
        ((EditText) mScreen.findViewById(R.id.editText)).setText("Du club");
        mScreen.findViewById(R.id.relAddMembers).performClick();
        follow();
        tap(list(), "Inès Roche");
        back();
        mScreen.findViewById(R.id.validateButton).performClick();
        // One pick plus the owner gives 2, and both leagues made so far are listed.
        assertShows("Ligue DU CLUB", "Participants : 2", "Ligue LES AMIS");

        // Once a league is made, another player's league still lists its members read-only.
        tap(list(), "LES VOISINS");
        mScreen.findViewById(R.id.editBtn).performClick();
        AppHost.run(300);
        mScreen.findViewById(R.id.relAddMembers).performClick();
        // Editing a league the player doesn't own leads to the members list screen and not the
        // picker.
        assertEquals(com.galvimex.andcanal.tablet.PredictionsLeagueMembersListActivity.class, follow().getClass());
        back();
        // Members picked reach the open edit form, then the open create form alone.
        tap(list(), "DU CLUB");
        mScreen.findViewById(R.id.editBtn).performClick();
        AppHost.run(300);
        mScreen.findViewById(R.id.relAddMembers).performClick();
        follow();
        tap(list(), "Hugo Blanc");
        back();
        assertShows("3 membres");
        tap(list(), "LES AMIS");
        mScreen.findViewById(R.id.creerLigueButton).performClick();
        AppHost.run(300);
        mScreen.findViewById(R.id.relAddMembers).performClick();
        follow();
        tap(list(), "Léa Petit");
        back();
        assertShows("1 membre");
    }

    /** The owner renames a league on the phone, then deletes it on the tablet. */
    @Test
    public void ownerEditsThenDeletesLeague() {
        signInToMatchDays();
        menu("Mes ligues");
        shadowOf(mScreen).clickMenuItem(R.id.add_league_item);
        follow();
        ((EditText) mScreen.findViewById(R.id.editText)).setText("Du bureau");
        mScreen.findViewById(R.id.validateButton).performClick();
        assertToast(R.string.pronos_ligue_creation_success);
        back();
        tap(list(), "DU BUREAU");
        follow();
        // Only the owner is a member of a league just created, hence "1 membre".
        shadowOf(mScreen).clickMenuItem(R.id.menu_edit);
        follow();
        assertShows("1 membre");
        ((EditText) mScreen.findViewById(R.id.editText)).setText("Du bureau B");
        mScreen.findViewById(R.id.validateButton).performClick();
        assertToast(R.string.pronos_ligue_edition_success);
        // Two backs close the edit form and then the details screen, returning to the leagues
        // list.
        back();
        back();
        assertShows("Ligue DU BUREAU B");

        onDevice(TABLET);
        menu("Mes ligues");
        tap(list(), "DU BUREAU B");
        mScreen.findViewById(R.id.editBtn).performClick();
        AppHost.run(300);
        mScreen.findViewById(R.id.deleteButton).performClick();
        confirm();
        assertToast(R.string.pronos_ligue_deletion_success);
        // assertHides waits for the deleted league to leave the screen before checking that
        // another league remains.
        assertHides("Ligue DU BUREAU B");
        assertShows("Ligue LES VOISINS");
    }

    /** A member views the members of another player's league, then leaves it. */
    @Test
    public void memberViewsMembersThenLeavesLeague() {
        signInToMatchDays();
        menu("Mes ligues");
        tap(list(), "LES VOISINS");
        follow();
        shadowOf(mScreen).clickMenuItem(R.id.menu_edit);
        follow();
        assertShows("3 membres");
        mScreen.findViewById(R.id.relAddMembers).performClick();
        follow();
        assertEquals(Arrays.asList("Léa Girard", "Inès Roche", "Alex Martin"), column(list(), R.id.name));
        back();
        mScreen.findViewById(R.id.deleteButton).performClick();
        confirm();
        // The leave toast takes the league's name as formatted into the string, in its original
        // case.
        assertToast(mScreen.getString(R.string.pronos_leave_league_success, "Les voisins"));
        back();
        back();
        // Leaving the only league leaves the empty-leagues message, which the tablet then reads
        // back.
        assertShows(mScreen.getString(R.string.pronos_classement_ligues_pas_de_ligues));

        onDevice(TABLET);
        menu("Mes ligues");
        assertShows(mScreen.getString(R.string.pronos_classement_ligues_pas_de_ligues));
    }

    /**
     * The profile shows the favourite team, the trophies (shared on Facebook) and the
     * Facebook account, and logs out.
     */
    @Test
    public void profileShowsTeamTrophiesAndAccountThenLogsOut() {
        signInToMatchDays();
        menu("Mon profil");
        assertShows("RACING SUD");
        mScreen.findViewById(R.id.trophees).performClick();
        follow();
        assertTrophies();
        shadowOf(mScreen).clickMenuItem(R.id.menu_share);
        AppHost.run(200);
        // The share item opens a dialog whose text names the player; answer then sends it.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Alex Martin a gagné de nouveaux trophées."));
        answer("Envoyer");
        back();
        mScreen.findViewById(R.id.mon_compte_fb).performClick();
        follow();
        assertShows("Alex Martin");
        back();

        onDevice(TABLET);
        menu("Mon profil");
        mScreen.findViewById(R.id.trophees).performClick();
        assertTrophies();
        // Turned, the trophies are shown again with their share item.
        mScreen = mScreens.get(mScreens.size() - 1).recreate().get();
        AppHost.run(500);
        assertTrophies();
        assertTrue(((Toolbar) mScreen.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_share).isVisible());
        mScreen.findViewById(R.id.monCompteFacebook).performClick();
        assertShows("Alex Martin");
        mScreen.findViewById(R.id.deconnectButton).performClick();
        confirm();
        // Logging out returns to the splash and clears the pronos login status. Two more follows
        // bring the app back to the connection screen.
        assertEquals(SplashActivity.class, follow().getClass());
        assertEquals(PronosPrefsHelper.LOGIN_STATUS.NOT_LOGGED_IN, PronosPrefsHelper.isLogged(mScreen));
        follow();
        assertEquals(PredictionsConnexionActivity.class, follow().getClass());
    }

    /** The trophies by level, none unlocked yet (trophies come with forecasts). */
    private void assertTrophies() {
        AbsListView list = list();
        // Id 0 picks the rows that are themselves TextViews, the level headers here; the other
        // rows are skipped.
        assertEquals(Arrays.asList("Trophée de bronze", "Trophée d'argent", "Trophée d'or"), column(list, 0));
        // The list's string form is upper-cased, so the trophy names match whatever case the rows
        // use.
        assertEquals("[PREMIER PRONOSTIC, HABITUÉ, EXPERT]", column(list, R.id.name).toString().toUpperCase());
        assertEquals(Arrays.asList("10 pts", "30 pts", "100 pts"), column(list, R.id.points));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View check = list.getAdapter().getView(i, null, list).findViewById(R.id.checkBox);
            // A trophy counts as unlocked only through a visible checkbox; an absent one counts as
            // locked.
            assertTrue(check == null || check.getVisibility() != View.VISIBLE);
        }
    }

    /** The season forecast standings are reordered by drag, saved and read back. */
    @Test
    public void seasonForecastStandingsAreReorderedAndSaved() {
        signIn();
        assertShows("Pronostiquez le classement final de la saison");
        View validate = mScreen.findViewById(R.id.validateButton);
        // Validate stays disabled until the order changes.
        assertFalse(validate.isEnabled());
        ((DragSortListView) list()).moveItem(3, 0);
        assertTrue(validate.isEnabled());
        validate.performClick();
        assertToast(R.string.pronos_classement_sent_success);
        follow();
        menu("Mon profil");
        mScreen.findViewById(R.id.classementPrev).performClick();
        follow();
        // Read back through the profile after the screen closes, this order proves the move was
        // sent and stored.
        List<String> saved = Arrays.asList("Stade Ouest", "Olympique Nord", "Racing Sud", "Athletic Est");
        assertEquals(saved, column(list(), R.id.teamName));

        onDevice(TABLET);
        menu("Mon profil");
        mScreen.findViewById(R.id.classementPrev).performClick();
        assertEquals(saved, column(list(), R.id.teamName));
    }

    /** The rules of the player's zone. */
    @Test
    public void rulesShowTheZonesRules() {
        signInToMatchDays();
        menu("Règlement");
        assertTrue(rules().contains("1 point par bon résultat"));

        onDevice(TABLET);
        menu("Règlement");
        assertEquals(PredictionsReglementActivity.class, mScreen.getClass());
        assertTrue(rules().contains("3 points pour le score exact du grand match"));
    }

    private String rules() {
        final WebView rules = (WebView) mScreen.findViewById(R.id.rules);
        // The rules load into the WebView as data after the screen opens, so this waits for the
        // last loadData before returning it.
        waitFor(() -> shadowOf(rules).getLastLoadData() != null);
        return shadowOf(rules).getLastLoadData().data;
    }

    /**
     * Once the season is over, the forecast standings are closed (the configured teaser
     * text, nothing to drag), and the tablet leagues screen shows its teaser when the player has
     * no league left.
     */
    @Test
    public void teaserWhenTheGameIsNotOpen() {
        // The variant is set before sign-in, so every request of this test sees the season-end
        // data.
        StandIn.setVariant("seasonend");
        signIn();
        // With the standings closed, sign-in goes straight from the favourite team to the match
        // days.
        assertEquals(PredictionsMatchDayActivity.class, mScreen.getClass());
        menu("Mon profil");
        mScreen.findViewById(R.id.classementPrev).performClick();
        follow();
        assertClosedStandings();

        onDevice(TABLET);
        menu("Mon profil");
        mScreen.findViewById(R.id.classementPrev).performClick();
        assertClosedStandings();
        menu("Mes ligues");
        // list() waits until the leagues list is filled before the edit button is pressed.
        list();
        mScreen.findViewById(R.id.editBtn).performClick();
        AppHost.run(300);
        mScreen.findViewById(R.id.deleteButton).performClick();
        confirm();
        assertShows(mScreen.getString(R.string.pronos_classement_ligues_pas_de_ligues));
        // After the last league is deleted, the flipper shows its third child, the teaser.
        assertEquals(2, ((ViewFlipper) mScreen.findViewById(R.id.viewSwitcher2)).getDisplayedChild());
    }

    private void assertClosedStandings() {
        assertShows("Le classement prévisionnel rouvre à la reprise de la saison");
        AbsListView list = list();
        // The standings still list all 4 teams.
        assertEquals(4, column(list, R.id.teamName).size());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View handle = list.getAdapter().getView(i, null, list).findViewById(R.id.handle);
            // Each drag handle must be absent or invisible, so no row can be moved.
            assertTrue(handle == null || handle.getVisibility() == View.INVISIBLE);
        }
        assertFalse(mScreen.findViewById(R.id.validateButton).isEnabled());
    }

    // ---- the user's path through the app ----------------------------------------------------------

    /**
     * From the deep link to the screen after the favourite team that a new Facebook player
     * reaches: the splash, the pre-match router, the sign-in, the favourite team (Racing Sud).
     */
    private Activity signIn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("canalfootballapp://tab_pronos"));
        // An explicit component lets open() load the activity class by name; the deep link data
        // stays in the intent.
        link.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        open(link);
        // The first follow leaves the splash, and the second reaches the connection screen through
        // the router.
        follow();
        follow();
        mScreen.findViewById(R.id.connectFacebook).performClick();
        follow();
        tap(list(), "Racing Sud");
        mScreen.findViewById(R.id.validateButton).performClick();
        // Confirming the team starts the season forecast screen that follow() returns.
        confirm();
        return follow();
    }

    /** Signs in and saves the forecast standings as shown, which opens the match days. */
    private Activity signInToMatchDays() {
        signIn();
        ((DragSortListView) list()).moveItem(0, 0);
        mScreen.findViewById(R.id.validateButton).performClick();
        return follow();
    }

    /** Opens the app again from the deep link on another device variant, still signed in. */
    private Activity onDevice(String qualifiers) {
        // Screens are destroyed from the top down, so the new device starts with an empty stack.
        while (!mScreens.isEmpty()) {
            mScreens.remove(mScreens.size() - 1).pause().stop().destroy();
        }
        // Qualifiers are set before the link opens, so the splash and every later screen use the
        // tablet resources.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("canalfootballapp://tab_pronos"));
        link.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        open(link);
        follow();
        // Only two follows, because the session and login status survive, so no sign-in screen
        // comes.
        return follow();
    }

    /** Taps the entry of the sliding menu and opens the screen it starts. */
    private Activity menu(String entry) {
        ExpandableListView menu = (ExpandableListView) mScreen.findViewById(R.id.rbm_listview);
        for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++) {
            // Every group is expanded so its children appear in the adapter that tap() scans.
            menu.expandGroup(g);
        }
        tap(menu, entry);
        return follow();
    }

    /** Taps the button of the dialog on top. */
    private static void answer(String button) {
        // The first run lets the dialog show; the second lets the click be handled before the
        // caller goes on.
        AppHost.run(200);
        // text() matches by substring on the first visible TextView, so the label must not occur
        // earlier in the dialog.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        AppHost.run(200);
    }

    /** Validates the app's confirmation dialog. */
    private static void confirm() {
        AppHost.run(200);
        // No run follows the click; callers go on with follow() or an assertion, and those wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.validateButton).performClick();
    }

    private static void tap(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, not taken from the list's children, so
            // rows scrolled off screen are found too.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, text) != null) {
                // The first row containing the text wins, and it is clicked at its adapter
                // position and id.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppHost.run(300);
                return;
            }
        }
        // The failure lists every visible text of the list to show what was there.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    // ---- the host's part: screens started, finished and returned to --------------------------------

    private Activity open(Intent intent) {
        if (!mScreens.isEmpty()) {
            // The top screen pauses and stops before the new one is set up, as it would under a
            // screen opened over it.
            mScreens.get(mScreens.size() - 1).pause().stop();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the new activity through create, start and resume before it is shown.
            mScreens.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mScreen = mScreens.get(mScreens.size() - 1).get();
        AppHost.run(200);
        return mScreen;
    }

    /** Runs the app until it starts a screen, drops the screens that finished, and opens it. */
    private Activity follow() {
        // Waits up to 15 s for the app to start a screen and fails if none comes.
        Intent next = AppHost.runUntilNextActivity(15000);
        assertTrue("no screen started after " + mScreen, next != null);
        // The scan runs from the top down, so removing an entry does not shift the indexes still
        // to be checked.
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            if (mScreens.get(i).get().isFinishing()) {
                mScreens.remove(i).pause().stop().destroy();
            }
        }
        // Finishing screens are gone from mScreens before the new one is pushed, so back() later
        // returns to a live screen.
        return open(next);
    }

    /** Closes the top screen (Back, unless it finished itself) and hands its result below. */
    private Activity back() {
        ActivityController<? extends Activity> top = mScreens.remove(mScreens.size() - 1);
        // finish() is called only when the screen has not already finished itself, for example
        // after setting a result.
        if (!top.get().isFinishing()) {
            top.get().finish();
        }
        top.pause().stop().destroy();
        ActivityController<? extends Activity> below = mScreens.get(mScreens.size() - 1);
        mScreen = below.get();
        ShadowActivity child = shadowOf(top.get());
        // The result is handed below only when that screen had started one for a result. The
        // request is the closed screen's own intent.
        if (shadowOf(mScreen).getNextStartedActivityForResult() != null) {
            shadowOf(mScreen).receiveResult(top.get().getIntent(), child.getResultCode(), child.getResultIntent());
        }
        // The screen below restarts and resumes, like a return from Back, and the 300 ms run lets
        // it refresh.
        below.restart().resume();
        AppHost.run(300);
        return mScreen;
    }

    // ---- what the screen shows ----------------------------------------------------------------------

    private static void waitFor(BooleanSupplier done) {
        // Pumps the app in 50 ms steps for up to 10 s of wall time and returns silently on
        // timeout, so callers assert afterwards.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            AppHost.run(50);
        }
    }

    private void assertShows(String... expected) {
        waitFor(() -> texts(mScreen.getWindow().getDecorView()).containsAll(Arrays.asList(expected)));
        List<String> shown = texts(mScreen.getWindow().getDecorView());
        // The message lists every visible text when a text is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(expected)));
    }

    private void assertHides(String text) {
        waitFor(() -> !texts(mScreen.getWindow().getDecorView()).contains(text));
        assertFalse(texts(mScreen.getWindow().getDecorView()).contains(text));
    }

    private static void assertToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text would not
        // satisfy a later check.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void assertToast(int text) {
        assertToast(mScreen.getString(text));
    }

    /** The first list with rows the screen shows, the sliding menu aside. */
    private AbsListView list() {
        // Starts from the content root; first() itself skips the sliding menu list.
        return list(mScreen.findViewById(android.R.id.content));
    }

    private static AbsListView list(final View within) {
        waitFor(() -> first(within) != null);
        return first(within);
    }

    private static AbsListView first(View view) {
        // An invisible view hides its whole subtree, and the sliding menu is skipped by id.
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.rbm_listview) {
            return null;
        }
        // A list with no adapter or no rows is passed over, so a list still loading is not
        // returned.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null && ((AbsListView) view).getAdapter().getCount() > 0) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first populated list in layout order is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = first(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // The view must lie inside an AbsListView; the loop stops at the child directly under the
        // list.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text of the view with the id in each row of the list (0: the rows that are texts). */
    private static List<String> column(AbsListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without the id, or with id 0 and not a TextView themselves, add nothing, so the
            // result can be shorter than the adapter.
            View cell = id == 0 ? (row instanceof TextView ? row : null) : row.findViewById(id);
            if (cell != null) {
                out.add(((TextView) cell).getText().toString());
            }
        }
        return out;
    }

    private static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches by substring, so "LES VOISINS" also finds "Ligue LES VOISINS".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the view shows, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out, and parents come before their children in the result.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
