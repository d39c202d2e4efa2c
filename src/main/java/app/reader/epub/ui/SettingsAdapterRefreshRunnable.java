/*
 * Deferred task that redraws every bookmark row, posted by the settings listener when the list was
 * mid-layout.
 */
package app.reader.epub.ui;

public class SettingsAdapterRefreshRunnable implements Runnable {
    public final SettingsChangedListener3 owner;

    public SettingsAdapterRefreshRunnable(SettingsChangedListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.adapter.notifyDataSetChanged();
    }
}
