/*
 * Fills a match results list in which each row is either a date header or a match result, chosen
 * per item by Match.displayDate. getView inflates the layout that matches the row type. For
 * results it hands off to doGetView, which caches child views in a holder and paints the score,
 * team logos, names, access arrow and broadcaster image. setNames is the hook subclasses override
 * to change the team labels, and getLayoutId is the hook for the result layout. Score colours are
 * read from resources once, in the constructor.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchCenterCalendarAdapter extends ArrayListAdapter<Match> {
	/**
	 * When an item's broadcaster URL equals this constant, DIFF_CANAL_CENTER is loaded in its
	 * place. Any other URL is shown as given.
	 */
	private final String DIFF_CANAL = "http://cdn.example/data_externe_iphone/Canal/Images/CanalPlus.png";
	private final String DIFF_CANAL_CENTER = "http://cdn.example/data_externe_iphone/Canal/Images/CanalPlus_center.png";
		
	private int liveColor;
	private int normalColor;
	
	protected static final int TYPE_DATE = 0;
	protected static final int TYPE_RESULT = 1;
	
	public MatchCenterCalendarAdapter(Context context, ArrayList<Match> data) {
		super(data);
		
		liveColor = context.getResources().getColor(R.color.match_center_calendar_score_live);
		normalColor = context.getResources().getColor(R.color.match_center_header_scorers);
	}

    @Override
	public int getViewTypeCount() {
    	// Two view types make the list recycle header rows only into header rows and result rows
    	// only into result rows. getView relies on this when it reuses convertView untouched.
    	return 2;
    }

    @Override
    public int getItemViewType(int position) {
    	Match item = (Match) getItem(position);
    	return item.displayDate() ? TYPE_DATE : TYPE_RESULT;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		Match item = (Match) getItem(position);
		
		if (getItemViewType(position) == TYPE_DATE) {
			// Header rows have no holder: the date view is looked up on every bind, and its text
			// is uppercased with the default locale.
			View inflatedView = (convertView == null) ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_center_resultats_date, null, false): convertView;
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
	public View doGetView(int position, View inflatedView, ViewGroup parent, Match item) {
		ViewHolder holder;
		if (inflatedView.getTag() == null) {
			holder = new ViewHolder();
			holder.score = (TextView) inflatedView.findViewById(R.id.score);
			holder.team1 = (TextView) inflatedView.findViewById(R.id.team1);
			holder.team2 = (TextView) inflatedView.findViewById(R.id.team2);
			holder.flag1 = (AsyncImageView) inflatedView.findViewById(R.id.flag1);
			holder.flag2 = (AsyncImageView) inflatedView.findViewById(R.id.flag2);
			holder.diffuseur = (AsyncImageView) inflatedView.findViewById(R.id.diffuseur);
			holder.arrow = (ImageView) inflatedView.findViewById(R.id.arrow2);
			inflatedView.setTag(holder);
		} else {
			holder = (ViewHolder) inflatedView.getTag();
		}
		
		((EvenRelativeLayout) inflatedView).setEven(position % 2 == 0);
		
		// The root was just told its parity and must be an EvenRelativeLayout; positions 0, 2, 4
		// count as even. Only live matches take the live colour, while finished and upcoming
		// matches both use the normal one.
		holder.score.setText(item.getScore());
		if (item.isLive()) {
			holder.score.setTextColor(liveColor);
		} else if (item.isFinished()) {
			holder.score.setTextColor(normalColor);
		} else {
			holder.score.setTextColor(normalColor);
		}
		
		holder.flag1.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id1));
		holder.flag2.setUrl(IconHelper.getClubLogoUrl(item.fk_equipe_id2));
		
		setNames(item, holder);
		
		// The arrow uses the same non-zero access test as isEnabled, so it appears on exactly the
		// result rows that can be clicked.
		holder.arrow.setVisibility(item.access != 0 ? View.VISIBLE : View.INVISIBLE);
		
		// A null or empty broadcaster value hides the image with GONE, so it takes no space in the
		// row.
		if (!TextUtils.isEmpty(item.diff)) {
			
			if (DIFF_CANAL.equals(item.diff)) {
				holder.diffuseur.setUrl(DIFF_CANAL_CENTER);
			} else {
				holder.diffuseur.setUrl(item.diff);
			}
			
			holder.diffuseur.setVisibility(View.VISIBLE);
		} else {
			holder.diffuseur.setVisibility(View.GONE);
		}

		
		return inflatedView;
	}
	
	protected void setNames(Match item, ViewHolder holder) {
		holder.team1.setText(item.e1name);
		holder.team2.setText(item.e2name);
	}
	
	protected class ViewHolder {
		TextView score;
		TextView team1;
		TextView team2;
		AsyncImageView flag1;
		AsyncImageView flag2;
		AsyncImageView diffuseur;
		ImageView arrow;
	}

	@Override
	public boolean isEnabled(int position) {
		Match match = (Match) getItem(position);
		// This also applies to date header rows: any row is clickable only if its Match is
		// non-null and has a non-zero access value.
		return match != null && match.access != 0;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_match_center_resultats;
	}
}
