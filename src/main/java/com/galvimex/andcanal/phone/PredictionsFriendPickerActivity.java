/*
 * Lets the user pick Facebook friends and hands the choice back to the caller. The
 * FriendPickerFragment is found once the layout is set. A UiLifecycleHelper receives every
 * lifecycle callback and reports session changes to statusCallback. The friend request runs from
 * onCreate if a session is already open, honouring the caller's cache flag, or later from the
 * callback once a session opens, then without the cache. Any finish returns the fragment's
 * selected users under "members" with RESULT_OK.
 */
package com.galvimex.andcanal.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.bo.SelectableGraphUser;
import com.galvimex.andcanalpronos.fragments.FriendPickerFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;

import java.util.ArrayList;

public class PredictionsFriendPickerActivity extends NetcoDataNoSlidingActivity {

    public static final String PRONOS_FRIEND_PICKER = "PronosFriendPicker";

    protected UiLifecycleHelper mUiHelper;
    protected FriendPickerFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        ActivityHelper.setHomeAsUp(this);
        setTitle(getIntent().getStringExtra("title"));

        // Defaults to false when the intent has no extras or no "get_from_cache" key.
        boolean getFriendsFromCache = false;

        if (getIntent().getExtras() != null) {
            getFriendsFromCache = getIntent().getExtras().getBoolean("get_from_cache", false);
        }

        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            // Si déjà connecté, on fait directement la requête
            makeRequest(getFriendsFromCache);
        }
        // statusCallback is a field initializer, so it is already non-null here. The helper must
        // exist before onResume, onPause and the other forwarders below call into it.
        mUiHelper = new UiLifecycleHelper(this, statusCallback);
        mUiHelper.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // Every finish, including the up arrow below, reports the current selection as RESULT_OK.
        // Only when mFragment is null is no result set, and the caller then sees the default
        // RESULT_CANCELED.
        if (mFragment != null) {
            ArrayList<SelectableGraphUser> selectedIds = mFragment.getSelectedUsers();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("members", selectedIds);
            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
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
        setContentView(R.layout.layout_pronos_friend_picker);
        mFragment = (FriendPickerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.pronos_mes_ligues;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return PRONOS_FRIEND_PICKER;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the Facebook session can handle results from the login activity it starts.
        mUiHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        mUiHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mUiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUiHelper.onSaveInstanceState(outState);
    }

    /**
     * Runs on each session state change. Opening triggers a fresh, uncached request, and a closed
     * session does nothing.
     */
    protected Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state.isOpened()) {
                makeRequest(false);
            } else if (state.isClosed()) {
                // Rien
            }
        }
    };

    protected void makeRequest(final boolean getFriendsFromCache) {
        // The caller's "members" list is re-read from the intent on every call and passed with the
        // cache flag to the fragment's request.
        final ArrayList<SelectableGraphUser> users = getIntent().getParcelableArrayListExtra("members");
        mFragment.makeRequest(users, getFriendsFromCache);
    }
}
