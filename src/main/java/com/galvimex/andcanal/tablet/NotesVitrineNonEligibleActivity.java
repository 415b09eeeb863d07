/*
 * Supplies the notes-tab showcase image, the notes title and the analytics page name to the shared
 * screen shown to users who are not eligible.
 */
package com.galvimex.andcanal.tablet;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.VitrineNonEligibleActivity;

public class NotesVitrineNonEligibleActivity extends VitrineNonEligibleActivity {
    
    private final String GA = "NotesVitrineNonEligibleActivity";
    
    @Override
    protected int getVitrineImage() {
        return R.drawable.vitrine_prospect_noneli_notes_tab;
    }

    @Override
    protected int getTitleId() {
        return R.string.notes_uppercase;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return GA;
    }

}
