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
 * The host's ResultReceiver, as on a device: a receiver made with a Handler gets its results on
 * that Handler's thread (Robolectric's own shadow calls it on the sending thread, so a worker's
 * result would touch the views from the service's background thread).
 */
@Implements(ResultReceiver.class)
public class HostResultReceiver {

    @RealObject
    private ResultReceiver mReal;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Runnable receive = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(mReal, "onReceiveResult",
                    ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            }
        };
        Handler handler = ReflectionHelpers.getField(mReal, "mHandler");
        if (handler != null) {
            handler.post(receive);
        } else {
            receive.run();
        }
    }
}
