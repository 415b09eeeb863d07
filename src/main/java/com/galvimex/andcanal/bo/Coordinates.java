/*
 * A parcelable pair of integer coordinates. writeToParcel writes x then y, the Parcel constructor
 * reads them back in that same order, and CREATOR uses that constructor to rebuild instances and
 * sizes arrays.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player's position on the pitch, as given by the match center. The parcel order is x, y.
 */
public class Coordinates implements Parcelable {

    public int x;
    public int y;

    public Coordinates(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads in the order writeToParcel writes; swapping the reads would exchange x and y.
     */
    public Coordinates(Parcel in) {
        x = in.readInt();
        y = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }

    public static final Parcelable.Creator<Coordinates> CREATOR = new Parcelable.Creator<Coordinates>() {

        @Override
        public Coordinates createFromParcel(Parcel source) {
            return new Coordinates(source);
        }

        @Override
        public Coordinates[] newArray(int size) {
            return new Coordinates[size];
        }

    };
}
