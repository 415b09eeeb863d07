/*
 * Tablet rankings screen whose ViewPager is built in setContentView with the tablet adapter, set
 * to 3 columns in landscape and 2 in portrait. When the adapter has more pages than fit, the menu
 * carries a RadioGroup indicator. The indicator's count depends on isLoggedWithCanal and on
 * orientation. Page selections check the matching radio button, clamped to the last one. The click
 * listener on the indicators does nothing, so they only mirror the pager.
 */
package com.galvimex.andcanal.tablet;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.adapters.RankingsPagerAdapter;
import com.galvimex.andcanalpronos.adapters.RankingsPagerAdapterTablet;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PagerUtil;

/**
 * "Pronos classement" activity.
 */

public class PredictionsStandingsActivity extends NetcoDataActivity implements RoundTranslationInterface, ViewPager.OnPageChangeListener {
  protected ViewPager mViewPager;
  protected RankingsPagerAdapter mAdapter;
  /**
   * Stays null when the adapter's pages all fit and no indicator is built.
   */
  protected RadioGroup mRadioGroup;

  public static final String PAGE = "PronosClassements";

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
    setTitle(getString(R.string.pronos_classement_title).toUpperCase());
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final int nbColumns = getNbColumns();

    // In landscape (3 columns), 4 pages build the indicator, while 3 pages leave the menu to super
    // only.
    if (mAdapter.getCount() > nbColumns) {
      getMenuInflater().inflate(R.menu.pronos_rankings_indicator, menu);

      final MenuItem item = menu.findItem(R.id.menu_indicator);
      mRadioGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.menu_indicator, null);

      final int landscapeNumber;
      final int portraitNumber;
      // Logged-in users get 0 indicators in landscape and 2 in portrait; everyone else gets 3 and
      // 4.
      if (mAdapter.isLoggedWithCanal()) {
        landscapeNumber = 0;
        portraitNumber = 2;
      } else {
        landscapeNumber = 3;
        portraitNumber = 4;
      }

      PagerUtil.addIndicators(this, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeNumber : portraitNumber,
        mRadioGroup, new View.OnClickListener() {

          @Override
          public void onClick(final View v) {

          }
      });

      mRadioGroup.check(0);

      item.setActionView(mRadioGroup);
    }

    return super.onCreateOptionsMenu(menu);
  }

  private int getNbColumns() {
    // Must stay equal to the column count passed to the adapter in setContentView, or the overflow
    // test compares against the wrong width.
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
  }

  @Override
  public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, final Bundle data) {
  }

  @Override
  public void onRequestFinishedError(final DataService.WORKER_TYPE type, final Bundle data) {
  }

  @Override
  public void setContentView() {
    setContentView(R.layout.layout_pronos_classements_tablet);

    mViewPager = (ViewPager) findViewById(R.id.viewPager);
    // mAdapter is created here, before onCreateOptionsMenu, which reads it.
    mAdapter = new RankingsPagerAdapterTablet(this, getSupportFragmentManager(),
      getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
    mViewPager.setAdapter(mAdapter);
    // Registers this activity so onPageSelected can move the indicator.
    mViewPager.setOnPageChangeListener(this);
    mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pronos_rankings_margin));
  }

  @Override
  public int getRibbonMenuId() {
    return R.id.pronos_classements;
  }

  @Override
  public String getGoogleAnalyticsPageName() {
    return PAGE;
  }

  @Override
  public String getTranslation(final int id_round) {
    return ActivityHelper.getFootTranslation(this, id_round);
  }

  @Override
  public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(final int position) {
    if (mRadioGroup != null) {
      // Example: with 3 buttons, selecting position 5 passes 2 to check.
      if (position >= mRadioGroup.getChildCount()) {
        mRadioGroup.check(mRadioGroup.getChildCount() - 1);
      } else {
        mRadioGroup.check(position);
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(final int state) {

  }
}
