/*
 * A plain Activity base with the same request plumbing. onCreate builds the DataRequestListener
 * from the saved state, onSaveInstanceState stores the pending request ids and the process id, and
 * onDestroy stops all further results.
 */
package com.foxykeep.datadroid.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that loads requests through its DataRequestListener. Results stop after onDestroy.
 */
public abstract class DataActivity extends Activity implements DataRequestInterface {

    private DataRequestListener mRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestListener = new DataRequestListener(this, savedInstanceState, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mRequestListener.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestListener.onPause();
    }

    /**
     * The params may be null.
     */
    public void loadRequest(int workerType, Bundle params) {
        // Never asks for the stored database result; when saveInSoftMemoryRequest is true, a
        // result kept in memory answers without starting the service.
        mRequestListener.loadRequest(workerType, params, false, saveInSoftMemoryRequest(workerType));
    }

    @Override
    public void onCacheRequestFinishedSuccess(int workerType, Bundle payload) {
    }
}
