/*
 * Unmarshals WordInfo through its Parcel constructor and allocates WordInfo arrays of the
 * requested size for Android.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.WordInfo;

public final class WordInfoCreator implements Parcelable.Creator<WordInfo> {
	@Override
	public WordInfo createFromParcel(Parcel source) {
		return new WordInfo(source);
	}

	@Override
	public WordInfo[] newArray(int size) {
		return new WordInfo[size];
	}
}
