/*
 * Shows a competition's calendar as a ViewPager of pages, with a spinner and a title kept in step
 * with the current page. refresh sends a COMPETITION_GET_CALENDAR request, and
 * onRequestFinishedSuccess passes the result Bundle to onRequestFinished, which stores the index
 * lists and calls setLayout. The spinner listener, onPageSelected and setLayout all change the
 * selection through setPositionSelected, which keeps positionSelected (pager order) and
 * spinnerPositionSelected (spinner order) mapped to each other. onResume registers a refresh
 * broadcast receiver and onPause unregisters it, so the two calls must stay paired.
 */
package com.galvimex.andcanal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.CompetitionInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterCalendarSpinnerAdapter;
import com.galvimex.andcanal.adapters.MatchCenterStandingsPagerAdapter;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;

import java.util.ArrayList;

public class MatchCenterCalendarResultsFragment extends NetcoDataFragment implements ViewPager.OnPageChangeListener {

    /**
     * Read from the "is_multiplex" argument; when true, the title and spinner stay hidden.
     */
    protected boolean mIsMultiplex;
    protected boolean mIsGrouped = false;
    protected TextView mTitle;
    protected Spinner mSpinner;
    protected ViewPager mPager;
    /**
     * Passed unchanged into the calendar request bundle, and null when the argument is absent.
     */
    protected String mJournee = null;
    /**
     * Keys into the result Bundle, one per page. mIndexes2 holds the labels in the same order for
     * the title, and mIndexes2Reverse feeds the spinner adapter.
     */
    protected ArrayList<String> mIndexes;
    protected ArrayList<String> mIndexes2;
    protected ArrayList<String> mIndexes2Reverse;
    /**
     * -1 means no competition id. refresh falls back to it only when no league is known.
     */
    protected long mCompId = -1;
    protected Bundle mBundle;
    /**
     * Page from the "current" result key, used when no page has been selected yet.
     */
    protected int mDefaultIndex;
    protected String mNext;

    /**
     * Both stay -1 until setLayout applies mDefaultIndex.
     */
    protected int spinnerPositionSelected = -1;
    protected int positionSelected = -1;

    /**
     * The first onResume skips refresh because onViewCreated has already requested data.
     */
    private boolean firstLaunch = true;

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "manual" extra defaults to true, but this class's refresh does not use it.
            refresh(intent.getBooleanExtra("manual", true));
        }
    };

    private MatchCenterStandingsPagerAdapter mAdapter;
    private RibbonTab mLeague;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsMultiplex = bundle.getBoolean("is_multiplex", false);
            mJournee = bundle.getString("journee", null);
            // Bundle.getLong returns 0 when the key is missing, so with arguments present but no
            // "competition", mCompId becomes 0 rather than -1.
            mCompId = getArguments().getLong("competition");
        }
    }

    protected void refresh(boolean manual) {
        // The league is fetched from the host activity at most until it is found, then cached.
        if (mLeague == null && getActivity() instanceof CompetitionInterface) {
            mLeague = ((CompetitionInterface) getActivity()).getLeague();
        }
        if (mLeague != null) {
            // The league's competition id takes priority over the id from the arguments.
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
        View view = inflater.inflate(R.layout.fragment_match_center_calendrier_resultats, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitle = (TextView) findViewById(R.id.title);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mSpinner = (Spinner) findViewById(R.id.spinner);

        if (mIsMultiplex) {
            if (mTitle != null) {
                mTitle.setVisibility(View.GONE);
            }
            if (mSpinner != null) {
                mSpinner.setVisibility(View.GONE);
            }
        } else {
            if (mTitle != null) {
                mTitle.setVisibility(View.VISIBLE);
            }
        }

        // If data from an earlier request is still held, the new view is filled from it without a
        // new request.
        if (mIndexes != null) {
            setLayout();
        } else {
            refresh(false);
        }
    }

    protected void onRequestFinished(Bundle resultData) {

        mIndexes = resultData.getStringArrayList("indexes");

        mIndexes2 = resultData.getStringArrayList("indexes2");
        mIndexes2Reverse = resultData.getStringArrayList("indexes2reverse");
        mBundle = resultData;

        mIsGrouped = resultData.getBoolean("isGrouped");
        mDefaultIndex = resultData.getInt("current");
        mNext = resultData.getString("next");

        // A missing "indexes" list is treated as an empty calendar.
        if (mIndexes != null) {
            setLayout();
        } else {
            Util.setNoResults(getView());
        }

    }

    protected void setLayout() {

        // The request can finish after the view is gone; the stored data is then used on the next
        // onViewCreated.
        if (getView() == null) {
            return;
        }

        // The spinner is built only on the first layout of each view. Later refreshes keep the
        // current selection and only push new data.
        if (positionSelected == -1) {
            setPositionSelected(mDefaultIndex);
        }
        if (mSpinner.getAdapter() == null) {
            mSpinner.setAdapter(new MatchCenterCalendarSpinnerAdapter(mIndexes2Reverse, getActivity()));
            if (!mIsMultiplex) {
                mSpinner.setVisibility(View.VISIBLE);
            }
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                    // the spinner lists the entries in reverse order unless grouped
                    if (mIsGrouped == false) {
                        // Converts spinner order to page order; with 5 entries, spinner position 0
                        // becomes page 4.
                        position = mIndexes2.size() - position - 1;
                    }

                    // onPageSelected calls setSelection, which fires this listener with the
                    // current page; this check keeps that echo from moving the pager again.
                    if (positionSelected != position) {

                        setPositionSelected(position);

                        String index = mIndexes.get(positionSelected);

                        mPager.setCurrentItem(positionSelected, true);
                        setTitle(index, positionSelected);

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Aligns the new spinner with the page chosen above.
            mSpinner.setSelection(spinnerPositionSelected);
        }

        String index = mIndexes.get(positionSelected);

        // The pager adapter is created once and later given the new bundle and indexes, so a
        // refresh keeps the pager's state.
        if (mAdapter == null) {
            mAdapter = new MatchCenterStandingsPagerAdapter(getActivity(), mBundle, mIndexes, mLeague, mIsMultiplex);
        } else {
            mAdapter.setData(mBundle, mIndexes);
        }

        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mAdapter);
        }

        mPager.setCurrentItem(positionSelected);

        mPager.setOnPageChangeListener(this);

        setTitle(index, positionSelected);


        Util.switchViewSwitcher(getView());
    }

    protected void setTitle(String index, int position) {

        // Reads the label at position from mIndexes2, so mIndexes2 must be at least as long as
        // mIndexes.
        mTitle.setText(mIndexes2.get(position).toUpperCase());
    }

    @Override
    public void onResume() {

        super.onResume();

        if (!firstLaunch) {
            refresh(false);
        } else {
            firstLaunch = false;
        }

        // Listens for the refresh broadcast only while the fragment is resumed.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    @Override
    public void onPause() {

        super.onPause();

        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Spinner position mirrors page position unless grouped; with 5 entries, page 1 maps to
     * spinner position 3.
     */
    protected void setPositionSelected(int position) {
        positionSelected = position;
        if (mIsGrouped) {
            spinnerPositionSelected = position;
        } else {
            spinnerPositionSelected = mIndexes2.size() - position - 1;
        }
    }

    @Override
    public void onPageSelected(int position) {

        setPositionSelected(position);

        // The resulting onItemSelected call sees the same position and does nothing.
        mSpinner.setSelection(spinnerPositionSelected);

        String index = mIndexes.get(positionSelected);

        setTitle(index, positionSelected);

    }

}
