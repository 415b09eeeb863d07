/*
 * Shows a side-by-side comparison of two players. A single comparison request fills two spinners
 * with name lists from the response. For each side's selected entry it shows a header, a stats
 * list and a ComparatifView drawn in that side's color. startFragment picks this class or its
 * portrait subclass by screen orientation and swaps it into the content container on the back
 * stack. Spinner picks, the DONNES/RECUS buttons and comparison responses all end in
 * setDataFields, which reads mTeam1/mTeam2 at mPosition1/mPosition2. Later resumes and a refresh
 * broadcast reload the data, and a side the user has already picked keeps its choice across
 * reloads.
 */
package com.galvimex.andcanal.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterComparativeSpinnerAdapter;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapter2;
import com.galvimex.andcanal.bo.MatchCenterComparatifPlayer;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.andcanal.helpers.StatsHelper;
import com.galvimex.andcanal.tablet.MatchCenterActivity;
import com.galvimex.andcanal.view.ComparatifView;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class MatchCenterComparativeFragment extends NetcoDataFragment implements View.OnClickListener {

    /**
     * Tag the fragment is added under by startFragment, so it can be looked up in the
     * FragmentManager.
     */
    public static final String FRAGMENT_TAG = "compareFragment";
    /**
     * Back stack entry name pushed with each comparison screen.
     */
    public static final String COMPARE = "Compare";

    protected ListView mList1, mList2;

    private Button mBtnDonnes, mBtnRecus;

    private Spinner mSpinner1, mSpinner2;

    private MatchCenterComparativeSpinnerAdapter mSpinnerAdapter1, mSpinnerAdapter2;

    private MatchCenterSimpleStatsAdapter2 mAdapter1, mAdapter2;

    private View mHeader1, mHeader2;

    /**
     * Comparison mode handed to both ComparatifViews on every redraw; starts as DONNES and is
     * switched by the two buttons in onClick.
     */
    private ComparatifView.COMPARE_TYPE mType = ComparatifView.COMPARE_TYPE.DONNES;

    protected ComparatifView mFieldLeft, mFieldRight;

    /**
     * Indexes into mTeam1 and mTeam2 of the players shown; 0 until a spinner callback or a
     * response's default position changes them.
     */
    private int mPosition1 = 0, mPosition2 = 0;

    /**
     * Player id sent with the request; -1 means none was given, and refresh then passes a null
     * bundle.
     */
    private long mDefaultPlayerId = -1;

    /**
     * Set by the spinner callbacks; once true, later responses no longer move that side to the
     * server's default position.
     */
    private boolean mPosition1Selected = false, mPosition2Selected = false;

    private ArrayList<MatchCenterComparatifPlayer> mTeam1;

    private ArrayList<MatchCenterComparatifPlayer> mTeam2;

    /**
     * Spinner labels, read from the "indexes" and "indexes2" keys of the response.
     */
    private ArrayList<String> mNames1, mNames2;

    /**
     * Left spinner: stores the picked index, marks the left side as chosen and redraws both sides.
     */
    private AdapterView.OnItemSelectedListener mSelectionListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            mPosition1 = position;
            mPosition1Selected = true;
            setDataFields();
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    };

    /**
     * Right spinner: same as the left one, but for mPosition2 and mTeam2.
     */
    private AdapterView.OnItemSelectedListener mSelectionListener2 = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            mPosition2 = position;
            mPosition2Selected = true;
            setDataFields();
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    };

    /**
     * Orientation is read once here, so a portrait start gets the subclass that puts the fields
     * under the lists, and a landscape start gets this class. The new fragment replaces whatever
     * is in R.id.content. The last two animations are the pop animations, so pressing back slides
     * the previous screen in from the left.
     */
    public static void startFragment(final long playerId, final FragmentManager manager, final Activity activity) {
        final int orientation = activity.getResources().getConfiguration().orientation;

        final FragmentTransaction transac = manager.beginTransaction();
        MatchCenterComparativeFragment frag;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            frag = new MatchCenterComparativePortraitFragment();
        } else {
            frag = new MatchCenterComparativeFragment();
        }

        // The id only sets the request bundle; it does not pick a spinner position, which comes
        // from the response.
        frag.setPlayerId(playerId);
        transac.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right
        );
        transac.replace(R.id.content, frag, FRAGMENT_TAG);
        transac.addToBackStack(COMPARE);
        transac.commit();

        if (activity instanceof MatchCenterActivity) {
            ((MatchCenterActivity) activity).checkPreMessage();
        }
    }

    public void setPlayerId(final long playerId) {
        mDefaultPlayerId = playerId;
    }

    public long getPlayerId() {
        return mDefaultPlayerId;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_match_center_comparatif, container, false);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresh(false);

        mBtnDonnes = (Button) findViewById(R.id.btn_donnes);
        mBtnDonnes.setOnClickListener(this);
        mBtnRecus = (Button) findViewById(R.id.btn_recus);
        mBtnRecus.setOnClickListener(this);

        mSpinner1 = (Spinner) findViewById(R.id.spinner);
        mSpinner2 = (Spinner) findViewById(R.id.spinner2);

        mList1 = (ListView) findViewById(R.id.team1stats);
        mList2 = (ListView) findViewById(R.id.team2stats);
        // A recreated view has new ListViews, so the headers are cleared here and setDataFields
        // inflates and attaches fresh ones.
        mHeader1 = null;
        mHeader2 = null;

        // Must run after mList1 and mList2 are bound, because the portrait override attaches the
        // fields as footers of those lists.
        initialializeComparatifView();
    }

    protected void initialializeComparatifView() {
        mFieldLeft = (ComparatifView) findViewById(R.id.terrainLeft);
        mFieldRight = (ComparatifView) findViewById(R.id.terrainRight);

    }

    /**
     * Fills one header: photo URL, name with number, and role in upper case or blank when empty.
     * It then hands the seven event slots and their text pairs to StatsHelper.
     */
    private void setDataHeader(final View header, final MatchCenterComparatifPlayer player) {
        final AsyncImageView image = (AsyncImageView) header.findViewById(R.id.image);
        image.setUrl(player.infos.getPhotoUrl());

        final TextView text2 = (TextView) header.findViewById(R.id.playerName);
        text2.setText(player.infos.getNameWithNum());

        final TextView text3 = (TextView) header.findViewById(R.id.playerRole);
        if (!TextUtils.isEmpty(player.infos.joueur_poste)) {
            text3.setText(player.infos.joueur_poste.toUpperCase());
        } else {
            text3.setText(null);
        }

        StatsHelper.setPlayerEvents(player.infos, (RelativeLayout) header.findViewById(R.id.rel1),
                (RelativeLayout) header.findViewById(R.id.rel2), (RelativeLayout) header.findViewById(R.id.rel3),
                (RelativeLayout) header.findViewById(R.id.rel4), (RelativeLayout) header.findViewById(R.id.rel5),
                (RelativeLayout) header.findViewById(R.id.rel6), (RelativeLayout) header.findViewById(R.id.rel7),
                (TextView) header.findViewById(R.id.item1), (TextView) header.findViewById(R.id.csc1),
                (TextView) header.findViewById(R.id.item2), (TextView) header.findViewById(R.id.csc2),
                (TextView) header.findViewById(R.id.item3), (TextView) header.findViewById(R.id.csc3),
                (TextView) header.findViewById(R.id.item4), (TextView) header.findViewById(R.id.csc4),
                (TextView) header.findViewById(R.id.item5), (TextView) header.findViewById(R.id.csc5),
                (TextView) header.findViewById(R.id.item6), (TextView) header.findViewById(R.id.csc6),
                (TextView) header.findViewById(R.id.item7), (TextView) header.findViewById(R.id.csc7));
    }

    /**
     * Each side is redrawn on its own and skipped when its team is null or its index is out of
     * range. For example, if mTeam2 has 11 players and mPosition2 is 11, the right side keeps its
     * previous content. Adapters are built once and later reused through setData.
     */
    private void setDataFields() {
        if (mTeam1 != null && mTeam1.size() > mPosition1) {
            final MatchCenterComparatifPlayer player1 = mTeam1.get(mPosition1);

            if (mHeader1 == null) {
                mHeader1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_match_center_comparatif_header, null);
            }

            // The header is added only once and before the first setAdapter call, because older
            // ListView versions reject addHeaderView after an adapter is set.
            if (mList1.getHeaderViewsCount() == 0) {
                mList1.addHeaderView(mHeader1, null, false);
            }

            if (mAdapter1 == null) {
                mAdapter1 = new MatchCenterSimpleStatsAdapter2(getActivity(), player1.statsList);
            } else {
                mAdapter1.setData(player1.statsList);
            }

            if (mList1.getAdapter() == null) {
                mList1.setAdapter(mAdapter1);
            }

            setDataHeader(mHeader1, player1);

            // The left bar color is passed through Utils.addAlphaPercentToColor with 80 before
            // drawing.
            mFieldLeft.setData(mType, player1, Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_left)));
        }

        if (mTeam2 != null && mTeam2.size() > mPosition2) {
            final MatchCenterComparatifPlayer player2 = mTeam2.get(mPosition2);

            if (mHeader2 == null) {
                mHeader2 = LayoutInflater.from(getActivity()).inflate(R.layout.item_match_center_comparatif_header, null);
            }

            if (mList2.getHeaderViewsCount() == 0) {
                mList2.addHeaderView(mHeader2, null, false);
            }

            if (mAdapter2 == null) {
                mAdapter2 = new MatchCenterSimpleStatsAdapter2(getActivity(), player2.statsList);
            } else {
                mAdapter2.setData(player2.statsList);
            }

            if (mList2.getAdapter() == null) {
                mList2.setAdapter(mAdapter2);
            }

            setDataHeader(mHeader2, player2);

            mFieldRight.setData(mType, player2, Utils.addAlphaPercentToColor(80, getResources().getColor(R.color.match_center_stat_bar_right)));
        }
    }

    /**
     * Skips the reload on the first onResume, because onViewCreated has already started the
     * request.
     */
    private boolean firstLaunch = true;

    /**
     * Loads the comparison for mDefaultPlayerId when one was set, and with no bundle otherwise.
     */
    private void refresh(final boolean noCache) {
        if (mDefaultPlayerId != -1) {
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_COMPARATIF, RequestManagerHelper.getMatchCenterCompareBundle(mDefaultPlayerId));
        } else {
            loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_GET_COMPARATIF, null);
        }
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        switch (workerType) {
        case MATCH_CENTER_GET_COMPARATIF:
            mTeam1 = payload.getParcelableArrayList("team1");
            mTeam2 = payload.getParcelableArrayList("team2");

            mNames1 = payload.getStringArrayList("indexes");
            mNames2 = payload.getStringArrayList("indexes2");

            final int pos1 = payload.getInt("position");
            final int pos2 = payload.getInt("position2");

            if (getActivity() != null) {
                // An empty first team shows the no-results view and stops here; an empty or
                // missing second team alone does not.
                if (mTeam1 == null || mTeam1.size() == 0) {
                    Util.setNoResults(getView());
                    return;
                }

                if (mSpinnerAdapter1 == null) {
                    mSpinnerAdapter1 = new MatchCenterComparativeSpinnerAdapter(mNames1, getActivity());
                } else {
                    mSpinnerAdapter1.setData(mNames1);
                }

                if (mSpinnerAdapter2 == null) {
                    mSpinnerAdapter2 = new MatchCenterComparativeSpinnerAdapter(mNames2, getActivity());
                } else {
                    mSpinnerAdapter2.setData(mNames2);
                }

                // The adapter and listener are attached only on the first response. Later
                // responses swap data into the same adapters through setData.
                if (mSpinner1.getAdapter() == null) {
                    mSpinner1.setAdapter(mSpinnerAdapter1);
                    mSpinner1.setOnItemSelectedListener(mSelectionListener);
                    mSpinner1.setVisibility(View.VISIBLE);
                }

                if (mSpinner2.getAdapter() == null) {
                    mSpinner2.setAdapter(mSpinnerAdapter2);
                    mSpinner2.setOnItemSelectedListener(mSelectionListener2);
                    mSpinner2.setVisibility(View.VISIBLE);
                }

                // A default of -1 means none. Otherwise it applies only until the user picks: if
                // pos1 is 3 before any pick, the left spinner jumps to 3, but after the user chose
                // 5, a reload with pos1 = 3 keeps 5.
                if (!mPosition1Selected && pos1 != -1) {
                    mPosition1 = pos1;
                    mSpinner1.setSelection(pos1);
                }

                if (!mPosition2Selected && pos2 != -1) {
                    mPosition2 = pos2;
                    mSpinner2.setSelection(pos2);
                }
            }
            // Runs even if the activity is gone; each side still checks its team and index first.
            setDataFields();
            Util.switchViewSwitcher(getView());
            break;

        }
    }

    protected void setLayout() {
        if (getView() != null) {

        }
    }

    /**
     * Any failure of the comparison request replaces the content with the no-results view.
     */
    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE workerType, final Bundle payload) {
        switch (workerType) {
        case MATCH_CENTER_GET_COMPARATIF:
            Util.setNoResults(getView());
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!firstLaunch) {
            refresh(false);
        } else {
            firstLaunch = false;
        }

        // Registered on every resume and paired with the unregister in onPause, so the receiver is
        // active only while the fragment is resumed.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context ctx, final Intent intent) {
            // The "manual" extra defaults to true when absent.
            refresh(intent.getBooleanExtra("manual", true));
        }
    };

    /**
     * The two buttons form a toggle: the button of the active mode is disabled and the other
     * enabled, and both sides are redrawn in the new mode.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_donnes) {
            mType = ComparatifView.COMPARE_TYPE.DONNES;
            mBtnDonnes.setEnabled(false);
            mBtnRecus.setEnabled(true);
            setDataFields();
        } else if (v.getId() == R.id.btn_recus) {
            mType = ComparatifView.COMPARE_TYPE.RECUS;
            mBtnRecus.setEnabled(false);
            mBtnDonnes.setEnabled(true);
            setDataFields();
        }
    }
}
