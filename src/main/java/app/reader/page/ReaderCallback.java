/*
 * Operations the reading screen offers to page modes: load status and success, page changes, hint
 * messages, taps, toolbar actions, navigation and the book reader object. BasePageMode casts the
 * view's context to this type, so the hosting context must implement it.
 */
package app.reader.page;

import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.document.PageInfo;

public abstract interface ReaderCallback {
    public abstract void onLoadStatusChanged();

    public abstract void onPageChanged(PageInfo curPageInfo);

    public abstract void back();

    public abstract boolean isLoadingPage(boolean loading);

    public abstract void loadingPageSuccess(BookPageHolder cur);

    public abstract BookReader getBookReaderInfo();

    public abstract boolean onSingleTapUp(final MotionEvent event);

    public abstract void onClickButton(ToolButton button, View view, int mode);

    public abstract void updateToolsBar(int id, int mode);

    public abstract void showHintMessage(String msg);

    public abstract void goToPage(PageInfo pageInfo);

}
