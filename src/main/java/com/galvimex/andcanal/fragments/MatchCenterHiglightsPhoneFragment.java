/*
 * Shows a match's highlight events in a list on phones. A load goes through loadRequest with the
 * MATCH_CENTER_GET_FAITS_MARQUANTS worker type. onRequestFinishedSuccess keeps the "result" list
 * in mFaitsMarquantsEvents, and setLayoutFaitsMarquants binds it; a null list or an error shows
 * the no-results state instead. onViewCreated rebinds events already held rather than reloading,
 * onResume reloads on every resume but the first and listens for the refresh broadcast, and
 * onPause stops listening.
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
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterHiglightsAdapter;
import com.galvimex.andcanal.adapters.MatchCenterHiglightsPhoneAdapter;
import com.galvimex.andcanal.bo.HighlightEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;

import java.util.ArrayList;

public class MatchCenterHiglightsPhoneFragment extends NetcoDataFragment {

	/**
	 * Reloads on each RefreshClicked broadcast received between onResume and onPause; the manual
	 * extra defaults to true when the intent lacks it.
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
				R.layout.fragment_match_center_faits_marquants_phone, container, false);
		return view;
	}

	
	private ListView mFaitsMarquants;
	private ViewSwitcher mViewSwitcherFaitsMarquants;
	private ArrayList<HighlightEvent> mFaitsMarquantsEvents;
	private MatchCenterHiglightsAdapter mFaitsMarquantsAdapter;
	private long mMatchId;
	/**
	 * True until the first onResume, which skips reloading because onViewCreated has just started
	 * a load or bound held events.
	 */
	private boolean firstLaunch = true;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFaitsMarquants = (ListView) findViewById(R.id.faits_marquants);
		mViewSwitcherFaitsMarquants =  (ViewSwitcher) findViewById(R.id.viewSwitcherFaitsMarquants);
		// Events outlive a rebuilt view while the fragment instance is kept, so they are rebound
		// instead of fetched again.
		if(mFaitsMarquantsEvents!=null){
			setLayoutFaitsMarquants();
		}else{
			refresh(false);
		}
	}
	
	private void refresh(boolean manual) {
		// The match id is read from the activity only when it implements MatchIdInterface;
		// otherwise the previous mMatchId, 0 at first, is sent.
		if(getActivity() instanceof MatchIdInterface) mMatchId = ((MatchIdInterface)getActivity()).getMatchId();
		loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_FAITS_MARQUANTS, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case MATCH_CENTER_GET_FAITS_MARQUANTS:
			// A payload without a "result" list yields null here and falls to the no-results
			// branch.
			mFaitsMarquantsEvents = payload.getParcelableArrayList("result");
			if(mFaitsMarquantsEvents!=null){
				setLayoutFaitsMarquants();
			}else{
				Util.setNoResults(mViewSwitcherFaitsMarquants);				
			}
			break;
	
		default:
			break;
		}
	}
	
	protected void setLayoutFaitsMarquants(){
		if(mFaitsMarquants!=null){
			// One adapter is kept across loads: the first load creates the phone adapter, and
			// later loads hand it the new list through setData.
			if(mFaitsMarquantsAdapter==null){
				mFaitsMarquantsAdapter = new MatchCenterHiglightsPhoneAdapter(getActivity(), mFaitsMarquantsEvents);
			}else{
				mFaitsMarquantsAdapter.setData(mFaitsMarquantsEvents);
			}
			// The adapter is attached once per list view; a rebuilt view starts without one and
			// gets the kept adapter again.
			if(mFaitsMarquants.getAdapter()==null){
				mFaitsMarquants.setAdapter(mFaitsMarquantsAdapter);
			}
			
			// Child 1 of the switcher is shown once the list is bound, replacing whatever child 0
			// displayed.
			mViewSwitcherFaitsMarquants.setDisplayedChild(1);
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
		case MATCH_CENTER_GET_FAITS_MARQUANTS:
			Util.setNoResults(mViewSwitcherFaitsMarquants);				
			break;
	
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!firstLaunch){
			refresh(false);
		}else{
			firstLaunch = false;
		}
		// Registered here and unregistered in onPause, so the receiver is attached only while the
		// fragment is resumed.
		getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mRefreshReceiver);
	}

}
