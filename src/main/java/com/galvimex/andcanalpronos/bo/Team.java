/*
 * Holds one team parsed from a JSON node: its id, name, position, score and three image URLs. It
 * can also hold a second identity (id, name, short name) looked up in a separate association
 * object keyed by the team id. Instances move between Android components as Parcelables, so the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Team implements Parcelable {
    private static final String ID_TEAM = "id_team";
    private static final String NAME = "name";
    private static final String POS = "pos";
    private static final String URL_IMG = "url_img";
    private static final String URL_IMG_BIG = "url_img_big";
    private static final String URL_IMG_BIG_PNG = "url_img_big_png";
    public static final String SHORTNAME = "shortname";
    public static final String ID = "id";
    public static final String SCORE = "score";

    public final long id_team;

    public final String name;

    public final int pos;

    public final int score;

    public final String url_img;

    public final String url_img_big;

    public final String url_img_big_png;

    /**
     * Only the JSON constructor fills these, from the association lookup or from its null
     * fallback. idNetco keeps its default 0 when no association applies, and the two names stay
     * null when assocTeams exists but has no entry for this team.
     */
    public long idNetco;
    public String nameNetco;
    public String shortnameNetco;

    public Team(JSONObject json, JSONObject assocTeams) {
        id_team = DataUtil.manageLong(json, ID_TEAM);
        name = DataUtil.manageString(json, NAME);
        pos = DataUtil.manageInt(json, POS);
        score = DataUtil.manageInt(json, SCORE);
        url_img = DataUtil.manageString(json, URL_IMG);
        url_img_big = DataUtil.manageString(json, URL_IMG_BIG);
        url_img_big_png = DataUtil.manageString(json, URL_IMG_BIG_PNG);
        if (assocTeams != null) {
            // The association object is keyed by the team id as a decimal string, so id_team 42
            // looks up key "42".
            JSONObject teamNode = assocTeams.optJSONObject(String.valueOf(id_team));
            if (teamNode != null) {
                idNetco = DataUtil.manageLong(teamNode, ID);
                nameNetco = DataUtil.manageString(teamNode, NAME);
                shortnameNetco = DataUtil.manageString(teamNode, SHORTNAME);
            }
        } else {
            // With no association object at all, both alternative names fall back to the plain
            // name, so callers still get a displayable value.
            nameNetco = name;
            shortnameNetco = name;
        }
    }

    public Team(Parcel in) {
        id_team = in.readLong();
        name = in.readString();
        url_img = in.readString();
        url_img_big = in.readString();
        url_img_big_png = in.readString();
        pos = in.readInt();
        idNetco = in.readLong();
        nameNetco = in.readString();
        shortnameNetco = in.readString();
        score = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: score goes last, after the Netco fields, and
        // Team(Parcel) must mirror it.
        dest.writeLong(id_team);
        dest.writeString(name);
        dest.writeString(url_img);
        dest.writeString(url_img_big);
        dest.writeString(url_img_big_png);
        dest.writeInt(pos);
        dest.writeLong(idNetco);
        dest.writeString(nameNetco);
        dest.writeString(shortnameNetco);
        dest.writeInt(score);
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
