/*
 * Rebuilds ReadingRecord objects through their Parcel constructor and allocates ReadingRecord
 * arrays of a requested size for Android's Parcelable machinery.
 */
package app.epub.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.db.ReadingRecord;

public final class ReadingRecordCreator implements Parcelable.Creator<ReadingRecord> {

    @Override
    public ReadingRecord createFromParcel(Parcel parcel) {
        // How the fields are decoded is left to the ReadingRecord(Parcel) constructor.
        return new ReadingRecord(parcel);
    }

    @Override
    public ReadingRecord[] newArray(int size) {
        return new ReadingRecord[size];
    }
}
