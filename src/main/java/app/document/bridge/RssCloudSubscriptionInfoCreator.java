/*
 * Hands each Parcel to RssCloudSubscriptionInfo's Parcel constructor so Android can unmarshal it,
 * and allocates RssCloudSubscriptionInfo arrays of the requested size.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.RssCloudSubscriptionInfo;

public final class RssCloudSubscriptionInfoCreator implements Parcelable.Creator<RssCloudSubscriptionInfo> {
	@Override
	public RssCloudSubscriptionInfo createFromParcel(Parcel source) {
		return new RssCloudSubscriptionInfo(source);
	}

	@Override
	public RssCloudSubscriptionInfo[] newArray(int size) {
		return new RssCloudSubscriptionInfo[size];
	}
}
