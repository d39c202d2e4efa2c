/*
 * Fills a category activity's list from a background load. onPreExecute empties the list and shows
 * the loading view. Each progress update appends one RssCataInfo. onPostExecute refreshes the
 * adapter, hides the loading view and shows a load-failure message when nothing arrived.
 */
package app.bookstore.home;

import android.view.View;

import com.gartetor.bookstore.document.RssCataInfo;
import com.gartetor.bookstore.ui.BookStoreCategoryActivity;

import app.asynctask.AsyncCallbackAdapter;
import app.util.ToastUtils;

public class CategoryLoadCallback extends AsyncCallbackAdapter {
    public final BookStoreCategoryActivity activity;

    public CategoryLoadCallback(BookStoreCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object o) {
        // Progress updates add items without notifying the adapter, so this single refresh is what
        // displays them.
        BookStoreCategoryActivity.getAdapter(activity).notifyDataSetChanged();
        // An empty list covers both a failed load and a load with no categories.
        if (BookStoreCategoryActivity.getCategories(activity).size() <= 0) {
            ToastUtils.showMessage(BookStoreCategoryActivity.getContext(activity), "数据加载失败");
        }
        BookStoreCategoryActivity.getLoadingView(activity).setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute() {
        BookStoreCategoryActivity.getCategories(activity).clear();
        BookStoreCategoryActivity.getLoadingView(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateProgress(Object o) {
        RssCataInfo cataInfo = (RssCataInfo) o;
        BookStoreCategoryActivity.getCategories(activity).add(cataInfo);
    }
}
