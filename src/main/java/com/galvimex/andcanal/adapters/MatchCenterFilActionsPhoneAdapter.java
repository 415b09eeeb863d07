/*
 * Phone variant of the action timeline adapter. It swaps both row layouts for phone ones and hides
 * the player photo on detailed rows, leaving only the team logo beside the text.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.ActionEvent;

import java.util.ArrayList;

public class MatchCenterFilActionsPhoneAdapter extends MatchCenterFilActionsAdapter {
	
	public MatchCenterFilActionsPhoneAdapter(Context context, ArrayList<ActionEvent> data) {
		super(context, data);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_match_center_fil_action_phone;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		int type = getItemViewType(position);
		
		if (type == TYPE_TEAM_AND_PLAYER) {
			View inflatedView = (convertView == null) ? LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), null, false): convertView;
			ActionEvent item = (ActionEvent) getItem(position);
			result = doGetView(position, inflatedView, parent, item);
			// This runs after doGetView, which makes the photo visible for any player id above 0,
			// so the phone row always ends with the photo hidden. The phone layout must still
			// contain the image_player_1 view.
			if (inflatedView.getTag() != null) {
				ViewHolder holder = (ViewHolder) inflatedView.getTag();
				holder.image_player_1.setVisibility(View.GONE);
			}
		} else if (type == TYPE_GENERAL) {
			View inflatedView = (convertView == null) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_center_fil_action_general_phone, null, false): convertView;
			ActionEvent item = (ActionEvent) getItem(position);
			result = doGetViewGeneral(position, inflatedView, parent, item);
		}
		return result;
	}
}
