/*
 * Routes page touch events in the EPUB reader. Selection and tap callbacks go first to the
 * activity's note handler; when it reports the event consumed, the toolbars are hidden and nothing
 * else happens. Otherwise a tap in the left or right tap area turns the page unless the navigation
 * view is showing, and a tap elsewhere toggles the toolbars. Other callbacks read flags and text
 * from the view model's reader state.
 */
package app.reader.epub.ui;

import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.widget.PageView;

/**
 * EPUB阅读器触摸事件监听器
 * 负责处理阅读器中的各种触摸事件，包括点击、滑动、长按等
 */
public class EpubTouchListener implements PageTouchListener {
    public final EpubActivity activity;

    /**
     * 构造方法
     * @param activity EPUB阅读Activity实例
     */
    public EpubTouchListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTap(PageView pageView, MotionEvent e) {
        // This callback skips a missing note handler; the other callbacks call it without a check,
        // so they need one to be set.
        if (EpubActivity.getNoteHandler(activity) != null) {
            EpubActivity.getNoteHandler(activity).onTouchDown(pageView, e);
        }
    }

    @Override
    public void onDoubleTap(PageView v, MotionEvent e) {
        EpubActivity.getNoteHandler(activity).onTouchUp(v, e);
        EpubActivity.getToolbarAnimator(activity).hideBars();
    }

    @Override
    public boolean isEnabled() {
        // Returns the pager's isComputingLayout result directly; the pager must exist when this is
        // called.
        return EpubActivity.getPager(activity).isComputingLayout();
    }

    @Override
    public boolean onTouchDown(PageView v, MotionEvent e) {
        boolean consumed = EpubActivity.getNoteHandler(activity).updateSelection(v, e);
        if (consumed) {
            EpubActivity.getToolbarAnimator(activity).hideBars();
        }
        return consumed;
    }

    @Override
    public void onScrollStart(PageView v, MotionEvent e) {
        boolean consumed = EpubActivity.getNoteHandler(activity).onTap(v, e);
        if (consumed) {
            EpubActivity.getToolbarAnimator(activity).hideBars();
            return;
        }
        // Tap areas are tested with the event coordinates truncated to int; the left area is
        // checked first, so a point inside both turns back.
        if (EpubActivity.getLeftTapArea(activity).contains((int) e.getX(), (int) e.getY())) {
            // Page turns are skipped while the navigation view is visible, but the bars are still
            // hidden.
            if (EpubActivity.getNaviView(activity).getVisibility() != View.VISIBLE) {
                EpubActivity.turnPrevPage(activity, false);
            }
            EpubActivity.getToolbarAnimator(activity).hideBars();
        } else if (EpubActivity.getRightTapArea(activity).contains((int) e.getX(), (int) e.getY())) {
            if (EpubActivity.getNaviView(activity).getVisibility() != View.VISIBLE) {
                EpubActivity.turnNextPage(activity, false);
            }
            EpubActivity.getToolbarAnimator(activity).hideBars();
        } else {
            EpubActivity.getToolbarAnimator(activity).toggleBars();
        }
    }

    @Override
    public void onScrollEnd(PageView v, MotionEvent e) {
        // Same flow as onScrollStart, except the note handler's onDoubleTap decides whether the
        // event is consumed.
        boolean consumed = EpubActivity.getNoteHandler(activity).onDoubleTap(v, e);
        if (consumed) {
            EpubActivity.getToolbarAnimator(activity).hideBars();
            return;
        }
        if (EpubActivity.getLeftTapArea(activity).contains((int) e.getX(), (int) e.getY())) {
            if (EpubActivity.getNaviView(activity).getVisibility() != View.VISIBLE) {
                EpubActivity.turnPrevPage(activity, false);
            }
            EpubActivity.getToolbarAnimator(activity).hideBars();
        } else if (EpubActivity.getRightTapArea(activity).contains((int) e.getX(), (int) e.getY())) {
            if (EpubActivity.getNaviView(activity).getVisibility() != View.VISIBLE) {
                EpubActivity.turnNextPage(activity, false);
            }
            EpubActivity.getToolbarAnimator(activity).hideBars();
        } else {
            EpubActivity.getToolbarAnimator(activity).toggleBars();
        }
    }

    @Override
    public void onLongPress(PageView v, MotionEvent e) {
        boolean consumed = EpubActivity.getNoteHandler(activity).startSelection(v, e);
        if (consumed) {
            EpubActivity.getToolbarAnimator(activity).hideBars();
        }
    }

    @Override
    public void onAnnotationAdded(PageItem item) {
        EpubActivity.addNote(activity, item);
    }

    @Override
    public void onAnnotationRemoved(PageItem item) {
        // FILE items open their source through the activity; every other kind is deleted as a
        // note.
        if (item.getPageKind() == PageItem.PageKind.FILE) {
            EpubActivity.openFileTarget(activity, item.getSource());
        } else {
            EpubActivity.deleteNote(activity, item);
        }
    }

    @Override
    public boolean canScroll() {
        return EpubActivity.getViewModel(activity).getState().isContentLoaded();
    }

    @Override
    public String getAnnotationText(PageItem item) {
        ReaderState model = EpubActivity.getViewModel(activity).getState();
        Catalog catalog = model.catalogOf(item);
        String title = catalog != null ? catalog.title : null;
        // Falls back to the book title when the item has no catalog entry or the entry's title is
        // null.
        return title == null ? model.getBook().getTitle() : title;
    }

    @Override
    public float getScale() {
        // The scale is the settings' percent value, passed through unchanged.
        return EpubActivity.getViewModel(activity).getState().getSettings().getPercent();
    }

    @Override
    public boolean onFling(PageView v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Reports every fling as not handled.
        return false;
    }


}
