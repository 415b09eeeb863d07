/*
 * Tablet rules screen that keeps all the rules activity behavior. It only calls the three-argument
 * onCreate with true and the light title layout, then sets an upper-cased rules title.
 */
package com.galvimex.andcanal.tablet;

import android.os.Bundle;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.phone.PredictionsRulesActivity;

public class PredictionsReglementActivity extends PredictionsRulesActivity {
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
    setTitle(getString(R.string.pronos_reglement_title).toUpperCase());
  }

}
