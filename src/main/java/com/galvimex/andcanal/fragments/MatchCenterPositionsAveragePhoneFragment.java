/*
 * Phone variant that shows one team at a time: a radio group picks team 1 or team 2, and both that
 * team's positions and its recovery line are drawn into the left views only. The selected radio id
 * is kept in mSelectedId, and the overridden setDataFields and setRecuperation read it on every
 * redraw. A redraw happens on a radio change or a seek bar move. setLayout labels the radios with
 * the teams' short names and wires a horizontal seek bar that uses the same range rule and period
 * mapping as the parent.
 */
package com.galvimex.andcanal.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.view.CustomSeekBar;
import com.galvimex.andcanal.view.MatchHorizontalSeekBar;
import com.galvimex.andcanal.view.PositionsMoyennesView;
import com.galvimex.andcanal.view.RecuperationLineView;
import com.galvimex.utils.Utils;

public class MatchCenterPositionsAveragePhoneFragment extends MatchCenterPositionsAverageFragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup mTabs;

	/**
	 * Defaults to team 1 so the first draw shows team 1 before the user touches the tabs.
	 */
	private int mSelectedId = R.id.team1radio;
	private RadioButton mRadio1;
	private RadioButton mRadio2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_center_positions_moyennes_phone, container, false);
		// The listener is attached before any data has arrived; a change at that point draws
		// nothing because mPosLeft and mRecuLeft are still null.
		mTabs = (RadioGroup) view.findViewById(R.id.tabs);
		mTabs.setOnCheckedChangeListener(this);
		mRadio1 = (RadioButton) view.findViewById(R.id.team1radio);
		mRadio2 = (RadioButton) view.findViewById(R.id.team2radio);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both branches redraw the current period for the newly chosen team; ids other than the
		// two radios are ignored.
		if (checkedId == R.id.team1radio) {
			mSelectedId = checkedId;
			setDataFields(mSelectedPeriod);
			setRecuperation(mSelectedPeriod);
		} else if (checkedId == R.id.team2radio) {
			mSelectedId = checkedId;
			setDataFields(mSelectedPeriod);
			setRecuperation(mSelectedPeriod);
		}
	}

	@Override
	protected void setDataFields(MATCH_PERIOD period) {
		if (mPosLeft != null) {
			if (mSelectedId == R.id.team1radio) {
				mPosLeft.setData(period, mTeam1, Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_left)));
			} else {
				mPosLeft.setData(period, mTeam2, Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_right)));
			}
		}
	}

	@Override
	protected void setRecuperation(MATCH_PERIOD period) {
		if (mRecuLeft != null) {
			if (mSelectedId == R.id.team1radio) {
				mRecuLeft.setData(mRecu1.getLine(period), Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_left)));
			} else {
				mRecuLeft.setData(mRecu2.getLine(period), Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_right)));
			}
		}
	}

	@Override
	protected void setLayout() {
		if (getView() != null) {
			// The match may be absent from the response, in which case the radios keep their text
			// from the layout.
			if (mMatch != null) {
				mRadio1.setText(mMatch.match_t1_shortname);
				mRadio2.setText(mMatch.match_t2_shortname);
			}

			View view = getView();
			// Only the left views are looked up, so the parent's right-side fields stay unset and
			// its right-side drawing never runs here.
			mPosLeft = ((PositionsMoyennesView) view.findViewById(R.id.terrainLeft));

			setDataFields(mSelectedPeriod);

			// RecuperationLineView
			mRecuLeft = ((RecuperationLineView) findViewById(R.id.recuperationLeft));
			setRecuperation(mSelectedPeriod);

			CustomSeekBar seekbar = ((CustomSeekBar) view.findViewById(R.id.seekBar));

			final MatchHorizontalSeekBar leftSeekLabels = ((MatchHorizontalSeekBar) view.findViewById(R.id.seekBarLabelLeft));
			final MatchHorizontalSeekBar rightSeekLabels = ((MatchHorizontalSeekBar) view.findViewById(R.id.seekBarLabelRight));

			final TextView title = (TextView) view.findViewById(R.id.title2);

			// Same range rule as the parent: the highest non-empty interval of team 1's recovery
			// line sets max, for example m15_30 > 0 with all later intervals at 0 gives max 2.
			int max = 0;
			if (mRecu1.m75_90 > 0)
				max = 7;
			else
				if (mRecu1.m60_75 > 0)
					max = 6;
				else
					if (mRecu1.m45_60 > 0)
						max = 5;
					else
						if (mRecu1.m30_45 > 0)
							max = 3;
						else
							if (mRecu1.m15_30 > 0)
								max = 2;
							else
								if (mRecu1.m0_15 > 0)
									max = 1;
			seekbar.setMaxProgress(max);
			leftSeekLabels.setMaxProgress(max);
			rightSeekLabels.setMaxProgress(max);

			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (progress == 0) {
						title.setTextColor(Color.WHITE);
					} else {
						title.setTextColor(mColorGrey);
					}
					if (leftSeekLabels != null) leftSeekLabels.setSelected(progress);
					if (rightSeekLabels != null) rightSeekLabels.setSelected(progress);

					MATCH_PERIOD period = MATCH_PERIOD.MATCH_ENTIER;

					// Same position-to-period mapping as the parent; for example progress 3
					// selects QUARTER_3, and any unlisted value falls back to the whole match.
					switch (progress) {
					case 0:
						period = MATCH_PERIOD.MATCH_ENTIER;
						break;
					case 1:
						period = MATCH_PERIOD.QUARTER_1;
						break;
					case 2:
						period = MATCH_PERIOD.QUARTER_2;
						break;
					case 3:
						period = MATCH_PERIOD.QUARTER_3;
						break;
					case 5:
						period = MATCH_PERIOD.QUARTER_4;
						break;
					case 6:
						period = MATCH_PERIOD.QUARTER_5;
						break;
					case 7:
						period = MATCH_PERIOD.QUARTER_6;
						break;
					}
					// Each move redraws only the selected team, since both overridden methods read
					// mSelectedId.
					mSelectedPeriod = period;
					setDataFields(mSelectedPeriod);
					setRecuperation(mSelectedPeriod);
				}
			});

			Util.switchViewSwitcher(getView());
		}
	}
}
