/*
 * Lists multicam event groups in a sticky expandable list. The list is refreshed on every resume,
 * by a 30-second auto-refresh, and from a menu button, all through the GET_MULTICAM request. Each
 * refresh shows the loading switcher state only while the list is still empty, and swaps the
 * refresh button for a spinner until the request succeeds or fails. Tapping a countdown event
 * opens the countdown screen with a Match built from it. Tapping a type-2 event opens the
 * pre-match screen, but only when the cached configuration is present.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.adapters.MulticamEventsAdapter;
import com.galvimex.andcanal.bo.Conf;
import com.galvimex.andcanal.bo.Event;
import com.galvimex.andcanal.bo.EventGroup;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.db.CacheHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.view.MulticamEventStickyList;

import java.util.ArrayList;

public class MulticamEventsActivity extends NetcoDataActivity implements ExpandableListView.OnChildClickListener {

    public static final String MULTICAM = "Multicam";

    /**
     * Kept apart from the menu items so that a menu created after a refresh started can still show
     * the right button.
     */
    protected boolean isLoading = false;

    private Conf mConf;
    private MulticamEventStickyList mList;
    private MulticamEventsAdapter mAdapter;
    private MenuItem loaderButton;
    private MenuItem refreshButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        setTitle(getTitleString());

        // Loaded from cache once; it only gates type-2 clicks.
        mConf = CacheHelper.getConf(this);
        // Repeats refresh every 30000 ms (30 s), tied to the GET_MULTICAM worker type.
        addAutoRefresh(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 30000L, DataService.WORKER_TYPE.GET_MULTICAM);
    }

    private void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // The flag is always stored, but the buttons switch only once both menu items exist.
        if (loaderButton != null && refreshButton != null) {
            if (isLoading) {
                loaderButton.setVisible(true);
                refreshButton.setVisible(false);
            } else {
                loaderButton.setVisible(false);
                refreshButton.setVisible(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                gaTrackEvent("RefreshActionMenuClicked");
                refresh();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater == null) {
            return super.onCreateOptionsMenu(menu);
        }
        inflater.inflate(R.menu.refresh_item_mini, menu);
        refreshButton = menu.findItem(R.id.menu_refresh);
        loaderButton = menu.findItem(R.id.menu_progress);
        loaderButton.setActionView(R.layout.ab_progress);
        // Applies any loading state set before the menu existed, such as from the refresh in
        // onResume.
        setLoading(isLoading);
        return super.onCreateOptionsMenu(menu);
    }

    protected String getTitleString() {
        return getString(getTitleId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // The loading view (child 0) appears only when there is nothing to show yet, so existing
        // groups stay visible while refreshing.
        if (mAdapter == null || mAdapter.getGroupCount() == 0) {
            Util.switchViewSwitcher(this, 0);
        }
        // Invalidates the previous GET_MULTICAM request before issuing a new one.
        invalidateRequest(DataService.WORKER_TYPE.GET_MULTICAM);
        loadRequest(DataService.WORKER_TYPE.GET_MULTICAM, null);
        setLoading(true);
    }

    private void setData(ArrayList<EventGroup> data) {
        // Does nothing until the list view exists. The adapter is created lazily and attached
        // once, then each response only replaces its data.
        if (mList != null) {
            if (mList.getAdapter() == null) {
                if (mAdapter == null) {
                    mAdapter = new MulticamEventsAdapter(this);
                }
                mList.setAdapter(mAdapter);
            }
            mAdapter.setData(data);
            // Groups are re-expanded after each data change, and the content view (child 1) is
            // shown.
            mList.setExpandGroups(true);
            Util.switchViewSwitcher(this, 1);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_MULTICAM:
                // The response carries the groups under the "Events" key.
                ArrayList<EventGroup> eventGroups = data
                        .getParcelableArrayList("Events");
                setData(eventGroups);
                setLoading(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_MULTICAM:
                // On failure the content view is shown anyway, with whatever data it already had,
                // and the spinner stops.
                if (mList != null)
                    Util.switchViewSwitcher(this, 1);
                setLoading(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_intermediate_screen_phone);

        mList = (MulticamEventStickyList) findViewById(R.id.exp_list);
        // Groups stay expanded and are not clickable, so only child taps reach onChildClick.
        mList.setExpandGroups(true);
        mList.setCanClickGroups(false);
        mList.setOnChildClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    protected int getTitleId() {
        return R.string.multicam;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_matchs;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return MULTICAM;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long i) {

        if (mAdapter != null) {

            Event ev = (Event) mAdapter.getChild(groupPosition, childPosition);
            if (ev != null) {

                // Countdown
                if (ev.type == 1) {

                    Intent newIntent = IntentActionHelper.getCountdownIntent(this, null, null);
                    Match match = new Match(ev);
                    newIntent.putExtra("Match", match);
                    startActivity(newIntent);

                    return true;
                }

                else if (ev.type == 2) {

                    // A type-2 tap is consumed only when the configuration was cached; otherwise
                    // it falls through to false.
                    if (mConf != null) {

                        Intent newIntent = IntentActionHelper.getPreMatchIntent(this);
                        startActivity(newIntent);

                        return true;
                    }
                }
            }
        }
        // Unknown types, missing events, or no adapter leave the click unhandled.
        return false;
    }
}
