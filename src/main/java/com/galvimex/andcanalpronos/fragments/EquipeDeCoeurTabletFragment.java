/*
 * Tablet variant of the favourite-team picker that inflates its own layout and, instead of hiding
 * the validate bar, keeps the validate button visible and toggles only whether it is enabled.
 */
package com.galvimex.andcanalpronos.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andcanalpronos.R;

public class EquipeDeCoeurTabletFragment extends EquipeDeCoeurFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)   {
        return inflater.inflate(R.layout.fgt_equipe_coeur_tablet, container, false);
    }

    @Override
    protected void showValidateLayout(final boolean show)  {
        // The button is disabled until a row is tapped, which is when showValidateLayout(true) is
        // called.
        findViewById(R.id.validateButton).setEnabled(show);
    }
}
