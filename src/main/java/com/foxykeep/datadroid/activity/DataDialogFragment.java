/*
 * A support DialogFragment base with the same request plumbing as the activities. Its listener
 * uses the hosting activity as context, so onCreate must come after the fragment is attached, and
 * results are dropped while it is not added or has no view.
 */
package com.foxykeep.datadroid.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * DataFragment for dialogs: the same request plumbing.
 */
public abstract class DataDialogFragment extends DialogFragment implements DataRequestInterface {

    private DataRequestListener mRequestListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is the context that starts the worker service, while the fragment itself
        // gets the callbacks.
        mRequestListener = new DataRequestListener(getActivity(), savedInstanceState, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mRequestListener.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRequestListener.onPause();
    }

    public void loadRequest(int workerType, Bundle params, boolean forceFromDB) {
        mRequestListener.loadRequest(workerType, params, forceFromDB, saveInSoftMemoryRequest(workerType));
    }

    /**
     * Drops the pending requests and the kept result of the type.
     */
    public void invalidateRequest(int workerType) {
        // true also drops the result kept in memory, so the next load of this type starts the
        // service again.
        mRequestListener.removeRequestByType(workerType, true);
    }

    @Override
    public void onCacheRequestFinishedSuccess(int workerType, Bundle payload) {
    }
}
