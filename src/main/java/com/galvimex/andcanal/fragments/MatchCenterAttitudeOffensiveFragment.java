/*
 * Loads the offensive-attitude match-centre statistics for one match and draws them: for each
 * team, three tinted arrows whose heights are a percentage of a pitch view's height, value labels,
 * shot-position labels and a list of simple stats. refresh starts the load through loadRequest.
 * onRequestFinishedSuccess stores the team1, team2 and Match parcelables in fields and calls
 * setLayout, which hands each team to setTerrainLayoutLeft or setTerrainLayoutRight and fills the
 * two lists. The stored items outlive the view, so onViewCreated redraws from them instead of
 * reloading. A broadcast receiver, registered only between onResume and onPause, triggers reloads,
 * and mAnimateLeft and mAnimateRight make the arrows animate only on their first complete draw.
 */
package com.galvimex.andcanal.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.abstracts.MatchIdInterface;
import com.galvimex.andcanal.abstracts.NetcoDataFragment;
import com.galvimex.andcanal.adapters.MatchCenterSimpleStatsAdapter;
import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.MatchCenterAttitudeOffensiveItem;
import com.galvimex.andcanal.data.DataService;
import com.galvimex.andcanal.data.RequestManagerHelper;
import com.galvimex.utils.Utils;

public class MatchCenterAttitudeOffensiveFragment extends NetcoDataFragment {

    /**
     * Parsed results of the last successful load, one per team; mTeam1 being non-null is what the
     * fragment takes as "data present".
     */
    protected MatchCenterAttitudeOffensiveItem mTeam1;
    protected MatchCenterAttitudeOffensiveItem mTeam2;

    /**
     * Match read from the same result bundle; the phone subclass takes the team short names from
     * it.
     */
    protected Match mMatch;

    protected ListView mListView1;

    protected ListView mListView2;

    /**
     * True until the delayed draw for that side has run once with all its views found; while true,
     * arrows start hidden and get the scale animation.
     */
    protected boolean mAnimateLeft = true;
    protected boolean mAnimateRight = true;

