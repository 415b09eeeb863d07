package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.League;

import java.util.ArrayList;

/**
 * The Class LeaguesAdapter.
 */
public class LeaguesAdapter extends ArrayListAdapter<League> {

	/** for caching strings. */
	private String mParticipants;
	/**
	 * Used as a String.format pattern that receives the upper-cased league name.
	 */
	private String mLigue;
	
	public static final String DASH = "-";
	
	/**
	 * Instantiates a new leagues adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 */
	public LeaguesAdapter(Context context, ArrayList<League> data) {
		super(data);
		// Labels are loaded once here and reused for every row.
		mParticipants = context.getString(R.string.pronos_nb_participants);
		mLigue = context.getString(R.string.pronos_ligue_label);
	}

	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, League item) {

		ViewHolder holder;
		if (convertView.getTag() == null) {
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.participants = (TextView) convertView.findViewById(R.id.participants);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(String.format(mLigue, item.name.toUpperCase()));
		if (item.users != null) {
			// The label is followed directly by the member count, for example label + "12". A
			// league with no user list shows the label followed by DASH.
			holder.participants.setText(mParticipants + item.users.size());
		} else {
			holder.participants.setText(mParticipants + DASH);
		}
		
		return convertView;
	}

	/**
	 * Gets the layout resource ID from the view type
	 * 
	 * @return the layout ID
	 */
	@Override
	public int getLayoutId() {
		return R.layout.item_league;
	}

	/**
	 * The Class ViewHolder.
	 */
	public class ViewHolder {

		/** The name. */
		public TextView name;
		
		/** The participants. */
		public TextView participants;
	}
}
