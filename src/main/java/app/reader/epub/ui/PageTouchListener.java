package app.reader.epub.ui;

import android.view.MotionEvent;

import com.elnoren.reader.epub.widget.PageView;

/**
 * Callbacks through which a page view reports gestures such as taps, flings, scrolls and long
 * presses. They also add, remove and read annotation text for a page item, and give the view its
 * scale and whether scrolling and input are enabled.
 */
public interface PageTouchListener {
    void onSingleTap(PageView pageView, MotionEvent e);

    void onDoubleTap(PageView pageView, MotionEvent e);

    boolean onTouchDown(PageView pageView, MotionEvent e);

    boolean onFling(PageView pageView, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void onScrollStart(PageView pageView, MotionEvent e);

    void onScrollEnd(PageView pageView, MotionEvent e);


    String getAnnotationText(PageItem item);

    void onAnnotationAdded(PageItem item);

    void onAnnotationRemoved(PageItem item);

    void onLongPress(PageView pageView, MotionEvent e);

    float getScale();

    boolean canScroll();

    boolean isEnabled();
}
