/*
 * Rebuilds a tab host's saved state from a parcel through its two-argument constructor, passing
 * null as the second argument, and allocates typed arrays.
 */
package app.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.widget.FragmentTabHost;

public final class SavedStateCreator implements Parcelable.Creator<FragmentTabHost.SavedState> {

	@Override
	public FragmentTabHost.SavedState createFromParcel(Parcel parcel) {
		return new FragmentTabHost.SavedState(parcel, null);
	}

	@Override
	public FragmentTabHost.SavedState[] newArray(int size) {
		return new FragmentTabHost.SavedState[size];
	}

}
