/*
 * Fetches the user's trophies, including unlocked ones through "show_unlocked" set to "1" with a
 * fixed "fr_FR" locale, and sorts them by level into three lists. Level 1 goes to "BRONZE", level
 * 2 to "ARGENT" and any other level, not just 3, to "OR", so all three keys are present even when
 * empty.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.Trophy;
import com.galvimex.andcanalpronos.helpers.WorkerHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserTrophiesWorker extends BasePronosPostJsonObjectWorker {

    public static final String DATA = "data";

    public static final String ACTION = "getUserTrophies";

    public GetUserTrophiesWorker(Context pContext) {
        super(pContext);
    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {
        final Bundle result = new Bundle();

        final ArrayList<Trophy> gold = new ArrayList<Trophy>();
        final ArrayList<Trophy> silver = new ArrayList<Trophy>();
        final ArrayList<Trophy> bronze = new ArrayList<Trophy>();

        final JSONArray data = pJsonObject.optJSONArray(DATA);

        if (data != null && data.length() != 0) {
            for (int i = 0; i < data.length(); i++) {
                final Trophy obj = new Trophy(data.optJSONObject(i));
                // For example levels 1, 2, 3 and 0 put one trophy in bronze, one in silver and two
                // in gold.
                if (obj.level == 1) {
                    bronze.add(obj);
                } else if (obj.level == 2) {
                    silver.add(obj);
                } else {
                    gold.add(obj);
                }

            }
        }

        result.putParcelableArrayList("OR", gold);
        result.putParcelableArrayList("ARGENT", silver);
        result.putParcelableArrayList("BRONZE", bronze);

        return result;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void addKeys(Bundle pParams) {
        // Login params
        WorkerHelper.addLoginParams(mKeys, mContext, pParams);
        // These two keys follow the login keys added by WorkerHelper.
        mKeys.add(new KeyValue("show_unlocked", "1"));
        mKeys.add(new KeyValue("locale", "fr_FR"));
    }

}
