package com.galvimex.andcanal.phone;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineNonEligibleActivity;

/**
 * Non-eligible showcase for notes. It only supplies the image, the title and the analytics name
 * to the base screen.
 */
public class NotesVitrineNonEligibleActivity extends VitrineNonEligibleActivity {

    private final String GA = "NotesVitrineNonEligibleActivity";

    @Override
    protected int getVitrineImage() {
        return R.drawable.vitrine_prospect_noneli_notes_tab;
    }

    @Override
    protected int getTitleId() {
        return R.string.notes_maj;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }
}
