package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A worker whose response body is a JSON object.
 */
public abstract class BaseJsonObjectWorker extends BaseWorker {

    public BaseJsonObjectWorker(Context context) {
        super(context);
    }

    /**
     * A body that is not a JSON object gives null, the failed result.
     */
    @Override
    public Bundle parseJson(String body, Bundle params) {
        try {
            return parseJson(new JSONObject(body), params);
        } catch (JSONException e) {
            return null;
        }
    }

    public abstract Bundle parseJson(JSONObject json, Bundle params);
}
