/*
 * Builds a QAWindow from a cover view and a UI view, and forwards background, animation style and
 * listener settings to it. Each forwarding method does nothing while mQAWindow is null, and
 * initViews is empty.
 */
package app.mark.sync;

import android.view.View;

public class QuickActionPopup extends QAWindowWrapper {
    public View mPopubView;

    public QuickActionPopup(View coverView, View uiView) {
        this.mPopubView = uiView;
        this.mQAWindow = new QAWindow(coverView, uiView);
    }

    public void initViews() {

    }

    public void changeBackground(int i) {
        if (mQAWindow != null) {
            mQAWindow.changeBackground(i);
        }
    }

    public void setActionPopListerner(PopupController.PopupListener listener) {
        if (mQAWindow != null) {
            mQAWindow.setPopupListener(listener);
        }
    }

    @Override
    public void setAnimStyle(int anim) {
        if (mQAWindow != null){
            mQAWindow.setAnimStyle(anim);
        }
    }
}
