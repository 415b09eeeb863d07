/*
 * Tablet screen listing a league's members. The list arrives as a parcelable extra under
 * "members", is kept in mUsers and is handed to a LeagueMemberListTabletFragment placed in the
 * container. The action bar Home button closes the screen.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.Window;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.fragments.LeagueMemberListTabletFragment;

import java.util.ArrayList;

public class PredictionsLeagueMembersListActivity extends NetcoDataNoSlidingActivity {
	
	public static final String PAGE = "PronosLigueMembersList";
	
	private ArrayList<SelectableGraphUser> mUsers;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mUsers = getIntent().getParcelableArrayListExtra("members");
		super.onCreate(savedInstanceState, false, R.layout.action_bar_title_light);
		
		// The fragment is only added on a fresh start. After recreation the fragment manager
		// restores the one it had, and adding another would stack a duplicate list in the
		// container.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.container, LeagueMemberListTabletFragment.newInstance(mUsers));
			transaction.commit();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
        switch (item.getItemId()) {
        // Home just finishes, which returns to the screen that started this one. Every other item
        // is left to the parent's handling.
        case android.R.id.home:
            finish();
            retValue = true;
            break;
        default:
            retValue = super.onOptionsItemSelected(item);
            break;
        }
        return retValue;
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE fromClass, Bundle data) {}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE fromClass, Bundle data) {}

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pronos_base_layout);
    }
	
	@Override
	public int getRibbonMenuId() {
		return R.id.pronos_mes_ligues;
	}
	
	@Override
	public String getGoogleAnalyticsPageName() {
		return PAGE;
	}
	
}
