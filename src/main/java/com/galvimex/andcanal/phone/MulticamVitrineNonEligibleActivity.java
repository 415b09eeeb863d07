/*
 * Marks the multicam area's non-eligible showcase screen: it supplies the multicam image, the
 * title, and a fixed analytics page name.
 */
package com.galvimex.andcanal.phone;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineNonEligibleActivity;

public class MulticamVitrineNonEligibleActivity extends VitrineNonEligibleActivity {

    private final String GA = "MulticamVitrineNonEligibleActivity";

    @Override
    protected int getVitrineImage() {
        return R.drawable.vitrine_prospect_noneli_multicam;
    }

    @Override
    protected int getTitleId() {
        return R.string.multicam;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }
}
