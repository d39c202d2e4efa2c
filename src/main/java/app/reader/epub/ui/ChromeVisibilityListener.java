/*
 * Copies system UI visibility changes onto the owner's top and bottom views, passing the raw
 * visibility value straight to setVisibility.
 */
package app.reader.epub.ui;

import android.view.View;

public class ChromeVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final ToolbarAnimator owner;

    public ChromeVisibilityListener(ToolbarAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        ToolbarAnimator.getTopView(owner).setVisibility(visibility);
        ToolbarAnimator.getBottomView(owner).setVisibility(visibility);
    }
}
