/*
 * Fragment base that adds a view lookup and sends analytics events through its hosting activity.
 */
package com.galvimex.andcanal.abstracts;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class NetcoFragment extends Fragment {
	
    public View findViewById(int id) {
    	// Throws before the fragment's view exists, because getView is null then.
    	return getView().findViewById(id);
    	
    }

	public void gaTrackEvent(String event) {
		gaTrackEvent(event, "");
	}

	public void gaTrackEvent(String action, String optionalLabel) {
		// Events are dropped when the fragment is detached or its host is not a NetcoDataActivity.
		if (getActivity() != null && getActivity() instanceof NetcoDataActivity) {
			((NetcoDataActivity)getActivity()).gaTrackEvent(action, optionalLabel);
		}
	}
	
	
	
}
