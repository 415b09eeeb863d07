/*
 * Shows a match dashboard that compares two teams' stats in one list. A load sends the match id
 * with the MATCH_CENTER_TABLEAU_DE_BORD worker type. A successful result stores the "team1" and
 * "team2" lists in the protected fields, which it binds to a single shared adapter; a missing list
 * or an error shows the no-results state. onViewCreated reuses lists already held, onResume
 * reloads on every resume but the first and listens for the refresh broadcast, and onPause stops
 * listening.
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
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterStatsAdapter;
import com.galvimex.andcanal.bo.MatchCenterStat;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;

import java.util.ArrayList;

public class MatchCenterPanelFragment extends NetcoDataFragment {

	/**
	 * Reloads on each RefreshClicked broadcast received while resumed; the manual extra defaults
	 * to true when absent.
	 */
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh(intent.getBooleanExtra("manual", true));
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_match_center_tableau_bord, container, false);
		return view;
	}

	
	/**
	 * Protected so the phone subclass can fill these same fields from its own result handler.
	 */
	protected ListView mListView;
	protected ArrayList<MatchCenterStat> mStatsT1;
	protected ArrayList<MatchCenterStat> mStatsT2;
	protected MatchCenterStatsAdapter mAdapter;
	private long mMatchId;
	private boolean firstLaunch = true;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.list);
		// Both team lists must be present to rebind; if either is missing, the data is fetched
		// again.
		if(mStatsT1!=null && mStatsT2!=null){
			// The adapter survives view rebuilds, so it is created once and afterwards refreshed
			// through setData.
			if(mAdapter==null){
				mAdapter = new MatchCenterStatsAdapter(getActivity(), mStatsT1, mStatsT2);
			}else{
				mAdapter.setData(mStatsT1, mStatsT2);
			}
			if(mListView.getAdapter()==null){
				mListView.setAdapter(mAdapter);
			}
			
			Util.switchViewSwitcher(view);
		}else{
			refresh(false);
		}
		
	}
	
	private void refresh(boolean manual) {
		// The match id comes from the activity only when it implements MatchIdInterface; otherwise
		// the previous mMatchId, 0 at first, is used.
		if(getActivity() instanceof MatchIdInterface) mMatchId = ((MatchIdInterface)getActivity()).getMatchId();
		loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_TABLEAU_DE_BORD, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case MATCH_CENTER_TABLEAU_DE_BORD:
			mStatsT1 = payload.getParcelableArrayList("team1");
			mStatsT2 = payload.getParcelableArrayList("team2");
			
			// The lists are bound only if both exist and a view is still attached; otherwise
			// setNoResults gets getView(), which may be null.
			if(mStatsT1!=null&& mStatsT2!=null && getView()!=null){
				if(mAdapter==null){
					mAdapter = new MatchCenterStatsAdapter(getActivity(), mStatsT1, mStatsT2);
				}else{
					mAdapter.setData(mStatsT1, mStatsT2);
				}
				if(mListView.getAdapter()==null){
					mListView.setAdapter(mAdapter);
				}
				
				Util.switchViewSwitcher(getView());
			}else{
				Util.setNoResults(getView());
			}
			break;
	
		default:
			break;
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case MATCH_CENTER_TABLEAU_DE_BORD:
			Util.setNoResults(getView());
			break;
	
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first resume skips reloading because onViewCreated has already loaded or bound data.
		if(!firstLaunch){
			refresh(false);
		}else{
			firstLaunch = false;
		}
		getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mRefreshReceiver);
	}

}
