/*
 * Toolbar condition that holds when the view model and its render config exist and the config's
 * font size is 3, the same value PageAdapter tests before choosing its night colors.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.EpubActivity;

public class NightModeCondition implements ToolbarAnimator.ToolbarCondition {
    public final EpubActivity activity;

    public NightModeCondition(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isApplicable() {
        return EpubActivity.getViewModel(activity) != null
                && EpubActivity.getViewModel(activity).getState().getRenderConfig() != null
                && EpubActivity.getViewModel(activity).getState().getRenderConfig().getFontSize() == 3;
    }
}
