/*
 * dismiss, setMode, setOffsetY and show forward to mQAWindow when it is set and otherwise do
 * nothing.
 */
package app.mark.sync;

public class QAWindowWrapper {

    /**
     * Assigned from outside, and until then the forwarding methods have no effect.
     */
    public QAWindow mQAWindow;

    public void dismiss() {
        if (mQAWindow != null) {
            mQAWindow.dismiss();
        }
    }

    public void setAnimStyle(int AnimStyle) {
        throw null;
    }

    public void setMode(int mode) {
        if (mQAWindow != null) {
            mQAWindow.setMode(mode);
        }
    }

    public void setOffsetY(int offsetY) {
        if (mQAWindow != null) {
            mQAWindow.setOffsetY(offsetY);
        }
    }

    public void show() {
        if (mQAWindow != null) {
            mQAWindow.show();
        }
    }
}
