/*
 * Supplies NamedInfo instances read from a Parcel by its Parcel constructor, plus NamedInfo arrays
 * that hold nulls until filled.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NamedInfo;

public final class NamedInfoCreator implements Parcelable.Creator<NamedInfo> {
    public NamedInfoCreator() {
    }

    public NamedInfo createFromParcel(Parcel source) {
        return new NamedInfo(source);
    }

    public NamedInfo[] newArray(int size) {
        return new NamedInfo[size];
    }
}
