/*
 * Declares the contract for issuing requests identified by a PronosService.WORKER_TYPE with a
 * Bundle of parameters, optionally from cache, for invalidating them, and for receiving each
 * result Bundle through a success or an error callback.
 */
package com.galvimex.andcanalpronos.data;

import android.os.Bundle;

/**
 * The Interface {@link PronosDataInterface}.
 */
public interface PronosDataInterface {

	void onRequestFinishedError(PronosService.WORKER_TYPE wType, Bundle resultData);

	void onRequestFinishedSuccess(PronosService.WORKER_TYPE wType, Bundle resultData);

	void loadRequest(PronosService.WORKER_TYPE wType, Bundle params);

	void loadRequest(PronosService.WORKER_TYPE wType, Bundle params, boolean getFromCache);

	void invalidateRequest(PronosService.WORKER_TYPE wType);
}
