/*
 * Loads one OPDS catalog path into a page holder. onPreExecute may clear the list and hides footer
 * dividers, onUpdateProgress appends each parsed entry, and onPostExecute restores the dividers,
 * refreshes the list and records paging. When the loaded URL equals the library's root URL, the
 * feed's summary and search URL are written into the library record, which is then saved.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.ui.OpdsSiteActivity;

import app.asynctask.AsyncCallbackAdapter;
import app.util.AppLog;
import app.util.ToastUtils;

public class LoadOpdsPathTask extends AsyncCallbackAdapter {
    public final OpdsSiteActivity activity;
    public final String name;
    public final OpdsSiteActivity.PageHolder holder;
    public final OpdsLibraryInfo libraryInfo;

    public LoadOpdsPathTask(OpdsSiteActivity activity,
                            String name,
                            OpdsSiteActivity.PageHolder holder,
                            OpdsLibraryInfo libraryInfo) {
        this.activity = activity;
        this.name = name;
        this.holder = holder;
        this.libraryInfo = libraryInfo;
    }

    @Override
    public void onPreExecute() {
        // A null name clears the existing items so the path starts from an empty list; with a
        // name, new entries are appended to what is already there.
        if (name == null) {
            holder.adapter.clearItems();
        }
        holder.listView.setFooterDividersEnabled(false);
    }

    @Override
    public void onPostExecute(Object result) {
        holder.listView.setFooterDividersEnabled(true);
        holder.adapter.notifyDataSetChanged();
        // A count of zero after loading tells the user the catalog held no books.
        if (holder.adapter.getCount() <= 0) {
            ToastUtils.showResource(OpdsSiteActivity.getActivityContext(activity), R.string.opds_no_book);
        }
        // nextPage is set only when the feed carries a link href, but loadingMore is cleared
        // whenever any feed exists.
        if (activity.opdsLoader.getFeed() != null) {
            if (activity.opdsLoader.getFeed().getLinkhref() != null) {
                holder.nextPage = activity.opdsLoader.getFeed();
            }
            holder.loadingMore = false;
        }
        AppLog.info(OpdsSiteActivity.getLogTag(activity), "init path:" + activity.library.getUrl() + "\npath:" + activity.opdsLoader.getUrl());
        // Only the root path updates the stored library info
        if (activity.library.getUrl().equals(activity.opdsLoader.getUrl())) {
            if ((activity.opdsLoader.getSummary() != null) && (!activity.opdsLoader.getSummary().equals(""))) {
                AppLog.info(OpdsSiteActivity.getLogTag(activity), "update summary :" + activity.opdsLoader.getSummary() + "\nfor path:" + activity.opdsLoader.getUrl());
                // Newlines and tabs are stripped before the summary becomes the description. A
                // null or empty summary leaves the old description in place.
                libraryInfo.setDescription(activity.opdsLoader.getSummary().replaceAll("\n|\t", ""));
            }
            if (activity.opdsLoader.getSearchUrl() != null) {
                AppLog.info(OpdsSiteActivity.getLogTag(activity), "update search url :" + activity.opdsLoader.getSearchUrl() + "\nfor path:" + activity.opdsLoader.getUrl());
                libraryInfo.setSearchUrl(activity.opdsLoader.getSearchUrl());
            }
            // The record is saved even when neither field changed.
            OpdsSiteActivity.getLibraryDao(activity).updateLibrary(libraryInfo);
        }
        if (holder.initLoadingView != null) {
            holder.initLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateProgress(Object progress) {
        OpdsSiteActivity.appendEntry(activity, holder, progress);
    }
}
