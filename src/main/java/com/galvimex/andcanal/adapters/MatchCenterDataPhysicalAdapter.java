/*
 * Lists players' physical match data, one row per player with a photo, a name and three
 * statistics. doGetView caches the row's children in a holder on first inflation and fills them
 * from the player object, writing a dash for any statistic that is absent. Every row is reported
 * as clickable.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterPlayerDataPhysical;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchCenterDataPhysicalAdapter extends ArrayListAdapter<MatchCenterPlayerDataPhysical> {

	private static final String DASH = "-";
	
	public MatchCenterDataPhysicalAdapter(Context context, ArrayList<MatchCenterPlayerDataPhysical> data) {
		super(data);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_donnees_physiques;
	}

	@Override
	public View doGetView(int position, View inflatedView, ViewGroup parent, MatchCenterPlayerDataPhysical data) {
		
		ViewHolder holder;
		if (inflatedView.getTag() == null) {
			holder = new ViewHolder();
		
			holder.image = (AsyncImageView) inflatedView.findViewById(R.id.image);
			// The default image is set only once, when the holder is created, because it is the
			// same for every player bound to this row later.
			holder.image.setDefaultImageResource(R.drawable.img_joueur);
			holder.title = (TextView) inflatedView.findViewById(R.id.playerName);
			holder.distanceSprintee = (TextView) inflatedView.findViewById(R.id.distance_sprintee);
			holder.sprints = (TextView) inflatedView.findViewById(R.id.sprints);
			holder.distanceTotale = (TextView) inflatedView.findViewById(R.id.distance_totale);
			inflatedView.setTag(holder);
		} else {
			holder = (ViewHolder) inflatedView.getTag();
		}
		
		((EvenRelativeLayout) inflatedView).setEven(position % 2 != 0);
		// Odd positions (1, 3, 5) are flagged as even here, the opposite of the calendar and
		// action lists. The root must be an EvenRelativeLayout.
		holder.image.setUrl(data.getPhotoUrl());
		holder.title.setText(data.getName(true));
		// The columns map stat3 to sprinted distance, stat2 to sprints and stat1 to total
		// distance. Each null stat shows a dash instead of its stat_j_value.
		if (data.stat3 != null) {
			holder.distanceSprintee.setText(String.valueOf(data.stat3.stat_j_value));
		} else {
			holder.distanceSprintee.setText(DASH);
		}
		if (data.stat2 != null) {
			holder.sprints.setText(String.valueOf(data.stat2.stat_j_value));
		} else {
			holder.sprints.setText(DASH);
		}
		if (data.stat1 != null) {
			holder.distanceTotale.setText(String.valueOf(data.stat1.stat_j_value));
		} else {
			holder.distanceTotale.setText(DASH);
		}
				
		return inflatedView;
	}
	
	private class ViewHolder {
		TextView title;
		TextView distanceSprintee;
		TextView sprints;
		TextView distanceTotale;
		AsyncImageView image;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
