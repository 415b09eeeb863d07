/*
 * Declares the calls a client implements to start or invalidate a request by DataService worker
 * type and to receive its success or error result bundle.
 */
package com.galvimex.andcanal.data;

import android.os.Bundle;

public interface DataInterface {

    public void loadRequest(DataService.WORKER_TYPE type, Bundle params);

    public void loadRequest(DataService.WORKER_TYPE type, Bundle params, boolean odd);

    public void invalidateRequest(DataService.WORKER_TYPE type);

    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData);

    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultData);
}
