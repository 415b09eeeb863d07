/*
 * Shows the leagues as a checkable tablet menu and keeps one league selected, telling the hosting
 * activity through LeaguesInterface which league to show. League data reaches onDataReceived by
 * one of two paths: it is already in mLeagues when the view is built, or it arrives in a
 * GET_LEAGUES result. onDataReceived hands the list to setAdapter and then picks the league.
 * mLeagueSelected and mCurrentLeague outlive view recreation, so a later load only reselects when
 * the remembered league no longer matches the menu position. A null or empty list makes the
 * activity show its teaser view instead.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.LeaguesInterface;
import com.galvimex.andcanalpronos.adapters.LeaguesAdapterTablet;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.data.PronosService;

import java.util.ArrayList;

public class LeaguesMenuTabletFragment extends LeaguesFragment {

    /**
     * Last league sent to the activity. On later loads its id_league is compared with the league
     * at the menu position to tell whether the selection is stale.
     */
    private League mCurrentLeague;

    /**
     * Becomes true at the first selection and is never reset here. It moves onDataReceived from
     * the first-time choice to the consistency check.
     */
    private boolean mLeagueSelected = false;

    public static LeaguesMenuTabletFragment newInstance() {
        LeaguesMenuTabletFragment frag = new LeaguesMenuTabletFragment();
        return frag;
    }

    /**
     * create a new Adapter to list & display all the leagues
     */
    @Override
    public ListAdapter createAdapter(ArrayList list) {
        return new LeaguesAdapterTablet(getActivity(), list);
    }

    /**
     * Check the league at the given position and ask the activity to display it
     */
    @Override
    protected void selectLeague(int position) {
        mLeagueSelected = true;
        // The league is read from the adapter, not from mLeagues. If the item is null, the check
        // mark still moves but the activity is not told.
        mCurrentLeague = (League)mAdapter.getItem(position);
        ((LeaguesAdapterTablet)mAdapter).setCheckedPosition(position);
        if (mCurrentLeague != null)
            ((LeaguesInterface)getActivity()).goToLeague(mCurrentLeague, position);
    }

    /**
     * Set the views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_leagues_menu_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leagues loaded before this view existed are reused at once, without waiting for a new
        // request.
        if (mLeagues != null) {
            onDataReceived();
        }
    }

    private void onDataReceived() {
        setAdapter(mLeagues);
        // For a null or empty result, selection is skipped and the activity is cast directly to
        // LeaguesInterface to show its teaser view.
        if (mLeagues != null && mLeagues.size() != 0) {
            // On the first load the activity's menu position is honoured; for example, position 5
            // with 3 leagues is out of range and becomes 0.
            if (!mLeagueSelected) {
                // Select the position requested by the activity, or the first league if it is out of range
                if (getActivity() instanceof LeaguesInterface) {
                    int position = ((LeaguesInterface)getActivity()).getMenuPosition();
                    if (position < mLeagues.size())
                        selectLeague(position);
                    else
                        selectLeague(0);
                }
            } else {
                // On later loads, the current selection is kept only when the league at the menu
                // position has the same id_league. A mismatch, or a position past the end, resets
                // to index 0. A match re-sends nothing to the activity.
                if (getActivity() instanceof LeaguesInterface) {
                    int position = ((LeaguesInterface)getActivity()).getMenuPosition();
                    if (position >= mLeagues.size()) {
                        selectLeague(0);
                    } else {
                        League league = mLeagues.get(position);
                        if (mCurrentLeague == null || league.id_league != mCurrentLeague.id_league) {
                            selectLeague(0);
                        }
                    }
                }
            }
        } else {
            ((LeaguesInterface)getActivity()).setTeaserView();
        }
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_LEAGUES:
                // Replaces the whole list with the "result" parcelable array from the request
                // bundle.
                mLeagues = data.getParcelableArrayList("result");
                onDataReceived();
                break;
            default:
                break;
        }
    }

}
