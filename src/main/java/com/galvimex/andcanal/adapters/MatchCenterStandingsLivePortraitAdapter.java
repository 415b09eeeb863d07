/*
 * Binds MatchCenterRanking entries to a wider standings row that shows rank, full team name,
 * points, played count, the v, n and d columns, difference and club logo. Unlike the phone
 * variant, it has a single row type with no header rows and no separator. The base adapter takes
 * the layout from getLayoutId, and doGetView fills it on each bind; rows cannot be selected.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterRanking;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchCenterStandingsLivePortraitAdapter extends ArrayListAdapter<MatchCenterRanking> {

    private static final String DOT = ". ";

    public MatchCenterStandingsLivePortraitAdapter(Context context, ArrayList<MatchCenterRanking> data) {
        super(data);
    }

    @Override
    public View doGetView(int position, View inflatedView, ViewGroup container, MatchCenterRanking ranking) {
        ViewHolder holder;
        // The holder is built once per inflated view and stored as its tag, so later binds skip
        // the nine findViewById lookups.
        if (inflatedView.getTag() == null) {
            holder = new ViewHolder();
            holder.pos = (TextView) inflatedView.findViewById(R.id.team_pos);
            holder.name = (TextView) inflatedView.findViewById(R.id.team_name);
            holder.pts = (TextView) inflatedView.findViewById(R.id.column_pts);
            holder.j = (TextView) inflatedView.findViewById(R.id.column_j);
            holder.v = (TextView) inflatedView.findViewById(R.id.column_v);
            holder.n = (TextView) inflatedView.findViewById(R.id.column_n);
            holder.d = (TextView) inflatedView.findViewById(R.id.column_d);
            holder.diff = (TextView) inflatedView.findViewById(R.id.column_diff);
            holder.image = (AsyncImageView) inflatedView.findViewById(R.id.flag);
            inflatedView.setTag(holder);
        } else {
            holder = (ViewHolder) inflatedView.getTag();
        }

        ((EvenRelativeLayout) inflatedView).setEven(position % 2 != 0);
        // Rank gets a trailing ". ", so rank 12 shows as "12. ". The even flag set just above is
        // true for odd positions, so every second row is shaded.
        holder.pos.setText(String.valueOf(ranking.class_rang) + DOT);
        holder.name.setText(ranking.equipe_fullname);
        holder.pts.setText(String.valueOf(ranking.class_points));
        holder.j.setText(String.valueOf(ranking.class_joue));
        // The v, n and d columns are filled from class_gagne, class_nul and class_perdu, each
        // printed as a plain number.
        holder.v.setText(String.valueOf(ranking.class_gagne));
        holder.n.setText(String.valueOf(ranking.class_nul));
        holder.d.setText(String.valueOf(ranking.class_perdu));
        holder.diff.setText(String.valueOf(ranking.class_diff));
        holder.image.setUrl(IconHelper.getClubLogoUrl(ranking.equipe_id));

        return inflatedView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_classement_live_portrait;
    }

    /**
     * Returning false for every position makes the table display-only.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    private class ViewHolder {
        TextView pos;
        TextView name;
        TextView j;
        TextView v;
        TextView n;
        TextView d;
        TextView diff;
        TextView pts;
        AsyncImageView image;
    }
}
