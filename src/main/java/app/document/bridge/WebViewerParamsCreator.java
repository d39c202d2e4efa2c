/*
 * Rebuilds WebViewerParams from a Parcel through that class's Parcel constructor and creates
 * WebViewerParams arrays of the size Android requests.
 */
package app.document.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.document.WebViewerParams;

public final class WebViewerParamsCreator implements Parcelable.Creator<WebViewerParams> {
	@Override
	public WebViewerParams createFromParcel(Parcel source) {
		return new WebViewerParams(source);
	}

	@Override
	public WebViewerParams[] newArray(int size) {
		return new WebViewerParams[size];
	}
}
