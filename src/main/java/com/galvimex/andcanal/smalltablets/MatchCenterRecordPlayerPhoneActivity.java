/*
 * Shows one player's stat sheet, taken from a comparison request. onCreate reads the player id and
 * requests the comparison, sending the id bundle only when an id was given. The response holds two
 * team lists, each with the index of one player. The team1 player is used when its id matches the
 * requested one, otherwise the team2 player is used, and the bar color follows that side. The
 * header, the stats list and the two comparison views in the footer are then filled from that
 * player. The adapter and footer are created on the first success and reused after that.
 */
package com.galvimex.andcanal.smalltablets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataActivity;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapterPhone2;
import com.galvimex.andcanal.bo.MatchCenterComparatifPlayer;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.StatsHelper;
import com.galvimex.andcanal.view.ComparatifView;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class MatchCenterRecordPlayerPhoneActivity extends NetcoDataActivity {

    /**
     * -1 means no id was given. refresh then sends the request with no bundle, and the player
     * match in the response falls through to team2.
     */
    private long mDefaultPlayerId = -1;
    private MatchCenterComparatifPlayer mPlayer;
    private MatchCenterSimpleStatsAdapterPhone2 mAdapter1;
    private ArrayList<MatchCenterComparatifPlayer> mTeam1;
    private ArrayList<MatchCenterComparatifPlayer> mTeam2;
    private ArrayList<String> mNames1;
    private ArrayList<String> mNames2;
    private ListView mListView;
    private View mFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, true, R.layout.action_bar_title_light);

        mDefaultPlayerId = getIntent().getLongExtra("playerId", -1);

        refresh(false);
        setTitle(R.string.match_center_fiche_joueur);
    }

    private void refresh(boolean sendBroadcast) {
        if (mDefaultPlayerId != -1) {
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_COMPARATIF, RequestManagerHelper.getMatchCenterCompareBundle(mDefaultPlayerId));
        } else {
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_COMPARATIF, null);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE requestType, Bundle resultData) {
        switch (requestType) {
            case MATCH_CENTER_GET_COMPARATIF:
                mTeam1 = resultData.getParcelableArrayList("team1");
                mTeam2 = resultData.getParcelableArrayList("team2");
                mNames1 = resultData.getStringArrayList("indexes");
                mNames2 = resultData.getStringArrayList("indexes2");
                // Bundle.getInt returns 0 when a key is missing, so each team's first player is
                // the fallback.
                int pos1 = resultData.getInt("position");
                int pos2 = resultData.getInt("position2");
                // Only team1 is checked for emptiness before the two indexes are read.
                if (mTeam1 == null || mTeam1.size() == 0) {
                    Util.setNoResults(this);
                } else {
                    MatchCenterComparatifPlayer player1 = mTeam1.get(pos1);
                    MatchCenterComparatifPlayer player2 = mTeam2.get(pos2);
                    int colorId;
                    // Example: with playerId 12, a team1 player of id 12 takes the left bar color.
                    // Any other id, including -1, picks the team2 player with the right bar color.
                    // The same 80 alpha percent is applied in both cases.
                    if (player1.infos.fk_joueur_id == mDefaultPlayerId) {
                        mPlayer = player1;
                        colorId = Utils.addAlphaPercentToColor(80,
                                getResources().getColor(R.color.match_center_stat_bar_left));

                    } else {
                        mPlayer = player2;
                        colorId = Utils.addAlphaPercentToColor(80,
                                getResources().getColor(R.color.match_center_stat_bar_right));
                    }
                    setDataHeader(mPlayer);

                    // Later successes reuse the adapter and replace only its data.
                    if (mAdapter1 == null) {
                        mAdapter1 = new MatchCenterSimpleStatsAdapterPhone2(this, mPlayer.statsList);
                    } else {
                        mAdapter1.setData(mPlayer.statsList);
                    }
                    if (mFooter == null) {
                        // The footer is added once, before the adapter is attached, because
                        // ListView on older Android releases accepts footer views only before
                        // setAdapter.
                        mFooter = LayoutInflater.from(this).inflate(R.layout.match_center_fiche_joueur_footer, null, false);
                        mListView.addFooterView(mFooter);
                    }
                    ((ComparatifView) mFooter.findViewById(R.id.donnes)).setData(ComparatifView.COMPARE_TYPE.DONNES, mPlayer, colorId);
                    ((ComparatifView) mFooter.findViewById(R.id.recus)).setData(ComparatifView.COMPARE_TYPE.RECUS, mPlayer, colorId);
                    // The adapter is attached only on the first success, so later loads just
                    // update its data.
                    if (mListView.getAdapter() == null) {
                    	mListView.setAdapter(mAdapter1);
                    }
                    Util.switchViewSwitcher(this);
                }
                break;

            default:
                break;
        }
    }

    private void setDataHeader(MatchCenterComparatifPlayer item) {
        // Set joueur image
        AsyncImageView image = (AsyncImageView) findViewById(R.id.image);
        // The header views are looked up by id on each call, so every success redraws them for the
        // chosen player.
        image.setUrl(item.infos.getPhotoUrl());

        // Set player name with number
        TextView playerName = (TextView) findViewById(R.id.playerName);
        playerName.setText(item.infos.getNameWithNum());

        // Set player poste
        TextView playerRole = (TextView) findViewById(R.id.playerRole);
        // An empty or null position clears the text instead of leaving the previous value in
        // place.
        if (!TextUtils.isEmpty(item.infos.joueur_poste)) {
            playerRole.setText(item.infos.joueur_poste.toUpperCase());
        } else {
            playerRole.setText(null);
        }
        // Set events
        StatsHelper.setPlayerEvents(item.infos, (RelativeLayout) findViewById(R.id.rel1),
                (RelativeLayout) findViewById(R.id.rel2), (RelativeLayout) findViewById(R.id.rel3),
                (RelativeLayout) findViewById(R.id.rel4), (RelativeLayout) findViewById(R.id.rel5),
                (RelativeLayout) findViewById(R.id.rel6), (RelativeLayout) findViewById(R.id.rel7),
                (TextView) findViewById(R.id.item1), (TextView) findViewById(R.id.csc1),
                (TextView) findViewById(R.id.item2), (TextView) findViewById(R.id.csc2),
                (TextView) findViewById(R.id.item3), (TextView) findViewById(R.id.csc3),
                (TextView) findViewById(R.id.item4), (TextView) findViewById(R.id.csc4),
                (TextView) findViewById(R.id.item5), (TextView) findViewById(R.id.csc5),
                (TextView) findViewById(R.id.item6), (TextView) findViewById(R.id.csc6),
                (TextView) findViewById(R.id.item7), (TextView) findViewById(R.id.csc7));
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE requestType, Bundle resultData) {
        switch (requestType) {
            case MATCH_CENTER_GET_COMPARATIF:
                // Any comparison failure shows the no-results state, with no retry.
                Util.setNoResults(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_match_center_fiche_joueur_phone);
        // onRequestFinishedSuccess calls methods on mListView, so this must run before a
        // comparison result arrives.
        mListView = (ListView) findViewById(R.id.team1stats);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.tab_match_center;
    }

    @Override
    public String getGoogleAnalyticsPageName() {
        return "MatchCenterFicheJoueur";
    }
}
