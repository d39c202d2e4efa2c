/*
 * Unparcels NPAreaInfo by handing the Parcel to its constructor, which reads the fields. newArray
 * returns an array of nulls of the requested length.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NPAreaInfo;

public final class NPAreaInfoCreator implements Parcelable.Creator<NPAreaInfo> {
    public NPAreaInfoCreator() {
    }

    public NPAreaInfo createFromParcel(Parcel source) {
        return new NPAreaInfo(source);
    }

    public NPAreaInfo[] newArray(int size) {
        return new NPAreaInfo[size];
    }
}
