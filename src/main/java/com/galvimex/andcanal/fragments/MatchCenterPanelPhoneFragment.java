/*
 * Phone variant of the match dashboard. It inflates the phone layout and builds a
 * MatchCenterStatsPhoneAdapter when a dashboard result arrives. Loading, refresh, error handling
 * and the lifecycle stay in MatchCenterPanelFragment.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterStatsPhoneAdapter;
import com.galvimex.andcanal.data.DataService;

public class MatchCenterPanelPhoneFragment extends MatchCenterPanelFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_match_center_tableau_bord_phone, container, false);
		return view;
	}

	/**
	 * Replaces the base handler so that the first successful load creates the phone adapter
	 * instead of the base one.
	 */
	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case MATCH_CENTER_TABLEAU_DE_BORD:
			mStatsT1 = payload.getParcelableArrayList("team1");
			mStatsT2 = payload.getParcelableArrayList("team2");
			
			// Same checks as the base class: both team lists and a live view are required. An
			// adapter already held is refreshed through setData, whatever its type.
			if(mStatsT1!=null&& mStatsT2!=null && getView()!=null){
				if(mAdapter==null){
					mAdapter = new MatchCenterStatsPhoneAdapter(getActivity(), mStatsT1, mStatsT2);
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

}
