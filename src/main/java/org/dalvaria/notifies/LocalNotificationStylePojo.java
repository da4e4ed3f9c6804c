/*
 * Parcelable holder for a notification's optional style: the big-picture title and image uris, a
 * notification id as text and a sound uri. The Parcel constructor reads the six strings in exactly
 * the order writeToParcel writes them, so adding or reordering a field means changing both, or
 * values land in the wrong fields. Any field may be null; null strings survive the round trip.
 */
package org.dalvaria.notifies;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The style of a notification (big picture and so on), carried in the notification intent as the
 * "alarmdata" Parcelable of its "NOTIFY_POJO" Bundle.
 */
public class LocalNotificationStylePojo implements Parcelable {
    public String notification_style_type;
    public String bigContentTitle;
    public String bigPictureUri;
    public String bigIconUri;
    public String notification_id;
    public String soundUri;

    public LocalNotificationStylePojo() {
    }

    protected LocalNotificationStylePojo(Parcel in) {
        notification_style_type = in.readString();
        bigContentTitle = in.readString();
        bigPictureUri = in.readString();
        bigIconUri = in.readString();
        notification_id = in.readString();
        soundUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notification_style_type);
        dest.writeString(bigContentTitle);
        dest.writeString(bigPictureUri);
        dest.writeString(bigIconUri);
        dest.writeString(notification_id);
        dest.writeString(soundUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getParcelable uses this to rebuild the object from the intent's bundle.
     */
    public static final Creator<LocalNotificationStylePojo> CREATOR = new Creator<LocalNotificationStylePojo>() {
        @Override
        public LocalNotificationStylePojo createFromParcel(Parcel in) {
            return new LocalNotificationStylePojo(in);
        }

        @Override
        public LocalNotificationStylePojo[] newArray(int size) {
            return new LocalNotificationStylePojo[size];
        }
    };
}
