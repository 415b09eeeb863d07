package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

/**
 * One request of a WorkerService. start() runs on the service's background thread and returns the
 * result Bundle, or null when the request failed.
 */
public interface Worker {

    Bundle start(Bundle params);

    /**
     * The request url. It is also the key of the result in the cache.
     */
    String getUrl(Bundle params);

    Bundle parseJson(String body, Bundle params);
}
