/*
 * Shows a list of league members passed in the intent's "members" extra, titled from the "title"
 * extra. The list is handed to a LeagueMemberListFragment placed in the base layout's
 * R.id.container.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.fragments.LeagueMemberListFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

import java.util.ArrayList;

public class PredictionsLeagueMembersListActivity extends NetcoDataNoSlidingActivity {

    public static final String PAGE = "PronosLigueMembersList";

    private ArrayList<SelectableGraphUser> mUsers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the list is set before the fragment is built below.
        mUsers = getIntent().getParcelableArrayListExtra("members");
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        ActivityHelper.setHomeAsUp(this);
        setTitle(getIntent().getStringExtra("title"));

        // Added only on first creation. After recreation the fragment manager restores the
        // existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, LeagueMemberListFragment.newInstance(mUsers));
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                toReturn = true;
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
        }

        return toReturn;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {

    }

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
