/*
 * Starts the PassManager SDK with a certificate file name and a password, using the application
 * context. The outcome is reported as the ordinal of the returned enum under "result".
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.Worker;

import fr.evrenex.cansso.sdkandroid.PassManager;

public class InitPassWorker implements Worker {

    private Context mContext;

    public InitPassWorker(Context context) {
        mContext = context;
    }

    @Override
    public Bundle start(Bundle bundle) {
        // The result is added to the caller's own bundle, which is returned instead of a new one.
        bundle.putInt("result", PassManager.passSDKStart(mContext.getApplicationContext(),
                "canalfoot.p12", "YOUR_P12_PASSWORD").ordinal());
        return bundle;
    }

    /**
     * Only start() does work here; getUrl and parseJson return null.
     */
    @Override
    public String getUrl(Bundle params) {
        return null;
    }

    @Override
    public Bundle parseJson(String json, Bundle params) {
        return null;
    }

}
