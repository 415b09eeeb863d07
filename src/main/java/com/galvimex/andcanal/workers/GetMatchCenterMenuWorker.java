/*
 * Reads the tablet match-centre menu and returns the sections to show, as ordinals of the tablet
 * MatchCenterActivity.MENU_MATCH_CENTER enum, plus a flag for whether scores are shown. The URL is
 * fixed and params is ignored. parseJson matches each flux item's titre against exact upper-case
 * French labels, keeping array order. It stores the list under result and the flag under score.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.tablet.MatchCenterActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchCenterMenuWorker extends BaseJsonObjectWorker {
    /**
     * This is the same endpoint the phone menu worker uses; this worker reads the flux array and
     * the titre label.
     */
    private static final String URL = AppSettings.concatStatsCenterURL("/matchcenter/getmenu/1.ijson");
    private static final String FLUX = "flux";
    private static final String TITRE = "titre";

    public GetMatchCenterMenuWorker(Context mContext) {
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
                    JSONObject jitem = array.optJSONObject(i);
                    // Sections are matched by their display text, so a change of wording or case
                    // on the server, such as "Feuille de match", drops that section without error.
                    String name = DataUtil.manageString(jitem, TITRE);

                    if (!TextUtils.isEmpty(name)) {
                        // No label here maps to a top-players section, which the phone worker does
                        // map. As there, an ordinal depends on enum declaration order.
                        if (name.equals(("FEUILLE DE MATCH"))) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER.FEUILLE_DE_MATCH.ordinal());
                        }
                        else if (name.equals(("TABLEAU DE BORD"))) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER.TABLEAU_DE_BORD.ordinal());
                        }
                        else if (name.equals(("VOLUME DE JEU"))) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER.VOLUME_DE_JEU.ordinal());
                        }
                        else if (name.equals(("ATTITUDE OFFENSIVE"))) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER.ATTITUDE_OFFENSIVE.ordinal());
                        }
                        else if (name.equals(("DISTRIBUTION"))) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER.DISTRIBUTION.ordinal());
                        }
                        else if (name.equals(("POSITIONS MOYENNES"))) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER.POSITIONS_MOYENNES.ordinal());
                        }
                        else if (name.equals(("DONNEES PHYSIQUES"))) {
                            items.add(MatchCenterActivity.MENU_MATCH_CENTER.DONNEES_PHYSIQUES.ordinal());
                        }
                        else if (name.equals(("FAUTES"))) {
                            // No menu entry for fouls.
                        }
                    }
                }
            }

            // If flux is missing, parsing stops before this line, so neither result nor score is
            // set.
            result.putIntegerArrayList("result", items);
            // The flag is read from the top level, not from flux. Only the value 1 turns it on; 0,
            // 2 or any other int gives false.
            int showScore = DataUtil.manageInt(object, "score");
            result.putBoolean("score", showScore == 1);

        } catch (JSONException e) {
            // Failed to parse JSON.
        }

        return result;
    }
}
