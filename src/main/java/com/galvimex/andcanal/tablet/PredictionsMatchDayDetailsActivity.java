/*
 * Shows one prediction's details on tablet in a window without a title bar. It reads the match
 * list, start position and round title from the launching intent. It hands them to a details
 * fragment that is added only once under TAG. Home finishes the screen, and both request callbacks
 * do nothing.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.Window;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.fragments.LeaguePronoDetailsTabletFragment;

import java.util.ArrayList;

public class PredictionsMatchDayDetailsActivity extends NetcoDataNoSlidingActivity {

  public static final String PAGE = "PronosLiguePronoDetails";
  public static final String TAG = "TAG";
  public static final int REQUEST_CODE = 12;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // A window feature must be requested before any content view is set, so this call comes before
    // super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState, false, R.layout.action_bar_title_light);

    // The keys "matchs", "position" and "title" must match what the launching intent puts in. A
    // missing position becomes 0; a missing list or title arrives as null.
    final ArrayList<Match> matchs = getIntent().getParcelableArrayListExtra("matchs");
    final int position = getIntent().getIntExtra("position", 0);
    final String round = getIntent().getStringExtra("title");

    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
    // After recreation the restored fragment already holds its arguments, so the extras are only
    // used the first time.
    if (fragment == null) {
      final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.container, LeaguePronoDetailsTabletFragment.newInstance(matchs, position, round), TAG);

      transaction.commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      // The home button only closes this screen, returning to whatever launched it.
      case android.R.id.home:
        finish();
        break;

      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  @Override
  public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle data) {

  }

  @Override
  public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle data) {

  }

  @Override
  public void setContentView() {
    setContentView(R.layout.layout_pronos_base_layout);
  }

  @Override
  public int getRibbonMenuId() {
    return R.id.pronos_journee;
  }

  @Override
  public String getGoogleAnalyticsPageName() {
    return PAGE;
  }

}
