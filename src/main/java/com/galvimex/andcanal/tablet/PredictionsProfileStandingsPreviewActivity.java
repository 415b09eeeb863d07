/*
 * Shows the predicted standings on tablet from the profile, in a window without a title bar. The
 * standings fragment is added once under TAG, with false and the ranking-enabled setting from
 * ConfHelper. Validating or pressing home both finish the screen and return to the previous one.
 * The ribbon highlights the profile entry, and the request callbacks do nothing.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.Window;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ConfHelper;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;
import com.galvimex.andcanalpronos.fragments.ClassementPrevisionnelTabletFragment;

public class PredictionsProfileStandingsPreviewActivity extends NetcoDataNoSlidingActivity implements OnValidateInterface {

  public static final String CLASSEMENT_PREVISIONNEL = "PronosProfilClassementPrévisionnel";
  public static final String TAG = "TAG";

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // This must precede super.onCreate because a window feature cannot be requested once content
    // exists.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState, false, R.layout.action_bar_title_light);

    // A fragment restored after recreation is kept, and a new one is added only when none exists.
    final ClassementPrevisionnelTabletFragment frag = (ClassementPrevisionnelTabletFragment) getSupportFragmentManager().findFragmentByTag(TAG);
    if (frag == null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction
        .add(R.id.container, ClassementPrevisionnelTabletFragment.newInstance(false, ConfHelper.isPronosticsRankingEnabled(this)), TAG);
      transaction.commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:

        finish();
        break;

      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  @Override
  public void onValidate() {
    // Once the fragment reports validation, this screen closes and the previous one shows again.
    finish();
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
    // Uses the same ribbon id as the profile screen.
    return R.id.prono_profil;
  }

  @Override
  public String getGoogleAnalyticsPageName() {
    return CLASSEMENT_PREVISIONNEL;
  }

}
