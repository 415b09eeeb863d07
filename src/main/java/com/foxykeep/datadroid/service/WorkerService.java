package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.foxykeep.datadroid.db.CacheHelper;
import com.foxykeep.datadroid.interfaces.Worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each started intent through handleIntent on a background thread, several at a time, and
 * stops when none is left. The intent carries the request's params as extras, the worker type and
 * the ResultReceiver of the asking DataRequestListener, to which the send methods hand the result.
 */
public abstract class WorkerService extends Service {

    public static final String EXTRA_WORKER_TYPE = "com.foxykeep.datadroid.extras.workerType";
    public static final String EXTRA_FORCE_FROM_DB = "com.foxykeep.datadroid.extras.forceFromDB";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";

    public static final int SUCCESS_CODE = 0;
    /** A result read back from the cache, sent before the fresh one. */
    public static final int CACHE_CODE = 1;
    public static final int ERROR_CODE = -1;
    public static final int DATA_ERROR_CODE = -2;

    private static final String LOG_TAG = WorkerService.class.getSimpleName();

    private ExecutorService mExecutor;
    private Handler mHandler;
    /** Intents started and not finished yet. Main thread only. */
    private int mRunning;

    /**
     * Runs on a background thread.
     *
     * @param fromDB the request asked for the stored result (loadRequest's forceFromDB)
     */
    protected abstract void handleIntent(Intent intent, boolean fromDB);

    @Override
    public void onCreate() {
        super.onCreate();
        mExecutor = Executors.newCachedThreadPool();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        mRunning++;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent, intent.getBooleanExtra(EXTRA_FORCE_FROM_DB, false));
                } catch (RuntimeException e) {
                    // The asker still gets an answer.
                    Log.e(LOG_TAG, "Request failed", e);
                    sendFailure(intent, null);
                } finally {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (--mRunning == 0) {
                                stopSelf();
                            }
                        }
                    });
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs the worker with the intent's extras as params. A null result is a failure.
     */
    protected void sendSuccess(Intent intent, Worker worker) {
        sendSuccess(intent, worker.start(intent.getExtras()));
    }

    /**
     * A null result is a failure.
     */
    protected void sendSuccess(Intent intent, Bundle result) {
        if (result == null) {
            sendFailure(intent, null);
        } else {
            sendResult(intent, result, SUCCESS_CODE);
        }
    }

    /**
     * First hands on the result stored for the worker's url, if any: as the answer when the request
     * asked for the stored result, else as a cache result. Then runs the worker and saves its
     * result under its url through sendSuccessAndSave.
     */
    protected void sendSuccessWithCache(Intent intent, Worker worker) {
        final Bundle params = intent.getExtras();
        final String url = worker.getUrl(params);
        final Bundle stored = url == null ? null : getBundleFromUrl(url);
        final String json = stored == null ? null : stored.getString("json");
        final Bundle cached = json == null ? null : worker.parseJson(json, params);
        if (cached != null) {
            if (intent.getBooleanExtra(EXTRA_FORCE_FROM_DB, false)) {
                sendResult(intent, cached, SUCCESS_CODE);
                return;
            }
            sendResult(intent, cached, CACHE_CODE);
        }
        final Bundle result = worker.start(params);
        if (result == null) {
            sendFailure(intent, null);
        } else {
            // Asked again after start: some workers add to their url while they run.
            sendSuccessAndSave(intent, result, worker.getUrl(params));
        }
    }

    /**
     * Saves the result's "json" under the url, then sends the result.
     */
    protected void sendSuccessAndSave(Intent intent, Bundle result, String url) {
        CacheHelper.saveInCache(this, url, result.getString("json"));
        sendResult(intent, result, SUCCESS_CODE);
    }

    /**
     * The stored result of the url ("json" and "timestamp"), or null.
     */
    protected Bundle getBundleFromUrl(String url) {
        return CacheHelper.getResultFromCache(this, url);
    }

    protected void sendFailure(Intent intent, Bundle data) {
        sendResult(intent, data, ERROR_CODE);
    }

    /**
     * The request failed on its data (for instance an extra of the wrong type).
     */
    protected void sendDataFailure(Intent intent, Bundle data) {
        sendResult(intent, data, DATA_ERROR_CODE);
    }

    protected void sendResult(Intent intent, Bundle data, int code) {
        final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            receiver.send(code, data);
        }
    }
}
