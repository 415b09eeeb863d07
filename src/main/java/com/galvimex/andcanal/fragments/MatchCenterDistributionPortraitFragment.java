/*
 * Fills the portrait distribution screen with both teams' stats. setLayout, which overrides a
 * superclass hook, looks up the two team lists and gives each one footer inflated from the
 * field-with-separator layout. It then writes mTeam1's and mTeam2's three pass values into those
 * footers, tints the four arrow images in each team's colour and sets a
 * MatchCenterSimpleStatsAdapter on each list. Team 1 is always filled before team 2, and the root
 * view goes to Util.switchViewSwitcher only after both lists have adapters.
 */
package com.galvimex.andcanal.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapter;
import com.galvimex.utils.Utils;

public class MatchCenterDistributionPortraitFragment extends MatchCenterDistributionFragment {
	
	/**
	 * Footer of the first list, created only when that list has no footer yet; setLayout reads its
	 * percent and arrow views right after.
	 */
	private View mFooter1;
	private View mFooter2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_center_distribution, container, false);	
		return view;
	}
	
	@Override
	protected void setLayout(){
		// Without a root view the lookups below have nothing to search, so the whole fill is
		// skipped.
		if (getView()!=null) {
			mListView1 = (ListView) findViewById(R.id.team1stats);
			// The footer count check keeps repeated setLayout calls from stacking a second footer
			// on the same list; the footer is also added before setAdapter, which older ListView
			// versions require.
			if(mListView1.getFooterViewsCount()==0){
				mFooter1 = LayoutInflater.from(
						getActivity()).inflate(
						R.layout.match_center_distribution_field_with_separator, null, false);
				mListView1.addFooterView(mFooter1);
			}
			mListView2 = (ListView) findViewById(R.id.team2stats);
			if(mListView2.getFooterViewsCount()==0){
				mFooter2 = LayoutInflater.from(
						getActivity()).inflate(
						R.layout.match_center_distribution_field_with_separator, null, false);
				mListView2.addFooterView(mFooter2);
			}
			
			// The same left_* ids are read for both teams, because each footer is its own inflated
			// copy of the same layout.
			TextView passesAvantTeam1 = (TextView) mFooter1.findViewById(R.id.percent_left_up);
			TextView passesLatTeam1 = (TextView) mFooter1.findViewById(R.id.percent_left_center);
			TextView passesArriereTeam1 = (TextView) mFooter1.findViewById(R.id.percent_left_down);
			
			passesAvantTeam1.setText(mTeam1.passesAvant.getStringValueAndUnit());
			passesLatTeam1.setText(mTeam1.passesLat.getStringValueAndUnit());
			passesArriereTeam1.setText(mTeam1.passesArriere.getStringValueAndUnit());

			// 80 is passed as an alpha percent to Utils.addAlphaPercentToColor, and MULTIPLY
			// blends the result over each arrow drawable so team 1's arrows take the left stat bar
			// colour.
			int colorLeft = Utils.addAlphaPercentToColor(80,getResources().getColor(R.color.match_center_stat_bar_left));
		    ((ImageView)mFooter1.findViewById(R.id.arrow_left_right)).setColorFilter(colorLeft, PorterDuff.Mode.MULTIPLY);
		    ((ImageView)mFooter1.findViewById(R.id.arrow_left_left)).setColorFilter(colorLeft, PorterDuff.Mode.MULTIPLY);
		    ((ImageView)mFooter1.findViewById(R.id.arrow_left_up)).setColorFilter(colorLeft, PorterDuff.Mode.MULTIPLY);
		    ((ImageView)mFooter1.findViewById(R.id.arrow_left_down)).setColorFilter(colorLeft, PorterDuff.Mode.MULTIPLY);

			// The trailing 1 is passed unchanged to the adapter, the same for both teams.
			mListView1.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(),mTeam1.list, 1));
			
			TextView passesAvantTeam2 = (TextView) mFooter2.findViewById(R.id.percent_left_up);
			TextView passesLatTeam2 = (TextView) mFooter2.findViewById(R.id.percent_left_center);
			TextView passesArriereTeam2 = (TextView) mFooter2.findViewById(R.id.percent_left_down);
			
			passesAvantTeam2.setText(mTeam2.passesAvant.getStringValueAndUnit());
			passesLatTeam2.setText(mTeam2.passesLat.getStringValueAndUnit());
			passesArriereTeam2.setText(mTeam2.passesArriere.getStringValueAndUnit());
			
			// Mirrors team 1 but uses the right stat bar colour, so the two footers can be told
			// apart.
			int colorRight = Utils.addAlphaPercentToColor(80,getResources().getColor(R.color.match_center_stat_bar_right));
		    ((ImageView)mFooter2.findViewById(R.id.arrow_left_right)).setColorFilter(colorRight, PorterDuff.Mode.MULTIPLY);
		    ((ImageView)mFooter2.findViewById(R.id.arrow_left_left)).setColorFilter(colorRight, PorterDuff.Mode.MULTIPLY);
		    ((ImageView)mFooter2.findViewById(R.id.arrow_left_up)).setColorFilter(colorRight, PorterDuff.Mode.MULTIPLY);
		    ((ImageView)mFooter2.findViewById(R.id.arrow_left_down)).setColorFilter(colorRight, PorterDuff.Mode.MULTIPLY);
			
			mListView2.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(),mTeam2.list, 1));

			// Called last, once both lists hold adapters, with the fragment's root view.
			Util.switchViewSwitcher(getView());
		}
	}


}
