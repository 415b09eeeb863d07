/*
 * Feeds a match's action timeline into a list with two kinds of row. An action that names both a
 * team and a player uses the detailed layout, bound by doGetView with a team logo, a player photo
 * and an event icon under the time. Any other action uses a plain layout, bound by
 * doGetViewGeneral with the time and text only. getItemViewType decides the kind, and both getView
 * and isEnabled rely on it, so only detailed rows can be clicked. Both binders share one holder
 * class, of which general rows fill only the two text fields.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.ActionEvent;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchCenterFilActionsAdapter extends ArrayListAdapter<ActionEvent> {

	protected static final int TYPE_TEAM_AND_PLAYER = 0;
	protected static final int TYPE_GENERAL = 1;
	
	public MatchCenterFilActionsAdapter(Context context, ArrayList<ActionEvent> data) {
		super(data);
	}

    @Override
	public int getViewTypeCount() {
    	// Two view types keep recycled rows of one layout from being handed to the other kind,
    	// since getView reuses convertView as it is.
    	return 2;
    }

    @Override
    public int getItemViewType(int position) {
    	ActionEvent item = (ActionEvent) getItem(position);
    	// For example, team 12 with player 0 gives a general row, and so does team -1 with player
    	// 7. Only team 12 with player 7 gives a detailed row.
    	return item.fk_equipe_id != -1 && item.fk_joueur_id1 > 0 ? TYPE_TEAM_AND_PLAYER : TYPE_GENERAL;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		int type = getItemViewType(position);
		
		if (type == TYPE_TEAM_AND_PLAYER) {
			View inflatedView = (convertView == null) ? LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), null, false): convertView;
			ActionEvent item = (ActionEvent) getItem(position);
			result = doGetView(position, inflatedView, parent, item);
		} else if (type == TYPE_GENERAL) {
			View inflatedView = (convertView == null) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_center_fil_action_general, null, false): convertView;
			ActionEvent item = (ActionEvent) getItem(position);
			result = doGetViewGeneral(position, inflatedView, parent, item);
		}
		return result;
	}
	
	@Override
	public View doGetView(int position, View inflatedView, ViewGroup parent, ActionEvent item) {
		ViewHolder holder;
		if (inflatedView.getTag() == null) {
			holder = new ViewHolder();
			holder.time = (TextView) inflatedView.findViewById(R.id.time);
			holder.image = (AsyncImageView) inflatedView.findViewById(R.id.image);
			holder.image_player_1 = (AsyncImageView) inflatedView.findViewById(R.id.image_player_1);
			holder.text = (TextView) inflatedView.findViewById(R.id.text);
			inflatedView.setTag(holder);
		} else {
			holder = (ViewHolder) inflatedView.getTag();
		}
		
		((EvenRelativeLayout) inflatedView).setEven(position % 2 == 0);
        holder.time.setText(item.time);
        holder.text.setText(item.texte);
        
        // Each image is shown or hidden on every bind, since a recycled row may carry the previous
        // action's visibility.
        if (item.fk_equipe_id != -1) {
        	holder.image.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id));
        	holder.image.setVisibility(View.VISIBLE);
        } else {
        	holder.image.setVisibility(View.GONE);
        }
        if (item.fk_joueur_id1 > 0) {
        	holder.image_player_1.setUrl(IconHelper.getPlayerPhotoUrl(item.fk_joueur_id1));
        	holder.image_player_1.setVisibility(View.VISIBLE);
        } else {
        	holder.image_player_1.setVisibility(View.GONE);
        }

        // The checks run in this order, so an action that matches several types gets the first
        // matching icon. The icon is drawn below the time text, and the last branch clears it so a
        // recycled row loses an old icon.
        if (item.isGoal()) {
        	holder.time.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.time_line_but_2);
        } else if (item.isRedCard()) {
        	holder.time.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.time_line_carton_rouge);
        } else if (item.isYellowCard()) {
        	holder.time.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.time_line_carton_jaune);
        } else if (item.isSubstitution()) {
        	holder.time.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.in_out);
        } else {
        	holder.time.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        
		return inflatedView;
	}

	/**
	 * The holder built here leaves its image fields null, so it must never be used on a detailed
	 * row; the separate view type keeps the two kinds apart.
	 */
	public View doGetViewGeneral(int position, View inflatedView, ViewGroup parent, ActionEvent item) {
		ViewHolder holder;
		if (inflatedView.getTag() == null) {
			holder = new ViewHolder();
			holder.time = (TextView) inflatedView.findViewById(R.id.time);
			holder.text = (TextView) inflatedView.findViewById(R.id.text);
			inflatedView.setTag(holder);
		} else {
			holder = (ViewHolder) inflatedView.getTag();
		}
		
		((EvenRelativeLayout) inflatedView).setEven(position % 2 == 0);
        holder.time.setText(item.time);
        holder.text.setText(item.texte);

		return inflatedView;
	}
	
	protected class ViewHolder {
		AsyncImageView image;
		AsyncImageView image_player_1;
		TextView text;
		TextView time;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_TEAM_AND_PLAYER;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_match_center_fil_action;
	}
}
