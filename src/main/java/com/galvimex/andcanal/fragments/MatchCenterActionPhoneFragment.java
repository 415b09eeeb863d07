/*
 * Shows the match's action list on phones, with the match id taken from a host implementing
 * MatchIdInterface. refresh issues both the action and the highlight requests, but only the action
 * result is handled. onViewCreated refreshes only when no list is held; later resumes and
 * "RefreshClicked" broadcasts, received between onResume and onPause, refresh again. Tapping an
 * action starts a player-sheet activity with the action's fk_joueur_id1 in the "playerId" extra.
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
import com.galvimex.andcanal.adapters.MatchCenterFilActionsPhoneAdapter;
import com.galvimex.andcanal.bo.ActionEvent;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;

import java.util.ArrayList;

public class MatchCenterActionPhoneFragment extends NetcoDataFragment {

	private ListView mFilActions;
	private ArrayList<ActionEvent> mFilActionsEvents;
	/**
	 * Declared with the base adapter type but holds a MatchCenterFilActionsPhoneAdapter; setData
	 * and getItem are used through the base type.
	 */
	private MatchCenterFilActionsAdapter mAdapter;
    private long mMatchId;
    private ViewSwitcher mViewSwitcherFilActions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_center_fil_actions_phone, container, false);
        return view;
    }

    /**
     * Re-reads the match id each time, keeping 0 or the last value when the host lacks
     * MatchIdInterface.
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
		mFilActions = (ListView) findViewById(R.id.fil_actions);
        mViewSwitcherFilActions = (ViewSwitcher) findViewById(R.id.viewSwitcher);

		// Lists still held after the view was destroyed are redrawn without a new request.
		if(mFilActionsEvents != null){
			setLayoutFilActions();
		}else{
            refresh(false);
        }
	}

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE requestType, Bundle resultData) {
        switch (requestType) {
            case MATCH_CENTER_GET_FIL_ACTION:
                // A null list, meaning no "result" entry, shows the no-results state.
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
     * Does nothing while the view does not exist, so the stored result is drawn later by
     * onViewCreated. The single adapter is reattached only to a ListView that has none, and the
     * click listener is set along with it.
     */
    protected void setLayoutFilActions(){
        if(mFilActions != null){
            if (mAdapter == null){
                mAdapter = new MatchCenterFilActionsPhoneAdapter(getActivity(), mFilActionsEvents);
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

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE requestType, Bundle resultData) {
        switch (requestType) {
            case MATCH_CENTER_GET_FIL_ACTION:
                Util.setNoResults(mViewSwitcherFilActions);
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClick1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			if (mAdapter != null) {
                // The intent comes from IntentActionHelper, and the tapped action's fk_joueur_id1
                // goes in "playerId" before the host activity starts it.
                Intent intent = IntentActionHelper.getMatchCenterFicheJoueurActionIntent(getActivity());
                intent.putExtra("playerId", ((ActionEvent) mAdapter.getItem(position)).fk_joueur_id1);
                getActivity().startActivity(intent);
			}
		}
	};

    /**
     * onViewCreated already refreshed when no data was held, so the first resume skips the
     * refresh.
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
        // resumed; the two calls must stay paired.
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
