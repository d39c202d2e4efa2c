/*
 * Receives onShow when marking starts or moves, and onHide when it is cleared.
 */
package app.reader.mark.ui;

public interface PopupStateListener {
    public void onShow();

    public void onHide();
}
