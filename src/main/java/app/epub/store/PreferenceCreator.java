/*
 * Rebuilds Preference objects from a Parcel and allocates Preference arrays of a given size for
 * Android's Parcelable machinery.
 */
package app.epub.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.db.Preference;

public final class PreferenceCreator implements Parcelable.Creator<Preference> {

    @Override
    public Preference createFromParcel(Parcel parcel) {
        // How the fields are decoded is left to the Preference(Parcel) constructor.
        return new Preference(parcel);
    }

    @Override
    public Preference[] newArray(int size) {
        return new Preference[size];
    }
}
