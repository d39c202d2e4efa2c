/*
 * Parcelable creator for AccountInfo: rebuilds each instance through its Parcel constructor and
 * allocates empty typed arrays of the requested size.
 */
package app.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.school.AccountInfo;

public final class AccountInfoCreator implements Parcelable.Creator<AccountInfo> {

	@Override
	public AccountInfo createFromParcel(Parcel source) {
		return new AccountInfo(source);
	}

	@Override
	public AccountInfo[] newArray(int size) {
		return new AccountInfo[size];
	}

}
