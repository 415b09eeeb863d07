/*
 * Competition landing screen for the league passed in the 'league' extra. It loads the league's
 * logo and background and fills up to three text rows, one per sub-tab. Each row stores its
 * RibbonTab as the view tag. A click reads the tag back and, by the tab's type, starts the
 * calendar, ranking or stats screen. Subclasses can reverse the row order and choose how unused
 * rows are hidden.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.Collections;

public class CompetitionActivity extends NetcoDataActivity implements View.OnClickListener {

	public static final String TAB_CALENDRIER = "tab_schedule";

	public static final String TAB_CLASSEMENT = "tab_ranking";

	public static final String TAB_MATCHCENTER = "tab_matchcenter";

	protected RibbonTab mLeague;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Read before the base onCreate so it is set during that setup. The rest of onCreate
		// dereferences it, so the extra must be present.
		mLeague = getIntent().getParcelableExtra("league");

		super.onCreate(savedInstanceState, true, getActionBarLayout());

		setActionBarTitle();
		setLogo();

		// With no sub-tabs, every row stays as the layout defines it.
		if (mLeague.subTree != null && mLeague.subTree.size() != 0) {
			TextView line1 = (TextView) findViewById(R.id.line1);
			TextView line2 = (TextView) findViewById(R.id.line2);
			TextView line3 = (TextView) findViewById(R.id.line3);
			View line4 = findViewById(R.id.dividerHorizontal4);
			View line3b = findViewById(R.id.dividerHorizontal3);
			View line2b = findViewById(R.id.dividerHorizontal2);

			if(revertOrder()) {
				// Reverses subTree in place on the league object, not on a copy.
				Collections.reverse(mLeague.subTree);
			}
			
			// Rows are filled top down. With 2 tabs, row 3 and divider 4 are hidden. With 1 tab,
			// rows 2 and 3 and dividers 3 and 4 are hidden. With more than three tabs no case
			// matches, so no row is filled.
			switch (mLeague.subTree.size()) {
			case 3:
				RibbonTab tmp = (RibbonTab) mLeague.subTree.get(0);
				line1.setText(tmp.nom.toUpperCase());
				line1.setOnClickListener(this);
				line1.setTag(tmp);

				tmp = (RibbonTab) mLeague.subTree.get(1);
				line2.setText(tmp.nom.toUpperCase());
				line2.setOnClickListener(this);
				line2.setTag(tmp);

				tmp = (RibbonTab) mLeague.subTree.get(2);
				line3.setText(tmp.nom.toUpperCase());
				line3.setOnClickListener(this);
				line3.setTag(tmp);
				break;
			case 2:
				tmp = (RibbonTab) mLeague.subTree.get(0);
				line1.setText(tmp.nom.toUpperCase());
				line1.setOnClickListener(this);
				line1.setTag(tmp);

				tmp = (RibbonTab) mLeague.subTree.get(1);
				line2.setText(tmp.nom.toUpperCase());
				line2.setOnClickListener(this);
				line2.setTag(tmp);

				line3.setVisibility(getVisibility());
				line4.setVisibility(getVisibility());
				break;

			case 1:
				tmp = (RibbonTab) mLeague.subTree.get(0);
				line1.setText(tmp.nom.toUpperCase());
				line1.setOnClickListener(this);
				line1.setTag(tmp);

				line2.setVisibility(getVisibility());
				line4.setVisibility(getVisibility());
				line3.setVisibility(getVisibility());
				line3b.setVisibility(getVisibility());
				break;
			}
		}
	}

	protected boolean revertOrder() {
		return false;
	}

	/**
	 * Visibility applied to unused rows. INVISIBLE keeps their space in the layout, unlike GONE.
	 */
	protected int getVisibility() {
		return View.INVISIBLE;
	}

	protected void setLogo() {
		AsyncImageView image = (AsyncImageView) findViewById(R.id.image);
		// The inherited mIsPhone flag is passed so the league can pick which logo and background
		// URL to return.
		image.setUrl(mLeague.getLogoUrl(mIsPhone));

		AsyncImageView bg = (AsyncImageView) findViewById(R.id.bg);
		bg.setUrl(mLeague.getBgUrl(mIsPhone));
	}

	protected void setActionBarTitle() {
		setTitle(mLeague.nom);
	}

	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_competition);
	}

	@Override
	public int getRibbonMenuId() {
		return mLeague.id;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return mLeague.nom;
	}

	@Override
	public void onClick(View view) {
		// Only the three row views carry a RibbonTab tag, so clicks with any other id are ignored.
		if (view.getId() == R.id.line1 || view.getId() == R.id.line2 || view.getId() == R.id.line3) {
			RibbonTab tab = (RibbonTab) view.getTag();
			handleTabClick(tab);
		}
	}

	private void handleTabClick(RibbonTab league) {
		// Compares the tab's type with the three TAB_ constants. A null or unknown type starts
		// nothing. Calendar and ranking receive the whole league, while stats gets the league id
		// and the tab's match id.
		if (league.type != null && league.type.equals(TAB_CALENDRIER)) {
			Intent intent = IntentActionHelper.getCompetitionCalendarIntent(this, mLeague);
			startActivity(intent);
		} else if (league.type != null && league.type.equals(TAB_CLASSEMENT)) {
			Intent intent = IntentActionHelper.getCompetitionRankingIntent(this, mLeague);
			startActivity(intent);
		} else if (league.type != null && league.type.equals(TAB_MATCHCENTER)) {
			Intent intent = IntentActionHelper.getCompetitionStatsIntent(this, mLeague.id,
					league.getMatchId());
			startActivity(intent);
		}
	}
}
