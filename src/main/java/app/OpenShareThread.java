/*
 * Background thread that reads the id query parameter from a URI and fetches share content for it
 * through OpenShareActivity. It opens that content as a URI under ShareConfig.SHARE_SCHEME, then
 * finishes the activity.
 */
package app;

import app.download.util.StringUtils;

import app.share.ShareConfig;

import android.net.Uri;

import com.gartetor.OpenShareActivity;

public class OpenShareThread extends Thread {
    public final Uri uri;
    public final OpenShareActivity activity;

    public OpenShareThread(OpenShareActivity activity, Uri uri) {
        super();
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void run() {
        String id = uri.getQueryParameter("id");
        if (!StringUtils.isBlank(id)) {
            String shareContent = OpenShareActivity.fetchParam(activity, id);
            if (!StringUtils.isBlank(shareContent)) {
                Uri shareUri = Uri.parse(ShareConfig.SHARE_SCHEME + shareContent);
                OpenShareActivity.openUri(activity, shareUri);
            }
        }
        // Runs even when the id or the fetched content is blank, so the activity always closes.
        activity.finish();
    }
}
