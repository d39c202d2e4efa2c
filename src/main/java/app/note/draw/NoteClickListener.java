/*
 * Each click on the type selector asks the link dialog to show its type drop-down, passing it the
 * clicked view.
 */
package app.note.draw;

import android.view.View;

/**
 * 范围标记对话框中链接类型选择按钮的响应处理，该处理归于对话框所有
 */
public class NoteClickListener implements View.OnClickListener {
    public final NoteLinkDialog panel;

    public NoteClickListener(NoteLinkDialog panel) {
        this.panel = panel;
    }

    /**
     * 弹出类型下拉菜单
     */
    @Override
    public void onClick(View v) {
        this.panel.showPageTypePopup(v);
    }
}
