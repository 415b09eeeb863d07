/*
 * Holds one highlight entry (an id, a time text, the id of its match and a text) that is built
 * from a JSON object and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor form a pair, so they must keep the same field order.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class HighlightEvent implements Parcelable {
    /**
     * The Android framework looks up this public static field by the name CREATOR to rebuild
     * instances from a Parcel, so it must keep that name and modifiers.
     */
    public static final Parcelable.Creator<HighlightEvent> CREATOR = new Parcelable.Creator<HighlightEvent>() {
        public HighlightEvent createFromParcel(Parcel in) {
            return new HighlightEvent(in);
        }
        public HighlightEvent[] newArray(int size) {
            return new HighlightEvent[size];
        }
    };
    private static final String ID = "id";
    private static final String TIME = "time";
    private static final String MATCH_ID = "match_id";
    private static final String TEXTE = "texte";
    public final long id;
    public final String time;
    public final long match_id;
    public final String texte;
    public HighlightEvent(JSONObject json) {
        id = DataUtil.manageLong(json, ID);
        time = DataUtil.manageString(json, TIME);
        match_id = DataUtil.manageLong(json, MATCH_ID);
        texte = DataUtil.manageString(json, TEXTE);
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them (long, string, long,
     * string). Reordering only one side would shift every later value into the wrong field.
     */
    public HighlightEvent(Parcel in) {
        this.id = in.readLong();
        this.time = in.readString();
        this.match_id = in.readLong();
        this.texte = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(time);
        dest.writeLong(match_id);
        dest.writeString(texte);
    }
}
