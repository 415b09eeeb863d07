/*
 * Runs the tablet match-day predictions screen, which hosts a single predictions fragment tagged
 * TAG in R.id.container. Each time the screen resumes, it shows the switcher's first child and
 * requests the user's favorite team. A positive team id switches to the second child. Without one,
 * and only while the screen is not paused, it opens the favorite-team screen and finishes. The
 * share item appears only when a user id is stored, and it builds its message from the fragment's
 * round and points. Fragment callbacks for prediction details and round names are forwarded to the
 * intent and translation helpers.
 */
package com.galvimex.andcanal.tablet;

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
import com.galvimex.andcanalpronos.fragments.PronosJourneeTabletFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

/**
 * "Pronos les journées" tablet activity
 */
public class PredictionsMatchDayActivity extends NetcoDataActivity implements LeagueResultsInterface, RoundTranslationInterface {
  public static final String TAG = "TAG";
  public static final String PRONOS_JOURNEE = "PronosJournee";

  private PronosJourneeFragment mFrag;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
    setTitle(getString(R.string.pronos_journees_title_tablet));

    // Looking up the tag first reuses the fragment the framework restored after recreation, so a
    // second copy is never stacked on top of it.
    mFrag = (PronosJourneeFragment) getSupportFragmentManager().findFragmentByTag(TAG);

    if (mFrag == null) {
      mFrag = new PronosJourneeTabletFragment();
      getSupportFragmentManager().beginTransaction().replace(R.id.container, mFrag, TAG).commit();
    }
  }

  private void refresh() {
    // The first child stays visible until onRequestFinishedSuccess confirms a favorite team and
    // switches to child 1.
    Util.switchViewSwitcher(this, 0);

    loadRequest(DataService.WORKER_TYPE.GET_USER_FAVORITE_TEAM, null);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Refreshing on every resume repeats the favorite-team check, for example after coming back
    // from another screen.
    refresh();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // With no stored user id the menu stays empty, so menu_share can only be selected by a user
    // who has one.
    final String userId = PronosPrefsHelper.getUserId(this);
    if (userId != null) {
      getMenuInflater().inflate(R.menu.pronos_share_item, menu);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_share:
        String message = null;

        // A round that can still be predicted shares only the name and round. Otherwise the points
        // are included. Round 1 uses the "_first" string, so round 1 gives ..._first(name, 1) and
        // round 5 gives the plain string with (name, 5).
        if (mFrag.isPronosticableRound()) {
          final int round = mFrag.getIdRound();
          if (round == 1) {
            message = getString(R.string.pronos_share_prono_journee_points_message_first, PronosPrefsHelper.getUserName(this), round);
          } else {
            message = getString(R.string.pronos_share_prono_journee_points_message, PronosPrefsHelper.getUserName(this), round);
          }
        } else {
          final int points = mFrag.getCurrentPoints();
          final int round = mFrag.getIdRound();

          // Points of -1 leave message null, so no share dialog opens.
          if (points != -1) {
            if (round == 1) {
              message = getString(R.string.pronos_share_prono_journee_message_first, PronosPrefsHelper.getUserName(this), points, round);
            } else {
              message = getString(R.string.pronos_share_prono_journee_message, PronosPrefsHelper.getUserName(this), points, round);
            }
          }
        }

        if (message != null) {
          ActivityHelper.shareOnFacebookDialog(this, message);
        }
        break;

      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  @Override
  public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle data) {
    switch (type) {

      case GET_USER_FAVORITE_TEAM:
        FavoriteTeam info = data.getParcelable("result");
        // A null result, or an id of 0 or below, counts as having no favorite team.
        if (info != null && info.id_team > 0) {
          Util.switchViewSwitcher(this, 1);
        } else {
          // While paused, the redirect is skipped; the refresh on the next onResume runs the check
          // again.
          if (!mIsPaused) {
            startActivity(IntentActionHelper.getPronosEquipeDeCoeurIntent(this));
            // Finishing removes this screen from the back stack, so Back from the favorite-team
            // screen does not land here.
            finish();
          }
        }
        break;

      default:
        break;
    }

  }

  @Override
  public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle data) {
    // Errors are ignored, so the switcher stays on its first child.
    switch (type) {

      default:
        break;
    }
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

  @Override
  public void goToPronoDetails(final ArrayList<Match> matchs, final int position, final String round) {
    startActivity(IntentActionHelper.getPronosJourneePronosDetailsIntent(this, matchs, position, round));
  }

  @Override
  public String getTranslation(final int id_round) {
    return ActivityHelper.getFootTranslation(this, id_round);
  }

}
