package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.EvenRelativeLayout;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

/**
 * The Class LeagueResultsMatchsAdapter.
 */
public class LeagueResultsMatchsAdapter extends ArrayListAdapter<Match> {

	/**
	 * Separator between the two scores, giving for example "2 - 1".
	 */
	public static final String DASH = " - ";
	/** The colorGreen. */
	private int colorGreen;

	/** The colorGrey. */
	private int colorGrey;

	/**
	 * Base path handed to IconHelper.getClubLogoUrl for each team's logo.
	 */
	private String mFilesPath;

	/**
	 * Instantiates a new league results matchs adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 */
	public LeagueResultsMatchsAdapter(Context context, ArrayList<Match> data) {
		super(data);
		Resources res = context.getResources();
		// Colors and the path are read once here instead of for every row.
		colorGreen = res.getColor(R.color.trophy_unlocked);
		colorGrey = res.getColor(R.color.list_item_description_color);
		mFilesPath = context.getResources().getString(R.string.pronos_file_path_teams);
	}

	/**
	 * Checks if is enabled.
	 * 
	 * @param position
	 *            the position
	 * @return true, if is enabled
	 */
	@Override
	public boolean isEnabled(int position) {
		// Only matches flagged isClickable can be tapped, and a missing item is disabled.
		Match item = (Match) getItem(position);
		if (item != null) {
			return item.isClickable;
		} else {
			return false;
		}
	}

	/**
	 * Do get view.
	 * 
	 * @param position
	 *            the position
	 * @param convertView
	 *            the convert view
	 * @param parent
	 *            the parent
	 * @param item
	 *            the item
	 * @return the view
	 */
	@Override
	public View doGetView(int position, View convertView, ViewGroup parent, Match item) {

		ViewHolder holder;
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			holder.image1 = (AsyncImageView) convertView.findViewById(R.id.image1);
			holder.image2 = (AsyncImageView) convertView.findViewById(R.id.image2);
			holder.teamName1 = (TextView) convertView.findViewById(R.id.teamName1);
			holder.teamName2 = (TextView) convertView.findViewById(R.id.teamName2);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.pronos = (TextView) convertView.findViewById(R.id.pronos);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Subclasses override setArrowVisible and setBonsPronos to change per-row styling without
		// rewriting doGetView.
		setArrowVisible(item, holder);

		holder.teamName1.setText(item.team_1.shortnameNetco);
		holder.teamName2.setText(item.team_2.shortnameNetco);

		holder.image1.setUrl(IconHelper.getClubLogoUrl(mFilesPath, item.team_1.idNetco));
		holder.image2.setUrl(IconHelper.getClubLogoUrl(mFilesPath, item.team_2.idNetco));

		holder.score.setText(Utils.toString(item.team_1.score) + DASH + Utils.toString(item.team_2.score));

		// Shading then uses position + 1, so position 0 counts as odd, the reverse of the member
		// list.
		setBonsPronos(item, holder);

		((EvenRelativeLayout) convertView).setEven((position + 1) % 2 == 0);

		return convertView;
	}

	protected void setArrowVisible(Match item, ViewHolder holder) {
		// INVISIBLE keeps the arrow's space, so rows line up whether or not they are clickable.
		if (item.isClickable) {
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.INVISIBLE);
		}
	}

	protected void setBonsPronos(Match item, ViewHolder holder) {
		holder.pronos.setText(String.valueOf(item.mBonsPronos));
		// Zero good predictions shows in grey; any other count shows in green.
		if (item.mBonsPronos == 0) {
			holder.pronos.setTextColor(colorGrey);
		} else {
			holder.pronos.setTextColor(colorGreen);
		}
	}

	/**
	 * The Class ViewHolder.
	 */
	public class ViewHolder {

		/** The image1. */
		public AsyncImageView image1;

		/** The image2. */
		public AsyncImageView image2;

		/** The team name1. */
		public TextView teamName1;

		/** The team name2. */
		public TextView teamName2;

		/** The arrow. */
		public ImageView arrow;

		/** The score. */
		public TextView score;

		/** The pronos. */
		public TextView pronos;
	}

	/**
	 * Gets the layout resource ID from the view type
	 * 
	 * @return the layout ID
	 */
	@Override
	public int getLayoutId() {
		return R.layout.item_match_league_results;
	}

}
