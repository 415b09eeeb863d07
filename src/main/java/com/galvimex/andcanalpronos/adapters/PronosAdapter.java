/*
 * Lists other users' forecasts for one Match, each row showing the user's name and profile image,
 * the points earned, and the forecast as text. The match passed to the constructor supplies the
 * list (its users_forecasts) as well as the team names and is_top flag used to phrase each
 * forecast. Rows are display only, because isEnabled returns false for every position.
 */
package com.galvimex.andcanalpronos.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.bo.Match;
import com.galvimex.andcanalpronos.bo.Prono;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.Utils;

public class PronosAdapter extends ArrayListAdapter<Prono> {

    public static final String DEFAULT_STRING = "";
    public static final String DASH = " - ";
    private String mPronostic;
    private String mNul;
    private String mPts;
    private String mPt;
    private Match mMatch;
    /**
     * Color for a positive points total.
     */
    private int greenColor;

    public class ViewHolder {

        public AsyncImageView image;
        public TextView name;
        public TextView prono;
        public TextView points;
    }

    public PronosAdapter(Context context, Match match) {

        super(match.users_forecasts);
        final Resources resources = context.getResources();
        mPronostic = resources.getString(R.string.pronostic_label);
        mNul = resources.getString(R.string.pronos_nul_label);
        mPts = resources.getString(R.string.pronos_pts);
        mPt = resources.getString(R.string.pronos_pt);
        greenColor = resources.getColor(R.color.trophy_unlocked);
        mMatch = match;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_prono;
    }

    @Override
    public boolean isEnabled(int position) {

        return false;
    }

    @Override
    public View doGetView(int position, View v, ViewGroup vg, Prono item) {

        ViewHolder holder;
        // Child views are looked up only the first time a row view is bound; later binds reuse the
        // cached holder.
        if (v.getTag() == null) {
            holder = new ViewHolder();
            holder.image = (AsyncImageView) v.findViewById(R.id.image);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.prono = (TextView) v.findViewById(R.id.prono);
            holder.points = (TextView) v.findViewById(R.id.points);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.name.setText(item.user.getName());
        // A positive total gets the plural suffix in green and zero gets the singular suffix in
        // white, so 3 shows 3 followed by mPts; a negative value clears the text.
        if (item.points > 0) {
            holder.points.setText(item.points + mPts);
            holder.points.setTextColor(greenColor);
        } else if (item.points == 0) {
            holder.points.setText(item.points + mPt);
            holder.points.setTextColor(Color.WHITE);
        } else {
            holder.points.setText(null);
        }

        // When is_top is 1 the exact forecast score is shown; score_1 2 and score_2 0 give the
        // label followed by "2 - 0".
        if (mMatch.is_top == 1) {
            holder.prono.setText(mPronostic + Utils.toString(item.score_1, DEFAULT_STRING) + DASH
                    + Utils.toString(item.score_2, DEFAULT_STRING));
        } else {
            // dans le cas où c'est un match avec scores impossibles à pronostiquer
            // mais où l'utilisateur a choisi un prono sur une équipe
            if (item.score_1 != -1 && item.score_2 != -1) {
                // With both scores set (neither is -1), the larger one names the winning team and
                // equal scores give the draw label; for example, 1 and 1 shows mNul.
                if (item.score_1 > item.score_2) {
                    holder.prono.setText(mPronostic + mMatch.team_1.nameNetco);
                } else if (item.score_1 == item.score_2) {
                    holder.prono.setText(mPronostic + mNul);
                } else if (item.score_1 < item.score_2) {
                    holder.prono.setText(mPronostic + mMatch.team_2.nameNetco);
                }
            } else if (item.isProno1()) {
                holder.prono.setText(mPronostic + mMatch.team_1.nameNetco);
            } else if (item.isPronoN()) {
                holder.prono.setText(mPronostic + mNul);
            } else if (item.isProno2()) {
                holder.prono.setText(mPronostic + mMatch.team_2.nameNetco);
            }

        }

        // The profile image URL is built from the user's id by IconHelper.
        holder.image.setUrl(IconHelper.getFacebookUserProfileImage(item.user.id));

        return v;
    }
}
