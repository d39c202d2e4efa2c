/*
 * Lets Parcel reading produce MenuInfo: each instance comes from MenuInfo's Parcel constructor,
 * and arrays are sized as asked.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.MenuInfo;

public final class MenuInfoCreator implements Parcelable.Creator<MenuInfo> {
    public MenuInfoCreator() {
    }

    public MenuInfo createFromParcel(Parcel source) {
        return new MenuInfo(source);
    }

    public MenuInfo[] newArray(int size) {
        return new MenuInfo[size];
    }
}
