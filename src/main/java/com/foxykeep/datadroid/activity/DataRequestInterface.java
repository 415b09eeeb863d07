package com.foxykeep.datadroid.activity;

import android.os.Bundle;

/**
 * The screen side of the requests. The int is the worker type the request was loaded with. The
 * callbacks come on the main thread.
 */
public interface DataRequestInterface {

    void onRequestFinishedSuccess(int workerType, Bundle payload);

    void onRequestFinishedError(int workerType, Bundle payload);

    /**
     * The stored result of a request, handed on before the fresh one.
     */
    void onCacheRequestFinishedSuccess(int workerType, Bundle payload);

    /**
     * Whether the result of this worker type is kept in memory and given back to later requests
     * of the type, until the type is invalidated.
     */
    boolean saveInSoftMemoryRequest(int workerType);
}
