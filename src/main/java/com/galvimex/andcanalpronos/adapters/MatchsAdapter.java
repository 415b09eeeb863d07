/*
 * Binds a list of Match objects to rows showing both teams' names and logos, optional points, and
 * either three checkable forecast buttons or the final score with colored result labels. doGetView
 * caches each row's child views in a ViewHolder stored as the view tag. It then chooses between
 * the layout for a match still open to forecasts and the result layout, based on
 * item.isPronosticable(). Colors and label strings are resolved once in the constructor and reused
 * on every bind. Subclasses change the row layout, full-or-short team names and the score
 * separator through getLayoutId, getIsTablet and getDash.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.bo.Match.RESULT;
import com.galvimex.andcanalpronos.bo.Team;
import com.galvimex.andcanalpronos.helpers.ActivityHelper;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.CheckableTextView;
import com.galvimex.utils.EvenRelativeLayout;
import com.galvimex.utils.Utils;

import java.util.ArrayList;

public class MatchsAdapter extends ArrayListAdapter<Match> {

    public static final String DEFAULT_STRING = "";
    public static final String DASH = " - ";
    /**
     * Singular and plural points suffixes, passed together to
     * ActivityHelper.setPointsIntoTextView.
     */
    private String mPt;
    private String mPts;
    /**
     * Base path read from resources; IconHelper.getClubLogoUrl combines it with a team id to build
     * each logo URL.
     */
    private String mFilesPath;
    /**
     * One listener shared by the three forecast buttons of every row; it can find the Match
     * through the tag each button carries.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Team id forwarded to the points formatter together with the green color.
     */
    private long mFavoriteTeamId;
    /**
     * Result colors: green for a pick that matched the result, red for one that missed, gray for
     * outcomes the user did not pick.
     */
    private int mColorGreen;
    private int mColorGray;
    private int mColorRed;

    /**
     * Holds a row's child views so findViewById runs only the first time a row view is bound, not
     * on every recycling.
     */
    public class ViewHolder {

        public AsyncImageView image1;
        public AsyncImageView image2;
        public TextView teamName1;
        public TextView teamName2;
        public TextView score;
        public TextView points;
        public TextView pronoResult1;
        public TextView pronoResult2;
        public TextView pronoResultN;
        public ImageView arrow;
        public CheckableTextView prono1;
        public CheckableTextView prono2;
        public CheckableTextView pronoN;
    }

    /**
     * Index of the selected row, or -1 when none is selected.
     */
    private int mSelectedItem = -1;

    /**
     * Resolves every color and string here, so binding a row does no resource lookups.
     */
    public MatchsAdapter(Context context, ArrayList<Match> list, View.OnClickListener listener, long favoriteTeamId) {

        super(list);
        mOnClickListener = listener;
        final Resources resources = context.getResources();
        mColorGreen = resources.getColor(R.color.trophy_unlocked);
        mColorGray = resources.getColor(R.color.list_item_description_color);
        mColorRed = resources.getColor(R.color.pronos_error_red);
        mFilesPath = resources.getString(R.string.pronos_file_path_teams);
        mPts = resources.getString(R.string.pronos_pts);
        mPt = resources.getString(R.string.pronos_pt);
        mFavoriteTeamId = favoriteTeamId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_match;
    }

    /**
     * 
     * @return true if the view is used within a tablet
     */
    protected boolean getIsTablet() {
        // The phone layout always shows short team names; subclasses override this to switch to
        // full names.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {

        // Rows whose match has isClickable false cannot be clicked or selected in the list.
        final Match item = (Match) getItem(position);
        return item.isClickable;
    }

    @Override
    public View doGetView(int position, View v, ViewGroup vg, Match item) {

        ViewHolder holder;
        // A row view with no tag has not been bound yet, so its children are looked up and the
        // listeners attached only this once.
        if (v.getTag() == null) {
            holder = new ViewHolder();
            holder.image1 = (AsyncImageView) v.findViewById(R.id.image1);
            holder.image2 = (AsyncImageView) v.findViewById(R.id.image2);
            holder.teamName1 = (TextView) v.findViewById(R.id.teamName1);
            holder.teamName2 = (TextView) v.findViewById(R.id.teamName2);
            holder.score = (TextView) v.findViewById(R.id.score);
            holder.points = (TextView) v.findViewById(R.id.points);
            holder.pronoResult1 = (TextView) v.findViewById(R.id.pronoResult1);
            holder.pronoResult2 = (TextView) v.findViewById(R.id.pronoResult2);
            holder.pronoResultN = (TextView) v.findViewById(R.id.pronoResultN);
            holder.arrow = (ImageView) v.findViewById(R.id.arrow);
            holder.prono1 = (CheckableTextView) v.findViewById(R.id.prono1);
            holder.prono2 = (CheckableTextView) v.findViewById(R.id.prono2);
            holder.pronoN = (CheckableTextView) v.findViewById(R.id.pronoN);

            // The same listener serves all rows and identifies the match from the tag set further
            // down on each bind.
            holder.prono1.setOnClickListener(mOnClickListener);
            holder.prono2.setOnClickListener(mOnClickListener);
            holder.pronoN.setOnClickListener(mOnClickListener);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Tablet rows use nameNetco; phone rows use shortnameNetco.
        if (getIsTablet()) {
            holder.teamName1.setText(item.team_1.nameNetco);
            holder.teamName2.setText(item.team_2.nameNetco);
        } else {
            holder.teamName1.setText(item.team_1.shortnameNetco);
            holder.teamName2.setText(item.team_2.shortnameNetco);
        }

        holder.image1.setUrl(IconHelper.getClubLogoUrl(mFilesPath, item.team_1.idNetco));
        holder.image2.setUrl(IconHelper.getClubLogoUrl(mFilesPath, item.team_2.idNetco));
        // Some layouts have no points view, so it is filled only when found; it is hidden when the
        // user made no forecast.
        if (holder.points != null) {
            if (item.myProno != null)
                ActivityHelper.setPointsIntoTextView(item, holder.points, mPt, mPts, mFavoriteTeamId,
                        mColorGreen);
            else
                holder.points.setVisibility(View.GONE);
        }

        // A match still open to forecasts shows the three buttons and hides the score and result
        // labels; INVISIBLE rather than GONE keeps their space in the layout.
        if (item.isPronosticable()) {
            holder.arrow.setVisibility(View.GONE);
            holder.prono1.setVisibility(View.VISIBLE);
            holder.prono2.setVisibility(View.VISIBLE);
            holder.pronoN.setVisibility(View.VISIBLE);

            // Retagged on every bind because a recycled row may previously have shown a different
            // match.
            holder.prono1.setTag(item);
            holder.prono2.setTag(item);
            holder.pronoN.setTag(item);

            // Checked states come from the match's mProno1, mProno2 and mPronoN flags, so they
            // survive scrolling and recycling.
            holder.prono1.setChecked(item.mProno1);
            holder.prono2.setChecked(item.mProno2);
            holder.pronoN.setChecked(item.mPronoN);

            holder.score.setVisibility(View.INVISIBLE);
            holder.pronoResult1.setVisibility(View.INVISIBLE);
            holder.pronoResult2.setVisibility(View.INVISIBLE);
            holder.pronoResultN.setVisibility(View.INVISIBLE);
        } else {
            // Otherwise the row shows the score and the three result labels; the arrow appears
            // only for clickable matches, matching isEnabled.
            if (item.isClickable) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.GONE);
            }
            holder.prono1.setVisibility(View.INVISIBLE);
            holder.prono2.setVisibility(View.INVISIBLE);
            holder.pronoN.setVisibility(View.INVISIBLE);

            holder.score.setVisibility(View.VISIBLE);
            holder.pronoResult1.setVisibility(View.VISIBLE);
            holder.pronoResult2.setVisibility(View.VISIBLE);
            holder.pronoResultN.setVisibility(View.VISIBLE);

            // With no forecast from the user, all three labels are gray.
            if (item.myProno == null) {
                holder.pronoResult1.setTextColor(mColorGray);
                holder.pronoResult2.setTextColor(mColorGray);
                holder.pronoResultN.setTextColor(mColorGray);
            } else {
                // Only the label of the user's pick is colored: green when it equals getResult(),
                // white while the result is UNDEFINED, red otherwise, and the other two stay gray.
                // For example, a pick of 1 with a DRAW result turns pronoResult1 red and the other
                // two gray.
                final RESULT result = item.getResult();
                if (item.myProno.isProno1()) {
                    if (result == RESULT.FIRST_TEAM) {
                        holder.pronoResult1.setTextColor(mColorGreen);
                    } else if (result == RESULT.UNDEFINED) {
                        holder.pronoResult1.setTextColor(Color.WHITE);
                    } else {
                        holder.pronoResult1.setTextColor(mColorRed);
                    }
                    holder.pronoResult2.setTextColor(mColorGray);
                    holder.pronoResultN.setTextColor(mColorGray);
                } else if (item.myProno.isProno2()) {
                    if (result == RESULT.SECOND_TEAM) {
                        holder.pronoResult2.setTextColor(mColorGreen);
                    } else if (result == RESULT.UNDEFINED) {
                        holder.pronoResult2.setTextColor(Color.WHITE);
                    } else {
                        holder.pronoResult2.setTextColor(mColorRed);
                    }
                    holder.pronoResult1.setTextColor(mColorGray);
                    holder.pronoResultN.setTextColor(mColorGray);
                } else if (item.myProno.isPronoN()) {
                    if (result == RESULT.DRAW) {
                        holder.pronoResultN.setTextColor(mColorGreen);
                    } else if (result == RESULT.UNDEFINED) {
                        holder.pronoResultN.setTextColor(Color.WHITE);
                    } else {
                        holder.pronoResultN.setTextColor(mColorRed);
                    }
                    holder.pronoResult1.setTextColor(mColorGray);
                    holder.pronoResult2.setTextColor(mColorGray);
                }
            }

            // The score text is set only here, because the score is hidden for matches still open
            // to forecasts.
            setScore(item, holder);
        }

        ((EvenRelativeLayout) v).setEven((position + 1) % 2 == 0);

        return v;
    }

    /**
     * Joins team 1's score, the separator from getDash() and team 2's score, each converted by
     * Utils.toString with DEFAULT_STRING as fallback; scores 2 and 1 give "2 - 1" here.
     */
    protected void setScore(Match item, ViewHolder holder) {

        holder.score.setText(Utils.toString(item.team_1.score, DEFAULT_STRING) + getDash()
                + Utils.toString(item.team_2.score, DEFAULT_STRING));
    }

    /**
     * Overridden by the tablet adapter to widen the separator.
     */
    protected String getDash() {

        return DASH;
    }

    public Team getSelectedTeam() {

        return (mSelectedItem != -1) ? (Team) (Object) getItem(mSelectedItem) : null;
    }

    /**
     * Refreshes the list only when the index actually changes, so reselecting the same row does
     * not rebind every row.
     */
    public void setSelectedItem(int selectedItem) {

        if (mSelectedItem != selectedItem) {
            mSelectedItem = selectedItem;
            notifyDataSetChanged();
        }
    }
}
