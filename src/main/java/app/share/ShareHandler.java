/*
 * Contract for one share channel: send the given bean from the given context.
 */
package app.share;

import android.content.Context;

import app.share.model.ShareBean;

public interface ShareHandler {
	
	public void share(Context context, ShareBean shareBean);
}
