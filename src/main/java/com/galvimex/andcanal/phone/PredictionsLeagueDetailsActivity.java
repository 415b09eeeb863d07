/*
 * Shows one league's details as tabbed pages, using a ViewPager driven by
 * LeagueDetailsPagerAdapter and a CustomTabPageIndicator. The league arrives in the "league" extra
 * and is kept in mLeague for the title, the adapter and the menu actions. The edit menu item opens
 * the edit screen for the league's owner and the leave screen for anyone else. Every child
 * activity is started with REQUEST_CODE, and a result code of 14 from any of them closes this
 * screen.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanal.indicator.CustomTabPageIndicator;
import com.galvimex.andcanalpronos.abstracts.LeagueResultsInterface;
import com.galvimex.andcanalpronos.abstracts.RoundTranslationInterface;
import com.galvimex.andcanalpronos.adapters.LeagueDetailsPagerAdapter;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

import java.util.ArrayList;

public class PredictionsLeagueDetailsActivity extends NetcoDataNoSlidingActivity implements
                                                                                LeagueResultsInterface, RoundTranslationInterface {

    public static final int REQUEST_CODE = 12;
    public static final String PAGE = "PronosLigueDetails";

    private LeagueDetailsPagerAdapter mAdapter;

    private League mLeague;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the league is set for anything that call reaches.
        // setContentView() below needs it for the pager adapter.
        mLeague = getIntent().getParcelableExtra("league");
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        ActivityHelper.setHomeAsUp(this);
        setTitle(mLeague.name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean toReturn;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                toReturn = true;
                break;
            case R.id.menu_edit:
                // Compares the owner's id with the stored user id parsed as a long: owner 1001
                // with stored "1001" opens the edit screen, while stored "2002" opens the leave
                // screen. parseLong throws NumberFormatException if the stored id is not a number.
                if (mLeague.id_owner_fb == Long.parseLong(PronosPrefsHelper.getUserId(this))) {
                    startActivityForResult(IntentActionHelper.getPronosEditLeagueIntent(this, mLeague),
                                           REQUEST_CODE);
                } else {
                    startActivityForResult(IntentActionHelper.getPronosLeaveLeagueIntent(this, mLeague),
                                           REQUEST_CODE);
                }
                toReturn = true;
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
        }

        return toReturn;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_pronos_league_details);
        // The adapter is set on the pager before the indicator is bound, so the indicator sees the
        // pages when it attaches.
        CustomTabPageIndicator indicator = (CustomTabPageIndicator) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        indicator.setIsSeparatorBackground(false);

        mAdapter = new LeagueDetailsPagerAdapter(mLeague, this, getSupportFragmentManager());
        pager.setAdapter(mAdapter);
        indicator.setViewPager(pager);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.pronos_mes_ligues;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pronos_edit_league, menu);

        // Returning true makes the inflated edit item appear in the action bar.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 14: the user has left the league
        if (requestCode == REQUEST_CODE && resultCode == 14) {
            finish();
        }
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return PAGE;
    }

    @Override
    public void goToPronoDetails(final ArrayList<Match> matchs, final int position, final String title) {
        // Started under the same REQUEST_CODE as edit and leave, which is why a single check on 14
        // covers both paths.
        startActivityForResult(IntentActionHelper.getPronosLeaguePronosDetailsIntent(this, mLeague, matchs, position, title),
                               REQUEST_CODE);
    }

    @Override
    public String getTranslation(int roundId) {
        // Round names come from ActivityHelper, with this activity as context.
        return ActivityHelper.getFootTranslation(this, roundId);
    }
}
