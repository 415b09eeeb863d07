/*
 * Phone variant of the match sheet adapter that keeps the parent's data handling and row binding
 * but supplies phone layouts for both player rows and group headers.
 */
package com.galvimex.andcanal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterMatchItem;
import com.galvimex.andcanal.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;

public class MatchSheetPhoneAdapter extends MatchSheetAdapter {
    public MatchSheetPhoneAdapter(Context context, ArrayList<MatchCenterMatchItem> team, ArrayList<MatchCenterMatchItem> banc, String fullname,
            long teamId) {
        super(context, team, banc, fullname, teamId);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflating the phone row here hands super a non-null convertView, so the parent skips its
        // own layout and only binds. The phone layout therefore needs every id the parent looks up
        // and an EvenRelativeLayout root.
        return super.getChildView(groupPosition, childPosition, isLastChild,
                convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feuille_match_phone, null, false)
                        : convertView, parent);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Repeats the parent's header binding instead of calling super, since super would inflate
        // its own header layout whenever convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feuille_match_team_header_phone, null, false);
        }
        final AsyncImageView image = (AsyncImageView) convertView.findViewById(R.id.image);
        image.setUrl(IconHelper.getClubLogoUrl(mTeamId));
        if (groupPosition == 0) {
            final TextView teamName = (TextView) convertView.findViewById(R.id.teamName);
            teamName.setText(mFullname + mTitulaires);
        } else if (groupPosition == 1) {
            final TextView teamName = (TextView) convertView.findViewById(R.id.teamName);
            teamName.setText(mFullname + mRemplacants);
        }
        return convertView;
    }
}
