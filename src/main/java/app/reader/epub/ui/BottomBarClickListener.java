/*
 * Sends clicks on the bottom bar's buttons to the right action by view id. The navigation button
 * toggles the drawer, three tab buttons switch the panel flipper, four style buttons report a
 * background style index, and the page buttons seek by one. The font set name reports the current
 * font set. Every click ends with a refresh of the bar.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.BottomBar;

public class BottomBarClickListener implements View.OnClickListener {
    public final BottomBar bottomBar;

    public BottomBarClickListener(BottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_navigation) {
            BottomBar.getListener(bottomBar).toggleDrawer();
        } else if (id == R.id.ib_paging) {
            // Each tab button sets a fixed flipper child (paging 0, page style 1, text level 2).
            // It then passes the child now displayed to updatePanelTabs, so the tab marking
            // follows what the flipper really shows.
            BottomBar.getPanelFlipper(bottomBar).setDisplayedChild(0);
            BottomBar.updatePanelTabs(bottomBar, (BottomBar.getPanelFlipper(bottomBar).getDisplayedChild()));
        } else if (id == R.id.ib_page_style) {
            BottomBar.getPanelFlipper(bottomBar).setDisplayedChild(1);
            BottomBar.updatePanelTabs(bottomBar, (BottomBar.getPanelFlipper(bottomBar).getDisplayedChild()));
        } else if (id == R.id.ib_text_level) {
            BottomBar.getPanelFlipper(bottomBar).setDisplayedChild(2);
            BottomBar.updatePanelTabs(bottomBar, (BottomBar.getPanelFlipper(bottomBar).getDisplayedChild()));
        } else if (id == R.id.ib_style) {
            // The style buttons map in order to indices 0 to 3, from ib_style to ib_style3.
            BottomBar.getListener(bottomBar).onBackgroundStyleChanged(0);
        } else if (id == R.id.ib_style1) {
            BottomBar.getListener(bottomBar).onBackgroundStyleChanged(1);
        } else if (id == R.id.ib_style2) {
            BottomBar.getListener(bottomBar).onBackgroundStyleChanged(2);
        } else if (id == R.id.ib_style3) {
            BottomBar.getListener(bottomBar).onBackgroundStyleChanged(3);
        } else if (id == R.id.ib_prev_page) {
            // Previous and next page move by a delta of -1 and +1 through BottomBar.seekBy rather
            // than by setting an absolute page.
            BottomBar.seekBy(bottomBar, -1);
        } else if (id == R.id.ib_next_page) {
            BottomBar.seekBy(bottomBar, 1);
        } else if(id == R.id.fontSetNameTv){
            BottomBar.getListener(bottomBar).onFontChanged(BottomBar.getFontSet(bottomBar));
        }

        // Runs after every click, even when no id matched, so the bar is redrawn after each
        // action.
        BottomBar.refresh(bottomBar);
    }
}
