/*
 * When the view model reports completion, starts a settings update through the activity only if
 * the reader state holds a pending config; otherwise it does nothing.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.EpubViewModel;

public class SettingsCompleteListener implements EpubViewModel.OnCompleteListener {
    public final EpubActivity activity;

    public SettingsCompleteListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        if (EpubActivity.getViewModel(activity).getState().hasPendingConfig()) {
            EpubActivity.updateSettings(activity);
        }
    }
}
