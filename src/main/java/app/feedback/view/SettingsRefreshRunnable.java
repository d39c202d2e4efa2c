/*
 * Runnable that calls SettingsActivity.relayoutRadioButtons for the held activity, so the relayout
 * can be posted to run later.
 */
package app.feedback.view;

import com.gartetor.ui.settings.SettingsActivity;

public class SettingsRefreshRunnable implements Runnable {
    public final SettingsActivity activity;

    public SettingsRefreshRunnable(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SettingsActivity.relayoutRadioButtons(activity);
    }
}
