package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Answer of the pronos write requests: error 0 means the server accepted the request, any other
 * code comes with a message to show in error_msg.
 */
public class ResponseError implements Parcelable {

    private static final String ERROR = "error";

    private static final String ERROR_MSG = "error_msg";

    /**
     * -1 when the answer carries no error code, so a missing code never reads as success.
     */
    public final int error;

    public final String error_msg;

    public static final Creator<ResponseError> CREATOR = new Creator<ResponseError>() {

		@Override
		public ResponseError createFromParcel(Parcel source) {
			return new ResponseError(source);
		}

		@Override
		public ResponseError[] newArray(int size) {
			return new ResponseError[size];
		}
	};

    public ResponseError(JSONObject jsonObjectError) {
        error = DataUtil.manageInt(jsonObjectError, ERROR);
        error_msg = DataUtil.manageString(jsonObjectError, ERROR_MSG);
    }

	public ResponseError(Parcel source) {
        error = source.readInt();
        error_msg = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error);
        dest.writeString(error_msg);
	}

}
