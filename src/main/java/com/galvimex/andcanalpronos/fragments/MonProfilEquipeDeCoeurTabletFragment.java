/*
 * Shows the user's favourite team logo and name on tablet, loading them with a
 * GET_USER_FAVORITE_TEAM request each time the view is created. The "title" argument from
 * newInstance decides whether the header and its divider stay visible. A non-null result is handed
 * to Util.switchViewSwitcher; a null result or a failed request goes to Util.setNoResults instead.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.NetcoDataFragment;
import com.galvimex.andcanalpronos.bo.FavoriteTeam;
import com.galvimex.andcanalpronos.data.PronosService;
import com.galvimex.andcanalpronos.helpers.IconHelper;
import com.galvimex.asyncimageview.AsyncImageView;

public class MonProfilEquipeDeCoeurTabletFragment extends NetcoDataFragment {

    public static MonProfilEquipeDeCoeurTabletFragment newInstance(boolean showTitle) {
        MonProfilEquipeDeCoeurTabletFragment frag = new MonProfilEquipeDeCoeurTabletFragment();
        Bundle data = new Bundle();
        data.putBoolean("title", showTitle);
        frag.setArguments(data);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_mon_profil_equipe_de_coeur_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing "title" key reads as false and hides the header. getArguments must be
        // non-null, which newInstance ensures.
        if (!getArguments().getBoolean("title")) {
            findViewById(R.id.header).setVisibility(View.GONE);
            findViewById(R.id.dividerHorizontal).setVisibility(View.GONE);
        }
        loadRequest(PronosService.WORKER_TYPE.GET_USER_FAVORITE_TEAM, null);
    }

    @Override
    public void onRequestFinishedSuccess(PronosService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_USER_FAVORITE_TEAM:
                FavoriteTeam info = data.getParcelable("result");
                if (info != null) {
                    AsyncImageView image = (AsyncImageView)findViewById(R.id.image);
                    TextView teamName = (TextView)findViewById(R.id.teamName);
                    // An idNetco of -1 marks a result without a team id. The image and name keep
                    // their layout defaults, but the content is still switched in below.
                    if (info.idNetco != -1) {
                        final String logoSize = getString(R.string.pronos_file_path_teams_with_size);
                        // Uses the HUGE logo size; the phone profile screen asks for BIG.
                        image.setUrl(IconHelper.getClubLogoUrl(logoSize, info.idNetco, IconHelper.LOGO_SIZE.HUGE));
                        // The name is upper-cased and shown only when present; otherwise the logo
                        // may appear without a name.
                        if (info.nameNetco != null)
                            teamName.setText(info.nameNetco.toUpperCase());
                    }
                    Util.switchViewSwitcher(getView());
                } else {
                    Util.setNoResults(getView());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(PronosService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_USER_FAVORITE_TEAM:
                Util.setNoResults(getView());
                break;
            default:
                break;
        }
    }

}
