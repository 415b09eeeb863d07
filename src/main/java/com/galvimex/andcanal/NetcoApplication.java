/*
 * Application object that loads the app's typefaces from assets once at startup and serves them
 * through the NetcoApplicationInterface getters. It also keeps process-wide state: an
 * authentication flag that expires a fixed time after it was last set, and the list of ribbon tabs
 * saved by callers. Activities reach it by casting getApplication() or the application context to
 * this class.
 */
package com.galvimex.andcanal;

import android.content.Context;
import android.graphics.Typeface;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanalpronos.abstracts.NetcoApplicationInterface;
import com.galvimex.asyncimageview.GDApplication;

import java.util.ArrayList;

public class NetcoApplication extends GDApplication implements NetcoApplicationInterface {
    public final static long DEFAULT_MAX_SIZE = 100000000;

    private static final String ARIAL = "arial.ttf";

    private static final String ARIAL_BOLD = "arial_bold.ttf";

    private static final String CANAL_LIGHT_ITALIQUE_OTF = "CanalLightItalique.otf";

    private static final String CANAL_LIGHT_ROMAIN_OTF = "CanalLightRomain.otf";

    private static final String CANAL_DEMI_ITALIQUE_OTF = "CanalDemiItalique.otf";

    private static final String CANAL_DEMI_ROMAIN_OTF = "CanalDemiRomain.otf";

    private static final String CANAL_BOLD_ITALIQUE_OTF = "CanalBoldItalique.otf";

    private static final String CANAL_BOLD_ROMAIN_OTF = "CanalBoldRomain.otf";

    public Typeface boldItalique;

    public Typeface boldRomain;

    public Typeface demiItalique;

    public Typeface demiRomain;

    public Typeface lightItalique;

    public Typeface lightRomain;

    public Typeface arial;

    public Typeface arialBold;

    private boolean isUserAuthenticated = false;

    /**
     * How long after the last setUserAuthenticated call the stored flag is trusted, in the units
     * of TimeAgoHelper.getCurrentTimestamp.
     */
    private static final int AUTHENTICATION_RECHECK_DELAY = 36000000;

    private long lastAuth = 0;

    private ArrayList<RibbonTab> mTabs;

    @Override
    public void onCreate() {
        super.onCreate();
        // The fonts load one after another. If one fails, the exception is swallowed, and that
        // typeface and every later one stay null, so the getters can return null.
        try {
            boldItalique = Typeface.createFromAsset(getAssets(), CANAL_BOLD_ITALIQUE_OTF);
            boldRomain = Typeface.createFromAsset(getAssets(), CANAL_BOLD_ROMAIN_OTF);
            demiRomain = Typeface.createFromAsset(getAssets(), CANAL_DEMI_ROMAIN_OTF);
            demiItalique = Typeface.createFromAsset(getAssets(), CANAL_DEMI_ITALIQUE_OTF);
            lightItalique = Typeface.createFromAsset(getAssets(), CANAL_LIGHT_ITALIQUE_OTF);
            lightRomain = Typeface.createFromAsset(getAssets(), CANAL_LIGHT_ROMAIN_OTF);
            arial = Typeface.createFromAsset(getAssets(), ARIAL);
            arialBold = Typeface.createFromAsset(getAssets(), ARIAL_BOLD);
        } catch (Exception e) {
        }
    }

    /**
     * Static shortcut that needs the application context to be a NetcoApplication; otherwise the
     * cast throws ClassCastException.
     */
    public static void setUserAuthenticated(Context context, boolean isAuthenticated) {
        ((NetcoApplication) context.getApplicationContext()).setUserAuthenticated(isAuthenticated);
    }

    public void setUserAuthenticated(boolean isAuthenticated) {
        isUserAuthenticated = isAuthenticated;
        // Stamping the time restarts the validity window, even when the flag is set to false.
        lastAuth = TimeAgoHelper.getCurrentTimestamp();
    }

    public boolean isUserAuthenticated() {
        // Once the window has passed, the flag is cleared and false is returned until the next set
        // call. Before any set call the flag is already false.
        if (TimeAgoHelper.getCurrentTimestamp() - lastAuth < AUTHENTICATION_RECHECK_DELAY) {
            return isUserAuthenticated;
        } else {
            isUserAuthenticated = false;
            return isUserAuthenticated;
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show through
     * getTabs. getTabs returns null until saveTabs is called.
     */
    public void saveTabs(ArrayList<RibbonTab> tabs) {
        mTabs = tabs;
    }

    public ArrayList<RibbonTab> getTabs() {
        return mTabs;
    }

    @Override
    public Typeface getArial() {
        return arial;
    }

    @Override
    public Typeface getArialBold() {
        return arialBold;
    }

    @Override
    public Typeface getBoldItalique() {
        return boldItalique;
    }

    @Override
    public Typeface getBoldRomain() {
        return boldRomain;
    }

    @Override
    public Typeface getDemiItalique() {
        return demiItalique;
    }

    @Override
    public Typeface getDemiRomain() {
        return demiRomain;
    }

    @Override
    public Typeface getLightItalique() {
        return lightItalique;
    }

    @Override
    public Typeface getLightRomain() {
        return lightRomain;
    }
}
