/*
 * Forwards each check-box change from RssCollectionsAdapter to the settings fragment, passing the
 * collection and its new checked state to updateDownloadState unchanged.
 */
package app.feedback.view;

import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.ui.settings.RssDownloadSettingsFragment;

public class RssSettingsFragmentCollectionListener implements RssCollectionsAdapter.OnItemCheckedListener {
    public final RssDownloadSettingsFragment fragment;

    public RssSettingsFragmentCollectionListener(RssDownloadSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChecked(RssCollectionsInfo collectionInfo, boolean isCheck) {
        fragment.updateDownloadState(collectionInfo, isCheck);
    }
}
