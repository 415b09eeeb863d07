/*
 * Tablet season-end screen; only the layout given to the phone superclass changes.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;

public class SeasonEndActivity extends com.galvimex.andcanal.phone.SeasonEndActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_season_end_tablet);
    }

}
