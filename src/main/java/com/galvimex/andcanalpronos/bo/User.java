/*
 * Represents a user with numeric ids, a type and name parts, built directly, from JSON, or from a
 * Parcel. getName picks a display name from the first and last names, or the nickname when both
 * are empty, and isFB classifies the user by its type string.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class User implements Parcelable {
    public static final String FB = "fb";
    public static final String SPACE = " ";
    private static final String FNAME = "fname";
    private static final String LNAME = "lname";
    private static final String NICKNAME = "nickname";
    private static final String ID = "id";
    private static final String ID_APP = "id_app";
    private static final String TYPE = "type";

    public final long id;

    public final long id_app;

    private final String fname;

    private final String lname;

    private final String nickname;

    public final String type;

    /**
     * Is the user a FB user
     */
    public boolean isFB() {
        // A null type counts as an FB user, and the match ignores case, so "FB" and "fb" both
        // return true.
        return type == null || type.equalsIgnoreCase(FB);
    }

    public String getName() {
        StringBuilder sb = new StringBuilder();
        // The nickname is used only when both parts are null or empty. Otherwise the result joins
        // them, with a space after any non-null first name: fname "Ann" with a null lname gives
        // "Ann ", and an empty fname with lname "Lee" gives " Lee".
        if (!TextUtils.isEmpty(fname) || !TextUtils.isEmpty(lname)) {
            if (fname != null) {
                sb.append(fname);
                sb.append(SPACE);
            }
            if (lname != null) {
                sb.append(lname);
            }
            return sb.toString();
        } else {
            return nickname;
        }
    }

    /**
     * Parameters put lname before type and fname, unlike the field order, so callers must pass
     * arguments in this sequence.
     */
    public User(long id, long id_app, String lname, String type, String fname, String nickname) {
        this.id = id;
        this.id_app = id_app;
        this.lname = lname;
        this.type = type;
        this.fname = fname;
        this.nickname = nickname;
    }

    public User(JSONObject o) {
        // The ids arrive as strings and are parsed here; a non-numeric string makes Long.valueOf
        // throw NumberFormatException.
        id = Long.valueOf(DataUtil.manageString(o, ID));
        id_app = Long.valueOf(DataUtil.manageString(o, ID_APP));
        lname = DataUtil.manageString(o, LNAME);
        type = DataUtil.manageString(o, TYPE);
        fname = DataUtil.manageString(o, FNAME);
        nickname = DataUtil.manageString(o, NICKNAME);
    }

    public User(Parcel in) {
        id = in.readLong();
        id_app = in.readLong();
        lname = in.readString();
        type = in.readString();
        fname = in.readString();
        nickname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(id_app);
        dest.writeString(lname);
        dest.writeString(type);
        dest.writeString(fname);
        dest.writeString(nickname);
    }


    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
