/*
 * Dialog button handler that calls RssDownloadFragment.openSettingsFrom with the fragment held by
 * its DownloadCallback owner, whichever button was pressed.
 */
package app.feedback.view;

import android.content.DialogInterface;

import com.gartetor.ui.settings.RssDownloadFragment;

public class RssDownloadDialogListener implements DialogInterface.OnClickListener {
    public final RssDownloadFragment.DownloadCallback owner;

    public RssDownloadDialogListener(RssDownloadFragment.DownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RssDownloadFragment.openSettingsFrom(owner.fragment);
    }
}
