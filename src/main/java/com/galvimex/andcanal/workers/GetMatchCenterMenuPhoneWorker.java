/*
 * Reads the phone variant of the match-centre menu and turns it into the sections to show, as
 * ordinals of the smalltablets MatchCenterActivity.MENU_MATCH_CENTER_PHONE enum. The URL is fixed,
 * so params is ignored. parseJson walks the flux_iphone array in order and reads each item's
 * menu_key. Known keys map to ordinals; empty keys, unknown keys and fautes add nothing. The list
 * is stored under result.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.smalltablets.MatchCenterActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterMenuPhoneWorker extends BaseJsonObjectWorker {
    /**
     * This is the same endpoint GetMatchCenterMenuWorker uses, but this worker reads flux_iphone
     * and menu_key instead of flux and titre.
     */
    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getmenu/1.ijson");
    private static final String FLUX = "flux_iphone";
    private static final String MENU_KEY = "menu_key";

    public GetMatchCenterMenuPhoneWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    @Override
    public Bundle parseJson(JSONObject object, Bundle params) {
        Bundle result = new Bundle();

        try {
            JSONArray array = object.getJSONArray(FLUX);
            ArrayList<Integer> items = new ArrayList<>();

            if (array != null) {
                for (int i=0; i<array.length(); i++) {
                    // optJSONObject yields null for an entry that is not an object, and that null
                    // is passed on to DataUtil.manageString as is.
                    JSONObject jitem = array.optJSONObject(i);
                    String menutik = DataUtil.manageString(jitem, MENU_KEY);

                    // Keys are compared exactly and case-sensitively, so "Feuille" or a value with
                    // a trailing space matches nothing and the entry is skipped.
                    if (!TextUtils.isEmpty(menutik)) {
                        // For menu_key values feuille, volume and fautes, the result is
                        // [FEUILLE_DE_MATCH ordinal, VOLUME_DE_JEU ordinal]. Storing ordinals ties
                        // the result to the enum's declaration order, so reordering the enum
                        // changes what these numbers mean to readers of the Bundle.
                        if (menutik.equals("feuille")) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER_PHONE.FEUILLE_DE_MATCH.ordinal());
                        }
                        else if (menutik.equals("tableaudebord")) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER_PHONE.TABLEAU_DE_BORD.ordinal());
                        }
                        else if (menutik.equals("topjoueurs")) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER_PHONE.TOP_PLAYERS.ordinal());
                        }
                        else if (menutik.equals("volume")) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER_PHONE.VOLUME_DE_JEU.ordinal());
                        }
                        else if (menutik.equals("offensive")) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER_PHONE.ATTITUDE_OFFENSIVE.ordinal());
                        }
                        else if (menutik.equals("distribution")) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER_PHONE.DISTRIBUTION.ordinal());
                        }
                        else if (menutik.equals("posmoyenne")) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER_PHONE.POSITIONS_MOYENNES.ordinal());
                        }
                        else if (menutik.equals("donneephysi")) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER_PHONE.DONNEES_PHYSIQUES.ordinal());
                        }
                        else if (menutik.equals("fautes")) {
                            // No menu entry for fouls.
                        }
                    }
                }
            }

            // A key that appears twice gives its ordinal twice, because nothing removes
            // duplicates. If flux_iphone is missing, getJSONArray has already thrown, and result
            // is absent from the Bundle.
            result.putIntegerArrayList("result", items);

        } catch (JSONException e) {
            // Failed to parse JSON.
        }

        return result;
    }
}
