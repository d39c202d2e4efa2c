/*
 * Runnable that ShareUtil.postShare posts to the main looper. It passes the stored context and
 * bean to the handler that ShareUtil last stored in its static field.
 */
package app.share.task;

import app.share.model.ShareBean;

import android.content.Context;

public final class ShareDispatchTask implements Runnable {
    public final Context context;
    public final ShareBean shareInfo;

    public ShareDispatchTask(Context pContext, ShareBean pShareInfo) {
        super();
        context = pContext;
        shareInfo = pShareInfo;
    }

    @Override
    public void run() {
        ShareUtil.getShareHandler().share(context, shareInfo);
    }

}
