package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Answer of the zone updates: error is the string "0" on success. Callers write the name fully
 * qualified, since Error alone is java.lang.Error.
 */
public class Error implements Parcelable {

    private static final String ERROR = "error";

    /**
     * null when the answer carries no error field.
     */
    public final String error;

    public static final Creator<Error> CREATOR = new Creator<Error>() {

		@Override
		public Error createFromParcel(Parcel source) {
			return new Error(source);
		}

		@Override
		public Error[] newArray(int size) {
			return new Error[size];
		}
	};

    public Error(JSONObject jsonObjectError) {
        error = DataUtil.manageString(jsonObjectError, ERROR);
    }

	public Error(Parcel source) {
        error = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
	}

}
