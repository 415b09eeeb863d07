/*
 * Hosts the league-editing screen for a League passed in the intent's "league" extra. An
 * EditLeagueFragment is placed in R.id.container and kept in mFrag. The fragment opens the friend
 * picker through CreateLeagueInterface, with results identified by REQUEST_CODE. When the picker
 * returns RESULT_OK, only users flagged isSelected are passed back to mFrag through
 * onMembersSelected. afterLeagueCreated simply closes the screen.
 */
package com.galvimex.andcanal.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.abstracts.CreateLeagueInterface;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.fragments.EditLeagueFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

import java.util.ArrayList;

public class PredictionsEditLeagueActivity extends NetcoDataNoSlidingActivity implements CreateLeagueInterface {

    public static final String PRONO_EDITER_LIGUE = "PronoEditerLigue";
    public static final int REQUEST_CODE = 12;

    /**
     * Set only in onCreate, either to the fragment restored in R.id.container or to a new one.
     * onActivityResult relies on it pointing at the fragment on screen.
     */
    private EditLeagueFragment mFrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        ActivityHelper.setHomeAsUp(this);
        setTitle(getString(R.string.pronos_mes_ligues_title));

        // savedInstanceState is null on a first launch, so mFrag stays null and a fresh fragment
        // is built below. On recreation the fragment manager has already restored the old one, so
        // it is looked up instead of rebuilt.
        if (savedInstanceState != null) {
            mFrag = (EditLeagueFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // Also covers a recreation where nothing was found in the container: a new fragment is
        // then built from the intent's league.
        if (mFrag == null) {
            final League league = getIntent().getParcelableExtra("league");
            mFrag = new EditLeagueFragment();
            // The league travels in the fragment's arguments, so it survives recreation along with
            // the fragment.
            mFrag.setArguments(EditLeagueFragment.getArguments(league));

            // replace swaps out whatever the container holds. After recreation the restored fragment
            // is kept instead, so mFrag points at the fragment on screen.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mFrag).commit();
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
        // The base layout supplies the R.id.container into which onCreate places the fragment.
        setContentView(R.layout.layout_pronos_base_layout);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.pronos_mes_ligues;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return PRONO_EDITER_LIGUE;
    }

    @Override
    public void launchFriendPicker(final String title, final ArrayList<SelectableGraphUser> selectedIds, final boolean getFriendsFromCache) {
        startActivityForResult(IntentActionHelper.getPronosFriendPickerIntent(this, title, selectedIds, getFriendsFromCache),
                               REQUEST_CODE);
    }

    @Override
    public void afterLeagueCreated() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Same filtering as on the create screen: users whose isSelected is false are gathered
            // first and then removed, to avoid modifying the list while iterating it.
            ArrayList<SelectableGraphUser> users = data.getParcelableArrayListExtra("members");
            if (users != null) {
                // Remove non selected users
                final ArrayList<SelectableGraphUser> toRemove = new ArrayList<SelectableGraphUser>();

                for (SelectableGraphUser user : users) {
                    if (user.isSelected == false) {
                        toRemove.add(user);
                    }
                }

                users.removeAll(toRemove);

                // Unlike the create screen, the result goes to the fragment held in mFrag, not one
                // looked up by id.
                mFrag.onMembersSelected(users);
            }
        }
    }
}
