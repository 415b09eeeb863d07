/*
 * Lists the available leagues and passes a tapped league, with its list position, to the hosting
 * activity through LeaguesInterface. Every request is GET_LEAGUES. A successful result goes to
 * setAdapter, which creates the adapter on the first data, later only swaps its contents, and then
 * switches the view to the list. A null result or a failed request shows the no-results state.
 * Each resume after the first load asks for the leagues again.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.LeaguesInterface;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.adapters.LeaguesAdapter;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.data.PronosService;

import java.util.ArrayList;

public class LeaguesFragment extends NetcoListFragment {

    protected ArrayList<League> mLeagues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_leagues, container, false);
        return view;
    }

    @Override
    public ListAdapter createAdapter(ArrayList datas) {
        return new LeaguesAdapter(getActivity(), datas);
    }

    @Override
    public void setViewVariables(View rootView) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ListView shows this empty view by itself whenever the adapter has no rows.
        mListView.setEmptyView(findViewById(R.id.viewEmpty));
    }

    @Override
    public void makeRequest() {
        loadRequest(PronosService.WORKER_TYPE.GET_LEAGUES, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once setAdapter has created an adapter, that is, after the first non-null
        // result.
        if (mAdapter != null) {
            refresh(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        selectLeague(position);
    }

    protected void selectLeague(int position) {
        League league = (League) mAdapter.getItem(position);
        if (league != null) {
            ((LeaguesInterface) getActivity()).goToLeague(league, position);
        }
    }

	@Override
	public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle resultData) {
	    switch(workerType){
	        case GET_LEAGUES:
	            // The list is also kept in mLeagues; a null result passes through setAdapter to
	            // the no-results state.
	            mLeagues = resultData.getParcelableArrayList("result");
	            setAdapter(mLeagues);
            break;
	        default:
            break;
	    }
	}
	
	@Override
	protected void setAdapter(ArrayList adapter) {
        if (adapter != null) {
            // The first non-null data creates and attaches the adapter. Later results reuse it
            // through setDataInAdapter, so the list is not rebuilt.
            if (mAdapter == null) {
        	    mAdapter = createAdapter(adapter);
                mListView.setAdapter(mAdapter);
            }
            else {
                setDataInAdapter(mAdapter, adapter);
            }

            Util.switchViewSwitcher(getView());
        }
        else {
            // No data
            Util.setNoResults(getView());
        }
	}

	@Override
	public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle resultData) {
		switch(workerType){
			case GET_LEAGUES:
				Util.setNoResults(getView());
			break;
			default:
			break;
		}
	}
}
