/*
 * Delete callback for SearchResultAdapter that hands each reported position to
 * ScannedRecordsActivity.startPageLoad, together with the activity.
 */
package app.feedback.view;

import com.gartetor.ui.settings.ScannedRecordsActivity;

public class ScannedRecordDeleteListener implements SearchResultAdapter.DeleteListener {
    public final ScannedRecordsActivity activity;

    public ScannedRecordDeleteListener(ScannedRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int index) {
        ScannedRecordsActivity.startPageLoad(activity, index);
    }
}
