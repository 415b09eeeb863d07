/*
 * Runs the tablet profile screen, which swaps one container between four sections: favorite team,
 * predicted standings, trophies and account. Each goTo callback replaces the container fragment,
 * sets the share item's wanted visibility and records the section in mMenuPosition. Only the
 * trophies section turns sharing on. mMenuPosition is saved under "position" and restored on
 * recreation, and getMenuPosition reports it. goToSplash restarts the splash screen with a tab URI
 * and closes this one.
 */
package com.galvimex.andcanal.tablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.facebook.widget.MonCompteFacebookTabletFragment;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.SplashActivity;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.ConfHelper;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;
import com.galvimex.andcanalpronos.abstracts.ProfilInterface;
import com.galvimex.andcanalpronos.fragments.ClassementPrevisionnelTabletProfilFragment;
import com.galvimex.andcanalpronos.fragments.MonProfilEquipeDeCoeurTabletFragment;
import com.galvimex.andcanalpronos.fragments.TrophiesTabletFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

/**
 * "Pronos mon profil" activity.
 */
public class PredictionsProfileActivity extends NetcoDataActivity implements OnValidateInterface, ProfilInterface {

  public static final String PROFIL = "PronoMonProfil";
  /**
   * Section index: 0 favorite team, 1 predicted standings, 2 trophies, 3 account. It starts at 0.
   */
  private int mMenuPosition = 0;
  /**
   * Stays null until the menu is inflated, which only happens when a user id is stored.
   */
  private MenuItem mShareItem;
  /**
   * Wanted visibility, applied to mShareItem each time the menu is built.
   */
  private boolean mShowShareItem = false;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Restored before super.onCreate, so mMenuPosition holds the saved section for any
      // getMenuPosition call made from then on.
      mMenuPosition = savedInstanceState.getInt("position");
    }

    super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
    setTitle(getString(R.string.pronos_mon_profil_title).toUpperCase());
  }

  @Override
  public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle data) {
  }

  @Override
  public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle data) {
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final String userId = PronosPrefsHelper.getUserId(this);
    if (userId != null) {
      getMenuInflater().inflate(R.menu.pronos_share_item, menu);
      mShareItem = menu.findItem(R.id.menu_share);
      // The menu is rebuilt on invalidation, so the flag is reapplied here each time.
      mShareItem.setVisible(mShowShareItem);
    }

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_share:
        // Always shares the trophies message with the stored user name, since the item is only
        // visible on the trophies section.
        ActivityHelper.shareOnFacebookDialog(this, getString(R.string.pronos_share_trophies_message, PronosPrefsHelper.getUserName(this)));
        break;

      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  @Override
  public void setContentView() {
    setContentView(R.layout.layout_pronos_mon_profil_tablet);
  }

  @Override
  public int getRibbonMenuId() {
    return R.id.prono_profil;
  }

  @Override
  public String getGoogleAnalyticsPageName() {
    return PROFIL;
  }

  /**
   * Validation needs no action on this screen.
   */
  @Override
  public void onValidate() {
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // Pairs with the read in onCreate under the same "position" key.
    outState.putInt("position", mMenuPosition);
  }

  @Override
  public void goToEquipeDeCoeur() {
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Each section fragment gets whether the device is currently in landscape.
    transaction.replace(
      R.id.container,
      MonProfilEquipeDeCoeurTabletFragment.newInstance(
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));

    transaction.commit();

    setShareItemVisibility(false);
    mMenuPosition = 0;
  }

  @Override
  public void goToMonCompteFacebook() {
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(
      R.id.container,
      MonCompteFacebookTabletFragment.newInstance(
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));

    transaction.commit();

    setShareItemVisibility(false);
    mMenuPosition = 3;
  }

  @Override
  public void goToClassementPrevisionnelActivity() {
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Besides the landscape flag, this fragment receives true, the ranking-enabled setting and the
    // teaser-test setting from ConfHelper.
    transaction.replace(
      R.id.container,
      ClassementPrevisionnelTabletProfilFragment.newInstance(
        true,
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
        ConfHelper.isPronosticsRankingEnabled(this),
        ConfHelper.getPronosticsTeaserTest(this)));

    transaction.commit();

    setShareItemVisibility(false);
    mMenuPosition = 1;
  }

  /**
   * The flag is kept for the menu to come; the menu is rebuilt only once it holds a share item.
   */
  private void setShareItemVisibility(final boolean visible) {
    mShowShareItem = visible;
    if (mShareItem != null) {
      // Invalidating calls onCreateOptionsMenu again, which applies the new mShowShareItem.
      invalidateOptionsMenu();
    }
  }

  @Override
  public void goToTropheesActivity() {
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(
      R.id.container,
      TrophiesTabletFragment.newInstance(
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));

    transaction.commit();

    // Trophies is the only section that turns the share item on.
    setShareItemVisibility(true);
    mMenuPosition = 2;
  }

  @Override
  public void goToSplash() {
    final Intent intent = new Intent(this, SplashActivity.class);
    // CLEAR_TOP closes any activities above an existing splash instance in the task, and that
    // instance receives the intent.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setData(Uri.parse("canalfootballapp://tab_pronos"));
    startActivity(intent);

    // Finishing keeps this profile screen out of the back stack once the splash runs.
    finish();
  }

  @Override
  public int getMenuPosition() {
    return mMenuPosition;
  }
}
