package com.foxykeep.datadroid.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that loads requests through its DataRequestListener. Results reach it only while it
 * is added and has its view, and stop after onDestroy.
 */
public abstract class DataFragment extends Fragment implements DataRequestInterface {

    private DataRequestListener mRequestListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        mRequestListener.removeRequestByType(workerType, true);
    }

    @Override
    public void onCacheRequestFinishedSuccess(int workerType, Bundle payload) {
    }
}
