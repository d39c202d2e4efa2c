/*
 * Two no-argument callbacks, onRelease and onRefresh, with no results.
 */
package app.ui.widget;

public interface StateListener {
    void onRelease();
    void onRefresh();
}
