/*
 * Live screen for one competition, taking its ribbon id from the "league" extra. The id is read
 * before super.onCreate and then used for up navigation, the stats menu button and
 * getRibbonMenuId; without the extra it stays 0. The menu adds a refresh item and keeps the
 * refresh and progress items for later toggling.
 */
package com.galvimex.andcanal.smalltablets;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.helpers.ActivityHelper;

public class CompetitionLiveActivity extends LiveActivity {

    protected int mRibbonId;

    protected RibbonTab mLeague;

    @Override
    protected boolean needToCheckConf() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLeague = (RibbonTab) getIntent().getParcelableExtra("league");
        if (mLeague != null) {
            mRibbonId = mLeague.id;
        }
        super.onCreate(savedInstanceState);
        ActivityHelper.setCompetitionHomeAsUp(this, mRibbonId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up action is handled by ActivityHelper first; other items fall through to
        // LiveActivity.
        if (!ActivityHelper.onUpOptionsItemSelected(this, item)) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();

        // Returns false when no inflater is available, so no menu is shown.
        if (inflater != null) {
            ActivityHelper.initStatsButton(this, mMatch, menu, inflater, false, getRibbonMenuId());
            inflater.inflate(R.menu.refresh_item, menu);

            refreshButton = menu.findItem(R.id.menu_refresh);
            loaderButton = menu.findItem(R.id.menu_progress);
            loaderButton.setActionView(R.layout.ab_progress);
            return true;
        }
        return false;
    }

    @Override
    public int getRibbonMenuId() {
        return mRibbonId;
    }
}
