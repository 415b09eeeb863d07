/*
 * An AppCompatActivity base that sends data requests through one DataRequestListener, with the
 * subclass as the callback. The listener reads the saved state so that pending requests survive a
 * recreation, and it writes them back on save. onDestroy cuts off all further results, and each
 * load asks saveInSoftMemoryRequest whether the result of the type is kept in memory.
 */
package com.foxykeep.datadroid.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * DataActivity with the support action bar and fragments.
 */
public abstract class ActionBarCompatDataActivity extends AppCompatActivity implements DataRequestInterface {

    private DataRequestListener mRequestListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, so no loadRequest may come earlier; a saved state from the same
        // process moves the previous instance's pending requests to this listener.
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
        // Detaches every pending request of this listener, so a request that finishes later
        // reaches no callback.
        mRequestListener.onPause();
    }

    public void loadRequest(int workerType, Bundle params, boolean forceFromDB) {
        mRequestListener.loadRequest(workerType, params, forceFromDB, saveInSoftMemoryRequest(workerType));
    }

    /**
     * Drops the pending requests and the kept result of the type.
     */
    public void invalidateRequest(int workerType) {
        mRequestListener.removeRequestByType(workerType, true);
    }

    @Override
    public void onCacheRequestFinishedSuccess(int workerType, Bundle payload) {
    }
}
