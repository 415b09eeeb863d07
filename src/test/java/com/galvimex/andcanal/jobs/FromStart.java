package com.galvimex.andcanal.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galvimex.andcanal.AppHost;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.bo.SlidingMenuChildItem;
import com.galvimex.andcanal.bo.SlidingMenuListParentItem;
import com.galvimex.andcanal.helpers.PrefsHelper;

import fr.evrenex.cansso.sdkandroid.PassManager;
import fr.evrenex.cansso.sdkandroid.response.AuthResponse;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn;

import static org.junit.Assert.assertNotNull;

/**
 * What a user does from the app's start, for the job tests: open it by a deep link, follow the
 * screens it opens, tap the sliding menu, a row or a button, and read what a screen shows.
 */
final class FromStart {

    private FromStart() {
    }

    /**
     * Opens the app by the link (its first launch already over) and follows the screens it opens
     * until one whose class name ends with the given name; returns the last screen reached.
     */
    static Activity open(String link, String screen) {
        PrefsHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        Activity shown = AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        while (!shown.getClass().getName().endsWith(screen)) {
            Intent next = AppHost.runUntilNextActivity(20000);
            if (next == null) {
                break;
            }
            shown = AppHost.launch(next);
        }
        AppHost.run(1500);
        return shown;
    }

    /** A fresh start: no services left from another test, the app as a new process. */
    static void fresh() {
        AppHost.reset();
        AppHost.newProcess();
    }

    /** Makes the stand-in's SSO user a subscriber with the football option and signs it in (test code only). */
    static void subscribe() {
        StandIn.SSO_USERS.get("PASS-1001").put("macroEligibility", "SERVICES,TV_CP");
        StandIn.SSO_USERS.get("PASS-1001").put("microEligibility", "RAPP_FOOT");
        signIn();
    }

    /** Signs the stand-in's SSO user in, with the eligibilities the stand-in gives it. */
    static void signIn() {
        Map<String, Object> user = StandIn.SSO_USERS.get("PASS-1001");
        AuthResponse response = new AuthResponse();
        response.setResult("{\"success\":true,\"errorCode\":0,\"passId\":\"PASS-1001\",\"passToken\":\"TOKEN-1001\",\"userData\":"
                + "{\"auth_level\":2,\"macroEligibility\":\"" + user.get("macroEligibility") + "\",\"microEligibility\":\""
                + user.get("microEligibility") + "\"}}");
        PassManager.setAuthResponse(RuntimeEnvironment.getApplication(), response);
    }

    /** Taps a sliding menu item, or a child of it, and returns the screen it opens. */
    static Activity menu(Activity from, String group, String child) {
        ExpandableListView menu = (ExpandableListView) from.findViewById(R.id.rbm_listview);
        ExpandableListAdapter items = menu.getExpandableListAdapter();
        for (int g = 0; g < items.getGroupCount(); g++) {
            if (group.equals(((SlidingMenuListParentItem) items.getGroup(g)).text)) {
                if (child == null || !menu.isGroupExpanded(g)) {
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
                }
                for (int c = 0; c < items.getChildrenCount(g); c++) {
                    if (child.equals(((SlidingMenuChildItem) items.getChild(g, c)).text)) {
                        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    }
                }
            }
        }
        return next();
    }

    /** Taps the view and returns the screen it opens. */
    static Activity tap(View view) {
        view.performClick();
        return next();
    }

    /** The screen the last tap opened, once it has gone through its requests. */
    static Activity next() {
        Intent next = AppHost.runUntilNextActivity(5000);
        assertNotNull("no screen opened", next);
        Activity shown = AppHost.launch(next);
        AppHost.run(1500);
        return shown;
    }

    /** The user leaves the screen: back, then Android pauses, stops and destroys it. */
    static void leave(Activity screen) {
        screen.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        AppHost.run(500);
    }

    /**
     * The shown text view with the id and text, once the app has shown it (the app runs for up to
     * ten seconds until then).
     */
    static TextView find(View root, int id, String text) {
        long end = System.currentTimeMillis() + 20000;
        do {
            for (TextView view : FromStart.<TextView>all(root, id)) {
                if (text.contentEquals(view.getText())) {
                    return view;
                }
            }
            AppHost.run(50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("not shown: " + text + ", shown: " + texts(root, id));
    }

    /** The shown views with the id, in screen order. */
    static <T extends View> List<T> all(View root, int id) {
        List<T> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    /** The texts of the shown text views with the id, in screen order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root, id)) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, int id, List<T> found) {
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.rbm_listview) {
            return;
        }
        if (view.getId() == id) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
