/*
 * Shows two lists for one match, ActionEvent items and HighlightEvent items, each inside a
 * ViewSwitcher whose child 1 holds the list. The match id comes from a host implementing
 * MatchIdInterface. onViewCreated requests each list only if none is held yet. Later resumes and
 * "RefreshClicked" broadcasts, received between onResume and onPause, reload both. Results are
 * stored in onRequestFinishedSuccess and fill or reuse the adapters, while a null result or an
 * error shows the no-results state in the matching switcher. Tapping an action opens the
 * comparative fragment for its fk_joueur_id1.
 */
package com.galvimex.andcanal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterFilActionsAdapter;
import com.galvimex.andcanal.adapters.MatchCenterHiglightsAdapter;
import com.galvimex.andcanal.bo.ActionEvent;
import com.galvimex.andcanal.bo.HighlightEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;

import java.util.ArrayList;

public class MatchCenterActionFragment extends NetcoDataFragment {

	private ListView mFilActions, mFaitsMarquants;
	private ArrayList<HighlightEvent> mFaitsMarquantsEvents;
	private ArrayList<ActionEvent> mFilActionsEvents;
	private MatchCenterFilActionsAdapter mAdapter;
	private MatchCenterHiglightsAdapter mFaitsMarquantsAdapter;
    /**
     * Stays 0, or at its last value, when the host does not implement MatchIdInterface, and
     * requests then carry that value.
     */
    private long mMatchId;
    private ViewSwitcher mViewSwitcherFilActions, mViewSwitcherFaitsMarquants;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_center_fil_actions, container, false);
        return view;
    }

    /**
     * Re-reads the match id before each reload so both requests use the host's current match.
     */
    private void refresh(boolean isManual){
        if (getActivity() instanceof MatchIdInterface) {
            mMatchId = ((MatchIdInterface) getActivity()).getMatchId();
        }
        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_FIL_ACTION, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_FAITS_MARQUANTS, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views are bound before the setLayout calls below, which do nothing while the lists
		// are null.
		mFilActions = (ListView) findViewById(R.id.fil_actions);
		mFaitsMarquants = (ListView) findViewById(R.id.faits_marquants);
        mViewSwitcherFilActions = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        mViewSwitcherFaitsMarquants = (ViewSwitcher) findViewById(R.id.viewSwitcherFaitsMarquants);
        if(getActivity() instanceof MatchIdInterface){
           mMatchId = ((MatchIdInterface) getActivity()).getMatchId();
        }

		// Lists still held by this instance after its view was destroyed are redrawn without a new
		// request.
		if(mFilActionsEvents != null){
			setLayoutFilActions();
		}else{
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_FIL_ACTION, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
        }
        if(mFaitsMarquantsEvents != null){
			setLayoutFaitsMarquants();
		}else{
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_FAITS_MARQUANTS, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
		}
	}

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE requestType, Bundle resultData) {
        switch (requestType) {
            case MATCH_CENTER_GET_FAITS_MARQUANTS:
                // A null list, meaning no "result" entry, shows the no-results state.
                mFaitsMarquantsEvents = resultData.getParcelableArrayList("result");
                if(mFaitsMarquantsEvents != null){
                    setLayoutFaitsMarquants();
                } else{
                    Util.setNoResults(mViewSwitcherFaitsMarquants);
                }
                break;
            case MATCH_CENTER_GET_FIL_ACTION:
                mFilActionsEvents = resultData.getParcelableArrayList("result");
                if(mFilActionsEvents != null){
                    setLayoutFilActions();
                } else {
                    Util.setNoResults(mViewSwitcherFilActions);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A result arriving while the view does not exist is only stored; onViewCreated draws it
     * later. One adapter is created and then fed new data. It is attached only when the ListView
     * has none, which includes each newly created ListView, and the click listener is set along
     * with it.
     */
    protected void setLayoutFilActions(){
        if(mFilActions != null){
            if (mAdapter == null){
                mAdapter = new MatchCenterFilActionsAdapter(getActivity(), mFilActionsEvents);
            } else {
                mAdapter.setData(mFilActionsEvents);
            }
            if(mFilActions.getAdapter() == null){
                mFilActions.setAdapter(mAdapter);
                mFilActions.setOnItemClickListener(mOnItemClick1);
            }
            mViewSwitcherFilActions.setDisplayedChild(1);
        }
    }

    /**
     * Follows the same adapter rules as setLayoutFilActions, with no click listener.
     */
    protected void setLayoutFaitsMarquants(){
        if(mFaitsMarquants != null){
            if(mFaitsMarquantsAdapter == null){
                mFaitsMarquantsAdapter = new MatchCenterHiglightsAdapter(getActivity(), mFaitsMarquantsEvents);
            }else {
                mFaitsMarquantsAdapter.setData(mFaitsMarquantsEvents);
            }
            if(mFaitsMarquants.getAdapter() == null){
                mFaitsMarquants.setAdapter(mFaitsMarquantsAdapter);
            }
            mViewSwitcherFaitsMarquants.setDisplayedChild(1);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE requestType, Bundle resultData) {
        switch (requestType) {
            case MATCH_CENTER_GET_FAITS_MARQUANTS:
                Util.setNoResults(mViewSwitcherFaitsMarquants);
                break;
            case MATCH_CENTER_GET_FIL_ACTION:
                Util.setNoResults(mViewSwitcherFilActions);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the tapped ActionEvent from mAdapter by position and passes its fk_joueur_id1 to the
     * comparative fragment.
     */
    private AdapterView.OnItemClickListener mOnItemClick1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			if (mAdapter != null) {
                MatchCenterComparativeFragment.startFragment(((ActionEvent) mAdapter.getItem(position)).fk_joueur_id1, getFragmentManager(), getActivity());
			}
		}
	};

    /**
     * onViewCreated already requested the data, so the first resume skips the reload and later
     * resumes reload both lists.
     */
    private boolean firstLaunch = true;

    @Override
    public void onResume(){
        super.onResume();
        if(!firstLaunch){
            refresh(false);
        } else {
            firstLaunch = false;
        }
        // Registered here and unregistered in onPause so that broadcasts only refresh while
        // resumed. The calls must stay paired, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "manual" defaults to true when the broadcast omits it.
            refresh(intent.getBooleanExtra("manual", true));
        }
    };

    @Override
    public void onPause(){
        super.onPause();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

}
