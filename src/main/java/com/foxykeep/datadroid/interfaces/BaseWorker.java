package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;

/**
 * A worker that GETs its url and parses the body. The raw body is kept in the result under "json",
 * which is what the cache stores.
 */
public abstract class BaseWorker implements Worker {

    protected Context mContext;

    public BaseWorker(Context context) {
        mContext = context;
    }

    /**
     * Returns null when the request or the parsing failed.
     */
    @Override
    public Bundle start(Bundle params) {
        try {
            final String body = DataUtil.request(mContext, getUrl(params), CommunicationHelper.REQUEST_TYPE.GET, null);
            final Bundle result = parseJson(body, params);
            if (result != null) {
                result.putString("json", body);
            }
            return result;
        } catch (CommunicationHelper.ApiException e) {
            return null;
        }
    }
}
