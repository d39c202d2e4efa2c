/*
 * On a settings change, sets the navigation view's background to the render config's getIndent
 * value from its view model, then refreshes the tabs. The passed settings are not read.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.NaviView;

public class NaviSettingsListener implements SettingsChangedListener2 {
  public final NaviView naviView;

  public NaviSettingsListener(NaviView naviView) {
    this.naviView = naviView;
  }

  @Override public void onSettingsChanged(RenderSettings newSettings) {
    naviView.setBackgroundColor(NaviView.getViewModel(naviView).getReaderState().getRenderConfig().getIndent());
    naviView.updateTabs();
  }
}
