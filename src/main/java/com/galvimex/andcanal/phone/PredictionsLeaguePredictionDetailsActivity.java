/*
 * Shows one match's predictions within a league: the league comes from the "league" extra and the
 * match from "match". The match feeds a LeaguePronoDetailsFragment added under TAG. The edit menu
 * leads the owner to the edit screen and others to the leave screen. A result of 14 from either is
 * passed up, so the caller closes too.
 */
package com.galvimex.andcanal.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataNoSlidingActivity;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.helpers.IntentActionHelper;
import com.galvimex.andcanalpronos.bo.League;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.fragments.LeaguePronoDetailsFragment;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;

public class PredictionsLeaguePredictionDetailsActivity extends NetcoDataNoSlidingActivity {

    public static final int REQUEST_CODE = 12;
    public static final String PAGE = "PronosLiguePronoDetails";

    /**
     * Tag used to tell whether the details fragment already exists in the fragment manager.
     */
    public static final String TAG = "TAG";

    protected League mLeague;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLeague = getIntent().getParcelableExtra("league");
        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);
        ActivityHelper.setHomeAsUp(this);
        setTitle(mLeague.name);

        Match match = getIntent().getParcelableExtra("match");

        // Checking by tag rather than by savedInstanceState also avoids adding a second copy when
        // the fragment was restored after recreation.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(TAG);

        if (frag == null) {
            // On laisse la fragment manager gérer l'empilement de fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, LeaguePronoDetailsFragment.newInstance(match), TAG);
            transaction.commit();
        }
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
                // Same owner test as the league details screen: matching ids open the editor,
                // otherwise the leave screen. parseLong throws if the stored id is not numeric.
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
        setContentView(R.layout.layout_pronos_base_layout);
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

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 14: the user has left the league, pass it on to the caller
        if (requestCode == REQUEST_CODE && resultCode == 14) {
            setResult(14);
            finish();
        }
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return PAGE;
    }
}
