/*
 * Holds one match event: an int read from key t and a string read from key m. Both are final and
 * are copied unchanged to and from a Parcel, int first and then string.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class MatchCenterMatchEvent implements Parcelable {

    private static final String M = "m";

    private static final String T = "t";

    public static final Parcelable.Creator<MatchCenterMatchEvent> CREATOR = new Parcelable.Creator<MatchCenterMatchEvent>() {

        @Override
        public MatchCenterMatchEvent createFromParcel(final Parcel in) {
            return new MatchCenterMatchEvent(in);
        }

        @Override
        public MatchCenterMatchEvent[] newArray(final int size) {
            return new MatchCenterMatchEvent[size];
        }

    };
    
    public final int t;
    
    public final String m;

    public MatchCenterMatchEvent(final JSONObject json) {
        t = DataUtil.manageInt(json, T);
        m = DataUtil.manageString(json, M);

    }

    /**
     * The read order must match writeToParcel, int then string. Reading the string first would
     * misread the whole event.
     */
    public MatchCenterMatchEvent(final Parcel in) {
        t = in.readInt();
        m = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(t);
        dest.writeString(m);
    }

}
