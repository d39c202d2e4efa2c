/*
 * Parcelable creator that turns a Parcel back into a SearchResultInfo through its Parcel
 * constructor and builds arrays of the requested size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.SearchResultInfo;

public final class SearchResultInfoCreator implements Parcelable.Creator<SearchResultInfo> {
	@Override
	public SearchResultInfo createFromParcel(Parcel source) {
		return new SearchResultInfo(source);
	}

	@Override
	public SearchResultInfo[] newArray(int size) {
		return new SearchResultInfo[size];
	}
}
