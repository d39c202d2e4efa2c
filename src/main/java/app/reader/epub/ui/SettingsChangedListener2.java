/*
 * Receives the new render settings after they change.
 */
package app.reader.epub.ui;

public interface SettingsChangedListener2 {
  void onSettingsChanged(RenderSettings newSettings);
}
