/*
 * Asks a time server for the current time as a plain number and stores the device clock's
 * difference from it as an offset in the preferences; it returns no data to the caller.
 */
package com.galvimex.andcanal.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andcanal.helpers.PrefsHelper;

public class GetAkamaiTime extends BaseWorker {
    private static final String URL = "http://time.akamai.com/";

    public GetAkamaiTime(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle bundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(final String json, final Bundle bundle) {
        if (json != null) {
            final long local = Long.valueOf(json);
            if (local > 0) {
                // The reply is compared with device seconds. For example, a device time of 1000
                // and a reply of 990 store an offset of 10. A zero or negative reply leaves the
                // stored offset as it was.
                final long current = System.currentTimeMillis() / 1000;
                PrefsHelper.setAkamaiOffset(mContext, current - local);
            }
        }
        return null;
    }
}
