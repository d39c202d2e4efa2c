/*
 * Parcelable creator that rebuilds a SchoolInfo through its Parcel constructor and makes
 * SchoolInfo arrays of the requested size for unparceling.
 */
package app.school.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.school.document.SchoolInfo;

public final class SchoolInfoCreator implements Parcelable.Creator<SchoolInfo> {

    @Override
    public SchoolInfo createFromParcel(Parcel source) {
        return new SchoolInfo(source);
    }

    @Override
    public SchoolInfo[] newArray(int size) {
        return new SchoolInfo[size];
    }
}
