/*
 * Builds one ViewPager page per key in mIndexes. Each page is a ListView of the Match list stored
 * under that key in the bundle, shown through MatchCenterCalendarAdapter. setData swaps bundle and
 * keys together and notifies the pager; because getItemPosition returns POSITION_NONE, every
 * existing page is then recreated from the new data. Tapping a match starts the countdown screen
 * when its access is 1 and the league's live action screen when it is 2; any other value does
 * nothing.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvimex.andcanal.bo.Match;
import com.galvimex.andcanal.bo.RibbonTab;
import com.galvimex.andcanal.helpers.IntentActionHelper;

import java.util.ArrayList;

/**
 * One calendar page per index: the matches the result bundle holds under that index, in a list.
 * A tap opens the match as the phone calendar does: access 1 the countdown, access 2 the live
 * screen of the league, in a multiplex too.
 */
public class MatchCenterStandingsPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final RibbonTab mLeague;
    private Bundle mData;
    private ArrayList<String> mIndexes;

    public MatchCenterStandingsPagerAdapter(Context context, Bundle data, ArrayList<String> indexes, RibbonTab league, boolean isMultiplex) {
        mContext = context;
        mData = data;
        mIndexes = indexes;
        mLeague = league;
    }

    public void setData(Bundle data, ArrayList<String> indexes) {
        mData = data;
        mIndexes = indexes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null keys mean no pages, so instantiateItem is never reached before data is set.
        return mIndexes == null ? 0 : mIndexes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page's key selects its list; a key missing from the bundle yields null, which is
        // passed to the list adapter as it is.
        final ArrayList<Match> matchs = mData.getParcelableArrayList(mIndexes.get(position));
        final ListView list = new ListView(mContext);
        list.setAdapter(new MatchCenterCalendarAdapter(mContext, matchs));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final Match match = (Match) adapterView.getItemAtPosition(position);
                if (match.access == 1) {
                    mContext.startActivity(IntentActionHelper.getCountdownIntent(mContext, match, mLeague));
                } else if (match.access == 2) {
                    mContext.startActivity(IntentActionHelper.getCompetitionLiveActionIntent(mContext, match, mLeague));
                }
            }
        });
        // The pager expects the page to be added to container here; destroyItem removes that same
        // view.
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the ListView itself, so identity is
        // enough.
        return view == object;
    }

    /**
     * New data rebuilds every page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
