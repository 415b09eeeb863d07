package com.galvimex.andcanal;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A ResultReceiver made with a Handler gets its results on that Handler's thread, as on a device
 * (Robolectric's own shadow calls it at once on the sender's thread): a service's worker thread
 * hands the answer to the main thread, where the app may show a dialog.
 */
@Implements(ResultReceiver.class)
public class HostResultReceiver {

    @RealObject
    private ResultReceiver mReal;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Handler handler = ReflectionHelpers.getField(mReal, "mHandler");
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(mReal, "onReceiveResult",
                        ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            }
        };
        if (handler == null) {
            deliver.run();
        } else {
            handler.post(deliver);
        }
    }
}
