/*
 * Keeps the navigation view and the toolbars in step with the activity's drawer. Closing tells the
 * navigation view, and opening refreshes the catalog list before announcing the open, so the list
 * is current when the sidebar shows.
 */
package app.reader.epub.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;

public class DrawerStateListener extends DrawerLayout.SimpleDrawerListener{
    public final EpubActivity activity;

    public DrawerStateListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        EpubActivity.getNaviView(activity).onSidebarClosed();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        EpubActivity.getNaviView(activity).getCatalogView().refreshList();
        EpubActivity.getNaviView(activity).onSidebarOpened();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // The bars hide as soon as the drawer is being dragged or settling, not only once it has
        // opened.
        if (newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING){
            EpubActivity.getToolbarAnimator(activity).hideBars();
        }
    }
}
