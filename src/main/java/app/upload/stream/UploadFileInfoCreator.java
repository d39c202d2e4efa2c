/*
 * Lets the Parcelable framework rebuild UploadFileInfo objects from a Parcel through the class's
 * Parcel constructor, and allocate typed arrays of them.
 */
package app.upload.stream;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.upload.entity.UploadFileInfo;

public final class UploadFileInfoCreator implements Parcelable.Creator<UploadFileInfo> {

    @Override
    public UploadFileInfo createFromParcel(Parcel parcel) {
        return new UploadFileInfo(parcel);
    }

    @Override
    public UploadFileInfo[] newArray(int size) {
        return new UploadFileInfo[size];
    }

}
