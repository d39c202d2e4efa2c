/*
 * Rebuilds OpenCourseRecommendInfo objects from a Parcel by passing it to their Parcel
 * constructor, which consumes the fields, and allocates typed arrays with null slots of the
 * requested size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.OpenCourseRecommendInfo;

public final class OpenCourseRecommendInfoCreator implements
        Parcelable.Creator<OpenCourseRecommendInfo> {
    public OpenCourseRecommendInfoCreator() {
    }

    public OpenCourseRecommendInfo createFromParcel(Parcel source) {
        return new OpenCourseRecommendInfo(source);
    }

    public OpenCourseRecommendInfo[] newArray(int size) {
        return new OpenCourseRecommendInfo[size];
    }
}
