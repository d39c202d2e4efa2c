/*
 * Parcelable creator that rebuilds a CityInfo through its Parcel constructor and makes CityInfo
 * arrays of the requested size.
 */
package app.school.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.school.document.CityInfo;

public final class CityInfoCreator implements Parcelable.Creator<CityInfo> {

    @Override
    public CityInfo createFromParcel(Parcel source) {
        return new CityInfo(source);
    }

    @Override
    public CityInfo[] newArray(int size) {
        return new CityInfo[size];
    }
}
