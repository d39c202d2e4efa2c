/*
 * Calls a caller needs on a status display: empty or error state, subtitle, and removal.
 */
package app.share.ui;

import android.support.v4.app.FragmentManager;

public interface StatusListener {
    void showEmpty(String text, int icon);
    void showError(String text, int icon);
    void setSubtitle(String subtitle);
    void detach(FragmentManager fragmentManager);
}
