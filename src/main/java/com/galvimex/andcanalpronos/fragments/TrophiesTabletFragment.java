/*
 * Tablet version of the trophies panel. The factory stores a show-title flag in the arguments, the
 * tablet layout is inflated, and setViewVariables later hides the header and its divider when the
 * flag is false. The adapter builds tablet rows from the parent's gold, silver and bronze lists.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.adapters.TrophiesTabletAdapter;

/**
 * Tablet panel of the trophies, with the tablet rows and an optional title.
 */
public class TrophiesTabletFragment extends TrophiesFragment {

    public static TrophiesTabletFragment newInstance(boolean showTitle) {
        TrophiesTabletFragment frag = new TrophiesTabletFragment();
        Bundle data = new Bundle();
        // This key must match the one read in setViewVariables; a Bundle without it reads false
        // there, so the title would be hidden.
        data.putBoolean("title", showTitle);
        frag.setArguments(data);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_trophies_tablet, container, false);
    }

    @Override
    public void setViewVariables(View root) {
        // A false "title" hides both the header and its divider.
        if (!getArguments().getBoolean("title")) {
            root.findViewById(R.id.header).setVisibility(View.GONE);
            root.findViewById(R.id.dividerHorizontal).setVisibility(View.GONE);
        }
    }

    @Override
    public ExpandableListAdapter createAdapter() {
        return new TrophiesTabletAdapter(getActivity(), mGold, mSilver, mBronze);
    }
}
