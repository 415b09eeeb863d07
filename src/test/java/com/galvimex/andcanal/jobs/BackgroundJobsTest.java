/*
 * Robolectric tests that run the app's request services, content providers, push registration,
 * player fullscreen, intent filters and manifest against a StandIn server. Each test gets a new
 * AppHost process and a StandIn started with 0, and tearDown stops the server before resetting
 * AppHost, so every test starts without stored answers or notes from another. The ask helper sends
 * a request the way a screen does and pumps AppHost until a non-cache answer arrives. The start
 * helper follows the screens opened from SplashActivity by a deep link until it reaches a given
 * class. The manifest check compares declared activities with the concrete Activity classes found
 * by walking the compiled class folders.
 */
package com.galvimex.andcanal.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import com.foxykeep.datadroid.activity.DataRequestInterface;
import com.foxykeep.datadroid.activity.DataRequestListener;
import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.TwitterConnexionActivity;
import com.galvimex.andcanal.TwitterWebViewActivity;
import com.galvimex.andcanal.bo.Note;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.db.CacheHelper;
import com.galvimex.andcanal.fragments.PlayerFragment;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.db.DBHelperPronos;
import com.galvimex.andcanalpronos.db.PronosCacheHelper;
import com.galvimex.twitternetcolib.TwitterUtils;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's background parts: its two request services and their caches, its two
 * content providers, GCM registration, a broadcast between its parts, its intent filters and its
 * manifest. The live push socket is run by the live job tests; so are the broadcasts of
 * the Twitter, match center and live screens by theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * The Robolectric application of the running test; every helper uses it as the context and as
     * the source of the package manager and content resolver.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fresh AppHost process comes first so the first read in a test finds nothing stored;
        // the server is started only after it.
        AppHost.newProcess();
        StandIn.start(0);
    }

    @After
    public void tearDown() {
        StandIn.stop();
        AppHost.reset();
    }

    /**
     * Both services answer a read twice, the second time with the stored answer first;
     * with the server gone only the stored answer comes, then the error. The pronos service keeps
     * its answers by url in its own provider.
     */
    @Test
    public void servicesHandBackStoredAnswersBeforeFreshOnes() {
        // First GET_TEAMS read in a fresh process: nothing is stored yet, so the only answer is
        // the fresh one, with 4 entries under "result".
        assertEquals(Arrays.asList("success 4"), ask(PronosService.WORKER_TYPE.GET_TEAMS.ordinal(), true, "result"));
        // The same request again: the stored copy arrives first as "cache 4", then the fresh one;
        // ask keeps pumping past cache answers, so both are collected.
        assertEquals(Arrays.asList("cache 4", "success 4"), ask(PronosService.WORKER_TYPE.GET_TEAMS.ordinal(), true, "result"));
        assertEquals(Arrays.asList("success 2"), ask(DataService.WORKER_TYPE.GET_VIDEOS_HOME.ordinal(), false, "catVideos"));
        // Reads the pronos provider's cache table directly; one row after two identical GET_TEAMS
        // reads shows that the repeated url did not add a second row.
        try (Cursor stored = mApp.getContentResolver().query(PronosCacheHelper.getUri(mApp, DBHelperPronos.TABLE_CACHE),
                DBHelperPronos.PARAMS_CACHE, null, null, null)) {
            assertEquals(1, stored.getCount());
            stored.moveToFirst();
            assertTrue(stored.getString(stored.getColumnIndex(DBHelperPronos.REQUEST_URL)).contains("action=getTeams"));
            assertTrue(stored.getString(stored.getColumnIndex(DBHelperPronos.REQUEST_RESULT)).contains("Olympique Nord"));
        }
        // With the server gone, each service gives its stored answer and then "error"; ask stops
        // on "error" because it does not start with "cache".
        StandIn.stop();
        assertEquals(Arrays.asList("cache 4", "error"), ask(PronosService.WORKER_TYPE.GET_TEAMS.ordinal(), true, "result"));
        assertEquals(Arrays.asList("cache 2", "error"), ask(DataService.WORKER_TYPE.GET_VIDEOS_HOME.ordinal(), false, "catVideos"));
    }

    /** Asks as a screen does and returns the answers: kind and size of the result list. */
    private List<String> ask(int workerType, boolean pronos, final String list) {
        // Filled by the listener callbacks while AppHost.run pumps the loop below, and read by
        // that loop's condition.
        final List<String> answers = new ArrayList<>();
        Bundle params = new Bundle();
        // The flag travels with the request and must match workerType: true with PronosService
        // types, false with DataService types, as the test calls it.
        params.putBoolean(DataRequestListener.EXTRA_CANAL_PRONOS, pronos);
        new DataRequestListener(mApp, null, new DataRequestInterface() {
            @Override
            public void onRequestFinishedSuccess(int type, Bundle payload) {
                // The payload must hold a list under the given key; Bundle.getParcelableArrayList
                // returns null for a missing key, and size() would then throw.
                answers.add("success " + payload.getParcelableArrayList(list).size());
            }

            @Override
            public void onRequestFinishedError(int type, Bundle payload) {
                answers.add("error");
            }

            @Override
            public void onCacheRequestFinishedSuccess(int type, Bundle payload) {
                answers.add("cache " + payload.getParcelableArrayList(list).size());
            }

            @Override
            public boolean saveInSoftMemoryRequest(int type) {
                return false;
            }
        }).loadRequest(workerType, params, false, false);
        // Pumps until 10 seconds pass or the last answer is not a cache answer: ["cache 4"] keeps
        // going, ["cache 4", "success 4"] stops. When time runs out, the partial list is returned
        // and the caller's assertEquals shows it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (answers.isEmpty() || answers.get(answers.size() - 1).startsWith("cache"));) {
            AppHost.run(20);
        }
        return answers;
    }

    /** The app's provider keeps the user's notes, one row each, updated in place. */
    @Test
    public void databaseProviderKeepsTheUsersNotes() {
        // Two writes to the same player key (11, 1, 1001): the later one, 8 and validated, is the
        // one read back.
        CacheHelper.setPlayerNote(mApp, 11, 1, 1001, 6, false);
        CacheHelper.setPlayerNote(mApp, 11, 1, 1001, 8, true);
        CacheHelper.setMatchNote(mApp, 1001, 5, false);
        CacheHelper.setMatchNote(mApp, 1001, 7, true);
        Note player = CacheHelper.getPlayerNote(mApp, 11, 1, 1001);
        Note match = CacheHelper.getMatchNote(mApp, 1001);
        assertEquals("8 true 7 true", player.ma_note + " " + player.ma_note_validated + " " + match.ma_note + " " + match.ma_note_validated);
        // Changing only the second key part from 1 to 2 finds no row, so the read gives null
        // instead of a note.
        assertEquals(null, CacheHelper.getPlayerNote(mApp, 11, 2, 1001));
        // The whole Player table holds one row after two writes, so the second setPlayerNote
        // updated the first row in place.
        try (Cursor rows = mApp.getContentResolver().query(CacheHelper.getUri(mApp, "Player"), null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    /**
     * The tablet live page, reached from the app's start by a subscriber (made one by the
     * test), registers for push with the app's sender id; the manifest holds what push needs.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletLiveRegistersForPush() throws Exception {
        // The eligibilities go onto the server's user before sign-in, so the account the app reads
        // is a subscriber's.
        StandIn.SSO_USERS.get("PASS-1001").put("macroEligibility", "SERVICES,TV_CP");
        StandIn.SSO_USERS.get("PASS-1001").put("microEligibility", "RAPP_FOOT");
        // The auth result names the same pass id as the user changed above; PassManager stores it
        // as the signed-in session before the app starts.
        AuthResponse signedIn = new AuthResponse();
        signedIn.setResult("{\"success\":true,\"errorCode\":0,\"passId\":\"PASS-1001\",\"passToken\":\"TOKEN-1001\","
                + "\"userData\":{\"auth_level\":2}}");
        PassManager.setAuthResponse(mApp, signedIn);
        start("canalfootballapp://tab_live", com.galvimex.andcanal.tablet.LiveActivity.class);
        // Registration leaves the sender id in the "gcm" preferences; reading it shows the tablet
        // live page reached registration.
        assertEquals("YOUR_GCM_SENDER_ID", mApp.getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("senderId", null));

        // The C2D_MESSAGE permission name is built from the package name, so the manifest must
        // declare it under the app's own package.
        String c2dm = mApp.getPackageName() + ".permission.C2D_MESSAGE";
        PermissionInfo permission = mApp.getPackageManager().getPermissionInfo(c2dm, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
        List<String> requested = Arrays.asList(mApp.getPackageManager().getPackageInfo(mApp.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The full requested list is the failure message, so a failing run shows what the manifest
        // asked for.
        assertTrue(requested.toString(), requested.containsAll(Arrays.asList(c2dm, "com.google.android.c2dm.permission.RECEIVE",
                "android.permission.WAKE_LOCK", "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE")));
    }

    /**
     * The video player's fullscreen follows the app's broadcast: turned landscape, the
     * phone player goes fullscreen; Back leaves fullscreen and keeps the screen.
     */
    @Test
    @Config(qualifiers = "sw320dp-land")
    public void fullscreenBroadcastReachesThePlayer() {
        // The qualifier gives a landscape phone, which is the case where the player is expected to
        // start fullscreen.
        Activity screen = start("canalfootballapp://tab_videos", com.galvimex.andcanal.phone.VideosActivity.class);
        // The first video of the category shown: its page is the one whose list starts a screen.
        ViewPager pages = (ViewPager) screen.findViewById(com.galvimex.andcanal.R.id.videosPager);
        Intent play = null;
        // Polls up to 10 seconds, 50 at a time: scans every loaded page of the pager for a list
        // with items, clicks its first row and takes the intent that click asked for.
        for (long end = System.currentTimeMillis() + 10000; play == null && System.currentTimeMillis() < end;) {
            AppHost.run(50);
            for (int i = 0; i < pages.getChildCount() && play == null; i++) {
                AbsListView videos = (AbsListView) pages.getChildAt(i).findViewById(com.galvimex.andcanal.R.id.list);
                if (videos != null && videos.getAdapter() != null && videos.getAdapter().getCount() > 0) {
                    videos.performItemClick(null, 0, 0);
                    // getNextStartedActivity hands back the recorded intent without starting it;
                    // AppHost.launch below starts it.
                    play = shadowOf(mApp).getNextStartedActivity();
                }
            }
        }
        FragmentActivity player = (FragmentActivity) AppHost.launch(play);
        AppHost.run(300);
        PlayerFragment fragment = null;
        // Keeps the last PlayerFragment among the activity's fragments; other fragment types leave
        // the current choice unchanged.
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            fragment = f instanceof PlayerFragment ? (PlayerFragment) f : fragment;
        }
        assertTrue(fragment.fullscreen);
        // The first Back only leaves fullscreen and the activity stays; the second Back finishes
        // it.
        player.onBackPressed();
        AppHost.run(300);
        assertFalse(fragment.fullscreen);
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** Opens the app by the link (its first launch over) and the screens it starts, up to the given one. */
    private Activity start(String link, Class<? extends Activity> until) {
        // First launch is marked done before SplashActivity is launched.
        PrefsHelper.setFirstLaunch(mApp, false);
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(mApp, SplashActivity.class));
        // Each round waits up to 15000 for the next requested screen and launches it; a null means
        // the chain stopped, and the message names the last screen reached.
        while (!until.isInstance(screen)) {
            Intent next = AppHost.runUntilNextActivity(15000);
            assertTrue("stopped at " + screen, next != null);
            screen = AppHost.launch(next);
        }
        return screen;
    }

    /** The launcher, the deep links, the Twitter OAuth callback and tweet links open their screens. */
    @Test
    public void intentFiltersResolveToTheirScreens() {
        assertEquals(SplashActivity.class.getName(), resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        for (String tab : Arrays.asList("tab_live", "tab_matchcenter", "tab_notes", "tab_pronos", "tab_twitter", "tab_videos", "tab_settings")) {
            // Every tab name under the app's scheme must resolve to SplashActivity, which then
            // routes to the tab.
            assertEquals(SplashActivity.class.getName(), resolve(view(SplashActivity.CANALFOOTBALLAPP + "://" + tab)));
        }
        // The OAuth callback url with a verifier query must still match TwitterConnexionActivity's
        // filter.
        assertEquals(TwitterConnexionActivity.class.getName(), resolve(view(TwitterUtils.getOauthCallbackUrl(mApp) + "?oauth_verifier=v")));
        assertEquals(TwitterWebViewActivity.class.getName(), resolve(view(TwitterWebViewActivity.SCHEME + "example.org/a")));
        assertEquals(TwitterWebViewActivity.class.getName(), resolve(view(TwitterWebViewActivity.SCHEME_S + "example.org/b")));
    }

    private static Intent view(String uri) {
        // BROWSABLE is added as a browser adds it; Android matches an intent only to filters that
        // list every category the intent carries, so each filter here must declare it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private String resolve(Intent intent) {
        // Limited to the app's own package so another installed handler cannot answer; if nothing
        // matches, resolveActivity returns null and the test fails on activityInfo.
        intent.setPackage(mApp.getPackageName());
        return mApp.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /**
     * The manifest declares every screen of the app, its services and its providers under
     * the authorities the code asks for, so that each can be started.
     */
    @Test
    public void manifestDeclaresEveryComponent() throws Exception {
        PackageInfo info = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
        Set<String> declared = new HashSet<>();
        for (ActivityInfo activity : info.activities) {
            declared.add(activity.name);
        }
        Set<String> screens = screens();
        // Checks that the class scan worked: SplashActivity must be among the results and more
        // than 100 screens must be found.
        assertTrue(screens.toString(), screens.contains(SplashActivity.class.getName()) && screens.size() > 100);
        // missing is the scanned screens minus the declared activities; any class name left in it
        // is a screen the manifest lacks.
        Set<String> missing = new HashSet<>(screens);
        missing.removeAll(declared);
        assertEquals(new HashSet<String>(), missing);
        for (Class<?> service : Arrays.asList(DataService.class, PronosService.class,
                com.galvimex.andcanal.service.TimelineService.class, com.galvimex.andcanal.service.PushService.class)) {
            assertTrue(service.getName(), mApp.getPackageManager().getServiceInfo(new ComponentName(mApp, service), 0) != null);
        }
        // Each provider is looked up by the authority its own class reports, so a manifest
        // authority that differs from getAuthority fails here.
        assertEquals(com.galvimex.andcanal.db.DatabaseProvider.class.getName(), mApp.getPackageManager()
                .resolveContentProvider(com.galvimex.andcanal.db.DatabaseProvider.getAuthority(mApp), 0).name);
        assertEquals(com.galvimex.andcanalpronos.db.PronosDatabaseProvider.class.getName(), mApp.getPackageManager()
                .resolveContentProvider(com.galvimex.andcanalpronos.db.PronosDatabaseProvider.getAuthority(mApp), 0).name);
    }

    /** Every concrete screen class of the app and its SSO SDK. */
    private static Set<String> screens() throws Exception {
        // Goes up from SplashActivity.class four levels, through andcanal, galvimex and com, to
        // the root folder of the compiled classes.
        Path classes = Paths.get(ClassLoader.getSystemResource("com/galvimex/andcanal/SplashActivity.class").toURI())
                .getParent().getParent().getParent().getParent();
        Set<String> screens = new HashSet<>();
        for (String root : Arrays.asList("com/galvimex", "fr/evrenex")) {
            try (Stream<Path> files = Files.walk(classes.resolve(root))) {
                // Names containing "$" are nested or anonymous classes and are left out.
                for (Path file : files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).collect(Collectors.toList())) {
                    // A file at root/com/galvimex/andcanal/SplashActivity.class becomes
                    // com.galvimex.andcanal.SplashActivity.
                    String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    // Loaded without initialization, so no static initializer of a scanned class
                    // runs.
                    Class<?> type = Class.forName(name, false, BackgroundJobsTest.class.getClassLoader());
                    if (Activity.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
                        screens.add(name);
                    }
                }
            }
        }
        return screens;
    }
}
