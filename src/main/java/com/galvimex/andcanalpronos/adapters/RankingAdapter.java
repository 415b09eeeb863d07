/*
 * Shows an ordered list of teams with logo, name and 1-based rank, and lets a DragSortListView
 * reorder them by drag and drop. drop applies the move to the adapter's own list and refreshes the
 * rows so rank numbers follow the new order. It then forwards the same indices to an optional
 * outside listener.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Team;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class RankingAdapter extends ArrayListAdapter<Team> implements DragSortListView.DropListener {

    private String mFilesPath;
    private DragSortListView.DropListener mDropListener;
    /**
     * When true, every row's drag handle is hidden.
     */
    private boolean mDisableDrag;

    public class ViewHolder {

        public AsyncImageView image;
        public TextView teamName;
        public TextView pos;
        public View handle;
    }

    public RankingAdapter(Context context, DragSortListView.DropListener listener, ArrayList<Team> list,
            boolean disableDrag) {
        super(list);
        mDisableDrag = disableDrag;
        mDropListener = listener;
        mFilesPath = context.getString(R.string.pronos_file_path_teams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ranking;
    }

    @Override
    public View doGetView(int position, View v, ViewGroup vg, Team item) {

        ViewHolder holder;
        if (v.getTag() == null) {
            holder = new ViewHolder();
            holder.image = (AsyncImageView) v.findViewById(R.id.image);
            holder.teamName = (TextView) v.findViewById(R.id.teamName);
            holder.pos = (TextView) v.findViewById(R.id.pos);
            holder.handle = v.findViewById(R.id.handle);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.teamName.setText(item.nameNetco);
        // Ranks come from list position, so position 0 shows 1 and the numbers follow each drop.
        holder.pos.setText(String.valueOf(position + 1));

        holder.image.setUrl(IconHelper.getClubLogoUrl(mFilesPath, item.idNetco));

        // The flag is fixed for the adapter's lifetime, so hiding the handle without ever making
        // it visible again is enough for recycled rows.
        if (mDisableDrag) {
            holder.handle.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    @Override
    public void drop(int from, int to) {
        // Moves the item rather than swapping: with A, B, C, D, drop(0, 2) removes A to leave B,
        // C, D, then inserts it at 2, giving B, C, A, D.
        final Team team = mData.get(from);
        mData.remove(from);
        mData.add(to, team);
        notifyDataSetChanged();
        // The outside listener may be null; it receives the original from and to after the list
        // has already been updated.
        if (mDropListener != null)
            mDropListener.drop(from, to);
    }
}
