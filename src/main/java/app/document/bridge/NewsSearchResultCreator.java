/*
 * Turns parcelled data back into NewsSearchResult objects through that class's Parcel constructor,
 * and allocates typed arrays so lists of results can be unparcelled.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.NewsSearchResult;

public final class NewsSearchResultCreator implements
        Parcelable.Creator<NewsSearchResult> {
    public NewsSearchResultCreator() {
    }

    public NewsSearchResult createFromParcel(Parcel source) {
        return new NewsSearchResult(source);
    }

    public NewsSearchResult[] newArray(int size) {
        return new NewsSearchResult[size];
    }
}
