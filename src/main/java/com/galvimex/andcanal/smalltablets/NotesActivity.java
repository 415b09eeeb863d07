/*
 * Portrait, keep-screen-on variant of the tablet notes screen that places the rating pages in a
 * pager with a tab indicator. setContentView builds the pager, the adapter and the buttons.
 * setLayout then chooses which buttons show from the match's note state and the inherited
 * mComparingNotes flag. onClick flips that flag and re-runs setLayout, or sends vote requests. The
 * adapter holds the two teams' note lists, which onDestroy submits as player notes.
 */
package com.galvimex.andcanal.smalltablets;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.adapters.NotesPagerAdapter;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.indicator.CustomTabPageIndicator;
import com.galvimex.utils.CustomViewPager;

public class NotesActivity extends com.galvimex.andcanal.tablet.NotesActivity {
	
	/**
	 * Paging is disabled on it in setContentView, and the tab indicator is bound to it there.
	 */
	protected CustomViewPager mPager;
	protected NotesPagerAdapter mAdapter;
	protected CustomTabPageIndicator mIndicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected int getActionBarLayout() {
		return R.layout.action_bar_title_light;
	}
	
	@Override
	protected void setActionBarTitle() {
		View customView = getSupportActionBar().getCustomView();
		if (customView != null) {
			TextView txt = (TextView) customView.findViewById(R.id.title);
			if (txt != null) {
				txt.setText(getString(R.string.notes_maj));
			}
		}
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_notes_smalltablet);
		
		mPager = (CustomViewPager) findViewById(R.id.notesPager);
		mPager.setPagingEnabled(false);
		// Built from the inherited match, team and mode fields, so those must already hold values
		// when setContentView runs; setLayout later pushes fresh values through setData.
		mAdapter = new NotesPagerAdapter(this, mMatch, mTeam1, mTeam2, mHasMenez, mComparingNotes, mIsPhone);
		mPager.setAdapter(mAdapter);
		mIndicator = (CustomTabPageIndicator) findViewById(R.id.tabs);
		mIndicator.setViewPager(mPager);
		
		mNote = (TextView) findViewById(R.id.note);
		mNotezJoueur = (Button) findViewById(R.id.btn_notez_joueurs);
		mCompareNotes = (Button) findViewById(R.id.btn_compare_notes);
		mValidateNotes = (Button) findViewById(R.id.btn_validate_notes);
		mValidateMatchNote = (Button) findViewById(R.id.validate);
		
		mNotezJoueur.setOnClickListener(this);
		mCompareNotes.setOnClickListener(this);
		mValidateNotes.setOnClickListener(this);
		mValidateMatchNote.setOnClickListener(this);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mSeekBar.setOnSeekBarChangeListener(this);
	}
	
	@Override
	protected void setLayout(boolean afterClick) {
		Util.switchViewSwitcher(this);
		
		// Any note state other than 1 forces mComparingNotes off and shows the closed-votes alert
		// once per activity, guarded by mDialogAlreadyShown. With state 1 the flag is forced on
		// only when the call does not come from a button click, so a click's choice is kept.
		if (mMatch.match_etat_note != 1) {
			mComparingNotes = false;
			
			if (!mDialogAlreadyShown) {
				Util.showAlertDialogWithOkButton(this, R.string.les_votes_sont_clos);
				mDialogAlreadyShown = true;
			}
		} else {
			if (!afterClick) {
				mComparingNotes = true;
			}
		}
		
		// When true, the compare and validate buttons show, and validate is enabled only once the
		// user has noted players. When false, both are hidden and the rate button shows, or stays
		// invisible but still takes space when the state is not 1.
		if (mComparingNotes) {
			mCompareNotes.setVisibility(View.VISIBLE);
			mValidateNotes.setVisibility(View.VISIBLE);
			mNotezJoueur.setVisibility(View.GONE);
			mValidateNotes.setEnabled(mHasUserNotedPlayers);
		} else {
			mCompareNotes.setVisibility(View.GONE);
			mValidateNotes.setVisibility(View.GONE);
			
			if (mMatch.match_etat_note != 1) {
				mNotezJoueur.setVisibility(View.INVISIBLE);
			} else {
				mNotezJoueur.setVisibility(View.VISIBLE);
			}
		}
		
		mAdapter.setData(mMatch, mTeam1, mTeam2, mHasMenez, mComparingNotes);
		mAdapter.notifyDataSetChanged();
		// The adapter is set again after notifyDataSetChanged so the pager rebuilds its pages for
		// the new mode, and the indicator is refreshed afterwards to match.
		mPager.setAdapter(mAdapter);
		mIndicator.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// mAdapter is null if setContentView never ran; otherwise each team's list goes out as its
		// own SET_PLAYER_NOTES request.
		if (mAdapter != null) {
			loadRequest(DataService.WORKER_TYPE.SET_PLAYER_NOTES, RequestManagerHelper.setPlayerNotes(mAdapter.getData1(), mMatch));
			loadRequest(DataService.WORKER_TYPE.SET_PLAYER_NOTES, RequestManagerHelper.setPlayerNotes(mAdapter.getData2(), mMatch));
		}
	}
	
	@Override
	public void onClick(View v) {
		// The rate and compare buttons only flip mComparingNotes and pass afterClick true, so
		// setLayout keeps the new value.
		if (v.getId() == R.id.btn_notez_joueurs) {
			mComparingNotes = true;
			setLayout(true);
			gaTrackEvent("RatingPlayers");
		} else if (v.getId() == R.id.btn_compare_notes) {
			mComparingNotes = false;
			setLayout(true);
			gaTrackEvent("CompareNotes");
		} else if (v.getId() == R.id.btn_validate_notes) {
			mAdapter.onValidateButtonClicked();
			loadRequest(DataService.WORKER_TYPE.SAVE_VOTE, RequestManagerHelper.saveVote(mMatch.match_id, null, mAdapter.getData1(), mAdapter.getData2()));
			gaTrackEvent("ValidateNotes");
		} else if (v.getId() == R.id.validate) {
			mMatch.ma_note_is_validated = true;
			findViewById(R.id.validate).setVisibility(View.INVISIBLE);
			mSeekBar.setVisibility(View.INVISIBLE);
			loadRequest(DataService.WORKER_TYPE.SAVE_VOTE, RequestManagerHelper.saveVote(mMatch.match_id, mMatch, null, null));
			if (mMatch != null) {
				gaTrackEvent("ValidateMatchNote", String.valueOf(mMatch.ma_note));
			}
		}
	}
}
