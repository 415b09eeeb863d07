/*
 * Shows teams with logo and name, with a check mark on at most one selected row. The selection is
 * only an index kept in mSelectedItem. setSelectedItem changes it and refreshes the list, and
 * doGetView checks only the row whose position matches.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Team;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableImageView;

import java.util.ArrayList;

public class TeamsAdapter extends ArrayListAdapter<Team> {

    private String mFilesPath;

    public class ViewHolder {

        public AsyncImageView image;
        public TextView teamName;
        public CheckableImageView checkbox;
    }

    /**
     * -1 means no team is selected.
     */
    private int mSelectedItem = -1;

    public TeamsAdapter(Context context, ArrayList<Team> list) {
        super(list);
        mFilesPath = context.getString(R.string.pronos_file_path_teams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_team;
    }

    @Override
    public View doGetView(int position, View v, ViewGroup vg, Team item) {

        ViewHolder holder;
        if (v.getTag() == null) {
            holder = new ViewHolder();
            holder.image = (AsyncImageView) v.findViewById(R.id.image);
            holder.teamName = (TextView) v.findViewById(R.id.teamName);
            holder.checkbox = (CheckableImageView) v.findViewById(R.id.checkBox);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.teamName.setText(item.nameNetco);
        holder.image.setUrl(IconHelper.getClubLogoUrl(mFilesPath, item.idNetco));
        // Set on every bind, so a recycled row drops a check mark that belonged to another
        // position.
        holder.checkbox.setChecked(mSelectedItem == position);
        return v;
    }

    public Team getSelectedTeam() {

        // Returns null when nothing is selected.
        return (mSelectedItem != -1) ? (Team) getItem(mSelectedItem) : null;
    }

    public void setSelectedItem(int selectedItem) {
        // Skips the refresh when the same index is selected again.
        if (mSelectedItem != selectedItem) {
            mSelectedItem = selectedItem;
            notifyDataSetChanged();
        }
    }
}
