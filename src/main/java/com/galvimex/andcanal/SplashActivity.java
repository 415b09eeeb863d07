/*
 * Runs the splash screen's startup chain. Each call to loadConfig issues the first step not yet
 * done, in a fixed order: send the audience measurement, fetch the match, start the pass SDK, then
 * fetch the splash configuration. Each success callback records its result and calls loadConfig
 * again to move on. Failed steps are re-posted after RETRY_DELAY through requestConfig. mRetries,
 * shared by all steps, caps the attempts and falls back to a connection-problem dialog whose retry
 * button restarts the chain. Once the configuration, match and tabs are all present, the version
 * is checked, and the tutorial or pre-match screen opens on a tab chosen from a deep link or the
 * configuration.
 */
package com.galvimex.andcanal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.foxykeep.datadroid.activity.DataActivity;
import com.foxykeep.datadroid.helpers.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService.WORKER_TYPE;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import fr.evrenex.cansso.sdkandroid.PassManager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class SplashActivity extends DataActivity {

    public static final String CANALFOOTBALLAPP = "canalfootballapp";

    /**
     * Attempt counter shared by all startup steps. loadConfig adds one before each request and
     * gives up once it reaches MAX_RETRIES. A sent measurement, a received match, a complete
     * configuration and showing the connection dialog all reset it. With a step that keeps failing
     * from zero, the count goes 1, 2, 3, 4 across four requests, then the fifth loadConfig reaches
     * 5 and shows the dialog instead.
     */
    private int mRetries = 0;

    /**
     * Kept across recreation through onSaveInstanceState; a non-null mMatch makes loadConfig skip
     * the match request, and mConf is required before launchActivity does anything.
     */
    private Conf mConf;
    private Match mMatch;
    /**
     * Step flags checked in order by loadConfig. mPassSDKInitialized is not put in the saved
     * state, so after recreation the pass SDK step runs again.
     */
    private boolean mMediametrieSent = false;
    private boolean mPassSDKInitialized = false;
    private Handler mHandler;

    /**
     * Countdown texts from the splash configuration, forwarded to the next screen only when
     * non-empty.
     */
    private String mPreMatchMsg = null;
    private String mPreMatchMsgRdv = null;

    /**
     * Posted with RETRY_DELAY to rerun loadConfig after a failure; onDestroy removes any pending
     * post.
     */
    private Runnable requestConfig = new Runnable() {
        @Override
        public void run() {
            loadConfig();
        }
    };

    private static final int RETRY_DELAY = 5000;
    private static final int MAX_RETRIES = 5;
    private static final String SPLASH = "Splash";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_splash);

        // Set up the handler for the retrying stuff
        mHandler = new Handler();

        TextView text = (TextView) findViewById(R.id.loader_text);
        text.setTypeface(AppSettings.getFont(this, AppSettings.FontType.LIGHT_ROMAIN));

        // Try to load items to avoid restarting the splash if we are launching onerror
        if (savedInstanceState != null) {
            // Restoring the match, configuration and measurement flag lets loadConfig skip the
            // steps already done; both branches then start the chain the same way.
            mMatch = savedInstanceState.getParcelable("Match");
            mConf = savedInstanceState.getParcelable("conf");
            mMediametrieSent = savedInstanceState.getBoolean("result");
            loadConfig();
        } else {
            loadConfig();
        }

        // Lock to portrait on phones and small tablets
        final boolean isSmallTablet = getResources().getBoolean(R.bool.is_small_tablet);
        final boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        // Portrait is forced only when either resource flag is true; other devices keep their
        // default orientation handling.
        if (isSmallTablet || isPhone) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Starts the pass SDK through the data service; its outcome comes back as INIT_PASS in the
     * request callbacks.
     */
    private void initSDK() {
        loadRequest(WORKER_TYPE.INIT_PASS.ordinal(), null);
    }

    /**
     * Issues only the first missing step per call and returns right after queuing it; that step's
     * success callback calls back in for the next one. The counter is raised before any check, so
     * the limit and the connectivity test apply to every step, and the dialog replaces the request
     * rather than following it.
     */
    private void loadConfig() {
        mRetries++;
        if (mRetries >= MAX_RETRIES || !Util.hasConnection(this)) {
            // too many retries or no connection available, just show the
            // dialog
            showConnexionProblemDialog();
            return;
        }

        if (!mMediametrieSent) {
            loadRequest(WORKER_TYPE.SEND_MEDIAMETRIE.ordinal(), null);
            return;
        }
        if (mMatch == null) {
            loadRequest(WORKER_TYPE.GET_MATCH_TIME.ordinal(), null);
            return;
        }
        if (!mPassSDKInitialized) {
            initSDK();
            return;
        }

        // Reached only once the measurement is sent, a match is held and the SDK has answered or
        // failed.
        loadRequest(WORKER_TYPE.GET_CONFIG_SPLASH.ordinal(), null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("Match", mMatch);
        outState.putParcelable("conf", mConf);
        outState.putBoolean("result", mMediametrieSent);
    }

    /*
     * UI stuff
     */

    private void hideLoader() {
        // INVISIBLE rather than GONE, so both loader views keep their space in the layout.
        View loaderText = findViewById(R.id.loader_text);
        loaderText.setVisibility(View.INVISIBLE);
        View loaderProgress = findViewById(R.id.loader_progress);
        loaderProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle resultData) {

        if (workerType == WORKER_TYPE.GET_CONFIG_SPLASH.ordinal()) {
            // Failed getting the config, try again up to MAX_RETRIES times
            if (mRetries < MAX_RETRIES) {
                mHandler.postDelayed(requestConfig, RETRY_DELAY);
            } else {
                showConnexionProblemDialog();
            }
        } else if (workerType == WORKER_TYPE.SEND_MEDIAMETRIE.ordinal()) {
            // Failed sending the measurement, try again up to MAX_RETRIES times
            if (mRetries < MAX_RETRIES) {
                mHandler.postDelayed(requestConfig, RETRY_DELAY);
            } else {
                showConnexionProblemDialog();
            }
        } else if (workerType == WORKER_TYPE.GET_MATCH_TIME.ordinal()) {
            // Failed getting the match, try again up to MAX_RETRIES times
            if (mRetries < MAX_RETRIES) {
                mHandler.postDelayed(requestConfig, RETRY_DELAY);
            } else {
                showConnexionProblemDialog();
            }
        } else if (workerType == WORKER_TYPE.INIT_PASS.ordinal()) {
            mPassSDKInitialized = true;
            showConnexionProblemDialog();
        }
    }


    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle resultData) {

        if (workerType == WORKER_TYPE.GET_CONFIG_SPLASH.ordinal()) {

            // Get containers
            int minVersion = resultData.getInt("min_version");
            // The version fields feed checkAppVersion; the countdown texts are kept for
            // launchActivity.
            int currentVersion = resultData.getInt("current_version");
            String updateUrl = resultData.getString("url_update");
            mPreMatchMsg = resultData.getString("countdown_text");
            mPreMatchMsgRdv = resultData.getString("countdown_custom_next_rdv");
            mConf = resultData.getParcelable("conf");

        ArrayList<RibbonTab> tabs = resultData.getParcelableArrayList("tabs");

        // Check if we got everything we needed
        if (mConf == null || mMatch == null || tabs == null || tabs.size() == 0) {
            // The counter is raised here and again by loadConfig when the retry runs, so each
            // incomplete answer uses two counts. The config step starts at 2 because the SDK
            // success does not reset it. An incomplete answer makes it 3, loadConfig makes it 4
            // for the second request, and a second incomplete answer makes it 5. The next
            // loadConfig then shows the dialog.
            if (mRetries < MAX_RETRIES) {
                mRetries++;
                mHandler.postDelayed(requestConfig, RETRY_DELAY);
            } else {
                mRetries = 0;
                showConnexionProblemDialog();
            }
            return;
        }

        mRetries = 0;

        // Hide the loader
        hideLoader();

        // Save the tabs in the application
        ((NetcoApplication) getApplication()).saveTabs(tabs);

        // Check the app version, if it's not ok, displays an update dialog
        if (!checkAppVersion(minVersion, currentVersion, updateUrl)) {
            // Version ok
            if (PronosPrefsHelper.isLogged(this) == PronosPrefsHelper.LOGIN_STATUS.LOGGED_IN_FB) {
                // Check if the Facebook session is still valid and if
                // not, prompt the user to reconnect
                ActivityHelper.isFacebookSessionValid(SplashActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        // After the session validity check, launches
                        // the first activity and close the splash
                        launchActivity();
                        finish();
                    }
                });
            } else {
                // Launches the first activity
                launchActivity();
                finish();
            }
        }
    } else if (workerType == WORKER_TYPE.SEND_MEDIAMETRIE.ordinal()) {
        // Clearing the counter gives the next step a full set of attempts.
        mMediametrieSent = true;
        mRetries = 0;
        loadConfig();
    } else if (workerType == WORKER_TYPE.GET_MATCH_TIME.ordinal()) {
        // A null match leaves the counter as is. loadConfig then asks for the match again at once,
        // with no delay, until the limit is reached.
        mMatch = resultData.getParcelable("Match");
        if (mMatch != null) {
            mRetries = 0;
        }
        loadConfig();
    } else if (workerType == WORKER_TYPE.INIT_PASS.ordinal()) {
        // Marked done whatever the answer, so loadConfig does not start the SDK again in this
        // instance.
        mPassSDKInitialized = true;
        int result = resultData.getInt("result");
        // The integer result is the ordinal of the SDK's start response, mapped back through
        // values(). The two OK answers record whether the user is authenticated and continue; the
        // KO answers show the dialog.
        switch (PassManager.SdkStartResponse.values()[result]) {
            case OK_REFRESHED_IDENTITY: {
                // Welcome back!
                NetcoApplication.setUserAuthenticated(this, true);
                loadConfig();
            }
            break;

            case OK_ANONYMOUS: {
                // Boo!
                NetcoApplication.setUserAuthenticated(this, false);
                loadConfig();
            }
            break;

            case KO_NO_NETWORK:
            case KO_NETWORK_ERROR:
            case KO_SYSTEM_NOT_AVAILABLE:
            case KO_IDENTITY_NOT_REFRESHED: {
                // Please, try again...
                showConnexionProblemDialog();
            }
            break;
        }
    }
}

    @Override
    public boolean saveInSoftMemoryRequest(int workerType) {
        return false;
    }

    /**
     * Start the next activity defined in the conf
     */
    private void launchActivity() {
        // After recieving the configuration, launches the first activity
        if (mConf != null) {
            // Determine ribbon tab id for the first page
            int ribbonIndex = R.id.tab_live;
            // A deep link with the canalfootballapp scheme overrides the configured default. An
            // unknown or missing host keeps tab_live, and tab_settings selects the profile menu
            // entry rather than a tab.
            Uri uri = getIntent().getData();
            if (uri != null && uri.getScheme() != null && uri.getScheme().equals(CANALFOOTBALLAPP)) {
                String ribbonName = uri.getHost() != null ? uri.getHost() : "";
                if (ribbonName.equals("tab_live"))
                    ribbonIndex = R.id.tab_live;
                else if (ribbonName.equals("tab_matchcenter"))
                    ribbonIndex = R.id.tab_match_center;
                else if (ribbonName.equals("tab_notes"))
                    ribbonIndex = R.id.tab_notes;
                else if (ribbonName.equals("tab_pronos"))
                    ribbonIndex = R.id.tab_pronos;
                else if (ribbonName.equals("tab_twitter"))
                    ribbonIndex = R.id.tab_twitter;
                else if (ribbonName.equals("tab_videos"))
                    ribbonIndex = R.id.tab_videos;
                else if (ribbonName.equals("tab_settings"))
                    ribbonIndex = R.id.ribbon_menu_profil;
            } else {
                // Without a deep link, menu_default from the configuration picks the tab, and
                // empty or unmatched values fall back to tab_live. tab_can is reachable only from
                // here, and tab_pronos only from a deep link.
                if (TextUtils.isEmpty(mConf.menu_default)) {
                    ribbonIndex = R.id.tab_live;
                } else if (mConf.menu_default.equals("tab_live")) {
                    ribbonIndex = R.id.tab_live;
                } else if (mConf.menu_default.equals("tab_notes")) {
                    ribbonIndex = R.id.tab_notes;
                } else if (mConf.menu_default.equals("tab_videos")) {
                    ribbonIndex = R.id.tab_videos;
                } else if (mConf.menu_default.equals("tab_can")) {
                    ribbonIndex = R.id.tab_can;
                } else if (mConf.menu_default.equals("tab_matchcenter")) {
                    ribbonIndex = R.id.tab_match_center;
                } else if (mConf.menu_default.equals("tab_twitter")) {
                    ribbonIndex = R.id.tab_twitter;
                }
            }

            Intent intent;
            // The tutorial comes first on a first launch, otherwise the pre-match screen; both get
            // the same extras.
            if (PrefsHelper.getIsFirstLaunch(this) == true) {
                intent = IntentActionHelper.getTutorialIntent(this);
            } else {
                // First load the intent
                intent = IntentActionHelper.getPreMatchIntent(this);
            }
            // Add some extras
            intent.putExtra("EXTRA_RIBBON_ID", ribbonIndex);
            intent.putExtra("conf", mConf);
            intent.putExtra("Match", mMatch);

            if (!TextUtils.isEmpty(mPreMatchMsg)) {
                intent.putExtra("countdown_text", mPreMatchMsg);
            }

            if (!TextUtils.isEmpty(mPreMatchMsgRdv)) {
                intent.putExtra("countdown_custom_next_rdv", mPreMatchMsgRdv);
            }

            startActivity(intent);
        }
    }

    /**
     * Return true when a dialog is displayed. False otherwise.
     */
    private boolean checkAppVersion(final int minVersion, final int currentVersion,
                                    final String updateUrl) {
        // Only the current version can trigger a dialog; the minimum only decides whether the
        // update is mandatory. With app version 10 and current 12, a minimum of 11 makes it
        // mandatory and 9 makes it optional. With current 10 or lower, no dialog appears and false
        // is returned.
        try {
            // Compares app version with server version and minimal version
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int appVersion = pInfo.versionCode;
            if (appVersion < currentVersion) {
                // If the app version is inferior to the current one, display
                // dialog
                showUpdateDialog(minVersion > appVersion, updateUrl);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Also reached when the package lookup fails, so startup goes on as if no update were
        // needed.
        return false;
    }

    /**
     * Download opens updateUrl in a viewer and closes the splash in both modes. In mandatory mode
     * there is no second button, and cancelling closes the splash without launching anything. In
     * optional mode, both the cancel button and dismissal call launchActivity before finishing.
     */
    private void showUpdateDialog(boolean mustUpdate,
                                  final String updateUrl) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.version_update_dialog_title)
                .setPositiveButton(R.string.version_update_dialog_telecharger,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(updateUrl));
                                startActivity(intent);
                                gaTrackEvent("UpdateVersion");
                                finish();
                            }
                        }).setCancelable(true);
        if (mustUpdate) {
            dialog.setMessage(R.string.version_must_update_dialog_message);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    gaTrackEvent("CanceledDialog");
                    finish();
                }
            });
        } else {
            dialog.setMessage(R.string.version_can_update_dialog_message);
            dialog.setNegativeButton(R.string.version_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchActivity();
                            gaTrackEvent("ContinueWithoutUpdate");
                            finish();
                        }
                    });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    launchActivity();
                    finish();
                }
            });
        }
        dialog.create().show();
        gaTrackEvent("NewVersionAvailable");
    }

    /**
     * Resets the counter so the retry button gives loadConfig a fresh set of attempts. Dismiss
     * errors are ignored in both buttons. The dialog and its analytics event appear only while the
     * activity is not finishing.
     */
    private void showConnexionProblemDialog() {
        mRetries = 0;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.connexion_problem_title)
                .setPositiveButton(R.string.connexion_problem_retry,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                                loadConfig();
                            }
                        }).setCancelable(true)
                .setNegativeButton(R.string.connexion_problem_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }
                                finish();
                            }
                        }).setMessage(R.string.connexion_problem_desc);
        if (!isFinishing()) {
            dialog.create().show();
            gaTrackEvent("ConnectionProblem");
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending delayed retry so loadConfig cannot run after the activity is destroyed.
        mHandler.removeCallbacks(requestConfig);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // GA START ACTIVITY
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // GA STOP ACTIVITY
        EasyTracker.getInstance(this).activityStop(this);
    }

    private String getGoogleAnalyticsPageName() {
        return SPLASH;
    }

    /**
     * Sends an analytics event under the Splash page name; the one-argument form passes an empty
     * label.
     */
    public void gaTrackEvent(String action, String labelValue) {
        com.galvimex.andcanal.helpers.ActivityHelper.gaTrackEventPage(this, getGoogleAnalyticsPageName(), action,
                labelValue);
    }

    public void gaTrackEvent(String action) {
        gaTrackEvent(action, "");
    }
}
