/*
 * Shows the predicted standings on tablet in a window without a title bar. The standings fragment
 * is added only once under TAG, with false and the ranking-enabled setting. Validating opens the
 * match-day predictions screen without finishing this one, so Back returns here. The ribbon
 * highlights the pronos tab, and the request callbacks do nothing.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ConfHelper;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;
import com.galvimex.andcanalpronos.fragments.ClassementPrevisionnelTabletFragment;

/**
 * "Classement prévisionnel" activity.
 */

public class PredictionsStandingsPreviewActivity extends NetcoDataNoSlidingActivity implements OnValidateInterface {

  public static final String CLASSEMENT_PREVISIONNEL = "ClassementPrévisionnel";
  public static final String TAG = "TAG";

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // requestWindowFeature has to run before super.onCreate sets any content.
    super.onCreate(savedInstanceState, false, R.layout.action_bar_title_light);

    // Checking the tag keeps the fragment restored after recreation instead of adding a duplicate.
    final ClassementPrevisionnelTabletFragment frag = (ClassementPrevisionnelTabletFragment) getSupportFragmentManager().findFragmentByTag(TAG);
    if (frag == null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction
        .add(R.id.container, ClassementPrevisionnelTabletFragment.newInstance(false, ConfHelper.isPronosticsRankingEnabled(this)), TAG);
      transaction.commit();
    }
  }

  @Override
  public void onValidate() {
    // This screen is not finished, so it stays under the match-day screen.
    startActivity(IntentActionHelper.getPronosJourneesIntent(this));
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
    return R.id.tab_pronos;
  }

  @Override
  public String getGoogleAnalyticsPageName() {
    return CLASSEMENT_PREVISIONNEL;
  }

}
