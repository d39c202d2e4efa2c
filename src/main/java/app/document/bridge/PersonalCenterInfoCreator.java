/*
 * Reads PersonalCenterInfo back out of a Parcel by calling its Parcel constructor, and supplies
 * PersonalCenterInfo arrays of the requested size for unparcelling collections.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.PersonalCenterInfo;

public final class PersonalCenterInfoCreator implements
        Parcelable.Creator<PersonalCenterInfo> {
    public PersonalCenterInfoCreator() {
    }

    public PersonalCenterInfo createFromParcel(Parcel source) {
        return new PersonalCenterInfo(source);
    }

    public PersonalCenterInfo[] newArray(int size) {
        return new PersonalCenterInfo[size];
    }
}
