/*
 * Parcelable factory that rebuilds a LabelVersions from a Parcel through its Parcel constructor
 * and allocates LabelVersions arrays of the requested size when the framework asks.
 */
package app.reader.mark.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reader.epub.mark.LabelVersions;

public final class LabelVersionsCreator implements Parcelable.Creator<LabelVersions> {
    @Override
    public LabelVersions createFromParcel(Parcel source) {
        return new LabelVersions(source);
    }

    @Override
    public LabelVersions[] newArray(int size) {
        return new LabelVersions[size];
    }
}
