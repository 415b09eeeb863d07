/*
 * Loads one ranking list (general, friends or favourite) in two requests chained by the
 * mRankingReceived flag. The first request fetches the current user and their ranking entry for
 * this fragment's type. Once it finishes, the flag switches makeRequest to fetch the full ranking
 * for the type, league and zone. When the list arrives, the user's own row is prepended or the
 * first row is marked as theirs. A failed first request still moves on to the list, just without
 * the user row.
 */
package com.galvimex.andcanalpronos.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoListFragment;
import com.galvimex.andcanalpronos.adapters.UserRankingAdapter;
import com.galvimex.andcanalpronos.bo.MyRanking;
import com.galvimex.andcanalpronos.bo.User;
import com.galvimex.andcanalpronos.bo.UserRanking;
import com.galvimex.andcanalpronos.data.PronosRequestManagerHelper;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.PronosPrefsHelper;
import com.galvimex.andcanalpronos.workers.GetRankingWorker;

import java.util.ArrayList;

public class RankingFragment extends NetcoListFragment {

    public static RankingFragment newInstance(String title, GetRankingWorker.RANKING_TYPE type) {
        return newInstance(title, type, null);
    }

    /**
     * The type is stored as its ordinal and later compared by ordinal against RANKING_TYPE values.
     */
    public static RankingFragment newInstance(String title, GetRankingWorker.RANKING_TYPE type, String id_league) {
        RankingFragment frag = new RankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type.ordinal());
        // A null or empty league id is not stored, so mLeagueId reads back as null in onCreate.
        if (!TextUtils.isEmpty(id_league)) {
            bundle.putString("id_league", id_league);
        }
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Returns a RankingMatchDaysFragment with an empty arguments bundle.
     */
    public static RankingMatchDaysFragment newInstance(boolean marginLeft, boolean marginRight) {
        RankingMatchDaysFragment frag = new RankingMatchDaysFragment();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Same key that newInstance uses for the title, read back in setViewVariables.
     */
    public static final String TITLE = "title";
    public static final String MARGIN_LEFT = "marginLeft";
    public static final String MARGIN_RIGHT = "marginRight";

    private ProgressDialog mProgressDialog;
    /**
     * False until the user-ranking request has finished, whether it succeeded or failed; it
     * chooses which request makeRequest sends.
     */
    private boolean mRankingReceived = false;
    private String mLeagueId;
    private int mType;
    private MyRanking mRanking;
    private User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist, so the fragment has to be created through newInstance, or this
        // dereference throws.
        mLeagueId = getArguments().getString("id_league");
        mType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_ranking, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListAdapter createAdapter(ArrayList list) {
        UserRankingAdapter userRankingAdapter = new UserRankingAdapter(getActivity(), list);
        return userRankingAdapter;
    }

    @Override
    public void setViewVariables(View v) {
        final TextView title = (TextView) v.findViewById(R.id.title);
        final String text = getArguments().getString(TITLE);
        title.setText(text);
    }

    @Override
    public void makeRequest() {
        // First call fetches the user's ranking, and once the flag is set later calls fetch the
        // list for the stored type, league and current zone.
        if (!mRankingReceived) {
            loadRequest(PronosService.WORKER_TYPE.GET_USER_RANKING, null);
        } else {
            loadRequest(PronosService.WORKER_TYPE.GET_RANKING, PronosRequestManagerHelper.getRankingsBundle(mType, mLeagueId,
                    PronosPrefsHelper.getZoneId(getActivity())));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only after an adapter exists, so the first display is not loaded
        // twice.
        if (mAdapter != null) {
            refresh(true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle bundle) {
        switch (workerType) {
        case GET_USER_RANKING:
            mUser = bundle.getParcelable("user");
            // Only the ranking entry matching this fragment's type is kept; an unmatched type
            // leaves the flag false and starts no follow-up request.
            if (mType == GetRankingWorker.RANKING_TYPE.GENERAL.ordinal()) {
                mRanking = bundle.getParcelable("general");
                mRankingReceived = true;
                refresh(true);
            } else if (mType == GetRankingWorker.RANKING_TYPE.FRIENDS.ordinal()) {
                mRanking = bundle.getParcelable("friends");
                mRankingReceived = true;
                refresh(true);
            } else if (mType == GetRankingWorker.RANKING_TYPE.FAVORITE.ordinal()) {
                mRanking = bundle.getParcelable("favorite");
                mRankingReceived = true;
                refresh(true);
            }
            break;
        case GET_RANKING:
            ArrayList<UserRanking> ranks = bundle.getParcelableArrayList("result");
            if (getActivity() != null) {
                // The user row logic runs only with a list, a ranking entry and a position above
                // zero; for example at position 57, with someone else first, a row for position 57
                // is inserted at the top.
                if (ranks != null && mRanking != null && mRanking.position > 0) {
                    // put the current user on top when not already first
                    if (mRanking.position != 1 && ranks.size() > 0 && ranks.get(0).user.id != mUser.id) {
                        ranks.add(0, new UserRanking(mRanking.position, mRanking.points, mUser, true));
                    } else if (mRanking.position == 1 && ranks.size() > 0) {
                        ranks.get(0).isUser = true;
                    }
                }
            }
            // Called even when the activity is gone or the list is null, so the adapter always
            // reflects the latest response.
            setAdapter(ranks);
            break;
        default:
            break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle bundle) {
        switch (workerType) {
        case GET_USER_RANKING:
            // The flag is set on failure too, so the list is still fetched; mRanking stays null,
            // which skips the user row later.
            mRankingReceived = true;
            refresh(true);
            break;
        case GET_RANKING:
            // A failed list request hands null to setAdapter, the same value a success without a
            // result list would give.
            setAdapter((ArrayList<UserRanking>) null);
            break;
        default:
            break;
        }
    }
}
