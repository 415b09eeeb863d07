/*
 * Shows the physical data of one team at a time in a single list, with a radio group switching
 * between the two teams of the match. The id of the checked radio button is kept in mSelectedId,
 * and three things read it: the header (club logo and full team name), the adapter bound to the
 * list, and which team list a clicked row's player id is read from. setLayout overrides the
 * parent's hook. It builds both adapters once and refreshes them with setData afterwards, so the
 * team not on screen is already up to date when the user switches to it.
 */
package com.galvimex.andcanal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterDataPhysicalPhoneAdapter;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.asyncimageview.AsyncImageView;

public class MatchCenterDataPhysicalPhoneFragment extends
        MatchCenterDataPhysicalFragment implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTabs;
    private View mHeader1;
    private RadioButton mRadio1;
    private RadioButton mRadio2;

    protected AdapterView.OnItemClickListener mOnItemClick1 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position,
                long id) {
            Intent i = IntentActionHelper.getMatchCenterFicheJoueurActionIntent(getActivity());
            // The row position is used directly as an index into the selected team's list, which
            // holds because this fragment adds no header rows to the list.
            if (mSelectedId == R.id.team1radio) {
                if (mTeam1 != null) {
                    i.putExtra("playerId", mTeam1.get(position).fk_joueur_id);
                }
            } else if (mSelectedId == R.id.team2radio) {
                if (mTeam2 != null) {
                    i.putExtra("playerId", mTeam2.get(position).fk_joueur_id);
                }
            }
            // The activity is started even when the selected team list is null, and in that case
            // the intent carries no playerId extra.
            getActivity().startActivity(i);
        }
    };

    /**
     * Defaults to team 1, so the first layout shows team 1 until the user checks the other radio
     * button.
     */
    private int mSelectedId = R.id.team1radio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_match_center_donnees_physiques_phone,
                container, false);

        mTeamList1 = (ListView) view.findViewById(R.id.team1);
        mTeamList2 = (ListView) view.findViewById(R.id.team2);

        mTabs = (RadioGroup) view.findViewById(R.id.tabs);
        mTabs.setOnCheckedChangeListener(this);
        mRadio1 = (RadioButton) view.findViewById(R.id.team1radio);
        mRadio2 = (RadioButton) view.findViewById(R.id.team2radio);

        return view;
    }

    @Override
    protected void setLayout(boolean changed) {
        Util.switchViewSwitcher(getView());
        // Adapters are created only on the first pass and then reused, so the adapter already
        // bound to the list sees the new data through setData.
        if (mNotesAdapter1 == null) {
            mNotesAdapter1 = new MatchCenterDataPhysicalPhoneAdapter(
                    getActivity(), mTeam1);
        } else {
            mNotesAdapter1.setData(mTeam1);
        }
        if (mNotesAdapter2 == null) {
            mNotesAdapter2 = new MatchCenterDataPhysicalPhoneAdapter(
                    getActivity(), mTeam2);
        } else {
            mNotesAdapter2.setData(mTeam2);
        }
        // The header is looked up here, so it stays null until the first setLayout;
        // onCheckedChanged checks for that before writing to it.
        mHeader1 = findViewById(R.id.header1);
        if (mSelectedId == R.id.team1radio) {
            ((AsyncImageView) mHeader1.findViewById(R.id.image)).setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));
            ((TextView) mHeader1.findViewById(R.id.teamName)).setText(mMatch.match_t1_fullname);
        } else {
            ((AsyncImageView) mHeader1.findViewById(R.id.image)).setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));
            ((TextView) mHeader1.findViewById(R.id.teamName)).setText(mMatch.match_t2_fullname);
        }
        // The adapter is bound only once; later refreshes rely on setData on the bound adapter,
        // and tab changes rebind it in onCheckedChanged.
        if (mTeamList1.getAdapter() == null) {
            if (mSelectedId == R.id.team1radio) {
                mTeamList1.setAdapter(mNotesAdapter1);
            } else {
                mTeamList1.setAdapter(mNotesAdapter2);
            }
        }

        mRadio1.setText(mMatch.match_t1_shortname);
        mRadio2.setText(mMatch.match_t2_shortname);

        // Only mTeamList1 gets the click listener, because it is the list that shows whichever
        // team is selected.
        mTeamList1.setOnItemClickListener(mOnItemClick1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Records the selection first, then swaps the shared list's adapter. The header is updated
        // only when the match and the header view already exist; before the first setLayout only
        // the selection and the adapter change.
        if (checkedId == R.id.team1radio) {
            mSelectedId = R.id.team1radio;
            mTeamList1.setAdapter(mNotesAdapter1);
            if (mMatch != null && mHeader1 != null) {
                ((AsyncImageView) mHeader1.findViewById(R.id.image)).setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id1));
                ((TextView) mHeader1.findViewById(R.id.teamName)).setText(mMatch.match_t1_fullname);
            }

        } else if (checkedId == R.id.team2radio) {
            mSelectedId = R.id.team2radio;
            mTeamList1.setAdapter(mNotesAdapter2);
            if (mMatch != null && mHeader1 != null) {
                ((AsyncImageView) mHeader1.findViewById(R.id.image)).setUrl(IconHelper.getClubLogoUrl(mMatch.fk_equipe_id2));
                ((TextView) mHeader1.findViewById(R.id.teamName)).setText(mMatch.match_t2_fullname);
            }
        }
    }
}
