/*
 * Runs the match-day predictions screen around a PronosJourneeFragment kept in the container. On
 * each resume it shows the loading view and requests the user's favourite team. A result with no
 * team sends the user to the favourite-team screen in place of this one; otherwise the content is
 * shown. The share item takes the round id and points from the fragment to build the shared
 * message.
 */
package com.galvimex.andcanal.phone;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.abstracts.LeagueResultsInterface;
import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.bo.FavoriteTeam;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.fragments.PronosJourneeFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

public class PredictionsMatchDayActivity extends NetcoDataActivity implements LeagueResultsInterface, RoundTranslationInterface {
	
	public static final String PRONOS_JOURNEE = "PronosJournee";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
		setTitle(getString(R.string.pronos_journees_title));
		
		if (savedInstanceState != null) {
			mFrag = (PronosJourneeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		if (mFrag == null) {
			mFrag = new PronosJourneeFragment();
			// replace() rather than add(). After recreation the restored fragment is kept instead,
			// so mFrag always points at the one shown.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, mFrag).commit();
		}
	}
	
	/**
	 * The view switcher shows child 0 until the request answers, and the success callback moves it
	 * to child 1 once a team is set.
	 */
	private void refresh() {
		Util.switchViewSwitcher(this, 0);
		loadRequest(DataService.WORKER_TYPE.GET_USER_FAVORITE_TEAM, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
		switch (workerType) {
		case GET_USER_FAVORITE_TEAM:
			FavoriteTeam result = resultData.getParcelable("result");
			// An id_team of 0 or below counts the same as a missing result.
			if (result == null || result.id_team <= 0) {
				//Go ą l'équipe de coeur
				if (!mIsPaused) {
					startActivity(IntentActionHelper.getPronosEquipeDeCoeurIntent(this));
					finish();
				}
			} else {
				Util.switchViewSwitcher(this, 1);
			}
		default:
			break;
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
		switch (workerType) {
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// true is returned even when no share item was inflated.
		if (PronosPrefsHelper.getUserId(this) != null) {
			getMenuInflater().inflate(R.menu.pronos_share_item, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_share:
			String toast = null;
			// When isPronosticableRound() is true the message carries only the name and round id;
			// otherwise it also carries the points, and round 1 picks the _first string either
			// way. Example: 12 points in round 3 use pronos_share_prono_journee_message with the
			// name, 12 and 3.
			if (mFrag.isPronosticableRound()) {
				int idRound = mFrag.getIdRound();
				if (idRound == 1) {
					toast = getString(R.string.pronos_share_prono_journee_points_message_first, PronosPrefsHelper.getUserName(this), idRound);
				} else {
					toast = getString(R.string.pronos_share_prono_journee_points_message, PronosPrefsHelper.getUserName(this), idRound);
				}
			} else {
				final int score = mFrag.getCurrentPoints();
				final int idRound = mFrag.getIdRound();
				// A score of -1 leaves toast null, so no dialog opens, yet the item still counts
				// as handled.
				if (score != -1) {
					if (idRound == 1) {
						toast = getString(R.string.pronos_share_prono_journee_message_first, PronosPrefsHelper.getUserName(this), score, idRound);
					} else {
						toast = getString(R.string.pronos_share_prono_journee_message, PronosPrefsHelper.getUserName(this), score, idRound);
					}
				}
			}
			if (toast != null) {
				ActivityHelper.shareOnFacebookDialog(this, toast);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_pronos_base_with_loader_layout);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.pronos_journee;
	}

	@Override
	public String getGoogleAnalyticsPageName() {
		return PRONOS_JOURNEE;
	}
	
	/**
	 * onCreate sets this to either the restored fragment or a new one, and the share handler reads
	 * the round and points from it.
	 */
	private PronosJourneeFragment mFrag;

	@Override
	public void goToPronoDetails(ArrayList<Match> matchs, int position, String title) {
		startActivity(IntentActionHelper.getPronosJourneePronosDetailsIntent(this, matchs, position, title));
	}

	@Override
	public String getTranslation(int roundId) {
		return ActivityHelper.getFootTranslation(this, roundId);
	}

}
