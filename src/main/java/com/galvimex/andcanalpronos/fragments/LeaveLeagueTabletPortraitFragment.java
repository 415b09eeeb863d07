/*
 * Tablet-portrait variant of the leave-league screen that differs from its parent only in the
 * layout it inflates; its setLeague and onViewCreated overrides just call the parent. The layout
 * must still contain the deleteButton, relAddMembers and nameLabel views the parent looks up.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.League;

public class LeaveLeagueTabletPortraitFragment extends LeaveLeagueFragment {

    /**
     * Stores the league under the same "league" key that LeaveLeagueFragment.onCreate reads.
     */
    public static LeaveLeagueTabletPortraitFragment newInstance(League item) {
        LeaveLeagueTabletPortraitFragment frag = new LeaveLeagueTabletPortraitFragment();
        Bundle args = new Bundle();
        args.putParcelable("league", item);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void setLeague(League league) {
        super.setLeague(league);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_leave_league_tablet_portrait, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
