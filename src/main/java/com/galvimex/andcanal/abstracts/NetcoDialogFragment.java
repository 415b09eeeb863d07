package com.galvimex.andcanal.abstracts;

import android.os.Bundle;
import android.view.View;

import com.foxykeep.datadroid.activity.DataDialogFragment;
import com.galvimex.andcanal.data.DataInterface;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ActivityHelper;

/**
 * Dialog fragment counterpart of the data activity. It routes request results to ActivityHelper
 * and maps worker types to their ordinals.
 */
public abstract class NetcoDialogFragment extends DataDialogFragment implements DataInterface {

    @Override
    public void onRequestFinishedError(int workerType, Bundle payload) {
        ActivityHelper.onRequestFinishedError(this, workerType, payload);
    }

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle payload) {
        ActivityHelper.onRequestFinishedSuccess(this, workerType, payload);
    }

    /**
     * Only valid once the view is created; before onCreateView, or after the view is destroyed,
     * getView() is null and this throws.
     */
    public View findViewById(int id) {
    	return getView().findViewById(id);
    	
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE workerType, Bundle bundle) {
        loadRequest(workerType, bundle, false);
    }

    @Override
    public void loadRequest(DataService.WORKER_TYPE workerType, Bundle bundle, boolean forceFromDB) {
        loadRequest(workerType.ordinal(), bundle, forceFromDB);
    }

    @Override
    public void invalidateRequest(DataService.WORKER_TYPE workerType) {
        invalidateRequest(workerType.ordinal());
    }

    /**
     * Check if the request corresponding to this worker type needs to be saved in memory or not
     * @param requestType the type of request
     * @return true if the request needs to be in memory cache!
     */
    public boolean saveInSoftMemoryRequest(int requestType) {
        // requestType must be a valid WORKER_TYPE ordinal, otherwise the array index throws.
        return DataService.WORKER_TYPE.values()[requestType].saveInMemoryRequest();
    }
}
