/*
 * Phone layout that shows the distribution of one team at a time: a radio group selects the team,
 * and a single list shows that team's stats. A footer added to that list holds the three pass
 * values and the arrows. mSelectedRadio decides which team's values, tint colour and list are
 * shown. setLayout adds the footer once and fills it for the selected team, and onCheckedChanged
 * repeats the same filling for a newly checked team once the footer exists. Both teams write into
 * the footer's left-side view ids, and only the tint colour differs between them.
 */
package com.galvimex.andcanal.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapterPhone;
import com.galvimex.utils.Utils;

public class MatchCenterDistributionPhoneFragment extends
		MatchCenterDistributionFragment implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup mTabs;
	private RadioButton mRadio1;
	private RadioButton mRadio2;

    /**
     * Stays null until the first setLayout with a live view; onCheckedChanged uses that to tell
     * whether data has been shown yet.
     */
    private View mFooter;

	/**
	 * Defaults to team 1, so the first layout shows team 1 unless a radio button was checked
	 * earlier.
	 */
	private int mSelectedRadio = R.id.team1radio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_match_center_distribution_phone, container,
				false);

		mTabs = (RadioGroup) view.findViewById(R.id.tabs);
		mTabs.setOnCheckedChangeListener(this);
		mRadio1 = (RadioButton) view.findViewById(R.id.team1radio);
		mRadio2 = (RadioButton) view.findViewById(R.id.team2radio);

		return view;
	}

	@Override
	protected void setLayout() {
		if (getView() != null) {

			// Radio labels become the teams' short names only when the result included a Match.
			if (mMatch != null) {
				mRadio1.setText(mMatch.match_t1_shortname);
				mRadio2.setText(mMatch.match_t2_shortname);
			}

            mListView1 = (ListView) findViewById(R.id.team1stats);

            // The footer count check stops a second footer being added when setLayout runs again
            // on the same list. A newly created list has no footer, so a new one is inflated for
            // it.
            if (mListView1.getFooterViewsCount() == 0) {
                // Inflating with the list as parent but without attaching gives the footer the
                // list's layout parameters; addFooterView then attaches it.
                mFooter = LayoutInflater.from(getActivity()).inflate(R.layout.match_center_distribution_field, mListView1, false);
                mListView1.addFooterView(mFooter);
            }

            // Only the left-side text views of the footer are written, whichever team is selected.
            TextView passesAvantTeam1 = (TextView) mFooter.findViewById(R.id.percent_left_up);
            TextView passesLatTeam1 = (TextView) mFooter.findViewById(R.id.percent_left_center);
            TextView passesArriereTeam1 = (TextView) mFooter
                    .findViewById(R.id.percent_left_down);

			if (mSelectedRadio == R.id.team1radio) {
				passesAvantTeam1
						.setText(mTeam1.passesAvant.getStringValueAndUnit());
				passesLatTeam1
						.setText(mTeam1.passesLat.getStringValueAndUnit());
				passesArriereTeam1.setText(mTeam1.passesArriere
						.getStringValueAndUnit());

				// Team 1 is tinted with the left stat bar colour, passed through
				// Utils.addAlphaPercentToColor with 80.
				int color = Utils.addAlphaPercentToColor(80, getResources()
						.getColor(R.color.match_center_stat_bar_left));
				((ImageView) mFooter.findViewById(R.id.arrow_left_right))
						.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				((ImageView) mFooter.findViewById(R.id.arrow_left_left))
						.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				((ImageView) mFooter.findViewById(R.id.arrow_left_up))
						.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				((ImageView) mFooter.findViewById(R.id.arrow_left_down))
						.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

				// On the first pass the footer is added before setAdapter, the order that older
				// ListView versions require for footers.
				mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(
						getActivity(), mTeam1.list));
			} else {
				passesAvantTeam1
						.setText(mTeam2.passesAvant.getStringValueAndUnit());
				passesLatTeam1
						.setText(mTeam2.passesLat.getStringValueAndUnit());
				passesArriereTeam1.setText(mTeam2.passesArriere
						.getStringValueAndUnit());

				// Team 2 uses the right stat bar colour, applied to the same left-side arrow ids
				// in the footer.
				int color = Utils.addAlphaPercentToColor(80, getResources()
						.getColor(R.color.match_center_stat_bar_right));
				((ImageView) mFooter.findViewById(R.id.arrow_left_right))
						.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				((ImageView) mFooter.findViewById(R.id.arrow_left_left))
						.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				((ImageView) mFooter.findViewById(R.id.arrow_left_up))
						.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				((ImageView) mFooter.findViewById(R.id.arrow_left_down))
						.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

				mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(
						getActivity(), mTeam2.list));
			}
			// The switcher is flipped only after the footer and the list are filled for the
			// selected team.
			Util.switchViewSwitcher(getView());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch mirrors the matching branch of setLayout, but reuses the existing footer and
		// list instead of looking them up again.
		if (checkedId == R.id.team1radio) {
			mSelectedRadio = R.id.team1radio;
			// the footer exists only once the data has been shown; setLayout uses the selection then
			if (mFooter == null)
				return;
			TextView passesAvantTeam1 = (TextView) mFooter.findViewById(R.id.percent_left_up);
			TextView passesLatTeam1 = (TextView) mFooter.findViewById(R.id.percent_left_center);
			TextView passesArriereTeam1 = (TextView) mFooter.findViewById(R.id.percent_left_down);

			passesAvantTeam1.setText(mTeam1.passesAvant.getStringValueAndUnit());
			passesLatTeam1.setText(mTeam1.passesLat.getStringValueAndUnit());
			passesArriereTeam1.setText(mTeam1.passesArriere.getStringValueAndUnit());

			int color = Utils.addAlphaPercentToColor(80, getResources()
					.getColor(R.color.match_center_stat_bar_left));
			((ImageView) mFooter.findViewById(R.id.arrow_left_right)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			((ImageView) mFooter.findViewById(R.id.arrow_left_left)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			((ImageView) mFooter.findViewById(R.id.arrow_left_up)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			((ImageView) mFooter.findViewById(R.id.arrow_left_down)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);

			// A new adapter with team 1's list replaces the previous one; the footer stays
			// attached to the list.
			mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam1.list));
		} else if (checkedId == R.id.team2radio) {
			// The selection is stored before the footer check, so a later setLayout shows team 2
			// even if the switch happened before any data arrived.
			mSelectedRadio = R.id.team2radio;
			if (mFooter == null)
				return;
			TextView passesAvantTeam1 = (TextView) mFooter.findViewById(R.id.percent_left_up);
			TextView passesLatTeam1 = (TextView) mFooter.findViewById(R.id.percent_left_center);
			TextView passesArriereTeam1 = (TextView) mFooter.findViewById(R.id.percent_left_down);

			passesAvantTeam1.setText(mTeam2.passesAvant.getStringValueAndUnit());
			passesLatTeam1.setText(mTeam2.passesLat.getStringValueAndUnit());
			passesArriereTeam1.setText(mTeam2.passesArriere.getStringValueAndUnit());

			int color = Utils.addAlphaPercentToColor(80, getResources()
					.getColor(R.color.match_center_stat_bar_right));
			((ImageView) mFooter.findViewById(R.id.arrow_left_right)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			((ImageView) mFooter.findViewById(R.id.arrow_left_left)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			((ImageView) mFooter.findViewById(R.id.arrow_left_up)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			((ImageView) mFooter.findViewById(R.id.arrow_left_down)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);

			// A new adapter with team 2's list replaces the previous one, as in the team 1 branch.
			mListView1.setAdapter(new MatchCenterSimpleStatsAdapterPhone(getActivity(), mTeam2.list));
		}
	}
}
