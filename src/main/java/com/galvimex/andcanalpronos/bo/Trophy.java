/*
 * Describes one trophy read from a JSON node: its unlock flag, title, level, description, image
 * reference, point value and id. The same seven values travel through a Parcel in a fixed order
 * shared by the Parcel constructor and writeToParcel.
 */
package com.galvimex.andcanalpronos.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Trophy implements Parcelable {
    private static final String UNLOCKED = "unlocked";
    private static final String TITLE = "title";
    private static final String LEVEL = "level";
    private static final String DESCRIPTION = "description";
    private static final String IMAGE = "image";
    private static final String POINTS = "points";
    private static final String ID_TROPHY = "id_trophy";

    /**
     * Kept as the int read from the JSON field, not turned into a boolean, so callers decide which
     * values count as unlocked.
     */
    public final int unlocked;

    public final String title;

    public final int level;

    public final String description;

    public final String image;

    public final int points;

    public final long id_trophy;

    public Trophy(JSONObject o) {
        unlocked = DataUtil.manageInt(o, UNLOCKED);
        title = DataUtil.manageString(o, TITLE);
        level = DataUtil.manageInt(o, LEVEL);
        description = DataUtil.manageString(o, DESCRIPTION);
        image = DataUtil.manageString(o, IMAGE);
        points = DataUtil.manageInt(o, POINTS);
        id_trophy = DataUtil.manageLong(o, ID_TROPHY);
    }

    /**
     * Reads the fields in writeToParcel's order: unlocked, title, level, description, image,
     * points, then id_trophy. Adding a field means changing both methods at the same position.
     */
    public Trophy(Parcel in) {
        unlocked = in.readInt();
        title = in.readString();
        level = in.readInt();
        description = in.readString();
        image = in.readString();
        points = in.readInt();
        id_trophy = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unlocked);
        dest.writeString(title);
        dest.writeInt(level);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(points);
        dest.writeLong(id_trophy);
    }


    public static final Parcelable.Creator<Trophy> CREATOR = new Parcelable.Creator<Trophy>() {
        public Trophy createFromParcel(Parcel in) {
            return new Trophy(in);
        }

        public Trophy[] newArray(int size) {
            return new Trophy[size];
        }
    };
}
