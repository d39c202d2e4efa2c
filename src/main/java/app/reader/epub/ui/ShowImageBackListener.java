/*
 * Click listener that runs the image activity's back handling, so its back control acts like the
 * system back key.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.epub.ShowImageActivity;

public class ShowImageBackListener implements View.OnClickListener {
    public final ShowImageActivity activity;

    public ShowImageBackListener(ShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
