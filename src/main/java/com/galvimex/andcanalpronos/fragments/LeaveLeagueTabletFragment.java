/*
 * Tablet variant of the leave-league screen that also shows the league name in upper case as a
 * title. The title is set when the view is created and again whenever setLeague replaces the
 * league, after the parent has updated the member count.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.League;

public class LeaveLeagueTabletFragment extends LeaveLeagueFragment {

    public static LeaveLeagueTabletFragment newInstance(League item) {
        LeaveLeagueTabletFragment frag = new LeaveLeagueTabletFragment();
        Bundle args = new Bundle();
        args.putParcelable("league", item);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void setLeague(League league) {
        super.setLeague(league);
        TextView title = (TextView)findViewById(R.id.titleLeague);
        // Reads mLeague after the parent has stored the new league. Like the parent's count
        // update, it needs the view to exist.
        title.setText(mLeague.name.toUpperCase());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_leave_league_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView)findViewById(R.id.titleLeague);
        title.setText(mLeague.name.toUpperCase());
    }

}