    /**
     * -1 until refresh reads it from the host activity; once set it is kept for every later
     * reload.
     */
    private long mMatchId = -1;
    /**
     * Lets onResume skip the reload that would duplicate the one onViewCreated has just started.
     */
    private boolean firstLaunch = true;

    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the manual extra is read as manual, since the default passed is
            // true.
            refresh(intent.getBooleanExtra("manual", true));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_center_attitude_offensive, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the view is recreated while the fragment still holds data from an earlier load, it
        // is redrawn at once with no new request.
        if (mTeam1 != null) {
            setLayout();
        } else {
            refresh(false);
        }
    }

    private void refresh(boolean manual) {
        // The id is read from the host activity only once, and only if it implements
        // MatchIdInterface; otherwise the request is built with -1.
        if (mMatchId == -1 && getActivity() instanceof MatchIdInterface) {
            mMatchId = ((MatchIdInterface) getActivity()).getMatchId();
        }
        // The result comes back asynchronously; the callbacks below act only on the
        // MATCH_CENTER_ATTITUDE_OFFENSIVE worker type.
        loadRequest(DataService.WORKER_TYPE.MATCH_CENTER_ATTITUDE_OFFENSIVE, RequestManagerHelper.getMatchCenterWithMatchId(mMatchId));

    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case MATCH_CENTER_ATTITUDE_OFFENSIVE:
                // success the request and fill the data
                mTeam1 = data.getParcelable("team1");
                mTeam2 = data.getParcelable("team2");
                mMatch = data.getParcelable("Match");

                // A result without team1 is shown as no results rather than drawn.
                if (mTeam1 != null) {
                    setLayout();
                } else {
                    Util.setNoResults(getView());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fills the three arrows and their labels for one team. Labels and arrows are looked up in the
     * given view, which may be a list footer, and so are the sections hidden below. The pitch is
     * looked up on the fragment root. The method returns early when the view has no left arrow.
     */
    protected void setTerrainLayoutLeft(final MatchCenterAttitudeOffensiveItem equ, final View view, final int color) {

        final View terrain = findViewById(R.id.terrain1_b);
        final TextView equilibreOffTeam1Left = (TextView) view.findViewById(R.id.equ_offensif_left_left);
        final ImageView arrowTeam1Left = (ImageView) view.findViewById(R.id.arrow_left_left);

        if (arrowTeam1Left != null) {
            // MULTIPLY tints the arrow drawable by the team colour, so white areas take the colour
            // and dark areas stay dark.
            arrowTeam1Left.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } else {
            return;
        }

        final TextView equilibreOffTeam1Center = (TextView) view.findViewById(R.id.equ_offensif_left_center);
        final ImageView arrowTeam1Center = (ImageView) view.findViewById(R.id.arrow_left_center);
        // The centre and right arrows are expected to exist whenever the left one does, because
        // only the left one is guarded.
        arrowTeam1Center.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        final TextView equilibreOffTeam1Right = (TextView) view.findViewById(R.id.equ_offensif_left_right);
        final ImageView arrowTeam1Right = (ImageView) view.findViewById(R.id.arrow_left_right);
        arrowTeam1Right.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // On the animated draw the arrows are hidden first, so they do not show at their old size
        // during the delay before they are resized.
        if (mAnimateLeft) {
            arrowTeam1Left.setVisibility(View.INVISIBLE);
            arrowTeam1Center.setVisibility(View.INVISIBLE);
            arrowTeam1Right.setVisibility(View.INVISIBLE);
        }

        // Each arrow gets its own Animation instance, so each one runs its own start and progress.
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.arrows_scale);
        final Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.arrows_scale);
        final Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.arrows_scale);

        // The 200 ms delay lets the pitch be laid out first. Before layout getHeight returns 0,
        // and every arrow would get height 0.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the pitch or any label is missing, nothing is drawn and mAnimateLeft stays
                // true, so the next draw still animates.
                if (terrain != null && equilibreOffTeam1Left != null && equilibreOffTeam1Center != null
                        && equilibreOffTeam1Right != null) {
                    final int h = terrain.getHeight();

                    if (equ.eqLeft != null) {
                        equilibreOffTeam1Left.setText(equ.eqLeft.getStringValueAndUnit());
                        // The height is a percentage of the pitch height, multiplied before
                        // dividing so integer division loses little: a value of 40 on a 500 px
                        // pitch gives 40 * 500 / 100 = 200 px.
                        arrowTeam1Left.getLayoutParams().height = equ.eqLeft.stat_m_value * h / 100;
                        arrowTeam1Left.setVisibility(View.VISIBLE);
                        if (mAnimateLeft) {
                            arrowTeam1Left.setAnimation(anim);
                        }
                    }
                    // An arrow whose stat is null keeps its earlier size and, on the animated
                    // draw, stays hidden.
                    if (equ.eqCenter != null) {
                        equilibreOffTeam1Center.setText(equ.eqCenter.getStringValueAndUnit());
                        arrowTeam1Center.getLayoutParams().height = equ.eqCenter.stat_m_value * h / 100;
                        arrowTeam1Center.setVisibility(View.VISIBLE);
                        if (mAnimateLeft) {
                            arrowTeam1Center.setAnimation(anim2);
                        }
                    }
                    if (equ.eqRight != null) {
                        equilibreOffTeam1Right.setText(equ.eqRight.getStringValueAndUnit());
                        arrowTeam1Right.getLayoutParams().height = equ.eqRight.stat_m_value * h / 100;
                        arrowTeam1Right.setVisibility(View.VISIBLE);
                        if (mAnimateLeft) {
                            arrowTeam1Right.setAnimation(anim3);
                        }
                    }

                    // After this, redraws from refresh or tab switches resize the arrows without
                    // hiding or animating them.
                    mAnimateLeft = false;
                }
            }
        }, 200);

        final TextView posSurfaceTeam1 = (TextView) view.findViewById(R.id.label_up);
        final TextView posHorsSurfaceTeam1 = (TextView) view.findViewById(R.id.label_down);
        // posTirHorsSurface is read only when posTirSurface is set, so the two are expected to
        // arrive together; without them the pitch, its block and its title are hidden inside the
        // given view.
        if (equ.posTirSurface != null) {
            posSurfaceTeam1.setText(equ.posTirSurface.getStringValueAndUnit());
            posHorsSurfaceTeam1.setText(equ.posTirHorsSurface.getStringValueAndUnit());
        } else {
            view.findViewById(R.id.terrain1).setVisibility(View.GONE);
            view.findViewById(R.id.relative1).setVisibility(View.GONE);
            view.findViewById(R.id.title1).setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of setTerrainLayoutLeft for the second team, using the right-hand ids and
     * mAnimateRight. The one difference is that the sections hidden when posTirSurface is null are
     * looked up on the fragment root, not on the given view.
     */
    protected void setTerrainLayoutRight(final MatchCenterAttitudeOffensiveItem equ, final View view, final int color) {

            // The arrow heights for this side scale with terrain2_b.
            final View terrain = findViewById(R.id.terrain2_b);
            final TextView equilibreOffTeam1Left = (TextView) view.findViewById(R.id.equ_offensif_right_left);
            final ImageView arrowTeam1Left = (ImageView) view.findViewById(R.id.arrow_right_left);
            if (arrowTeam1Left != null) {
                arrowTeam1Left.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            } else {
                return;
            }

            final TextView equilibreOffTeam1Center = (TextView) view.findViewById(R.id.equ_offensif_right_center);
            final ImageView arrowTeam1Center = (ImageView) view.findViewById(R.id.arrow_right_center);
            arrowTeam1Center.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            final TextView equilibreOffTeam1Right = (TextView) view.findViewById(R.id.equ_offensif_right_right);
            final ImageView arrowTeam1Right = (ImageView) view.findViewById(R.id.arrow_right_right);
            arrowTeam1Right.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            if (mAnimateRight) {
                arrowTeam1Left.setVisibility(View.INVISIBLE);
                arrowTeam1Center.setVisibility(View.INVISIBLE);
                arrowTeam1Right.setVisibility(View.INVISIBLE);
            }

            final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.arrows_scale);
            final Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.arrows_scale);
            final Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.arrows_scale);

            view.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (terrain != null && equilibreOffTeam1Left != null && equilibreOffTeam1Center != null
                            && equilibreOffTeam1Right != null) {
                        final int h = terrain.getHeight();

                    if (equ.eqLeft != null) {
                            equilibreOffTeam1Left.setText(equ.eqLeft.getStringValueAndUnit());
                            arrowTeam1Left.getLayoutParams().height = equ.eqLeft.stat_m_value * h / 100;
                            arrowTeam1Left.setVisibility(View.VISIBLE);
                            if (mAnimateRight) {
                                arrowTeam1Left.setAnimation(anim);
                            }
                        }
                        if (equ.eqCenter != null) {
                            equilibreOffTeam1Center.setText(equ.eqCenter.getStringValueAndUnit());
                            arrowTeam1Center.getLayoutParams().height = equ.eqCenter.stat_m_value * h / 100;
                            arrowTeam1Center.setVisibility(View.VISIBLE);
                            if (mAnimateRight) {
                                arrowTeam1Center.setAnimation(anim2);
                            }
                        }
                        if (equ.eqRight != null) {
                            equilibreOffTeam1Right.setText(equ.eqRight.getStringValueAndUnit());
                            arrowTeam1Right.getLayoutParams().height = equ.eqRight.stat_m_value * h / 100;
                            arrowTeam1Right.setVisibility(View.VISIBLE);
                            if (mAnimateRight) {
                                arrowTeam1Right.setAnimation(anim3);
                            }
                        }

                        // Cleared only after a draw that found every view, the same as on the left
                        // side.
                        mAnimateRight = false;
                    }
                }
            }, 200);

            final TextView posSurfaceTeam1 = (TextView) view.findViewById(R.id.label_right_up);
            final TextView posHorsSurfaceTeam1 = (TextView) view.findViewById(R.id.label_right_down);
        if (equ.posTirSurface != null) {
            posSurfaceTeam1.setText(equ.posTirSurface.getStringValueAndUnit());
            posHorsSurfaceTeam1.setText(equ.posTirHorsSurface.getStringValueAndUnit());
        } else {
            findViewById(R.id.terrain2).setVisibility(View.GONE);
            findViewById(R.id.relative2).setVisibility(View.GONE);
            findViewById(R.id.title2).setVisibility(View.GONE);
        }
    }

    /**
     * Draws both teams into the fragment root and fills the two stat lists. It does nothing when
     * getView is null, as after the view has been destroyed.
     */
    protected void setLayout() {
        if (getView() != null) {
            View view = getView();
            // Both bar colours get 80 percent alpha through Utils.addAlphaPercentToColor before
            // they tint the arrows.
            final int c1 = getResources().getColor(R.color.match_center_stat_bar_left);
            final int c2 = getResources().getColor(R.color.match_center_stat_bar_right);

            setTerrainLayoutLeft(mTeam1, view, Utils.addAlphaPercentToColor(80, c1));
            setTerrainLayoutRight(mTeam2, view, Utils.addAlphaPercentToColor(80, c2));

            // Both lists use the full stats adapter, and mTeam2 is read here as well, so both
            // teams are expected in the result.
            mListView1 = (ListView) findViewById(R.id.team1stats);
            mListView2 = (ListView) findViewById(R.id.team2stats);
            mListView1.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(), mTeam1.list));
            mListView2.setAdapter(new MatchCenterSimpleStatsAdapter(getActivity(), mTeam2.list));

            // Called last, after every view has been filled.
            Util.switchViewSwitcher(view);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case MATCH_CENTER_ATTITUDE_OFFENSIVE:
                // A failed load shows the no-results state, while data kept from an earlier
                // success stays in the fields.
                Util.setNoResults(getView());
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume comes right after onViewCreated, which has already drawn or requested
        // the data; only later resumes reload.
        if (!firstLaunch) {
            refresh(false);
        } else {
            firstLaunch = false;
        }
        // Registered on each resume and removed on each pause, so the registrations stay paired
        // and refreshes arrive only while the fragment is in the foreground.
        getActivity().registerReceiver(mRefreshReceiver, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must match the registration in onResume, because unregistering a receiver that is
        // not registered throws.
        getActivity().unregisterReceiver(mRefreshReceiver);
    }
}
