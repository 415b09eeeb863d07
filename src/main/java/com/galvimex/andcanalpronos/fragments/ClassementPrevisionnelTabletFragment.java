/*
 * Tablet variant of the forecast ranking screen. It reuses the parent's loading and submission
 * flow but inflates tablet layouts, builds rows with RankingTabletAdapter and adds a close button.
 * Its factories pass no header text, so pronosText stays null and the tablet header is shown as
 * inflated.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.galvimex.andcanalpronos.R;
import com.galvimex.andcanalpronos.abstracts.OnValidateInterface;
import com.galvimex.andcanalpronos.adapters.RankingTabletAdapter;

import java.util.ArrayList;

public class ClassementPrevisionnelTabletFragment extends ClassementPrevisionnelFragment {

    public static ClassementPrevisionnelTabletFragment newInstance(boolean addHeader) {
        return newInstance(addHeader, true);
    }

    /**
     * These static factories hide the parent's factories with the same signatures, so they must be
     * called through this class to get a tablet instance.
     */
    public static ClassementPrevisionnelTabletFragment newInstance(boolean addHeader, boolean isRankingAvailable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ADD_HEADER, addHeader);
        bundle.putBoolean(RANKING_AVAILABLE, isRankingAvailable);

        ClassementPrevisionnelTabletFragment frag = new ClassementPrevisionnelTabletFragment();
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing notifies the activity only if it implements OnValidateInterface, then
                // finishes it either way, so a close without submitting still ends the screen.
                if (getActivity() instanceof OnValidateInterface) {
                    ((OnValidateInterface) getActivity()).onValidate();
                }
                getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_classement_previsionnel_tablet, container, false);
    }

    @Override
    public ListAdapter createAdapter(ArrayList parcelableArrayList) {
        return new RankingTabletAdapter(getActivity(), this, parcelableArrayList, !isRankingAvailable());
    }

    @Override
    public void addHeader() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_classement_previsionnel_tablet, mListView, false);
        mListView.addHeaderView(header);
    }
}
