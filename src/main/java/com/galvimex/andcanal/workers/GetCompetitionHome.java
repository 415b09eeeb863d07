/*
 * Loads the home competition menu and turns each entry of the "flux" array into a CompetitionMenu.
 * Only entries whose menu_visible is 1 are kept, sorted by menu_order and returned under "result".
 * A JSON error returns null.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;
import com.galvimex.andcanal.bo.CompetitionMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCompetitionHome extends BaseJsonObjectWorker {
    private static final String FLUX = "flux";

    private static final String URL = AppSettings.concatBaseURL("/can/get_menu_home.ijson");

    public GetCompetitionHome(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(final JSONObject json, final Bundle bundle) {
        Bundle data = new Bundle();
        try {
            final JSONArray menu = json.getJSONArray(FLUX);
            // An empty array skips the list entirely, so the returned bundle has no "result" key
            // rather than an empty list.
            if (menu != null && menu.length() != 0) {
                final ArrayList<CompetitionMenu> compItems = new ArrayList<CompetitionMenu>();

                for (int i = 0; i < menu.length(); ++i) {
                    final CompetitionMenu item = new CompetitionMenu(menu.getJSONObject(i));
                    // Any menu_visible other than 1 drops the entry, so hidden items never reach
                    // the sort.
                    if (item.menu_visible == 1) {
                        compItems.add(item);
                    }
                }

                sort(compItems);
                data.putParcelableArrayList("result", compItems);
            }
        } catch (JSONException e) {
            data = null;
        }
        return data;
    }

    /**
     * Sorts in place, ascending by menu_order. For example, orders 3, 1 and 2 become 1, 2 and 3.
     * Collections.sort is stable, so entries with equal orders keep their feed order.
     */
    private void sort(final ArrayList<CompetitionMenu> compItems) {
        Collections.sort(compItems, new Comparator<CompetitionMenu>() {
            @Override
            public int compare(final CompetitionMenu a, final CompetitionMenu b) {
                return a.menu_order - b.menu_order;
            }
        });
    }
}
