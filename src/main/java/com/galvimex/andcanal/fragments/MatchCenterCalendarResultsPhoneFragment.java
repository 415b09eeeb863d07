/*
 * Phone version of the calendar screen that shows one page of matches at a time in a ListView
 * instead of a pager. Left and right arrows, and a popup menu opened by tapping the title, move
 * between pages. It reuses the parent's request flow, index lists and setPositionSelected mapping.
 * changePosition is the shared path for both arrows and the menu: it updates the selection, list
 * data, title, menu highlight and arrow visibility together. Tapping a match opens a countdown or
 * live-action screen, chosen by the match's access value.
 */
package com.galvimex.andcanal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.CompetitionInterface;
import com.galvimex.andcanal.adapters.MatchCenterCalendarPhoneAdapter;
import com.galvimex.andcanal.adapters.MatchCenterCalendarPhoneMenuAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.view.QuickListWidget;

import java.util.ArrayList;

public class MatchCenterCalendarResultsPhoneFragment extends MatchCenterCalendarResultsFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Only "competition" is set, so is_multiplex reads as false and the header stays visible.
     */
    public static MatchCenterCalendarResultsPhoneFragment newInstance(long compId) {
        Bundle bundle = new Bundle();
        bundle.putLong("competition", compId);

        MatchCenterCalendarResultsPhoneFragment fragment = new MatchCenterCalendarResultsPhoneFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private ListView mListView;
    private View mHeader;
    /**
     * mAdapter, mLeague and mCompId are this class's own fields, separate from the parent's fields
     * of the same names; the methods here use these.
     */
    private MatchCenterCalendarPhoneAdapter mAdapter;
    private RibbonTab mLeague;
    private long mCompId = -1;
    private View mArrowLeft;
    private View mArrowRight;
    private QuickListWidget mMenu;
    private MatchCenterCalendarPhoneMenuAdapter mMenuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Runs after super.onCreate, which sets the parent's mCompId from the same argument.
            mCompId = getArguments().getLong("competition");
        }
    }

    @Override
    protected void refresh(boolean manual) {
        // Same lookup as the parent's, but it stores the league in this class's mLeague, which the
        // match click handler later passes on.
        if (mLeague == null && getActivity() instanceof CompetitionInterface) {
            mLeague = ((CompetitionInterface) getActivity()).getLeague();
        }
        if (mLeague != null) {
            loadRequest(DataService.WORKER_TYPE.COMPETITION_GET_CALENDAR, RequestManagerHelper.getCalendarWithCompBundle(mJournee, mLeague.getCompId()));
        } else if (mCompId != -1) {
            loadRequest(DataService.WORKER_TYPE.COMPETITION_GET_CALENDAR, RequestManagerHelper.getCalendarWithCompBundle(mJournee, mCompId));
        } else {
            Util.setNoResults(this);
        }

    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case COMPETITION_GET_CALENDAR:
                onRequestFinished(resultData);
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {

        switch (workerType) {
            case COMPETITION_GET_CALENDAR:
                Util.setNoResults(getView());
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_center_calendrier_resultats_phone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitle = (TextView) findViewById(R.id.title);
        mHeader = findViewById(R.id.header);
        mTitle.setOnClickListener(this);
        mArrowLeft = findViewById(R.id.arrow_left);
        mArrowLeft.setOnClickListener(this);
        mArrowRight = findViewById(R.id.arrow_right);
        mArrowRight.setOnClickListener(this);
        mListView = (ListView)view.findViewById(R.id.calendar);
        mSpinner = (Spinner) findViewById(R.id.spinner);

        if (mIsMultiplex) {
            if (mHeader != null) {
                mHeader.setVisibility(View.GONE);
            }
            if (mSpinner != null) {
                mSpinner.setVisibility(View.GONE);
            }
        } else {
            if (mHeader != null) {
                mHeader.setVisibility(View.VISIBLE);
            }
        }

        if (mIndexes != null) {
            setLayout();
        } else {
            refresh(false);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.title) {
            // With no labels there is nothing to list, so the menu is not opened.
            if (mIndexes2 == null || mIndexes2.size() == 0) {
                return;
            }

            // The menu is built once; later changes update its highlight through
            // mMenuAdapter.setPositionSelected.
            if (mMenu == null) {
                mMenu = new QuickListWidget(getActivity());
                mMenuAdapter = new MatchCenterCalendarPhoneMenuAdapter(mIndexes2Reverse, spinnerPositionSelected);
                mMenu.setAdapter(mMenuAdapter);
                mMenu.setOnItemClickListener(this);
            }
            mMenu.setArrowOffset(getActivity().getResources().getDimensionPixelSize(R.dimen.gd_arrow_offset_calendar));
            mMenu.show(mHeader);

        } else if (v.getId() == R.id.arrow_left) {
            // Out-of-range targets are rejected in changePosition, so the arrows at either end do
            // nothing.
            changePosition(positionSelected - 1);
        } else if (v.getId() == R.id.arrow_right) {
            changePosition(positionSelected + 1);
        }
    }

    private void changePosition(int position) {
        // Ignores the current page, indexes outside the page list, and calls made before data has
        // arrived.
        if (positionSelected == position || position < 0 || mIndexes == null || position >= mIndexes.size()) {
            return;
        }
        setPositionSelected(position);

        String index = mIndexes.get(position);

        // Each page's matches are stored in the result Bundle under that page's index key.
        ArrayList<Match> matchs = mBundle.getParcelableArrayList(mIndexes.get(positionSelected));

        mAdapter.setData(matchs);

        setTitle(index, position);

        if (mMenuAdapter != null) {
            // The menu highlight uses spinner order, as the menu lists mIndexes2Reverse.
            mMenuAdapter.setPositionSelected(spinnerPositionSelected);
        }
        updateArrowsVisibility();
    }

    private void updateArrowsVisibility() {
        // INVISIBLE keeps the arrow's space in the header. With a single page, both arrows are
        // hidden.
        if (positionSelected == 0) {
            mArrowLeft.setVisibility(View.INVISIBLE);
        } else {
            mArrowLeft.setVisibility(View.VISIBLE);
        }

        if (positionSelected == mIndexes.size() - 1) {
            mArrowRight.setVisibility(View.INVISIBLE);
        }  else {
            mArrowRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (mMenu != null) {
            mMenu.dismiss();
        }
        if (mIndexes2 != null) {
            // the menu lists the entries in reverse order unless grouped
            position = mIsGrouped ? position : mIndexes2.size() - position - 1;
            changePosition(position);
        }
    }

    @Override
    protected void setLayout() {

        if (getView() == null) {
            return;
        }

        if (positionSelected == -1) {
            setPositionSelected(mDefaultIndex);
        }

        String index = mIndexes.get(positionSelected);

        ArrayList<Match> matchs = mBundle.getParcelableArrayList(mIndexes.get(positionSelected));

        // The list adapter is rebuilt on every layout, so each refresh replaces the shown matches.
        mAdapter = new MatchCenterCalendarPhoneAdapter(getActivity(), matchs);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                final Match match = (Match) mAdapter.getItem(position);
                if (match != null) {
                    // Access 1 opens the countdown screen and 2 the live-action screen; any other
                    // value ignores the tap.
                    if (match.access == 1) {
                        Intent intent = IntentActionHelper.getCountdownIntent(adapterView.getContext(), match, mLeague);
                        startActivity(intent);
                    } else if (match.access == 2) {
                        startActivity(IntentActionHelper.getCompetitionLiveActionIntent(adapterView.getContext(), match, mLeague));
                    }
                }
            }
        });

        setTitle(index, positionSelected);

        updateArrowsVisibility();

        Util.switchViewSwitcher(getView());
    }

    @Override
    public void onPageSelected(int position) {

        // No pager exists here, so this only updates the selection and the title.
        setPositionSelected(position);

        String index = mIndexes.get(position);

        setTitle(index, position);

    }

}
