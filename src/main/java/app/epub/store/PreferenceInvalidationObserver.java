/*
 * Watches the tables named in its constructor and forwards every change notification to the owning
 * PreferenceLiveData, so that it reloads its row.
 */
package app.epub.store;

import android.arch.persistence.room.InvalidationTracker;
import android.support.annotation.NonNull;

import java.util.Set;

public class PreferenceInvalidationObserver extends InvalidationTracker.Observer {
    public final PreferenceLiveData owner;

    public PreferenceInvalidationObserver(PreferenceLiveData owner, String table, String... tables) {
        super(table, tables);
        this.owner = owner;
    }

    @Override
    public void onInvalidated(@NonNull Set<String> tables) {
        // The set of changed tables is not inspected; any notification triggers a recompute.
        owner.invalidate();
    }
}
