/*
 * Holds a user's profile parsed from JSON: contact and identity fields, favorite team id,
 * registration flag, points, ranking and zone. When an association object is supplied, the
 * favorite team id selects a second team record, and its id, name and short name are copied into
 * the favTeam fields. All of these, including the looked-up values, are written to and restored
 * from a Parcel in one fixed order.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class UserInfo implements Parcelable {
    private static final String ZIP = "zip";
    private static final String FIRST_NAME = "first_name";
    private static final String ID_TEAM_FAVORITE = "id_team_favorite";
    private static final String IS_REGISTERED = "is_registered";
    private static final String EMAIL = "email";
    private static final String LAST_NAME = "last_name";
    private static final String GENDER = "gender";
    private static final String POINTS = "points";
    private static final String IS_OPTIN = "is_optin";
    private static final String RANKING = "ranking";
    public static final String NICKNAME = "nickname";
    public static final String ID_ZONE = "id_zone";
    public static final String ID = "id";
    private static final String NAME = "name";
    public static final String SHORTNAME = "shortname";

    public final String zip;

    public final String first_name;

    public final long id_team_favorite;

    public final boolean is_registered;

    public final String email;

    public final String last_name;

    public final String gender;

    /**
     * Points and ranking are kept as the strings the JSON holds, not as numbers.
     */
    public final String points;

    public final String is_optin;

    public final String ranking;

    public final String nickname;

    public final int id_zone;

    /**
     * Starts at -1 and stays there unless the association lookup finds the favorite team; in that
     * case the two name fields also stay null.
     */
    public long favTeamIdNetco = -1;

    public String favTeamNameNetco;

    public String favTeamShortnameNetco;

    public UserInfo(JSONObject o, JSONObject assocTeams) {
        zip = DataUtil.manageString(o, ZIP);
        first_name = DataUtil.manageString(o, FIRST_NAME);
        nickname = DataUtil.manageString(o, NICKNAME);
        id_team_favorite = DataUtil.manageLong(o, ID_TEAM_FAVORITE);
        // Registration is true only when the JSON int is exactly 1; any other value, such as 0 or
        // 2, gives false.
        is_registered = DataUtil.manageInt(o, IS_REGISTERED) == 1;
        email = DataUtil.manageString(o, EMAIL);
        last_name = DataUtil.manageString(o, LAST_NAME);
        gender = DataUtil.manageString(o, GENDER);
        points = DataUtil.manageString(o, POINTS);
        is_optin = DataUtil.manageString(o, IS_OPTIN);
        ranking = DataUtil.manageString(o, RANKING);
        id_zone = DataUtil.manageInt(o, ID_ZONE);
        // The lookup is skipped when there is no association object or the favorite id is -1.
        // Otherwise the id as a decimal string is the key, so favorite 7 reads entry "7".
        if (assocTeams != null && id_team_favorite != -1) {
            JSONObject teamNode = assocTeams.optJSONObject(String.valueOf(id_team_favorite));
            if (teamNode != null) {
                favTeamIdNetco = DataUtil.manageLong(teamNode, ID);
                favTeamNameNetco = DataUtil.manageString(teamNode, NAME);
                favTeamShortnameNetco = DataUtil.manageString(teamNode, SHORTNAME);
            }
        }
    }

    public UserInfo(Parcel in) {
        zip = in.readString();
        first_name = in.readString();
        id_team_favorite = in.readLong();
        // The boolean travels as a single byte, 1 for true and 0 for false, matching
        // writeToParcel.
        is_registered = in.readByte() == 1;
        email = in.readString();
        last_name = in.readString();
        gender = in.readString();
        points = in.readString();
        is_optin = in.readString();
        ranking = in.readString();
        nickname = in.readString();
        id_zone = in.readInt();
        favTeamIdNetco = in.readLong();
        favTeamNameNetco = in.readString();
        favTeamShortnameNetco = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the Parcel layout, and UserInfo(Parcel) must keep the same order.
        // Nickname sits after ranking here even though the JSON constructor reads it third.
        dest.writeString(zip);
        dest.writeString(first_name);
        dest.writeLong(id_team_favorite);
        dest.writeByte((byte) (is_registered ? 1 : 0));
        dest.writeString(email);
        dest.writeString(last_name);
        dest.writeString(gender);
        dest.writeString(points);
        dest.writeString(is_optin);
        dest.writeString(ranking);
        dest.writeString(nickname);
        dest.writeInt(id_zone);
        dest.writeLong(favTeamIdNetco);
        dest.writeString(favTeamNameNetco);
        dest.writeString(favTeamShortnameNetco);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
