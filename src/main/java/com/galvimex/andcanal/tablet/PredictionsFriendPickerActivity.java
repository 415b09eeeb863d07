/*
 * Tablet version of the phone friend picker, shown without a title bar. If a Facebook session is
 * already open, it makes the friends request at once. It then creates the Facebook UI lifecycle
 * helper with the inherited status callback.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.view.Window;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.galvimex.andcanal.R;
import com.galvimex.andcanalpronos.fragments.FriendPickerFragment;

public class PredictionsFriendPickerActivity extends com.galvimex.andcanal.phone.PredictionsFriendPickerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState, false, R.layout.action_bar_title_light);
		
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			makeRequest(false);
		}
	      
        mUiHelper = new UiLifecycleHelper(this, statusCallback);
        mUiHelper.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView() {
        setContentView(R.layout.layout_pronos_friend_picker_tablet);
        // mFragment is taken from the tablet layout, so inherited code works on the picker placed
        // there.
        mFragment = (FriendPickerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
	}
}
