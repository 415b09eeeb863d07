/*
 * Models one statistics playlist from JSON: scalar ids, names and descriptive strings, plus a
 * nested list of StatItem rows taken from the item array. The constructor reads every scalar first
 * and then the array, so a failure while parsing the array still leaves the scalars set. The
 * object travels through a Parcel, where writeToParcel and the Parcel constructor share an order
 * that differs from the field declarations: the four name strings come after the item list.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatPlaylist implements Parcelable {

    private static final String NOM = "@nom";
    private static final String PLAYLISTID = "@playlistID";
    private static final String IDEQUIPE1 = "@idEquipe1";
    private static final String MITEMPS = "@miTemps";
    private static final String IDEQUIPE2 = "@idEquipe2";
    private static final String IDJOUEUR1 = "@idJoueur1";
    private static final String DESCRIPTION = "@description";
    private static final String IDJOUEUR2 = "@idJoueur2";
    private static final String TEMPSJOUE = "@tempsJoue";
    private static final String SCENARIOID = "@scenarioID";
    private static final String NAMEEQUIPE1 = "@nameEquipe1";
    private static final String NAMEEQUIPE2 = "@nameEquipe2";
    private static final String NAMEJOUEUR1 = "@nameJoueur1";
    private static final String NAMEJOUEUR2 = "@nameJoueur2";
    private static final String ITEM = "item";

    public final String nom;
    public final int playlistID;
    public final long idEquipe1;
    public final int miTemps;
    public final long idEquipe2;
    public final long idJoueur1;
    public final String description;
    public final long idJoueur2;
    public final String tempsJoue;
    public final int scenarioID;
    /**
     * Not final, and it can be null: the JSON constructor leaves it null when item is missing, is
     * not an array or is empty.
     */
    public ArrayList<StatItem> statItems;
    public final String nameEquipe1;
    public final String nameEquipe2;
    public final String nameJoueur1;
    public final String nameJoueur2;

    public StatPlaylist(JSONObject jsonObject) {
        this.nom = DataUtil.manageString(jsonObject, NOM);
        this.playlistID = DataUtil.manageInt(jsonObject, PLAYLISTID);
        this.idEquipe1 = DataUtil.manageLong(jsonObject, IDEQUIPE1);
        this.miTemps = DataUtil.manageInt(jsonObject, MITEMPS);
        this.idEquipe2 = DataUtil.manageLong(jsonObject, IDEQUIPE2);
        this.idJoueur1 = DataUtil.manageLong(jsonObject, IDJOUEUR1);
        this.description = DataUtil.manageString(jsonObject, DESCRIPTION);
        this.idJoueur2 = DataUtil.manageLong(jsonObject, IDJOUEUR2);
        this.tempsJoue = DataUtil.manageString(jsonObject, TEMPSJOUE);
        this.scenarioID = DataUtil.manageInt(jsonObject, SCENARIOID);
        this.nameEquipe1 = DataUtil.manageString(jsonObject, NAMEEQUIPE1);
        this.nameEquipe2 = DataUtil.manageString(jsonObject, NAMEEQUIPE2);
        this.nameJoueur1 = DataUtil.manageString(jsonObject, NAMEJOUEUR1);
        this.nameJoueur2 = DataUtil.manageString(jsonObject, NAMEJOUEUR2);

        // Get the array of StatItem
        try {
            // getJSONArray throws JSONException when item is absent or not an array, and the catch
            // below turns that into a null statItems.
            JSONArray statJSONArray = jsonObject.getJSONArray(ITEM);
            if ((statJSONArray != null) && (statJSONArray.length() != 0)) {
                this.statItems = new ArrayList<StatItem>();
                for (int i = 0, length = statJSONArray.length(); i < length; i++) {
                    // getJSONObject throws on a non-object element, so the loop stops there and
                    // the rows already added stay in the list.
                    this.statItems.add(new StatItem(statJSONArray.getJSONObject(i)));
                }
            }
        } catch (JSONException ignored) {
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // PARCELABLE
    ///////////////////////////////////////////////////////////////////////////

    public static final Creator<StatPlaylist> CREATOR = new Creator<StatPlaylist>() {
        @Override
        public StatPlaylist createFromParcel(Parcel source) {
            return new StatPlaylist(source);
        }

        @Override
        public StatPlaylist[] newArray(int size) {
            return new StatPlaylist[size];
        }
    };

    public StatPlaylist(Parcel p){
        // base
        nom = p.readString();
        // Reads follow writeToParcel exactly: ten scalar fields, the item list, then the four name
        // strings. A new field must go in at the same position on both sides.
        playlistID = p.readInt();
        idEquipe1 = p.readLong();
        miTemps = p.readInt();
        idEquipe2 = p.readLong();
        idJoueur1 = p.readLong();
        description = p.readString();
        idJoueur2 = p.readLong();
        tempsJoue = p.readString();
        scenarioID = p.readInt();

        // statItems
        statItems = new ArrayList<StatItem>();
        // The list is created here before reading, so after parcelling statItems is never null,
        // unlike the JSON path. The StatPlaylist class loader is used to resolve StatItem, which
        // sits in the same package.
        p.readList(statItems, getClass().getClassLoader());

        // the string names
        nameEquipe1 = p.readString();
        nameEquipe2 = p.readString();
        nameJoueur1 = p.readString();
        nameJoueur2 = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(nom);
        dest.writeInt(playlistID);
        dest.writeLong(idEquipe1);
        dest.writeInt(miTemps);
        dest.writeLong(idEquipe2);
        dest.writeLong(idJoueur1);
        dest.writeString(description);
        dest.writeLong(idJoueur2);
        dest.writeString(tempsJoue);
        dest.writeInt(scenarioID);
        // Written before the name strings to match the reading constructor; moving either side
        // alone misreads every following value.
        dest.writeList(statItems);

        // the string names
        dest.writeString(nameEquipe1);
        dest.writeString(nameEquipe2);
        dest.writeString(nameJoueur1);
        dest.writeString(nameJoueur2);
    }
}
