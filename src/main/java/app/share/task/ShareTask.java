/*
 * Thread that first gets a share address from the server, then stores it in the bean and hands the
 * bean to ShareUtil.share for the main thread. It gets the address either by posting the bean's
 * parameter list or by sending a query string. ShareUtil.doShare starts it after choosing the
 * handler, so the handler is already in place when the share is dispatched.
 */
package app.share.task;

import app.share.ShareConfig;
import app.share.model.ShareBean;
import app.util.Settings2;

import android.content.Context;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求分享地址后开始分享
 * 
 */
public final class ShareTask extends Thread {

    public final List params;
    public final Context context;
    public final ShareBean shareInfo;
    public final String url;

    public ShareTask(List pParams, Context pContext, ShareBean pShareInfo,
            String pUrl) {
        super();
        params = pParams;
        context = pContext;
        shareInfo = pShareInfo;
        url = pUrl;
    }

    @Override
    public void run() {
        String shareUrl = null;
        if (params != null) {
            BasicNameValuePair productId = new BasicNameValuePair("productId",
                    Settings2.status + "");
            params.add(productId);
            BasicNameValuePair shareId = new BasicNameValuePair("shareId",
                    ShareConfig.DEFAULT_SHARE_FLAG + "");
            params.add(shareId);
            shareUrl = ShareUtil.getShareUrlFromParams(params, context);
            // Clearing the list means a later doShare on this bean no longer takes the parameter
            // path.
            shareInfo.setListParm(null);
        } else {
            shareUrl = ShareUtil.getShareUrl(url, context);
        }
        // On null nothing more happens here, because ShareUtil has already posted the error toast.
        if (shareUrl != null) {
            shareInfo.setUrl(shareUrl);
            ShareUtil.share(context, shareInfo);
        }
    }

}
