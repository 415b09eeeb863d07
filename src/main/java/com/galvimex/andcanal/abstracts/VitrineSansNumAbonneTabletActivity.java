/*
 * Tablet variant of the subscriber-number screen that only swaps in a tablet layout.
 */
package com.galvimex.andcanal.abstracts;

import com.galvimex.andcanal.R;

public abstract class VitrineSansNumAbonneTabletActivity extends VitrineSansNumAbonneActivity {

    protected int getLayout() {
        return R.layout.layout_vitrine_prospect_sans_abo_tablet;
    }

}
