/*
 * Forwards each check-box change from RssCollectionsAdapter to the download settings activity,
 * which receives the collection and its new checked state through setCollectionSelected.
 */
package app.feedback.view;

import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.ui.settings.RssDownloadSettingsActivity;

public class RssSettingsCollectionListener implements RssCollectionsAdapter.OnItemCheckedListener {
    public final RssDownloadSettingsActivity activity;

    public RssSettingsCollectionListener(RssDownloadSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked(RssCollectionsInfo collectionInfo, boolean isCheck) {
        activity.setCollectionSelected(collectionInfo, isCheck);
    }
}
