/*
 * Groups a list of events under a key and derives from that key whether the group is past, current
 * or upcoming, and whether it shows a placeholder. Both derived values are written to the Parcel,
 * so a recreated group keeps them as stored rather than recomputing them.
 */
package com.galvimex.andcanal.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class EventGroup implements Parcelable {

    public static final int TYPE_PAST = 0;
    public static final int TYPE_CURRENT = 1;
    public static final int TYPE_NEXT = 2;

    public static final String ONGOING_EVENTS = "ongoing_events";
    public static final String UPCOMING_EVENTS = "upcoming_events";

    public final String key;
    public final ArrayList<Event> events;
    public final boolean hasPlaceHolder;
    public int type;

    public static final Parcelable.Creator<EventGroup> CREATOR =
            new Parcelable.Creator<EventGroup>() {

                public EventGroup createFromParcel(Parcel source) {
                    return new EventGroup(source);
                }

                public EventGroup[] newArray(int size) {
                    return new EventGroup[size];
                }
            };

    public EventGroup(String key, ArrayList<Event> events) {
        this.key = key;
        this.events = events;
        // type must be set first because hasPlaceHolder is computed from it: current and next
        // groups get a placeholder, past ones do not.
        type = getTypeEvent();
        hasPlaceHolder = type == TYPE_CURRENT || type == TYPE_NEXT;
    }

    public EventGroup(Parcel source) {
        key = source.readString();
        events = new ArrayList<>();
        // Elements are read back with Event's class loader, so the list is expected to hold Event
        // objects.
        source.readList(events, Event.class.getClassLoader());
        hasPlaceHolder = source.readByte() == 1;
        type = source.readInt();
    }

    /**
     * TextUtils.equals accepts a null key; any key other than the two known ones, null included,
     * falls to TYPE_PAST.
     */
    private int getTypeEvent() {
        if (TextUtils.equals(key, ONGOING_EVENTS)) {
            return TYPE_CURRENT;
        } else if (TextUtils.equals(key, UPCOMING_EVENTS)) {
            return TYPE_NEXT;
        } else {
            return TYPE_PAST;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeList(events);
        dest.writeByte((byte) (hasPlaceHolder ? 1 : 0));
        dest.writeInt(type);
    }
}
