package com.foxykeep.datadroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.foxykeep.datadroid.service.WorkerService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The requests of one screen. Each request starts the app's worker service, named by class so that
 * the library needs none of the app's classes: the pronos service when the params carry
 * EXTRA_CANAL_PRONOS, else the data service. The result comes back through a ResultReceiver on the
 * main thread and goes to the callback, unless the request was invalidated, the listener paused or
 * the callback is a fragment without its view. Pending requests move to the listener that the
 * recreated screen builds from the saved state.
 */
public class DataRequestListener {

    public static final String EXTRA_CANAL_PRONOS = "com.foxykeep.datadroid.extras.CanalPronos";

    private static final String DATA_SERVICE = "com.galvimex.andcanal.data.DataService";
    private static final String PRONOS_SERVICE = "com.galvimex.andcanalpronos.data.PronosService";

    private static final String STATE_REQUESTS = "com.foxykeep.datadroid.state.requests";
    private static final String STATE_PID = "com.foxykeep.datadroid.state.pid";

    /** The pending requests of the process by id. Main thread only. */
    private static final SparseArray<Receiver> sRequests = new SparseArray<Receiver>();
    private static int sNextId;

    private final Context mContext;
    private final DataRequestInterface mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<SoftReference<Bundle>> mMemory = new SparseArray<SoftReference<Bundle>>();
    private boolean mPaused;

    public DataRequestListener(Context context, Bundle savedInstanceState, DataRequestInterface callback) {
        mContext = context;
        mCallback = callback;
        if (savedInstanceState != null && savedInstanceState.getInt(STATE_PID) == Process.myPid()) {
            final ArrayList<Integer> ids = savedInstanceState.getIntegerArrayList(STATE_REQUESTS);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                final Receiver receiver = sRequests.get(ids.get(i));
                if (receiver != null) {
                    receiver.mListener = this;
                }
            }
        }
    }

    public void loadRequest(final int workerType, Bundle params, boolean forceFromDB, boolean saveInSoftMemory) {
        final SoftReference<Bundle> kept = saveInSoftMemory ? mMemory.get(workerType) : null;
        final Bundle memory = kept == null ? null : kept.get();
        if (memory != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onResult(workerType, WorkerService.SUCCESS_CODE, memory, false);
                }
            });
            return;
        }
        final Receiver receiver = new Receiver(sNextId++, workerType, saveInSoftMemory);
        receiver.mListener = this;
        sRequests.put(receiver.mId, receiver);

        final Intent intent = new Intent();
        if (params != null) {
            intent.putExtras(params);
        }
        final boolean pronos = params != null && params.getBoolean(EXTRA_CANAL_PRONOS, false);
        intent.setClassName(mContext, pronos ? PRONOS_SERVICE : DATA_SERVICE);
        intent.putExtra(WorkerService.EXTRA_WORKER_TYPE, workerType);
        intent.putExtra(WorkerService.EXTRA_FORCE_FROM_DB, forceFromDB);
        intent.putExtra(WorkerService.EXTRA_RECEIVER, receiver);
        mContext.startService(intent);
    }

    /**
     * The pending requests of the type will not be answered any more. With fromMemory, the result
     * kept in memory for the type is dropped too.
     */
    public void removeRequestByType(int workerType, boolean fromMemory) {
        for (int i = 0; i < sRequests.size(); i++) {
            final Receiver receiver = sRequests.valueAt(i);
            if (receiver.mListener == this && receiver.mWorkerType == workerType) {
                receiver.mListener = null;
            }
        }
        if (fromMemory) {
            mMemory.remove(workerType);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        final ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < sRequests.size(); i++) {
            if (sRequests.valueAt(i).mListener == this) {
                ids.add(sRequests.keyAt(i));
            }
        }
        outState.putIntegerArrayList(STATE_REQUESTS, ids);
        outState.putInt(STATE_PID, Process.myPid());
    }

    /**
     * No result reaches the callback any more.
     */
    public void onPause() {
        mPaused = true;
        for (int i = 0; i < sRequests.size(); i++) {
            if (sRequests.valueAt(i).mListener == this) {
                sRequests.valueAt(i).mListener = null;
            }
        }
    }

    private void onResult(int workerType, int code, Bundle data, boolean saveInMemory) {
        if (code == WorkerService.SUCCESS_CODE && saveInMemory) {
            mMemory.put(workerType, new SoftReference<Bundle>(data));
        }
        if (mPaused || mCallback instanceof Fragment
                && (!((Fragment) mCallback).isAdded() || ((Fragment) mCallback).getView() == null)) {
            return;
        }
        if (code == WorkerService.SUCCESS_CODE) {
            mCallback.onRequestFinishedSuccess(workerType, data);
        } else if (code == WorkerService.CACHE_CODE) {
            mCallback.onCacheRequestFinishedSuccess(workerType, data);
        } else {
            mCallback.onRequestFinishedError(workerType, data);
        }
    }

    /**
     * Hands the results of one request to the listener that owns it now.
     */
    private static class Receiver extends ResultReceiver {

        private final int mId;
        private final int mWorkerType;
        private final boolean mSaveInMemory;
        private DataRequestListener mListener;

        Receiver(int id, int workerType, boolean saveInMemory) {
            super(new Handler(Looper.getMainLooper()));
            mId = id;
            mWorkerType = workerType;
            mSaveInMemory = saveInMemory;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode != WorkerService.CACHE_CODE) {
                sRequests.remove(mId);
            }
            if (mListener != null) {
                mListener.onResult(mWorkerType, resultCode, resultData, mSaveInMemory);
            }
        }
    }
}
