/*
 * Maps the three tab ids to flipper children: catalog to 0, bookmark to 1 and note to 2. It then
 * refreshes the tabs to match the shown child. Clicks from any other view do nothing.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.NaviView;

public class NaviTabClickListener implements View.OnClickListener {
  public final NaviView naviView;

  public NaviTabClickListener(NaviView naviView) {
    this.naviView = naviView;
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tab_catalog) {
      NaviView.getViewFlipper(naviView).setDisplayedChild(0);
      naviView.updateTabs();
    } else if (id == R.id.tab_bookmark) {
      NaviView.getViewFlipper(naviView).setDisplayedChild(1);
      naviView.updateTabs();
    } else if (id == R.id.tab_booknote) {
      NaviView.getViewFlipper(naviView).setDisplayedChild(2);
      naviView.updateTabs();
    }
  }
}
