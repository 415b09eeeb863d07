/*
 * Feeds an ExpandableListView with one team's match sheet. Group 0 lists the starters from the
 * team list; group 1 lists the substitutes and is shown only when the bench list is non-empty.
 * Each group header shows the club logo for the stored team id, plus the team name followed by a
 * starters or substitutes label read from resources. Each child row binds one MatchCenterMatchItem
 * into a recycled row whose looked-up views are cached in a ViewHolder tag. setData swaps all
 * inputs at once and triggers a refresh, and subclasses reuse the row binding with other layouts.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterMatchItem;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.andcanal.helpers.StatsHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchSheetAdapter extends BaseExpandableListAdapter {

    /**
     * Starters shown under group 0; may be null, in which case group 0 has no children.
     */
    protected ArrayList<MatchCenterMatchItem> mTeam;

    /**
     * Substitutes shown under group 1; a null or empty list removes that group entirely (see
     * getGroupCount).
     */
    protected ArrayList<MatchCenterMatchItem> mBanc;

    /**
     * Club id passed to IconHelper to build the header logo URL, shared by both groups.
     */
    protected long mTeamId;

    protected String mFullname;

    /**
     * Label appended directly to mFullname in the group 0 header; no separator is inserted, so any
     * spacing has to come from the string resource itself.
     */
    protected String mTitulaires;

    protected String mRemplacants;

    /**
     * Resolves both header labels once from the context's resources; the context itself is not
     * kept, so the labels stay as they were at construction.
     */
    public MatchSheetAdapter(Context context, ArrayList<MatchCenterMatchItem> team, ArrayList<MatchCenterMatchItem> banc, String fullname, long teamId) {
        mTeam = team;
        mBanc = banc;
        mFullname = fullname;
        mTeamId = teamId;
        mTitulaires = context.getString(R.string.match_center_feuille_match_titulaires_);
        mRemplacants = context.getString(R.string.match_center_feuille_match_remplacants_);
    }

    /**
     * Replaces every data input in one go and calls notifyDataSetChanged so the list re-reads
     * group and child counts; the two labels keep their constructor values.
     */
    public void setData(ArrayList<MatchCenterMatchItem> team, ArrayList<MatchCenterMatchItem> banc, String fullname, long teamId) {
        mTeam = team;
        mBanc = banc;
        mFullname = fullname;
        mTeamId = teamId;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group 0 reads from the starters list and every other group position reads from the
        // bench; a null list or an out-of-range child position gives null.
        if (groupPosition == 0) {
            if (mTeam != null && childPosition < mTeam.size()) {
                return mTeam.get(childPosition);
            }
        } else if (mBanc != null && childPosition < mBanc.size()) {
            return mBanc.get(childPosition);
        }
        return null;
    }

    /**
     * All ids are 0, which holds together only because hasStableIds returns false, so the list
     * does not rely on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // A row is inflated only when nothing is recycled; a recycled row already carries the
        // ViewHolder tag from its first binding.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_feuille_match, null, false);
        }
        final MatchCenterMatchItem item = (MatchCenterMatchItem) getChild(groupPosition, childPosition);

        ViewHolder holder = null;
        // On a row's first binding every child view is looked up once and stored in the tag, so
        // later recyclings skip all the findViewById calls.
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.image = (AsyncImageView) convertView.findViewById(R.id.image);
            // The default image is configured once per row view and stays set across recyclings.
            holder.image.setDefaultImageResource(R.drawable.img_joueur);
            holder.title = (TextView) convertView.findViewById(R.id.playerName);
            holder.item1 = (TextView) convertView.findViewById(R.id.item1);
            holder.csc1 = (TextView) convertView.findViewById(R.id.csc1);
            holder.item2 = (TextView) convertView.findViewById(R.id.item2);
            holder.csc2 = (TextView) convertView.findViewById(R.id.csc2);
            holder.item3 = (TextView) convertView.findViewById(R.id.item3);
            holder.csc3 = (TextView) convertView.findViewById(R.id.csc3);
            holder.item4 = (TextView) convertView.findViewById(R.id.item4);
            holder.csc4 = (TextView) convertView.findViewById(R.id.csc4);
            holder.item5 = (TextView) convertView.findViewById(R.id.item5);
            holder.csc5 = (TextView) convertView.findViewById(R.id.csc5);
            holder.item6 = (TextView) convertView.findViewById(R.id.item6);
            holder.csc6 = (TextView) convertView.findViewById(R.id.csc6);
            holder.item7 = (TextView) convertView.findViewById(R.id.item7);
            holder.csc7 = (TextView) convertView.findViewById(R.id.csc7);
            holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
            holder.rel2 = (RelativeLayout) convertView.findViewById(R.id.rel2);
            holder.rel3 = (RelativeLayout) convertView.findViewById(R.id.rel3);
            holder.rel4 = (RelativeLayout) convertView.findViewById(R.id.rel4);
            holder.rel5 = (RelativeLayout) convertView.findViewById(R.id.rel5);
            holder.rel6 = (RelativeLayout) convertView.findViewById(R.id.rel6);
            holder.rel7 = (RelativeLayout) convertView.findViewById(R.id.rel7);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ((EvenRelativeLayout) convertView).setEven(childPosition % 2 != 0);
        // The parity flag set just before this marks odd child positions with setEven(true) and
        // even ones with false (position 0 → false, position 1 → true); that cast requires the
        // inflated row root to be an EvenRelativeLayout.
        holder.image.setUrl(item.getPhotoUrl());
        holder.title.setText(item.getName(true));
        // Seven matched sets (container, item text, csc text) go to StatsHelper in order, so rel1
        // pairs with item1 and csc1, rel2 with item2 and csc2, and so on.
        StatsHelper.setPlayerEvents(item, holder.rel1, holder.rel2, holder.rel3, holder.rel4, holder.rel5, holder.rel6, holder.rel7,
                holder.item1, holder.csc1, holder.item2, holder.csc2, holder.item3, holder.csc3, holder.item4, holder.csc4, holder.item5, holder.csc5,
                holder.item6, holder.csc6, holder.item7, holder.csc7);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int _childrenCount;
        // Counts mirror getChild: group 0 counts starters, any other group counts the bench, and a
        // null list counts as 0.
        if (groupPosition == 0) {
            _childrenCount = mTeam != null ? mTeam.size() : 0;
        } else {
            _childrenCount = mBanc != null ? mBanc.size() : 0;
        }
        return _childrenCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Headers are drawn from adapter fields rather than from a group object, so no group
        // object is returned.
        return null;
    }

    @Override
    public int getGroupCount() {
        // The bench group is offered only when it has at least one player: 11 starters and 0
        // substitutes gives 1 group, while 11 and 7 gives 2.
        return mBanc != null && mBanc.size() > 0 ? 2 : 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_feuille_match_team_header, null, false);
        }
        // Both headers show the same club logo, built from mTeamId.
        final AsyncImageView image = (AsyncImageView) convertView.findViewById(R.id.image);
        image.setUrl(IconHelper.getClubLogoUrl(mTeamId));
        // getGroupCount caps at 2, so one of these two branches always sets the header text.
        if (groupPosition == 0) {
            final TextView teamName = (TextView) convertView.findViewById(R.id.teamName);
            teamName.setText(mFullname + mTitulaires);
        } else if (groupPosition == 1) {
            final TextView teamName = (TextView) convertView.findViewById(R.id.teamName);
            teamName.setText(mFullname + mRemplacants);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every player row reports as selectable, starters and substitutes alike.
        return true;
    }

    /**
     * Holds the looked-up views of one row so that rebinding only sets values; each numbered rel,
     * item and csc trio is handed to StatsHelper as one set.
     */
    private class ViewHolder {
        AsyncImageView image;
        TextView title;
        TextView csc1;
        TextView csc2;
        TextView csc3;
        TextView csc4;
        TextView csc5;
        TextView csc6;
        TextView csc7;
        TextView item1;
        TextView item2;
        TextView item3;
        TextView item4;
        TextView item5;
        TextView item6;
        TextView item7;
        RelativeLayout rel1;
        RelativeLayout rel2;
        RelativeLayout rel3;
        RelativeLayout rel4;
        RelativeLayout rel5;
        RelativeLayout rel6;
        RelativeLayout rel7;
    }
}
