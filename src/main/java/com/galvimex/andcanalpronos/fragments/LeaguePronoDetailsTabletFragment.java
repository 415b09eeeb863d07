/*
 * Tablet variant of the match details that pages through a list of matches instead of showing a
 * single one. The list, the start index and a title arrive as arguments. mPosition is the index
 * being shown and is the only state kept across recreation. The next and previous buttons move
 * mPosition by one, then re-run the inherited setMatchLayout, which reaches the current match
 * through the overridden getMatch. They then run updateArrows, which enables or disables the
 * buttons at the ends of the list. A close button finishes the hosting activity.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.adapters.PronosAdapter;
import com.galvimex.andcanalpronos.adapters.PronosTabletAdapter;
import com.galvimex.andcanalpronos.bo.Match;

import java.util.ArrayList;

public class LeaguePronoDetailsTabletFragment extends LeaguePronoDetailsFragment implements View.OnClickListener {

    private ArrayList<Match> mMatchs;
    private int mPosition;
    private ImageButton mNextPage;
    private ImageButton mPreviousPage;

    public static LeaguePronoDetailsTabletFragment newInstance(ArrayList<Match> matchs, int position, String title) {
        LeaguePronoDetailsTabletFragment frag = new LeaguePronoDetailsTabletFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("matchs", matchs);
        bundle.putString("title", title);
        bundle.putInt("position", position);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * A saved position takes priority over the argument, so after recreation the fragment shows
     * the page the user navigated to rather than the starting one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatchs = getArguments().getParcelableArrayList("matchs");
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("position");
        }
        else {
            mPosition = getArguments().getInt("position");
        }
    }

    @Override
    protected PronosAdapter getAdapter(Match match) {
        return new PronosTabletAdapter(getActivity(), match);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mPosition);
    }

    /**
     * Returns null when the list is missing or mPosition is past its end, and setMatchLayout then
     * leaves the views untouched.
     */
    @Override
    protected Match getMatch() {
        if (mMatchs != null && mMatchs.size() > mPosition) {
            return mMatchs.get(mPosition);
        }
        else {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_league_prono_details_tablet, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) findViewById(R.id.title);
        // The title comes straight from the "title" argument that newInstance stored.
        title.setText(getArguments().getString("title"));
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mNextPage = (ImageButton) findViewById(R.id.nextPage);
        mPreviousPage = (ImageButton) findViewById(R.id.previousPage);
        mNextPage.setOnClickListener(this);
        mPreviousPage.setOnClickListener(this);
        updateArrows();
    }

    /**
     * For example, with 3 matches, position 0 disables previous, position 2 disables next and
     * position 1 enables both. With a single match, both buttons are disabled.
     */
    private void updateArrows() {
        if (mPosition == 0) {
            mPreviousPage.setEnabled(false);
        }
        else {
            mPreviousPage.setEnabled(true);
        }

        if (mPosition == mMatchs.size()-1) {
            mNextPage.setEnabled(false);
        }
        else {
            mNextPage.setEnabled(true);
        }
    }

    /**
     * Because updateArrows disables the buttons at the ends of the list, a click can only move
     * mPosition to an index that exists.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextPage) {
            mPosition++;
            setMatchLayout();
            updateArrows();
        }
        else if (v.getId() == R.id.previousPage) {
            mPosition--;
            setMatchLayout();
            updateArrows();
        }
    }
}
