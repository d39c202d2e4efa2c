/*
 * Recreates LoginResultInfo instances from a Parcel by passing it to the class's Parcel
 * constructor, and supplies correctly typed arrays for unparcelling lists.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.LoginResultInfo;

public final class LoginResultInfoCreator implements
        Parcelable.Creator<LoginResultInfo> {
    public LoginResultInfoCreator() {
    }

    public LoginResultInfo createFromParcel(Parcel source) {
        return new LoginResultInfo(source);
    }

    public LoginResultInfo[] newArray(int size) {
        return new LoginResultInfo[size];
    }
}
