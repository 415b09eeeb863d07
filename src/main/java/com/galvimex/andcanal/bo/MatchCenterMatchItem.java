/*
 * Describes one player in a match line-up. From JSON it reads final ids, shirt number, name parts,
 * position and in/out times, plus the list of the player's match events. The events come from the
 * ev array and are reversed after parsing, so the last array entry becomes the first. The Parcel
 * constructor and writeToParcel move all fifteen values in one fixed order. The display helpers
 * build a name and a photo URL on first use and keep them in private caches that are not
 * parcelled.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.helpers.IconHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchCenterMatchItem implements Parcelable {

    private static final String BRACKET_CLOSED = ")"; //$NON-NLS-1$

    private static final String BRACKET_OPEN = " ("; //$NON-NLS-1$

    private static final int CODE_BUT = 5;

    private static final int CODE_BUT_CSC = 7;

    private static final int CODE_ENTREE = 21;

    private static final int CODE_SORTIE = 22;

    private static final int CODE_CARTON_JAUNE = 17;

    private static final int CODE_CARTON_ROUGE = 18;

    private static final String COMPO_ID = "compo_id"; //$NON-NLS-1$

    private static final String EV = "ev"; //$NON-NLS-1$

    private static final String FK_EQUIPE_ID = "fk_equipe_id"; //$NON-NLS-1$

    private static final String FK_JOUEUR_ID = "fk_joueur_id"; //$NON-NLS-1$

    private static final String FK_MATCH_ID = "fk_match_id"; //$NON-NLS-1$

    private static final String JOUEUR_EN_JEU = "joueur_en_jeu"; //$NON-NLS-1$

    private static final String JOUEUR_HIDDEN = "joueur_hidden"; //$NON-NLS-1$

    private static final String JOUEUR_NOM = "joueur_nom"; //$NON-NLS-1$

    private static final String JOUEUR_NOM_USUEL = "joueur_nom_usuel"; //$NON-NLS-1$

    private static final String JOUEUR_NUMERO = "joueur_numero"; //$NON-NLS-1$

    private static final String JOUEUR_POSTE = "joueur_poste"; //$NON-NLS-1$

    private static final String JOUEUR_PRENOM = "joueur_prenom"; //$NON-NLS-1$

    private static final String JOUEUR_TEMPS_IN = "joueur_temps_in"; //$NON-NLS-1$

    private static final String JOUEUR_TEMPS_OUT = "joueur_temps_out"; //$NON-NLS-1$

    private static final String NBCR = "nbcr"; //$NON-NLS-1$

    private static final String SPACE = " "; //$NON-NLS-1$

    public static final Parcelable.Creator<MatchCenterMatchItem> CREATOR = new Parcelable.Creator<MatchCenterMatchItem>() {

        @Override
        public MatchCenterMatchItem createFromParcel(final Parcel in) {
            return new MatchCenterMatchItem(in);
        }

        @Override
        public MatchCenterMatchItem[] newArray(final int size) {
            return new MatchCenterMatchItem[size];
        }
    };

    public final long fk_match_id;

    public final long fk_equipe_id;

    public final int joueur_en_jeu;

    public final int joueur_hidden;

    public final long fk_joueur_id;

    public final String nbcr;

    public final int joueur_numero;

    public final String joueur_prenom;

    public final String joueur_nom_usuel;

    public final String joueur_nom;

    public final String joueur_poste;

    public final int joueur_temps_out;

    public final long compo_id;

    public final int joueur_temps_in;

    /**
     * Never null after either constructor, even when the JSON has no ev array.
     */
    public ArrayList<MatchCenterMatchEvent> mEvents;

    /**
     * Cache for getName. It is filled on the first call that produces a non-empty name and is
     * returned by later calls whatever their withNum argument.
     */
    private String mName;

    /**
     * Cache for getNameWithNum. It is kept apart from mName so the numbered form never depends on
     * how getName was first called.
     */
    private String mNameWithNum;

    /**
     * Filled lazily by getPhotoUrl. It is not parcelled, so a copy rebuilt from a Parcel computes
     * it again.
     */
    private String mPhotoUrl;

    public MatchCenterMatchItem(final JSONObject json) {
        fk_match_id = DataUtil.manageLong(json, FK_MATCH_ID);
        fk_equipe_id = DataUtil.manageLong(json, FK_EQUIPE_ID);
        joueur_en_jeu = DataUtil.manageInt(json, JOUEUR_EN_JEU);
        joueur_hidden = DataUtil.manageInt(json, JOUEUR_HIDDEN);
        fk_joueur_id = DataUtil.manageLong(json, FK_JOUEUR_ID);
        nbcr = DataUtil.manageString(json, NBCR);
        joueur_numero = DataUtil.manageInt(json, JOUEUR_NUMERO);
        joueur_prenom = DataUtil.manageString(json, JOUEUR_PRENOM);
        joueur_nom_usuel = DataUtil.manageString(json, JOUEUR_NOM_USUEL);
        joueur_nom = DataUtil.manageString(json, JOUEUR_NOM);
        joueur_poste = DataUtil.manageString(json, JOUEUR_POSTE);
        joueur_temps_out = DataUtil.manageInt(json, JOUEUR_TEMPS_OUT);
        compo_id = DataUtil.manageLong(json, COMPO_ID);
        joueur_temps_in = DataUtil.manageInt(json, JOUEUR_TEMPS_IN);

        mEvents = new ArrayList<MatchCenterMatchEvent>();

        // Events are parsed in a separate try block from the scalar fields, so a missing ev key
        // only leaves mEvents empty and every other field stays set.
        try {
            final JSONArray array = json.getJSONArray(EV);
            for (int i = 0; i < array.length(); i++) {
                mEvents.add(new MatchCenterMatchEvent(array.getJSONObject(i)));
            }
            // The reverse runs only after every entry has parsed. If an entry fails, the entries
            // added so far stay in array order. Example: an ev array of [A, B, C] gives mEvents
            // [C, B, A].
            Collections.reverse(mEvents);
        } catch (final JSONException e) {
        }
    }

    /**
     * Must read in the same order writeToParcel writes. A mismatch would shift every later value
     * into the wrong field.
     */
    public MatchCenterMatchItem(final Parcel in) {
        fk_match_id = in.readLong();
        fk_equipe_id = in.readLong();
        joueur_en_jeu = in.readInt();
        joueur_hidden = in.readInt();
        fk_joueur_id = in.readLong();
        nbcr = in.readString();
        joueur_numero = in.readInt();
        joueur_prenom = in.readString();
        joueur_nom_usuel = in.readString();
        joueur_nom = in.readString();
        joueur_poste = in.readString();
        joueur_temps_out = in.readInt();
        compo_id = in.readLong();
        joueur_temps_in = in.readInt();

        mEvents = new ArrayList<MatchCenterMatchEvent>();
        in.readList(mEvents, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(fk_match_id);
        dest.writeLong(fk_equipe_id);
        dest.writeInt(joueur_en_jeu);
        dest.writeInt(joueur_hidden);
        dest.writeLong(fk_joueur_id);
        dest.writeString(nbcr);
        dest.writeInt(joueur_numero);
        dest.writeString(joueur_prenom);
        dest.writeString(joueur_nom_usuel);
        dest.writeString(joueur_nom);
        dest.writeString(joueur_poste);
        dest.writeInt(joueur_temps_out);
        dest.writeLong(compo_id);
        dest.writeInt(joueur_temps_in);

        dest.writeList(mEvents);
    }

    public String getPhotoUrl() {
        // Caches the helper's result keyed on fk_joueur_id. An empty or null result is computed
        // again on the next call.
        if (TextUtils.isEmpty(mPhotoUrl)) {
            mPhotoUrl = IconHelper.getPlayerPhotoUrl(fk_joueur_id);
        }
        return mPhotoUrl;
    }

    /**
     * Uses first name plus last name when both are present, otherwise the usual name, otherwise
     * the last name alone. If withNum is true and the number is not -1, the number is appended in
     * brackets: first name "A", last name "B" and number 7 give "A B (7)". The result is cached in
     * mName, so the first call that yields a non-empty name fixes the form for all later calls.
     */
    public String getName(final boolean withNum) {
        if (TextUtils.isEmpty(mName)) {
            if (!TextUtils.isEmpty(joueur_prenom) && !TextUtils.isEmpty(joueur_nom)) {
                mName = joueur_prenom + SPACE + joueur_nom;
            } else {
                if (!TextUtils.isEmpty(joueur_nom_usuel)) {
                    mName = joueur_nom_usuel;
                } else {
                    mName = joueur_nom;
                }
            }

            // -1 means no shirt number, so nothing is appended.
            if (withNum && joueur_numero != -1) {
                mName += BRACKET_OPEN + joueur_numero + BRACKET_CLOSED;
            }
        }
        return mName;
    }

    /**
     * Chooses the name the same way as getName, but always appends the number unless it is -1. The
     * result is cached on its own in mNameWithNum.
     */
    public String getNameWithNum() {
        if (TextUtils.isEmpty(mNameWithNum)) {
            if (!TextUtils.isEmpty(joueur_prenom) && !TextUtils.isEmpty(joueur_nom)) {
                mNameWithNum = joueur_prenom + SPACE + joueur_nom;
            } else {
                if (!TextUtils.isEmpty(joueur_nom_usuel)) {
                    mNameWithNum = joueur_nom_usuel;
                } else {
                    mNameWithNum = joueur_nom;
                }
            }

            if (joueur_numero != -1) {
                mNameWithNum += BRACKET_OPEN + joueur_numero + BRACKET_CLOSED;
            }
        }
        return mNameWithNum;
    }
}
