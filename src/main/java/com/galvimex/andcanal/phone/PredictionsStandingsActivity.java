/*
 * Replaces the tablet standings setup with a pager of rankings, and puts the page indicator into
 * the action bar as a radio group built from the adapter's page count.
 */
package com.galvimex.andcanal.phone;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.RadioGroup;

import com.galvimex.andcanal.R;
import com.galvimex.andcanalpronos.adapters.RankingsPagerAdapter;
import com.galvimex.andcanalpronos.helpers.PagerUtil;

/**
 * Phone standings: one ranking a page, with one indicator dot a page.
 */
public class PredictionsStandingsActivity extends com.galvimex.andcanal.tablet.PredictionsStandingsActivity {

  @Override
  public void setContentView() {
    setContentView(R.layout.layout_pronos_classements_tablet);

    // onCreateOptionsMenu reads both inherited fields, so they have to be set before the menu is
    // built.
    mViewPager = (ViewPager) findViewById(R.id.viewPager);
    mAdapter = new RankingsPagerAdapter(this, getSupportFragmentManager());
    mViewPager.setAdapter(mAdapter);
    mViewPager.setOnPageChangeListener(this);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.pronos_rankings_indicator, menu);
    mRadioGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.menu_indicator, null);
    // One indicator for each adapter page.
    PagerUtil.addIndicators(this, mAdapter.getCount(), mRadioGroup, null);
    // Passes the current page index as the id to check in the group.
    mRadioGroup.check(mViewPager.getCurrentItem());
    // The radio group becomes the action view of the menu's indicator item.
    menu.findItem(R.id.menu_indicator).setActionView(mRadioGroup);
    return true;
  }
}
