package com.galvimex.andcanal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanal.helpers.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * The start command of the README (`mvn -B test -Dtest=Start [-Dstart.link=canalfootballapp://tab_videos]
 * [-Dstart.returning=true]`): the host's part only. It starts the stand-in backend, opens the app as
 * the launcher (or the deep link) would, lets each screen go through its requests and prints the
 * screens reached and the texts the last one shows. A first launch ends at the tutorial;
 * start.returning starts as a user who has seen it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandIn.start(0);
        if (Boolean.getBoolean("start.returning")) {
            PrefsHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        }
        String link = System.getProperty("start.link");
        Intent intent = link == null
            ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setComponent(new ComponentName(launcher.packageName, launcher.name));

        Activity screen = AppHost.launch(intent);
        System.out.println("screen: " + screen.getClass().getName());
        for (int hop = 0; hop < 3; hop++) {
            Intent next = AppHost.runUntilNextActivity(20000);
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = AppHost.launch(next);
            System.out.println("screen: " + screen.getClass().getName());
        }
        AppHost.run(2000);
        printTexts(screen.getWindow().getDecorView());
        StandIn.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  shows: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
