/*
 * Holds nine fixed integers and gives each one a lazily built text form for display. Each getter
 * converts its number with String.valueOf the first time its cached string is empty, then returns
 * the cached string on later calls. Only the nine numbers go through the Parcel; the cached
 * strings are rebuilt on demand after recreation.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FieldFauls implements Parcelable {

    public final int number1;
    public final int number2;
    public final int number3;
    public final int number4;
    public final int number5;
    public final int number6;
    public final int number7;
    public final int number8;
    public final int number9;
    /**
     * Caches for the getters below: they start null and are filled on first access. They are
     * private and are never written to the Parcel.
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

    /**
     * The text is the plain decimal of number1 with nothing appended; for example, 42 gives "42".
     * String.valueOf never yields an empty string, so later calls skip the conversion. Because
     * number1 is final, the cached text cannot go stale. The other eight getters follow the same
     * pattern with their own number.
     */
    public String getPercentString1() {
        if (TextUtils.isEmpty(percentString1)) {
            percentString1 = String.valueOf(number1);
        }
        return percentString1;
    }

    public String getPercentString2() {
        if (TextUtils.isEmpty(percentString2)) {
            percentString2 = String.valueOf(number2);
        }
        return percentString2;
    }

    public String getPercentString3() {
        if (TextUtils.isEmpty(percentString3)) {
            percentString3 = String.valueOf(number3);
        }
        return percentString3;
    }

    public String getPercentString4() {
        if (TextUtils.isEmpty(percentString4)) {
            percentString4 = String.valueOf(number4);
        }
        return percentString4;
    }

    public String getPercentString5() {
        if (TextUtils.isEmpty(percentString5)) {
            percentString5 = String.valueOf(number5);
        }
        return percentString5;
    }

    public String getPercentString6() {
        if (TextUtils.isEmpty(percentString6)) {
            percentString6 = String.valueOf(number6);
        }
        return percentString6;
    }

    public String getPercentString7() {
        if (TextUtils.isEmpty(percentString7)) {
            percentString7 = String.valueOf(number7);
        }
        return percentString7;
    }

    public String getPercentString8() {
        if (TextUtils.isEmpty(percentString8)) {
            percentString8 = String.valueOf(number8);
        }
        return percentString8;
    }

    public String getPercentString9() {
        if (TextUtils.isEmpty(percentString9)) {
            percentString9 = String.valueOf(number9);
        }
        return percentString9;
    }


    /**
     * Arguments map in order to number1 through number9, and no range is checked.
     */
    public FieldFauls(int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9) {
        number1 = p1;
        number2 = p2;
        number3 = p3;
        number4 = p4;
        number5 = p5;
        number6 = p6;
        number7 = p7;
        number8 = p8;
        number9 = p9;
    }


    public static final Parcelable.Creator<FieldFauls> CREATOR =
            new Parcelable.Creator<FieldFauls>() {

                public FieldFauls createFromParcel(Parcel source) {
                    return new FieldFauls(source);
                }

                public FieldFauls[] newArray(int size) {
                    return new FieldFauls[size];
                }
            };

    /**
     * Reads the nine ints in the order writeToParcel writes them; the string caches start empty
     * and refill on first getter call.
     */
    public FieldFauls(Parcel source) {
        number1 = source.readInt();
        number2 = source.readInt();
        number3 = source.readInt();
        number4 = source.readInt();
        number5 = source.readInt();
        number6 = source.readInt();
        number7 = source.readInt();
        number8 = source.readInt();
        number9 = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number1);
        dest.writeInt(number2);
        dest.writeInt(number3);
        dest.writeInt(number4);
        dest.writeInt(number5);
        dest.writeInt(number6);
        dest.writeInt(number7);
        dest.writeInt(number8);
        dest.writeInt(number9);
    }
}
