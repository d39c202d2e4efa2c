/*
 * Supplies the current account's uid and user name, given a Context.
 */
package app.statistics;

import android.content.Context;

public abstract class AccountProvider {
	public abstract int getUid(Context context);

	public abstract String getUserName(Context context);
}
