/*
 * Renders a live standings list that mixes two row kinds: team ranking rows and group header rows,
 * told apart by each item's is_group flag. getView asks getItemViewType for the row kind, sends
 * ranking rows through the base adapter's path into doGetView, and inflates or reuses a header
 * view for doGetViewGroup. In multiplex mode, ranking rows at a few fixed list positions show a
 * colored separator whose color comes from getColorByPosition. Every row stays disabled.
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
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class MatchCenterStandingsLiveAdapter extends ArrayListAdapter<MatchCenterRanking> {
    /**
     * View type codes returned by getItemViewType; there are two of them, matching
     * getViewTypeCount.
     */
    public static final int RANK_TYPE = 0;
    public static final int GROUP_TYPE = 1;

    private static final String DOT = ".";
    /**
     * Only the multiplex constructor sets this and loads the three separator colors; with the
     * other constructor the colors stay 0, which goes unnoticed because separators are then always
     * hidden.
     */
    protected boolean mIsMultiplex = false;
    protected int mRedSepColor;
    protected int mGreenSepColor;
    protected int mBlueSepColor;


    public MatchCenterStandingsLiveAdapter(Context context, ArrayList<MatchCenterRanking> list) {
        super(list);
    }

    public MatchCenterStandingsLiveAdapter(Context context, ArrayList<MatchCenterRanking> list, boolean isMultiplex) {
        this(context, list);
        this.mIsMultiplex = isMultiplex;
        this.mRedSepColor = context.getResources().getColor(R.color.multiplex_rankin_sep_color_red);
        this.mGreenSepColor = context.getResources().getColor(R.color.multiplex_rankin_sep_color);
        this.mBlueSepColor = context.getResources().getColor(R.color.multiplex_rankin_sep_color_blue);
    }

    @Override
    public View doGetView(int position, View view, ViewGroup parent, MatchCenterRanking item) {
        ViewHolder holder;
        if (view.getTag() == null) {
            holder = new ViewHolder();
            holder.pos = (TextView) view.findViewById(R.id.team_pos);
            holder.name = (TextView) view.findViewById(R.id.team_name);
            holder.pts = (TextView) view.findViewById(R.id.column_pts);
            holder.j = (TextView) view.findViewById(R.id.column_j);
            holder.v = (TextView) view.findViewById(R.id.column_v);
            holder.n = (TextView) view.findViewById(R.id.column_n);
            holder.d = (TextView) view.findViewById(R.id.column_d);
            holder.bp = (TextView) view.findViewById(R.id.column_bp);
            holder.bc = (TextView) view.findViewById(R.id.column_bc);
            holder.diff = (TextView) view.findViewById(R.id.column_diff);
            holder.image = (AsyncImageView) view.findViewById(R.id.flag);
            holder.sep = view.findViewById(R.id.rankingsep);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ((EvenRelativeLayout) view).setEven(position % 2 == 0 ? false : true);

        // Rank followed by a dot, for example rank 3 shows "3.".
        holder.pos.setText(Utils.toString(item.class_rang) + DOT);
        holder.name.setText(item.equipe_fullname);
        holder.pts.setText(Utils.toString(item.class_points));
        holder.j.setText(Utils.toString(item.class_joue));
        holder.v.setText(Utils.toString(item.class_gagne));
        holder.n.setText(Utils.toString(item.class_nul));
        holder.d.setText(Utils.toString(item.class_perdu));
        // Goal columns are optional in some layouts
        if (holder.bp != null) {
            holder.bp.setText(Utils.toString(item.class_bp));
        }
        if (holder.bc != null) {
            holder.bc.setText(Utils.toString(item.class_bc));
        }
        holder.diff.setText(Utils.toString(item.class_diff));
        // The club logo URL is derived from the team id by IconHelper and loaded asynchronously
        // into the flag view.
        holder.image.setUrl(IconHelper.getClubLogoUrl(item.equipe_id));
        
        // Runs on every bind because a recycled row keeps the separator visibility left over from
        // its previous position.
        setMultiplexSeparator(position, holder);

        return view;
    }

    /**
     * Header rows show only the group name; they keep their own holder type in the tag, which is
     * consistent because the list recycles a view only into a row of the same type.
     */
    public View doGetViewGroup(int position, View view, ViewGroup parent, MatchCenterRanking item) {
        ViewHolderGroup holder;
        if (view.getTag() == null) {
            holder = new ViewHolderGroup();
            holder.name = (TextView) view.findViewById(R.id.column_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolderGroup) view.getTag();
        }
        holder.name.setText(item.group_name);

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int type = getItemViewType(position);
        if (type == RANK_TYPE) {
            view = super.getView(position, convertView, parent);
        } else {
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(getGroupLayoutId(), parent, false);
            } else {
                view = convertView;
            }

            MatchCenterRanking item = (MatchCenterRanking) getItem(position);
            view = doGetViewGroup(position, view, parent, item);
        }

        return view;
    }
    
    /**
     * Example: position 2 gives the green color, 3 the blue, 16 the red, and any other position
     * gives -1, meaning no separator. These are raw list positions, header rows included.
     */
    protected int getColorByPosition(int position) {
        return position == 2 ? mGreenSepColor : position == 3 ? mBlueSepColor : position == 16 ? mRedSepColor : -1;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_classement_live;
    }

    public int getGroupLayoutId() {
        return R.layout.item_competition_classement_live_group_header;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is treated as a ranking row.
        MatchCenterRanking item = (MatchCenterRanking) getItem(position);
        return (item != null && item.is_group) ? GROUP_TYPE : RANK_TYPE;
    }


    /**
     * The separator view is optional in the layout; it is shown with the position's color only in
     * multiplex mode when that position has a color, and is hidden in every other case.
     */
    protected void setMultiplexSeparator(int position, ViewHolder holder) {
        if(holder != null) {
            if (mIsMultiplex) {
                if (holder.sep != null) {
                    int color = getColorByPosition(position);
                    if (color != -1) {
                        holder.sep.setVisibility(View.VISIBLE);
                        holder.sep.setBackgroundColor(color);
                    } else {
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

    private class ViewHolder {
        public TextView pos;
        public TextView name;
        public TextView pts;
        public TextView j;
        public TextView v;
        public TextView n;
        public TextView d;
        public TextView bp;
        public TextView bc;
        public TextView diff;
        public AsyncImageView image;
        public View sep;
    }

    private class ViewHolderGroup {
        public TextView name;
    }

}
