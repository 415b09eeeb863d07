/*
 * Maps a zone label chosen by the user to a numeric zone id, and maps a zone id to a separate id
 * set whose names end in KRDS. The two id sets differ except for the metropole, where both are 1.
 * A caller can turn a label into a KRDS id by calling getZoneId and then getKrdsId.
 */
package com.galvimex.andcanal.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.galvimex.andcanal.R;

public class PassManagerHelper {

    public static final int ID_METROPOLE_KRDS = 1;
    public static final int ID_ANTILLES_KRDS = 3;
    public static final int ID_NOUVELLE_CALEDONIE_KRDS = 4;
    public static final int ID_REUNION_KRDS = 6;

    public static final int ID_ANTILLES = 50;
    public static final int ID_METROPOLE = 1;
    public static final int ID_REUNION = 60;
    public static final int ID_NOUVELLE_CALEDONIE = 70;
    public static final int AUTHENTICATED_VIA_FACEBOOK = 2;

    /**
     * Compares zone with the localized resource strings in this order. A label that matches none
     * of the first three, including unexpected text, falls through to ID_NOUVELLE_CALEDONIE. A
     * null zone throws NullPointerException.
     */
    public static int getZoneId(Context context, String zone) {
        Resources res = context.getResources();
        return zone.equals(res.getString(R.string.connexion_france_metropolitaine)) ?
                ID_METROPOLE : zone.equals(res.getString(R.string.connexion_antilles)) ?
                ID_ANTILLES : zone.equals(res.getString(R.string.connexion_reunion)) ?
                        ID_REUNION : ID_NOUVELLE_CALEDONIE;
    }

    /**
     * Translates a zone id into its KRDS id: 60 gives 6 and 50 gives 3, while unknown ids such as
     * 99 fall through to the metropole value 1.
     */
    public static int getKrdsId(int id) {
        int krdsId;
        switch (id) {
            case PassManagerHelper.ID_NOUVELLE_CALEDONIE:
                krdsId = PassManagerHelper.ID_NOUVELLE_CALEDONIE_KRDS;
                break;
            case PassManagerHelper.ID_REUNION:
                krdsId = PassManagerHelper.ID_REUNION_KRDS;
                break;
            case PassManagerHelper.ID_ANTILLES:
                krdsId = PassManagerHelper.ID_ANTILLES_KRDS;
                break;
            case PassManagerHelper.ID_METROPOLE:
            default:
                krdsId = PassManagerHelper.ID_METROPOLE_KRDS;
                break;
        }
        return krdsId;
    }
}
