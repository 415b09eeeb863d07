/*
 * Shows the details of one match: the two team short names, a score line, a logo for each team and
 * a list filled by a PronosAdapter built from that match. The match is passed in as a parcelable
 * argument. onViewCreated calls setMatchLayout, which reads the match through getMatch and binds
 * every view. A subclass can override getMatch and getAdapter to take the match from elsewhere or
 * to use another adapter, and it can call setMatchLayout again to rebind the same views.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.adapters.PronosAdapter;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;

public class LeaguePronoDetailsFragment extends NetcoDataFragment {

    /**
     * Stores the match under the "match" key, which is the key getMatch reads back.
     */
    public static LeaguePronoDetailsFragment newInstance(Match match) {
        LeaguePronoDetailsFragment frag = new LeaguePronoDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("match", match);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_league_prono_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setMatchLayout();
    }

    /**
     * Does nothing when getMatch returns null. Otherwise it overwrites every bound view, so each
     * call fully replaces the match shown before.
     */
    protected void setMatchLayout() {
        Match match = getMatch();
        if (match != null) {
            TextView score = (TextView) findViewById(R.id.score);
            TextView mTeamName2 = (TextView) findViewById(R.id.teamName2);
            TextView mTeamName1 = (TextView) findViewById(R.id.teamName1);
            AsyncImageView image1 = (AsyncImageView) findViewById(R.id.image1);
            AsyncImageView image2 = (AsyncImageView) findViewById(R.id.image2);

            mTeamName1.setText(match.team_1.shortnameNetco);
            mTeamName2.setText(match.team_2.shortnameNetco);
            // The score text is team 1's value, then " - ", then team 2's value; each value goes
            // through Utils.toString with an empty fallback.
            score.setText(Utils.toString(match.team_1.score, "") + " - " + Utils.toString(match.team_2.score, ""));
            String filesPath = getString(R.string.pronos_file_path_teams);
            image1.setUrl(IconHelper.getClubLogoUrl(filesPath, match.team_1.idNetco));
            image2.setUrl(IconHelper.getClubLogoUrl(filesPath, match.team_2.idNetco));

            ListView list = (ListView) findViewById(R.id.list);
            list.setAdapter(getAdapter(match));
        }
    }

    protected PronosAdapter getAdapter(Match match) {
        return new PronosAdapter(getActivity(), match);
    }

    protected Match getMatch() {
        return getArguments().getParcelable("match");
    }

	/**
	 * Both request callbacks are empty because this screen shows only the match it was given and
	 * handles no request results.
	 */
	@Override
	public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle resultData) {
	}

	@Override
	public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle resultData) {
	}
}
