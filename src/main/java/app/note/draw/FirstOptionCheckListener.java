/*
 * Forwards the first option button's check to the link dialog, which switches its display through
 * applyPageRangeModeFrom.
 */
package app.note.draw;

import android.widget.CompoundButton;

/**
 * 范围标记对话框中选项按钮的监听器，对于该监听器响应的相关处理归属于对话框
 */
public class FirstOptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NoteLinkDialog panel;

    public FirstOptionCheckListener(NoteLinkDialog panel) {
        this.panel = panel;
    }

    /**
     * 选中时通知对话框切换展现
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also receives unchecks; only a check acts.
        if (isChecked) {
            this.panel.applyPageRangeModeFrom();
        }
    }
}
