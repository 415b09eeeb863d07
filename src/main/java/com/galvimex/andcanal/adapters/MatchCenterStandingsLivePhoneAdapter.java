/*
 * Binds a list of MatchCenterRanking entries to a standings table that mixes two kinds of row.
 * Entries with is_group set become header rows that show group_name in their own layout. All other
 * entries become team rows with rank, short name, points, played count, difference and club logo.
 * getView picks the kind through getItemViewType, then either hands the row to the base adapter or
 * inflates and fills the header itself. In multiplex mode a thin separator under certain positions
 * is coloured; in every other case it is hidden, and no row can be selected.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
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

public class MatchCenterStandingsLivePhoneAdapter extends ArrayListAdapter<MatchCenterRanking> {

    /**
     * Values returned by getItemViewType; they have to stay within 0 to getViewTypeCount() - 1, as
     * Android's view recycling requires.
     */
    public static final int  RANK_TYPE      = 0;
    public static final int  GROUP_TYPE     = 1;

    private static final String DOT = ". ";

    protected int            mRedSepColor;
    protected int            mGreenSepColor;
    protected int            mBlueSepColor;

    /**
     * Stays false with the two-argument constructor, which also leaves the three separator colors
     * at 0; those colors are read only when this flag is true.
     */
    protected boolean        mIsMultiplex   = false;

    public MatchCenterStandingsLivePhoneAdapter(Context context, ArrayList<MatchCenterRanking> data) {
        super(data);
    }

    public MatchCenterStandingsLivePhoneAdapter(Context context, ArrayList<MatchCenterRanking> data, boolean isMultiplex) {
        this(context, data);
        mIsMultiplex = isMultiplex;
        mRedSepColor = context.getResources().getColor(R.color.multiplex_rankin_sep_color_red);
        mGreenSepColor = context.getResources().getColor(R.color.multiplex_rankin_sep_color);
        mBlueSepColor = context.getResources().getColor(R.color.multiplex_rankin_sep_color_blue);
    }

    @Override
    public View doGetView(int position, View inflatedView, ViewGroup container, MatchCenterRanking ranking) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so the findViewById lookups run
        // once per inflated view.
        if (inflatedView.getTag() == null) {
            holder = new ViewHolder();
            holder.pos = (TextView) inflatedView.findViewById(R.id.team_pos);
            holder.name = (TextView) inflatedView.findViewById(R.id.team_name);
            holder.pts = (TextView) inflatedView.findViewById(R.id.column_pts);
            holder.j = (TextView) inflatedView.findViewById(R.id.column_j);
            holder.diff = (TextView) inflatedView.findViewById(R.id.column_diff);
            holder.image = (AsyncImageView) inflatedView.findViewById(R.id.flag);
            holder.sep = inflatedView.findViewById(R.id.rankingsep);
            inflatedView.setTag(holder);
        } else {
            holder = (ViewHolder) inflatedView.getTag();
        }

        ((EvenRelativeLayout) inflatedView).setEven(position % 2 != 0);
        // Rank gets a trailing dot and space, so class_rang 3 shows as "3. ".
        holder.pos.setText(String.valueOf(ranking.class_rang) + DOT);
        holder.name.setText(ranking.equipe_shortname);
        holder.pts.setText(String.valueOf(ranking.class_points));
        holder.j.setText(String.valueOf(ranking.class_joue));
        holder.diff.setText(String.valueOf(ranking.class_diff));
        holder.image.setUrl(IconHelper.getClubLogoUrl(ranking.equipe_id));

        // Has to run on every bind, because a recycled row may still show the separator state of
        // the position it showed before.
        setMultiplexSeparator(position, holder);
        return inflatedView;
    }

    /**
     * Maps an adapter position to a separator color: 2 gives green, 3 blue and 16 red, and any
     * other position returns -1, which setMultiplexSeparator reads as no separator. Positions
     * count from 0 and include header rows.
     */
    protected int getColorByPosition(int index) {
        int i = -1;

        if (index == 2) {
            i = mGreenSepColor;
        } else if (index == 3) {
            i = mBlueSepColor;
        } else if (index == 16) {
            i = mRedSepColor;
        }
        return i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_match_center_classement_live_phone;
    }

    public int getGroupLayoutId() {
        return R.layout.item_match_center_classement_live_header_group_phone;
    }

    private class ViewHolder {
        TextView  pos;
        TextView  name;
        TextView  j;
        TextView  diff;
        TextView  pts;
        AsyncImageView image;
        View      sep;
    }

    private class ViewHolderGroup {
        TextView  name;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Fills a header row that getView has already inflated from the group layout, caching its
     * holder in the tag the same way team rows do.
     */
    public View doGetViewGroup(int position, View inflatedView, ViewGroup container, MatchCenterRanking ranking) {
        ViewHolderGroup holder;
        if (inflatedView.getTag() == null) {
            holder = new ViewHolderGroup();
            holder.name = (TextView) inflatedView.findViewById(R.id.column_name);
            inflatedView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) inflatedView.getTag();
        }

        holder.name.setText(ranking.group_name);

        return inflatedView;
    }

    @Override
    public int getViewTypeCount() {
        // rows and headers
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        MatchCenterRanking model = (MatchCenterRanking) getItem(position);

        // A null entry counts as a team row, not a header.
        return model != null && model.is_group ? GROUP_TYPE : RANK_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (viewType == RANK_TYPE) {
            convertView = super.getView(position, convertView, parent);
        } else {
            // With two view types reported, the list only passes back a view taken from another
            // header row, so only a null view needs inflating here.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(getGroupLayoutId(), parent, false);
            }

            final MatchCenterRanking ranking = (MatchCenterRanking) getItem(position);

            convertView = doGetViewGroup(position, convertView, parent, ranking);
        }

        return convertView;
    }

    /**
     * The separator shows only when multiplex mode is on and the position has a color. Every other
     * case sets it to GONE, and a layout without the rankingsep view is left untouched.
     */
    protected void setMultiplexSeparator(int position, ViewHolder holder) {
        if (holder != null) {
            if (mIsMultiplex) {
                if (holder.sep != null) {
                    int color = getColorByPosition(position);
                    if (color != -1) {
                        holder.sep.setVisibility(View.VISIBLE);
                        holder.sep.setBackgroundColor(color);
                    } else {
                        // no separator color for this row
                        holder.sep.setVisibility(View.GONE);
                    }
                }
            } else {
                if (holder.sep != null) {
                    holder.sep.setVisibility(View.GONE);
                }
            }
        }
    }

}
