/*
 * Shows a static predictions teaser layout under the pronos ribbon tab, with the football-app
 * tablet action bar layout. Both request callbacks ignore results, and analytics records the page
 * as "PronosTeaser".
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.data.DataService;

public class PredictionsTeaserActivity extends NetcoDataActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, true, R.layout.action_bar_canal_football_app_tablet);
  }

  @Override
  public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
  }

  @Override
  public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
  }

  @Override
  public int getRibbonMenuId() {
    return R.id.tab_pronos;
  }

  @Override
  public void setContentView() {
    setContentView(R.layout.layout_pronos_teaser);
  }

  @Override
  public String getGoogleAnalyticsPageName() {
    return "PronosTeaser";
  }

}
