/*
 * Phone variant of the calendar adapter. It repeats the parent's getView only to inflate a
 * phone-sized date header, and points result rows at a phone layout through getLayoutId. It also
 * shows short team names instead of full ones, through the setNames hook that the parent's
 * doGetView calls.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Match;

import java.util.ArrayList;

public class MatchCenterCalendarPhoneAdapter extends MatchCenterCalendarAdapter {
	
	public MatchCenterCalendarPhoneAdapter(Context context, ArrayList<Match> data) {
		super(context, data);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_match_center_resultats_phone;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		Match item = (Match) getItem(position);
		
		if (getItemViewType(position) == TYPE_DATE) {
			// This header layout is the only difference from the parent's getView. Result rows
			// still go through the inherited doGetView and its holder.
			View inflatedView = (convertView == null) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_center_resultats_date_phone, null, false): convertView;
			TextView date = (TextView) inflatedView.findViewById(R.id.date);
			date.setText(item.dateString.toUpperCase());
			result = inflatedView;
		} else {
			View inflatedView = (convertView == null) ? LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), null, false): convertView;
			result = doGetView(position, inflatedView, parent, item);
		}
		
		return result;
	}
	
	@Override
	protected void setNames(Match item, ViewHolder holder) {
		holder.team1.setText(item.e1shortname);
		holder.team2.setText(item.e2shortname);
	}	
}
