/*
 * Fetches per-team average player positions and recovery lines for one match and draws them on two
 * pitch views and two recovery-line views, one per team. A successful request stores both teams'
 * data in fields, then setLayout looks up the views, draws the currently selected period and wires
 * a vertical seek bar that changes that period and redraws. The stored data and mSelectedPeriod
 * outlive the view, so a recreated view is redrawn without a new request. A refresh runs when the
 * view is created without data, on every resume after the first, and on a refresh broadcast that
 * is listened to only between onResume and onPause.
 */
package com.galvimex.andcanal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterPositionPlayer;
import com.galvimex.andcanal.bo.MatchCenterRecoveryLine;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.view.MatchSeekBar;
import com.galvimex.andcanal.view.PositionsMoyennesView;
import com.galvimex.andcanal.view.RecuperationLineView;
import com.galvimex.andcanal.view.VerticalSeekBar;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class MatchCenterPositionsAverageFragment extends NetcoDataFragment {
	/**
	 * Title colour for every seek bar position other than 0; it is read once in onCreate, before
	 * the listener can use it.
	 */
	protected int mColorGrey;
	private long mMatchId;

	protected Match mMatch;

	/**
	 * Both lists stay null until a request succeeds, and onViewCreated uses that null to choose
	 * between fetching and drawing.
	 */
	protected ArrayList<MatchCenterPositionPlayer> mTeam1, mTeam2;
	protected MatchCenterRecoveryLine mRecu1, mRecu2;

	private PositionsMoyennesView mPosRight;

	protected PositionsMoyennesView mPosLeft;
	private RecuperationLineView mRecuRight;
	protected RecuperationLineView mRecuLeft;

	/**
	 * Starts at the whole-match period, and keeps the last choice so setLayout can redraw the same
	 * period after the view is rebuilt.
	 */
	protected MATCH_PERIOD mSelectedPeriod = MATCH_PERIOD.MATCH_ENTIER;

	/**
	 * The first onResume skips refreshing because onViewCreated runs before it and has already
	 * requested data if none was held.
	 */
	private boolean firstLaunch = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mColorGrey = getResources().getColor(R.color.match_center_grey);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_match_center_positions_moyennes, container, false);
	}

	/**
	 * The null checks cover calls made before setLayout has looked up the pitch views; each team
	 * gets its own bar colour passed through Utils.addAlphaPercentToColor with 80.
	 */
	protected void setDataFields(MATCH_PERIOD period) {
		if (mPosLeft != null) {
			mPosLeft.setData(period, mTeam1, Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_left)));
		}
		if (mPosRight != null) {
			mPosRight.setData(period, mTeam2, Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_right)));
		}
	}

	/**
	 * A side is also skipped when its recovery line was not in the response, so one team can be
	 * drawn without the other.
	 */
	protected void setRecuperation(MATCH_PERIOD period) {
		if (mRecuLeft != null && mRecu1 != null) {
			mRecuLeft.setData(mRecu1.getLine(period), Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_left)));
		}
		if (mRecuRight != null && mRecu2 != null) {
			mRecuRight.setData(mRecu2.getLine(period), Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_right)));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With data already held, for example when the view is rebuilt, drawing starts straight
		// away without a network call.
		if (mTeam1 == null || mTeam2 == null)
			refresh(false);
		else
			setLayout();

	}

	/**
	 * The match id comes from the host activity when it implements MatchIdInterface; otherwise the
	 * last stored id is sent, which is 0 before any lookup.
	 */
	private void refresh(boolean manual) {
		if (getActivity() instanceof MatchIdInterface) {
			mMatchId = ((MatchIdInterface) getActivity()).getMatchId();
		}

		loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_POSITIONS_MOYENNES, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));
	}

	public enum MATCH_PERIOD {
		MATCH_ENTIER, QUARTER_1, QUARTER_2, QUARTER_3, QUARTER_4, QUARTER_5, QUARTER_6
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
		switch (workerType) {
		case MATCH_CENTER_POSITIONS_MOYENNES:
			// A missing team list shows the no-results state and leaves the views unbound; the
			// recovery lines and the match are stored even if null.
			mTeam1 = data.getParcelableArrayList("team1");
			mTeam2 = data.getParcelableArrayList("team2");
			mRecu1 = (MatchCenterRecoveryLine) data.getParcelable("RECUP_LINE_1");
			mRecu2 = (MatchCenterRecoveryLine) data.getParcelable("RECUP_LINE_2");
			mMatch = (Match) data.getParcelable("Match");
			if (mTeam1 == null || mTeam2 == null) {
				Util.setNoResults(getView());
				return;
			}
			setLayout();
			break;
		default:
			break;
		}

	}

	protected void setLayout() {
		if (getView() != null) {
			View view = getView();
			mPosLeft = ((PositionsMoyennesView) view.findViewById(R.id.terrainLeft));
			mPosRight = ((PositionsMoyennesView) view.findViewById(R.id.terrainRight));

			setDataFields(mSelectedPeriod);

			// RecuperationLineView
			mRecuLeft = ((RecuperationLineView) findViewById(R.id.recuperationLeft));
			mRecuRight = ((RecuperationLineView) findViewById(R.id.recuperationRight));
			setRecuperation(mSelectedPeriod);

			VerticalSeekBar seekbar = ((VerticalSeekBar) view.findViewById(R.id.seekBar));

			final MatchSeekBar leftSeekLabels = ((MatchSeekBar) view.findViewById(R.id.seekBarLabelLeft));
			final MatchSeekBar rightSeekLabels = ((MatchSeekBar) view.findViewById(R.id.seekBarLabelRight));

			final TextView title = (TextView) view.findViewById(R.id.title2);

			// The bar's range ends at the latest non-empty interval of team 1's recovery line, for
			// example m45_60 > 0 with m60_75 and m75_90 at 0 gives max 5; if every interval is 0,
			// max stays 0 and only the whole match can be chosen.
			int max = 0;
			if (mRecu1.m75_90 > 0)
				max = 7;
			else
				if (mRecu1.m60_75 > 0)
					max = 6;
				else
					if (mRecu1.m45_60 > 0)
						max = 5;
					else
						if (mRecu1.m30_45 > 0)
							max = 3;
						else
							if (mRecu1.m15_30 > 0)
								max = 2;
							else
								if (mRecu1.m0_15 > 0)
									max = 1;
			// The bar and both label strips share one max so labels line up with bar positions.
			seekbar.setMaxProgress(max);
			leftSeekLabels.setMaxProgress(max);
			rightSeekLabels.setMaxProgress(max);

			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Position 0 is the whole match, shown by a white title; any other position
					// greys it.
					if (progress == 0) {
						title.setTextColor(Color.WHITE);
					} else {
						title.setTextColor(mColorGrey);
					}
					if (leftSeekLabels != null) leftSeekLabels.setSelected(progress);
					if (rightSeekLabels != null) rightSeekLabels.setSelected(progress);

					MATCH_PERIOD period = MATCH_PERIOD.MATCH_ENTIER;

					// Positions map to periods as 1→QUARTER_1, 2→QUARTER_2, 3→QUARTER_3,
					// 5→QUARTER_4, 6→QUARTER_5, 7→QUARTER_6, so progress 6 draws QUARTER_5; any
					// value not listed keeps MATCH_ENTIER.
					switch (progress) {
					case 0:
						period = MATCH_PERIOD.MATCH_ENTIER;
						break;
					case 1:
						period = MATCH_PERIOD.QUARTER_1;
						break;
					case 2:
						period = MATCH_PERIOD.QUARTER_2;
						break;
					case 3:
						period = MATCH_PERIOD.QUARTER_3;
						break;
					case 5:
						period = MATCH_PERIOD.QUARTER_4;
						break;
					case 6:
						period = MATCH_PERIOD.QUARTER_5;
						break;
					case 7:
						period = MATCH_PERIOD.QUARTER_6;
						break;
					}
					// Stored before redrawing so a rebuilt view, or a subclass redraw, uses the
					// same period.
					mSelectedPeriod = period;
					setDataFields(mSelectedPeriod);
					setRecuperation(mSelectedPeriod);
				}
			});

			Util.switchViewSwitcher(getView());
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
		switch (workerType) {
		case MATCH_CENTER_POSITIONS_MOYENNES:
			// A failed request shows the same no-results state as an empty response.
			Util.setNoResults(getView());
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!firstLaunch) {
			refresh(false);
		} else {
			firstLaunch = false;
		}
		// Registered on each resume and unregistered on each pause, so the pair must stay
		// balanced; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
	}

	@Override
	public void onPause() {
		super.onPause();

		getActivity().unregisterReceiver(mRefreshReceiver);
	}

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "manual" extra defaults to true when the broadcast omits it.
			refresh(intent.getBooleanExtra("manual", true));
		}

	};
}
