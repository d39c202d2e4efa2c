/*
 * Shared click handler that dispatches on the view id. The left button acts as back, the right
 * button goes to the activity's right-click handler, and the empty cover toggles the toolbars.
 * Other ids are ignored.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;

public class ReaderClickListener implements View.OnClickListener {
    public final EpubActivity activity;

    public ReaderClickListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            activity.onBackPressed();
        } else if (id == R.id.ib_right) {
            EpubActivity.handleRightClick(activity);
        } else if (id == R.id.empty_cover) {
            EpubActivity.getToolbarAnimator(activity).toggleBars();
        }
    }
}
