/*
 * Reuses the live standings adapter unchanged, with both constructors passing straight through,
 * and swaps only the row layout for the competition ranking one.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterRanking;

import java.util.ArrayList;

public class CompetitionClassementLiveAdapter extends MatchCenterStandingsLiveAdapter {
	
	public CompetitionClassementLiveAdapter(Context context, ArrayList<MatchCenterRanking> data) {
		super(context, data);
	}
	
	public CompetitionClassementLiveAdapter(Context context, ArrayList<MatchCenterRanking> data, boolean isMultiplex) {
		super(context, data, isMultiplex);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_competition_classement;
	}

}
