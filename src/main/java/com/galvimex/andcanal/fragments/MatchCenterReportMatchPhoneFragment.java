/*
 * Phone variant that shows one side at a time in a single ExpandableListView, with a RadioGroup
 * switching between the two sides. It reuses the parent's loading and lifecycle but replaces
 * setLayout: the radio labels come from the match, and the list gets whichever side's adapter
 * mSelectedRadio names. Child clicks start an activity through an intent carrying the player id,
 * not the parent's comparison fragment.
 */
package com.galvimex.andcanal.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchSheetPhoneAdapter;
import com.galvimex.andcanal.helpers.IntentActionHelper;

public class MatchCenterReportMatchPhoneFragment extends MatchCenterReportMatchFragment implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTabs;

    /**
     * Remembers the chosen side so setLayout shows that same side again after a reload. Defaults
     * to the first team.
     */
    private int mSelectedRadio = R.id.team1radio;

    private RadioButton mRadio1;

    private RadioButton mRadio2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Only mTeamList1 is looked up in this layout. The parent setLayout, which uses
        // mTeamList2, is overridden here.
        View v = inflater.inflate(R.layout.fragment_match_center_feuille_match_phone, container,
                false);

        mTeamList1 = (ExpandableListView) v.findViewById(R.id.team1);
        // Resolves to this class's own mOnChildClick1, because the parent field of the same name
        // is private.
        mTeamList1.setOnChildClickListener(mOnChildClick1);
        mTabs = (RadioGroup) v.findViewById(R.id.tabs);

        mTabs.setOnCheckedChangeListener(this);

        mRadio1 = (RadioButton) v.findViewById(R.id.team1radio);
        mRadio2 = (RadioButton) v.findViewById(R.id.team2radio);

        return v;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each switch attaches the other side's adapter to the one list and expands all of that
        // adapter's groups again.
        if (checkedId == R.id.team1radio) {
            mSelectedRadio = R.id.team1radio;
            if (mTeamList1 != null) {
                mTeamList1.setAdapter(mNotesAdapter1);
                for (int position = 0; position < mNotesAdapter1.getGroupCount(); position++)
                    mTeamList1.expandGroup(position);
            }
        } else if (checkedId == R.id.team2radio) {
            mSelectedRadio = R.id.team2radio;
            if (mTeamList1 != null) {
                mTeamList1.setAdapter(mNotesAdapter2);
                for (int position = 0; position < mNotesAdapter2.getGroupCount(); position++)
                    mTeamList1.expandGroup(position);
            }
        }

    }

    /**
     * The selected radio picks the side. With the second side selected, tapping child 1 of group 0
     * sends mTeam2.get(1).fk_joueur_id as "playerId". Any group other than 0 reads the banc list
     * of the selected side.
     */
    private ExpandableListView.OnChildClickListener mOnChildClick1 = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView ev, View view,
                int groupPosition, int childPosition, long id) {

            Intent intent = IntentActionHelper.getMatchCenterFicheJoueurActionIntent(getActivity());

            if (groupPosition == 0) {
                if (mSelectedRadio == R.id.team1radio) {
                    intent.putExtra("playerId", mTeam1.get(childPosition).fk_joueur_id);
                } else
                    intent.putExtra("playerId", mTeam2.get(childPosition).fk_joueur_id);
            } else {
                if (mSelectedRadio == R.id.team1radio) {
                    intent.putExtra("playerId", mBanc1.get(childPosition).fk_joueur_id);
                } else
                    intent.putExtra("playerId", mBanc2.get(childPosition).fk_joueur_id);
            }
            // Returning true tells the list the click is handled.
            getActivity().startActivity(intent);
            return true;
        }
    };

    @Override
    protected void setLayout(boolean refresh) {

        // The radio labels use the short team names, while the adapters get the full names.
        if (mMatch != null) {
            mRadio1.setText(mMatch.match_t1_shortname);
            mRadio2.setText(mMatch.match_t2_shortname);
        }

        if (mNotesAdapter1 == null) {
            mNotesAdapter1 = new MatchSheetPhoneAdapter(getActivity(), mTeam1, mBanc1,
                    mMatch.match_t1_fullname, mMatch.fk_equipe_id1);
        } else {
            mNotesAdapter1.setData(mTeam1, mBanc1, mMatch.match_t1_fullname, mMatch.fk_equipe_id1);
        }
        if (mNotesAdapter2 == null) {
            mNotesAdapter2 = new MatchSheetPhoneAdapter(getActivity(), mTeam2, mBanc2,
                    mMatch.match_t2_fullname, mMatch.fk_equipe_id2);
        } else {
            mNotesAdapter2.setData(mTeam2, mBanc2, mMatch.match_t2_fullname, mMatch.fk_equipe_id2);
        }

        // Unlike the parent, this attaches and expands an adapter on every call, choosing it from
        // mSelectedRadio.
        if (mSelectedRadio == R.id.team1radio) {
            mTeamList1.setAdapter(mNotesAdapter1);
            for (int position = 0; position < mNotesAdapter1.getGroupCount(); position++)
                mTeamList1.expandGroup(position);
        } else {
            mTeamList1.setAdapter(mNotesAdapter2);
            for (int position = 0; position < mNotesAdapter2.getGroupCount(); position++)
                mTeamList1.expandGroup(position);
        }

        // Group clicks go to the inherited onGroupClick, which consumes them.
        mTeamList1.setOnGroupClickListener(this);

        Util.switchViewSwitcher(getView());
    }
}
