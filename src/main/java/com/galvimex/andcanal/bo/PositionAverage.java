/*
 * Stores an average position as x and y floats together with an int number, and passes it between
 * Android components as a Parcelable; writeToParcel and the Parcel constructor use one order, x,
 * y, then number.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionAverage implements Parcelable {

    public final float positionX;
    public final float positionY;
    public final int number;

    /**
     * Values are taken as given, with no range check or scaling.
     */
    public PositionAverage(float positionX, float positionY, int number) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.number = number;
    }

    public PositionAverage(Parcel in) {
        positionX = in.readFloat();
        positionY = in.readFloat();
        number = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in the order the Parcel constructor reads: two floats, then the int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(positionX);
        dest.writeFloat(positionY);
        dest.writeInt(number);
    }

    public static final Parcelable.Creator<PositionAverage> CREATOR = new Parcelable.Creator<PositionAverage>() {

        @Override
        public PositionAverage createFromParcel(Parcel source) {
            return new PositionAverage(source);
        }

        @Override
        public PositionAverage[] newArray(int size) {
            return new PositionAverage[size];
        }

    };
}
