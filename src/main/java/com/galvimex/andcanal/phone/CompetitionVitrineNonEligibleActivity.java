/*
 * Marks the competitions area's non-eligible showcase screen: it supplies the competitions image,
 * the title, and a fixed analytics page name.
 */
package com.galvimex.andcanal.phone;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineNonEligibleActivity;

public class CompetitionVitrineNonEligibleActivity extends VitrineNonEligibleActivity {

    private final String GA = "CompetitionVitrineNonEligibleActivity";

    @Override
    protected int getVitrineImage() {
        return R.drawable.vitrine_prospect_noneli_competitions;
    }

    @Override
    protected int getTitleId() {
        return R.string.competitions;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }
}
