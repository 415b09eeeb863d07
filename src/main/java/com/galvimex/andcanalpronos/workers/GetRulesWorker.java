/*
 * Fetches the rules for one zone and returns them as a RulesDetails under "result". addKeys reads
 * the zone from the int "id_zone" and sends it with the extra true flag of KeyValue, and parseJson
 * wraps the response "data" object.
 */
package com.galvimex.andcanalpronos.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andcanalpronos.bo.KeyValue;
import com.galvimex.andcanalpronos.bo.RulesDetails;

import org.json.JSONObject;

public class GetRulesWorker extends BasePronosPostJsonObjectWorker {

    public static final String ACTION = "getRules";

    public GetRulesWorker(Context pContext) {
        super(pContext);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void addKeys(Bundle pParams) {

        // A missing "id_zone" reads as 0 and is sent as "0".
        final int id_league = pParams.getInt("id_zone");

        mKeys.add(new KeyValue("id_zone", String.valueOf(id_league), true));

    }

    @Override
    public Bundle parseJson(JSONObject pJsonObject, Bundle pParams) {
        final Bundle result = new Bundle();

        final JSONObject data = pJsonObject.optJSONObject("data");
        result.putParcelable("result", new RulesDetails(data));

        return result;
    }

}
