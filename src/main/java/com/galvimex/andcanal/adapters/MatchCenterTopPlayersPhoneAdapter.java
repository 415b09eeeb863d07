/*
 * Binds MatchCenterTopPlayer entries to rows that show a stat value, the player's name, the stat's
 * label and a photo from getPhotoUrl, with row shading set by position. The base adapter takes the
 * layout from getLayoutId. Each bind looks the views up again with findViewById, because no holder
 * is cached.
 */
package com.galvimex.andcanal.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andcanal.R;
import com.galvimex.andcanal.bo.MatchCenterTopPlayer;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.EvenRelativeLayout;

import java.util.ArrayList;

public class MatchCenterTopPlayersPhoneAdapter extends ArrayListAdapter<MatchCenterTopPlayer> {

    public MatchCenterTopPlayersPhoneAdapter(ArrayList<MatchCenterTopPlayer> list) {
        super(list);
    }

    @Override
    public View doGetView(int position, View inflatedView, ViewGroup container, MatchCenterTopPlayer objectToGet) {
        ((TextView) inflatedView.findViewById(R.id.value)).setText(String.valueOf(objectToGet.stat.getValue()));
        ((TextView) inflatedView.findViewById(R.id.player)).setText(objectToGet.getName(false));
        ((TextView) inflatedView.findViewById(R.id.label)).setText(objectToGet.stat.getText(container.getContext()));
        AsyncImageView imageView = ((AsyncImageView) inflatedView.findViewById(R.id.image));
        imageView.setUrl(objectToGet.getPhotoUrl());

        ((EvenRelativeLayout) inflatedView).setEven(position % 2 == 0);

        // The shading flag set above is true for positions 0, 2, 4 and so on, the reverse of the
        // parity the standings adapters use.
        return inflatedView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_match_center_top_joueurs;
    }
}
