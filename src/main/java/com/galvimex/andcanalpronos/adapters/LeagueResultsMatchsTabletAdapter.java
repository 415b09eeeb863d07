/*
 * Binds match result rows for the tablet layout. The parent's doGetView fills team names, logos,
 * score, arrow and the alternating background. This class then colours the three prediction labels
 * (1, 2, N) by comparing the user's prediction with the match result. Green means a correct call,
 * red a wrong one and grey an undecided match or a label the user did not pick.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Match;

import java.util.ArrayList;

public class LeagueResultsMatchsTabletAdapter extends LeagueResultsMatchsAdapter {

	/**
	 * Resolved once in the constructor so that binding a row does no resource lookups.
	 */
	private int mColorGreen, mColorGray, mColorRed;

	public LeagueResultsMatchsTabletAdapter(Context context, ArrayList<Match> data) {
		super(context, data);
		Resources res = context.getResources();
		mColorGreen = res.getColor(R.color.trophy_unlocked);
		mColorGray = res.getColor(R.color.list_item_description_color);
		mColorRed = res.getColor(R.color.pronos_error_red);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_match_league_results_tablet;
	}

	@Override
	protected void setBonsPronos(Match item, ViewHolder holder) {
		// Only writes the count. Unlike the parent it does not switch between grey for zero and
		// green otherwise, so the text keeps the colour the layout or a recycled row gave it.
		holder.pronos.setText(String.valueOf(item.mBonsPronos));
	}

	@Override
	protected void setArrowVisible(Match item, ViewHolder holder) {
		if (item.isClickable) {
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, Match item) {

		// Must run first: it creates or reuses the ViewHolder tag and fills the shared fields. Its
		// return value is ignored because it returns the same convertView.
		super.doGetView(position, convertView, parent, item);
		// set the color of the pronos
		TextView pronoResult1 = (TextView) convertView.findViewById(R.id.pronoResult1);
		// Looked up on every bind rather than cached in the ViewHolder.
		TextView pronoResult2 = (TextView) convertView.findViewById(R.id.pronoResult2);
		TextView pronoResultN = (TextView) convertView.findViewById(R.id.pronoResultN);

		// With no prediction all three labels are grey, whatever the result.
		if (item.myProno == null) {
			pronoResult1.setTextColor(mColorGray);
			pronoResult2.setTextColor(mColorGray);
			pronoResultN.setTextColor(mColorGray);
		} else {
			// Example: prediction 1 with result SECOND_TEAM makes label 1 red and 2 and N grey.
			// With result UNDEFINED, label 1 is grey too.
			Match.RESULT result = item.getResult();
			if (item.myProno.isProno1()) {
				if (result == Match.RESULT.FIRST_TEAM) {
					pronoResult1.setTextColor(mColorGreen);
				} else if (result == Match.RESULT.UNDEFINED) {
					pronoResult1.setTextColor(mColorGray);
				} else {
					pronoResult1.setTextColor(mColorRed);
				}
				pronoResult2.setTextColor(mColorGray);
				pronoResultN.setTextColor(mColorGray);
			} else if (item.myProno.isProno2()) {
				if (result == Match.RESULT.SECOND_TEAM) {
					pronoResult2.setTextColor(mColorGreen);
				} else if (result == Match.RESULT.UNDEFINED) {
					pronoResult2.setTextColor(mColorGray);
				} else {
					pronoResult2.setTextColor(mColorRed);
				}
				pronoResult1.setTextColor(mColorGray);
				pronoResultN.setTextColor(mColorGray);
			} else if (item.myProno.isPronoN()) {
				if (result == Match.RESULT.DRAW) {
					pronoResultN.setTextColor(mColorGreen);
				} else if (result == Match.RESULT.UNDEFINED) {
					pronoResultN.setTextColor(mColorGray);
				} else {
					pronoResultN.setTextColor(mColorRed);
				}
				pronoResult1.setTextColor(mColorGray);
				// If myProno is set but none of isProno1, isProno2 or isPronoN is true, no colour
				// is set and the labels keep their colours from a recycled row.
				pronoResult2.setTextColor(mColorGray);
			}
		}

		return convertView;
	}

}
