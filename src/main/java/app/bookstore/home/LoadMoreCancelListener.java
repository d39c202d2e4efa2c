/*
 * Handles the cancel button of the load-more dialog. When the dialog data is a String and a page
 * holder is given, it clears that page's loading-more flag and points the loader back at the
 * page's stored next feed. The dialog is dismissed in every case.
 */
package app.bookstore.home;

import android.content.DialogInterface;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.ui.CustomerDialog;
import app.base.util.Logger;

public class LoadMoreCancelListener implements DialogInterface.OnClickListener {
    public final OpdsSiteActivity activity;
    public final Object data;
    public final OpdsSiteActivity.PageHolder item;
    public final CustomerDialog dialog;

    public LoadMoreCancelListener(
            OpdsSiteActivity activity,
            Object data,
            OpdsSiteActivity.PageHolder item,
            CustomerDialog dialog
    ) {
        this.activity = activity;
        this.data = data;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (data instanceof String && item != null) {
            Logger.debug(OpdsSiteActivity.getLogTag(activity), "loading more is set to false");
            item.loadingMore = false;
            activity.opdsLoader.setFeed(item.nextPage);
        }
        this.dialog.dismiss();
    }
}
