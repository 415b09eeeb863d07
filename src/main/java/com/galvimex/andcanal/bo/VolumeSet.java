/*
 * Holds nine integer percentages fixed at construction and hands each out as text ending in a
 * percent sign. Each getPercentStringN builds its string on first use and caches it in its own
 * private field. The cached strings are not parceled, so a set rebuilt from a Parcel formats them
 * again on demand. The Parcel constructor reads the nine values in the order writeToParcel writes
 * them.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class VolumeSet implements Parcelable {

    /**
     * No range is checked; any int is kept as given, so -5 later prints as "-5%" and 250 as
     * "250%".
     */
    public final int percent1;
    public final int percent2;
    public final int percent3;
    public final int percent4;
    public final int percent5;
    public final int percent6;
    public final int percent7;
    public final int percent8;
    public final int percent9;

    /**
     * Lazily filled caches, null until the matching getter first runs.
     */
    private String percentString1;
    private String percentString2;
    private String percentString3;
    private String percentString4;
    private String percentString5;
    private String percentString6;
    private String percentString7;
    private String percentString8;
    private String percentString9;

    private static final String PERCENT = "%";

    public VolumeSet(int percent1, int percent2, int percent3, int percent4, int percent5, int percent6, int percent7, int percent8, int percent9) {
        this.percent1 = percent1;
        this.percent2 = percent2;
        this.percent3 = percent3;
        this.percent4 = percent4;
        this.percent5 = percent5;
        this.percent6 = percent6;
        this.percent7 = percent7;
        this.percent8 = percent8;
        this.percent9 = percent9;
    }

    /**
     * For percent1 = 75 the first call builds "75%" and stores it; the built string is never
     * empty, so later calls return that same instance without rebuilding. Getters 2 to 9 work the
     * same way, each on its own value and cache field.
     */
    public String getPercentString1() {
        if (TextUtils.isEmpty(percentString1)) {
            percentString1 = new StringBuilder().append(percent1).append(PERCENT).toString();
        }
        return percentString1;
    }

    public String getPercentString2() {
        if (TextUtils.isEmpty(percentString2)) {
            percentString2 = new StringBuilder().append(percent2).append(PERCENT).toString();
        }
        return percentString2;
    }

    public String getPercentString3() {
        if (TextUtils.isEmpty(percentString3)) {
            percentString3 = new StringBuilder().append(percent3).append(PERCENT).toString();
        }
        return percentString3;
    }

    public String getPercentString4() {
        if (TextUtils.isEmpty(percentString4)) {
            percentString4 = new StringBuilder().append(percent4).append(PERCENT).toString();
        }
        return percentString4;
    }

    public String getPercentString5() {
        if (TextUtils.isEmpty(percentString5)) {
            percentString5 = new StringBuilder().append(percent5).append(PERCENT).toString();
        }
        return percentString5;
    }

    public String getPercentString6() {
        if (TextUtils.isEmpty(percentString6)) {
            percentString6 = new StringBuilder().append(percent6).append(PERCENT).toString();
        }
        return percentString6;
    }

    public String getPercentString7() {
        if (TextUtils.isEmpty(percentString7)) {
            percentString7 = new StringBuilder().append(percent7).append(PERCENT).toString();
        }
        return percentString7;
    }

    public String getPercentString8() {
        if (TextUtils.isEmpty(percentString8)) {
            percentString8 = new StringBuilder().append(percent8).append(PERCENT).toString();
        }
        return percentString8;
    }

    public String getPercentString9() {
        if (TextUtils.isEmpty(percentString9)) {
            percentString9 = new StringBuilder().append(percent9).append(PERCENT).toString();
        }
        return percentString9;
    }

    /**
     * Order must match writeToParcel; the cache fields start null here and are refilled by the
     * getters.
     */
    public VolumeSet(Parcel parcel) {
        percent1 = parcel.readInt();
        percent2 = parcel.readInt();
        percent3 = parcel.readInt();
        percent4 = parcel.readInt();
        percent5 = parcel.readInt();
        percent6 = parcel.readInt();
        percent7 = parcel.readInt();
        percent8 = parcel.readInt();
        percent9 = parcel.readInt();
    }

    /**
     * Writes only the nine numbers, since the cached strings can always be rebuilt from them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(percent1);
        dest.writeInt(percent2);
        dest.writeInt(percent3);
        dest.writeInt(percent4);
        dest.writeInt(percent5);
        dest.writeInt(percent6);
        dest.writeInt(percent7);
        dest.writeInt(percent8);
        dest.writeInt(percent9);
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild a VolumeSet from a parcel.
     */
    public static final Parcelable.Creator<VolumeSet> CREATOR = new Parcelable.Creator<VolumeSet>() {

        @Override
        public VolumeSet createFromParcel(Parcel parcel) {
            return new VolumeSet(parcel);
        }

        @Override
        public VolumeSet[] newArray(int size) {
            return new VolumeSet[size];
        }
    };
}
