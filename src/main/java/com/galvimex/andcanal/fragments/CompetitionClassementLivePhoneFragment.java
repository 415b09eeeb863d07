/*
 * Shows a competition's live ranking on phones using its own layout. refresh asks the data service
 * for the ranking of the league provided by a host implementing CompetitionInterface. A successful
 * COMPETITION_GET_RANKING result is stored in the inherited mRankings and drawn by setLayout. A
 * missing list or an error shows the no-results state, and other request types are ignored.
 */
package com.galvimex.andcanal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.CompetitionInterface;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;

public class CompetitionClassementLivePhoneFragment extends MatchCenterStandingsLivePhoneFragment {

	/**
	 * Looked up once and then cached, so later changes in the host's league are not picked up.
	 */
	private RibbonTab mLeague;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_match_center_classement_live_phone, container, false);
		return rootView;
	}

	@Override
	protected void refresh(boolean isManual) {
		// The host must implement CompetitionInterface unless mLeague is already set; otherwise
		// mLeague is still null when getCompId is called and the call throws.
		if (mLeague == null && getActivity() instanceof CompetitionInterface) {
			mLeague = ((CompetitionInterface) getActivity()).getLeague();
		}
		loadRequest(DataService.WORKER_TYPE.COMPETITION_GET_RANKING, RequestManagerHelper.getMatchCenterRankingWithComp(mLeague.getCompId()));
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE requestType, Bundle resultData) {
		switch (requestType) {
			case COMPETITION_GET_RANKING:
				// Null when the bundle holds no list under "result", which is treated as no
				// results.
				mRankings = resultData.getParcelableArrayList("result");
				if (mRankings != null) {
					setLayout();
				} else {
					Util.setNoResults(getView());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE requestType, Bundle resultData) {
		switch (requestType) {
			case COMPETITION_GET_RANKING:
				Util.setNoResults(getView());
				break;
			default:
				break;
		}
	}
}
