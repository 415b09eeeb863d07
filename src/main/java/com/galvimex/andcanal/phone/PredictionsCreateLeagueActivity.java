/*
 * Hosts the league-creation screen, whose layout holds a CreateLeagueFragment that calls back
 * through CreateLeagueInterface. Through that interface the fragment can open the friend picker,
 * which is started for a result under REQUEST_CODE, or close this screen once the league is made.
 * When the picker returns RESULT_OK, the "members" list it sends back is stripped of every user
 * whose isSelected flag is false. The remaining users are handed to the fragment through
 * setSelectedIds.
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
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.fragments.CreateLeagueFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

import java.util.ArrayList;

public class PredictionsCreateLeagueActivity extends NetcoDataNoSlidingActivity implements CreateLeagueInterface {

    public static final String PRONO_CREER_LIGUE = "PronoCreerLigue";
    /**
     * Identifies friend-picker results in onActivityResult; other activities in this package also
     * use 12, but each only checks results of activities it starts itself.
     */
    public static final int REQUEST_CODE = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        ActivityHelper.setHomeAsUp(this);
        setTitle(getString(R.string.pronos_mes_ligues_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;

        switch (item.getItemId()) {
            // The action-bar up arrow just closes this screen, and no result is set here.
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
        setContentView(R.layout.layout_pronos_create_league);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.pronos_mes_ligues;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return PRONO_CREER_LIGUE;
    }

    /**
     * Delegates the intent to IntentActionHelper and starts it for a result, so the chosen friends
     * arrive later in onActivityResult rather than being returned here.
     */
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

        // A cancelled picker, or one that sets no result, gives a code other than RESULT_OK and
        // leaves the fragment's selection untouched.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The fragment is looked up on each result rather than kept in a field, so it is the
            // instance currently attached under R.id.fragment.
            CreateLeagueFragment frag = (CreateLeagueFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            ArrayList<SelectableGraphUser> users = data.getParcelableArrayListExtra("members");
            if (users != null) {
                // Remove non selected users
                final ArrayList<SelectableGraphUser> toRemove = new ArrayList<SelectableGraphUser>();

                // Unselected users are collected first and removed afterwards, because removing
                // from an ArrayList inside a for-each loop over it throws
                // ConcurrentModificationException. For example [A selected, B unselected, C
                // selected] gives toRemove [B] and leaves [A, C].
                for (SelectableGraphUser user : users) {
                    if (user.isSelected == false) {
                        toRemove.add(user);
                    }
                }

                users.removeAll(toRemove);

                frag.setSelectedIds(users);
            }
        }
    }
}
