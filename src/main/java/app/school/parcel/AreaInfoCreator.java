/*
 * Parcelable creator that rebuilds an AreaInfo through its Parcel constructor and makes AreaInfo
 * arrays of the requested size.
 */
package app.school.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.school.document.AreaInfo;

public final class AreaInfoCreator implements Parcelable.Creator<AreaInfo> {

    @Override
    public AreaInfo createFromParcel(Parcel source) {
        return new AreaInfo(source);
    }

    @Override
    public AreaInfo[] newArray(int size) {
        return new AreaInfo[size];
    }
}
