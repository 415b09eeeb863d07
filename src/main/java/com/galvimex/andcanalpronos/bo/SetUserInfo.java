/*
 * Carries the values of a user profile form, read from server JSON, given as explicit values or
 * passed through a Parcel: zip, first and last name, email, gender and an opt-in flag.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class SetUserInfo implements Parcelable {

    private static final String ZIP = "zip";
    
    private static final String FIRST_NAME = "first_name";
    
    private static final String EMAIL = "email";
    
    private static final String LAST_NAME = "last_name";
    
    private static final String GENDER = "gender";

    private static final String IS_OPTIN = "is_optin";

    public static final Parcelable.Creator<SetUserInfo> CREATOR = new Parcelable.Creator<SetUserInfo>() {

        public SetUserInfo createFromParcel(Parcel source) {
            return new SetUserInfo(source);
        }

        public SetUserInfo[] newArray(int size) {
            return new SetUserInfo[size];
        }
    };

    public final String zip;

    public final String first_name;

    public final String email;

    public final String last_name;

    public final String gender;

    /**
     * Opt-in consent flag; it is false when the JSON lacks it, since false is passed as DataUtil's
     * fallback.
     */
    public final boolean is_optin;
    
    /**
     * Gender codes available to callers; the gender field itself stays a plain string.
     */
    public enum GENDER_ENUM {
    	MR,
    	MME,
    	MLLE
    }

    public SetUserInfo(JSONObject jsonSetUserInfo) {
        zip = DataUtil.manageString(jsonSetUserInfo, ZIP);
        first_name = DataUtil.manageString(jsonSetUserInfo, FIRST_NAME);
        email = DataUtil.manageString(jsonSetUserInfo, EMAIL);
        last_name = DataUtil.manageString(jsonSetUserInfo, LAST_NAME);
        gender = DataUtil.manageString(jsonSetUserInfo, GENDER);
        is_optin = DataUtil.manageBoolean(jsonSetUserInfo, IS_OPTIN, false);
    }
    
    /**
     * Stores the given values as they are, with no checks; nulls are kept and later written to the
     * Parcel as null strings.
     */
    public SetUserInfo(String zip,String firstName, String email, String lastName, String gender, boolean isOptin) {
    	this.zip = zip;
    	this.first_name = firstName;
    	this.email = email;
    	this.last_name = lastName;
    	this.gender = gender;
    	this.is_optin = isOptin;
	}

    public SetUserInfo(Parcel source) {
        zip = source.readString();
        first_name = source.readString();
        email = source.readString();
        last_name = source.readString();
        gender = source.readString();
        // The boolean travels as an int: 1 means true and any other value means false, matching
        // writeToParcel.
        is_optin = (source.readInt() == 1) ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: zip, first_name, email, last_name, gender,
        // then is_optin.
        dest.writeString(zip);
        dest.writeString(first_name);
        dest.writeString(email);
        dest.writeString(last_name);
        dest.writeString(gender);
        dest.writeInt(is_optin == true ? 1 : 0);
    }
}
