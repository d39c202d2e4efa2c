/*
 * Collects catalogs into the audio activity's catalog list during a load, then builds the catalog
 * bar from them. onPreExecute empties both the list and the bar, and onUpdateProgress appends each
 * catalog. onPostExecute selects the first catalog and adds one bar item per catalog, or shows the
 * empty state.
 */
package app.contentcenter.ui;

import app.asynctask.AsyncCallbackAdapter;

import com.gartetor.document.RssCataInfo;
import com.gartetor.ui.contentcenter.ContentCenterAudioActivity;

public class CatalogLoadCallback extends AsyncCallbackAdapter {

    public final ContentCenterAudioActivity activity;

    public CatalogLoadCallback(ContentCenterAudioActivity contentCenterAudioActivity) {
        this.activity = contentCenterAudioActivity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (ContentCenterAudioActivity.getCatalogs(activity).size() > 0) {
            // The first catalog received becomes the selected one; with three catalogs loaded,
            // index 0 is selected and all three get bar items.
            activity.selectCatalog(((RssCataInfo) ContentCenterAudioActivity.getCatalogs(activity).get(0)).getCode());
            for (int i = 0; i < ContentCenterAudioActivity.getCatalogs(activity).size(); i++) {
                ContentCenterAudioActivity.getCatalogBar(activity).addItem((RssCataInfo) ContentCenterAudioActivity.getCatalogs(activity).get(i));
            }
        } else if (ContentCenterAudioActivity.getLoadStateView(activity) != null) {
            ContentCenterAudioActivity.getLoadStateView(activity).showEmpty();
        }
    }

    @Override
    public void onUpdateProgress(Object progress) {
        ContentCenterAudioActivity.getCatalogs(activity).add((RssCataInfo) progress);
    }

    @Override
    public void onPreExecute() {
        ContentCenterAudioActivity.getCatalogs(activity).clear();
        ContentCenterAudioActivity.getCatalogBar(activity).getContainer().removeAllViews();
    }
}
