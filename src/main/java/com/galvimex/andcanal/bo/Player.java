/*
 * Describes one player entry read from JSON, with a mutable rating pair (ma_note,
 * ma_note_validated) and two lazily built display values, the photo URL and the name. Most fields
 * are final and set once by either constructor. writeToParcel and the Parcel constructor share one
 * field order that also carries the rating and the two cached strings, so a value computed before
 * parcelling is kept rather than rebuilt.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andcanal.helpers.IconHelper;

import org.json.JSONObject;

public class Player implements Parcelable {

    private static final String COMPO_ID = "compo_id";
    private static final String JOUEUR_TEMPS_OUT = "joueur_temps_out";
    private static final String JOUEUR_POSTE = "joueur_poste";
    private static final String JOUEUR_NOM = "joueur_nom";
    private static final String JOUEUR_NOM_USUEL = "joueur_nom_usuel";
    private static final String JOUEUR_PRENOM = "joueur_prenom";
    private static final String JOUEUR_NUMERO = "joueur_numero";
    private static final String FK_JOUEUR_ID = "fk_joueur_id";
    private static final String JOUEUR_EN_JEU = "joueur_en_jeu";
    private static final String FK_EQUIPE_ID = "fk_equipe_id";
    private static final String FK_MATCH_ID = "fk_match_id";
    private static final String VALEUR = "valeur";
    private static final String JOUEUR_TEMPS_IN = "joueur_temps_in";
    private static final String MAX_MO = "max_mo";
    private static final String MIN_MO = "min_mo";
    private static final String MAX_ME = "max_me";
    private static final String MIN_ME = "min_me";
    private static final String MENEZ = "menez";

    private static final String BRACKET_OPEN = " (";
    private static final String BRACKET_CLOSED = ")";
    private static final String SPACE = " ";

    public final String valeur;
    public final long fk_match_id;
    public final long fk_equipe_id;
    public final int joueur_en_jeu;
    public final long fk_joueur_id;
    public final int joueur_numero;
    public final String joueur_prenom;
    public final String joueur_nom_usuel;
    public final String joueur_nom;
    public final String joueur_poste;
    public final String joueur_temps_out;
    public final long compo_id;
    public final int joueur_temps_in;
    /**
     * These four flags are true only when their JSON int is exactly 1; any other value, including
     * 2, gives false.
     */
    public final boolean max_mo;
    public final boolean min_mo;
    public final boolean max_me;
    public final boolean min_me;
    public final String menez;

    /**
     * The rating starts at -1 and is not read from JSON; it is set from outside and kept across
     * parcelling.
     */
    public int ma_note = -1;
    public boolean ma_note_validated = false;

    /**
     * Both stay unset until getPhotoUrl or getName first fills them, and are parcelled like any
     * other field.
     */
    private String mPhotoUrl;
    private String mName;

    public Player(JSONObject jsonObject) {
        valeur = DataUtil.manageString(jsonObject, VALEUR);
        fk_match_id = DataUtil.manageLong(jsonObject, FK_MATCH_ID);
        fk_equipe_id = DataUtil.manageLong(jsonObject, FK_EQUIPE_ID);
        joueur_en_jeu = DataUtil.manageInt(jsonObject, JOUEUR_EN_JEU);
        fk_joueur_id = DataUtil.manageLong(jsonObject, FK_JOUEUR_ID);
        joueur_numero = DataUtil.manageInt(jsonObject, JOUEUR_NUMERO);
        joueur_prenom = DataUtil.manageString(jsonObject, JOUEUR_PRENOM);
        joueur_nom_usuel = DataUtil.manageString(jsonObject, JOUEUR_NOM_USUEL);
        joueur_nom = DataUtil.manageString(jsonObject, JOUEUR_NOM);
        joueur_poste = DataUtil.manageString(jsonObject, JOUEUR_POSTE);
        joueur_temps_out = DataUtil.manageString(jsonObject, JOUEUR_TEMPS_OUT);
        compo_id = DataUtil.manageLong(jsonObject, COMPO_ID);
        joueur_temps_in = DataUtil.manageInt(jsonObject, JOUEUR_TEMPS_IN);
        max_mo = DataUtil.manageInt(jsonObject, MAX_MO) == 1;
        min_mo = DataUtil.manageInt(jsonObject, MIN_MO) == 1;
        max_me = DataUtil.manageInt(jsonObject, MAX_ME) == 1;
        min_me = DataUtil.manageInt(jsonObject, MIN_ME) == 1;
        menez = DataUtil.manageString(jsonObject, MENEZ);
    }

    /**
     * Reads in writeToParcel's order: strings, longs and ints, then ma_note, then the five flags
     * as single bytes, then menez and the two cached strings.
     */
    public Player(Parcel in) {
        valeur = in.readString();
        fk_match_id = in.readLong();
        fk_equipe_id = in.readLong();
        joueur_en_jeu = in.readInt();
        fk_joueur_id = in.readLong();
        joueur_numero = in.readInt();
        joueur_prenom = in.readString();
        joueur_nom_usuel = in.readString();
        joueur_nom = in.readString();
        joueur_poste = in.readString();
        joueur_temps_out = in.readString();
        compo_id = in.readLong();
        joueur_temps_in = in.readInt();
        ma_note = in.readInt();
        max_mo = in.readByte() == 1;
        min_mo = in.readByte() == 1;
        max_me = in.readByte() == 1;
        min_me = in.readByte() == 1;
        ma_note_validated = in.readByte() == 1;
        menez = in.readString();
        mPhotoUrl = in.readString();
        mName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(valeur);
        dest.writeLong(fk_match_id);
        dest.writeLong(fk_equipe_id);
        dest.writeInt(joueur_en_jeu);
        dest.writeLong(fk_joueur_id);
        dest.writeInt(joueur_numero);
        dest.writeString(joueur_prenom);
        dest.writeString(joueur_nom_usuel);
        dest.writeString(joueur_nom);
        dest.writeString(joueur_poste);
        dest.writeString(joueur_temps_out);
        dest.writeLong(compo_id);
        dest.writeInt(joueur_temps_in);
        dest.writeInt(ma_note);
        // Booleans go out as one byte each, 1 for true and 0 for false, and the reader treats only
        // 1 as true.
        dest.writeByte((byte) (max_mo ? 1 : 0));
        dest.writeByte((byte) (min_mo ? 1 : 0));
        dest.writeByte((byte) (max_me ? 1 : 0));
        dest.writeByte((byte) (min_me ? 1 : 0));
        dest.writeByte((byte) (ma_note_validated ? 1 : 0));
        dest.writeString(menez);
        dest.writeString(mPhotoUrl);
        dest.writeString(mName);
    }

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {

        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    /**
     * Builds the URL from fk_joueur_id through IconHelper on first use and caches it; an empty or
     * null cache triggers a rebuild.
     */
    public String getPhotoUrl() {
        if (TextUtils.isEmpty(mPhotoUrl)) {
            mPhotoUrl = IconHelper.getPlayerPhotoUrl(fk_joueur_id);
        }
        return mPhotoUrl;
    }

    /**
     * Chooses "first last" when both parts are present, else the usual name, else the last name
     * alone. A number of -1 is left out, so first "A", last "B", number 10 with withNumber gives
     * "A B (10)". The result is cached after the first call, so the withNumber of that first call
     * decides whether later calls include the number.
     */
    public String getName(boolean withNumber) {
        if (TextUtils.isEmpty(mName)) {
            if (!TextUtils.isEmpty(joueur_prenom) && !TextUtils.isEmpty(joueur_nom)) {
                mName = joueur_prenom + SPACE + joueur_nom;
            } else if (!TextUtils.isEmpty(joueur_nom_usuel)) {
                mName = joueur_nom_usuel;
            } else {
                mName = joueur_nom;
            }
            if (withNumber && joueur_numero != -1) {
                mName += BRACKET_OPEN + joueur_numero + BRACKET_CLOSED;
            }
        }
        return mName;
    }
}
