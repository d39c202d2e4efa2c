/*
 * Passes changes from the bottom bar's two seek bars to the bar's listener. The page bar selects a
 * page, and the brightness bar reports a brightness level. Brightness is sent during user drags
 * and once more when the touch ends.
 */
package app.reader.epub.ui;

import android.widget.SeekBar;

import com.elnoren.reader.epub.BottomBar;

public class BottomBarSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final BottomBar bottomBar;

    public BottomBarSeekBarListener(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.equals(BottomBar.getPageSeekBar(bottomBar))) {
            if (fromUser) {
                BottomBar.refresh(bottomBar);
                // A max of 0 means there are no pages to choose, so no page is selected. The page
                // progress display is still updated below.
                if (seekBar.getMax() > 0) {
                    BottomBar.getListener(bottomBar).onPageSelected(progress);
                }
            }
            // Also runs for progress set from code (fromUser false), so the page progress display
            // stays in step with the seek bar either way.
            bottomBar.updatePageProgress();
        } else if (seekBar.equals(BottomBar.getBrightnessSeekBar(bottomBar))) {
            if (fromUser) {
                BottomBar.getListener(bottomBar).onBrightnessChanged(BottomBar.getBrightnessSeekBar(bottomBar).getProgress());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the page bar does nothing here, because page selection already happened in
        // onProgressChanged.
        if (!seekBar.equals(BottomBar.getPageSeekBar(bottomBar))) {
            if (seekBar.equals(BottomBar.getBrightnessSeekBar(bottomBar))) {
                BottomBar.getListener(bottomBar).onBrightnessChanged(seekBar.getProgress());
            }
        }
    }
}
