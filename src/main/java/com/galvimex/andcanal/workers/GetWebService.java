/*
 * Asks the server for a web service address and passes the "URL" field of the reply back to the
 * caller under "result".
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andcanal.AppSettings;

import org.json.JSONObject;

public class GetWebService extends BaseJsonObjectWorker {

    private static final String URL = "URL";
    private static final String GET_WEBSERVICE = AppSettings
            .concatBaseURL("/Live/getwebservice.ijson");

    public GetWebService(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The address is fixed, so the request bundle is not used.
        return GET_WEBSERVICE;
    }

    @Override
    public Bundle parseJson(JSONObject response, Bundle params) {
        Bundle parsedData = new Bundle();
        // The value is passed on as DataUtil.manageString returns it, with no further checks.
        String finalUrl = DataUtil.manageString(response, URL);
        parsedData.putString("result", finalUrl);
        return parsedData;
    }
}
