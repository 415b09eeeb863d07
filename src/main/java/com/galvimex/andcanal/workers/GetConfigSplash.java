/*
 * Loads the splash configuration after first starting a GetAkamaiTime worker, so the clock offset
 * is refreshed on every call. The "data" object yields the hash key, server time and offset, the
 * Android version limits and update link, and a Conf. The Conf is cached, and its teams
 * association is written to the pronos preferences. The ribbon tabs follow, then an optional Match
 * that is also cached, with its countdown texts. The stored login and token are added last. A JSON
 * error on a required key returns null, but any caching already done stays in place.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.db.CacheHelper;
import com.galvimex.andcanal.helpers.PrefsHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigSplash extends BaseJsonObjectWorker {
    private static final String BASE_ICON_URL = "http://app-sport.broadcaster.example/files/comps/android/";

    private final static String GET_CONFIG = AppSettings.concatBaseURL("/loadconfig/sports/foot/2/index.ijson");

    private static final String DATA = "data";

    private static final String SERVER_TIME = "server_time";
    private static final String KEY = "key";
    private static final String MATCH = "Match";
    private static final String CONF = "conf";
    private static final String UITABBARCONTROLLER = "UITabBarController";
    private static final String VERSIONS = "versions";
    private static final String CURRENT_VERSION = "current_version_and";
    private static final String CURRENT_VERSION_SAMSUNG = "current_version_and_samsung";
    private static final String MIN_VERSION = "min_version_and";
    private static final String MIN_VERSION_SAMSUNG = "min_version_and_samsung";
    private static final String URL_UPDATE = "url_update_and";
    private static final String URL_UPDATE_SAMSUNG = "url_update_and_samsung";
    private static final String SERVER_DEC = "server_dec";
    private static final String COUNTDOWN = "countdown";

    public GetConfigSplash(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        return GET_CONFIG;
    }

    /**
     * Calls start on a new GetAkamaiTime with an empty bundle and ignores the returned bundle. Its
     * only effect is the offset it writes to the preferences.
     */
    private void getAkamaiTime() {
        GetAkamaiTime getA = new GetAkamaiTime(mContext);
        getA.start(new Bundle());
    }

    @Override
    public Bundle start(final Bundle bundle) {
        // The offset worker is started before super.start, so it is set going ahead of the
        // configuration request.
        getAkamaiTime();
        return super.start(bundle);
    }

    @Override
    public Bundle parseJson(final JSONObject json, final Bundle bundle) {
        Bundle data = new Bundle();
        try {
            // Unlike the DataUtil reads, getJSONObject on "data", "versions" and "conf" and
            // getJSONArray on the tab bar throw JSONException when the key is missing. That makes
            // the whole result null.
            final JSONObject jsonData = json.getJSONObject(DATA);

            data.putString("hash", DataUtil.manageString(jsonData, KEY));
            data.putLong("serverTime", DataUtil.manageLong(jsonData, SERVER_TIME));
            data.putLong("serverDec", DataUtil.manageLong(jsonData, SERVER_DEC));

            //Android version infos
            final JSONObject versions = jsonData.getJSONObject(VERSIONS);
            data.putInt("min_version", DataUtil.manageInt(versions, MIN_VERSION));
            data.putInt("current_version", DataUtil.manageInt(versions, CURRENT_VERSION));
            data.putString("url_update", DataUtil.manageString(versions, URL_UPDATE));

            //Conf infos
            final Conf conf = new Conf(jsonData.getJSONObject(CONF));
            data.putParcelable(CONF, conf);
            // The Conf is cached and the teams association is stored before the tabs and Match are
            // read. If a later key is missing, both writes remain even though the bundle becomes
            // null.
            CacheHelper.saveConf(mContext, conf);
            
            // For KRDS team association, we are fetching it from regular CONF json data
            PronosPrefsHelper.setTeamsAssoc(mContext, conf.teams_assoc_krds);

            //Ribbon Bar infos
            final JSONArray tabs = jsonData.getJSONArray(UITABBARCONTROLLER);

            // An empty tab array leaves the "tabs" key out of the result.
            if (tabs != null && tabs.length() > 0) {
                final ArrayList<RibbonTab> ribbonTabs = new ArrayList<RibbonTab>();
                for (int i = 0; i < tabs.length(); ++i) {
                    ribbonTabs.add(new RibbonTab(tabs.getJSONObject(i)));
                }

                data.putParcelableArrayList("tabs", ribbonTabs);
            }
            
            // Match infos
            if (jsonData.has("Match")) {
                // optJSONObject returns null when the value is not an object. In that case Match
                // is constructed from null and cached, and the countdown step below is skipped.
                final JSONObject jsonMatch = jsonData.optJSONObject("Match");
                final Match match = new Match(jsonMatch);
                data.putParcelable(MATCH, match);
                CacheHelper.saveMatch(mContext, match);
                if (jsonMatch != null) {
                    final JSONObject countdown = jsonMatch.optJSONObject(COUNTDOWN);
                    if (countdown != null) {
                        final String msgrdv = DataUtil.manageString(countdown, "countdown_custom_next_rdv");
                        final String msg = DataUtil.manageString(countdown, "countdown_text");
                        // Each countdown text is put only when it is non-empty, so readers must
                        // expect either key to be missing.
                        if (!TextUtils.isEmpty(msg)) {
                            data.putString("countdown_text", msg);
                        }
                        if (!TextUtils.isEmpty(msgrdv)) {
                            data.putString("countdown_custom_next_rdv", msgrdv);
                        }
                    }
                }
            }
            
            // Login and token come from the preferences, not the response, and are added only when
            // parsing reached this point.
            data.putString("LOGIN", PrefsHelper.getLogin(mContext));
            data.putString("TOKEN", PrefsHelper.getToken(mContext));
        } catch (JSONException e) {
            data = null;
        }
        return data;
    }
}
