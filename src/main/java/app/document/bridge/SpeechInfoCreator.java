/*
 * Recreates SpeechInfo from a Parcel through its Parcel constructor and provides SpeechInfo arrays
 * of the given size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.SpeechInfo;

public final class SpeechInfoCreator implements Parcelable.Creator<SpeechInfo> {
	@Override
	public SpeechInfo createFromParcel(Parcel source) {
		return new SpeechInfo(source);
	}

	@Override
	public SpeechInfo[] newArray(int size) {
		return new SpeechInfo[size];
	}
}
