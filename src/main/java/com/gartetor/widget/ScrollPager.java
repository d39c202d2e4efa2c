/*
 * Lays out adapter item views as a horizontally paged grid of rowCount by columnCount cells. All
 * cells are absolutely positioned children of one RelativeLayout that is pageCount page widths
 * wide, and an overlay view is always kept as its last child. dispatchTouchEvent times taps and
 * long presses, onInterceptTouchEvent decides when a swipe begins, and onTouchEvent builds
 * neighbour pages and snaps on release. A long press enters drag mode, which floats a copy of the
 * item, animates neighbours and finally moves the item in the adapter. Adapter changes that arrive
 * while the Scroller runs are deferred through pendingReload and replayed from computeScroll.
 */
package com.gartetor.widget;

import app.base.util.Logger;
import app.util.AppLog;
import app.util.DisplayUtil;
import app.ui.widget.BaseGridAdapter;
import app.ui.widget.PagerAnimationEndListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.gartetor.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ScrollPager extends HorizontalScrollView {

    /**
     * Each constructor stores the context and then runs initView, which creates the content
     * layout, overlay, scroller and tasks; every other method assumes those objects exist.
     */
    public ScrollPager(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public ScrollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs);
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public void setOnPageChangedListener(PageChangedListener listener) {
        pageChangedListener = listener;
    }

    public void setOnDragListener(DragListener l) {
        this.dragListener = l;
    }

    /**
     * Returns this view's y in its window minus the status bar height, so the floating drag
     * window, which is positioned in window coordinates, lines up with the grid; a view at y 180
     * with a 60 px status bar gives 120.
     */
    private int getTitlebarHeight() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return location[1] - DisplayUtil.getStatusBarHeight(getContext());
    }

    /**
     * Called on each frame. While the Scroller still has offset to apply, the view scrolls and is
     * marked animating, so adapter changes wait; the first call after the scroll ends replays a
     * deferred reload by building only the current page.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            animating = true;
        } else {
            animating = false;
            if (pendingReload) {
                buildPage(currentPage);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touchX and touchY are stored before any other step, because performClick and
        // checkLongPress read these fields rather than an event.
        touchX = ev.getX();
        touchY = ev.getY();

        // An event judged outside the view is dropped here and never reaches super or the
        // children.
        if (isOutsideTouch(ev)) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The per-gesture flags are reset and tapTask is re-posted after tapTimeout. The
                // tap task in turn posts longPressTask, so a long press is two chained delays;
                // removing the old callback first stops a task left over from an earlier gesture.
                longPressed = false;
                moved = false;
                pressDownX = touchX;
                pressDownY = touchY;
                removeCallbacks(tapTask);
                postDelayed(tapTask, tapTimeout);
                touchState = TOUCH_STATE_PRESSED;
                clickHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaTX = (int) Math.abs(pressDownX - touchX);
                int deltaTY = (int) Math.abs(pressDownY - touchY);
                // Leaving the slop on either axis cancels both pending tasks and sets moved, which
                // stops the click on release and lets moveDragView run while dragging.
                if (deltaTX > touchSlop || deltaTY > touchSlop) {
                    removeCallbacks(longPressTask);
                    removeCallbacks(tapTask);
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // TOUCH_STATE_CANCELED makes a tapTask that is already queued skip posting the
                // long press.
                touchState = TOUCH_STATE_CANCELED;
                removeCallbacks(longPressTask);

                // A click fires on release only if performClick was not already run, no long press
                // started a drag, the finger never left the slop, and no page was still sliding.
                if (!clickHandled && !longPressed && !moved && touchScrolling == 0) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_CANCELED;
                removeCallbacks(longPressTask);
                break;
        }

        // The event still goes to super, so the intercept and onTouchEvent chain below runs for
        // every accepted event.
        return super.dispatchTouchEvent(ev);
    }

    public BaseGridAdapter getAdapter() {
        return adapter;
    }

    public int getChildHeight() {
        return childHeight;
    }

    public int getChildWidth() {
        return childWidth;
    }

    public int getChildrenPerPage() {
        return childrenPerPage;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getCurScreen() {
        return currentPage;
    }

    public int getDragChangePageOffsetPx() {
        return dragChangePageOffsetPx;
    }

    public int getDragOffsetX() {
        return dragOffsetX;
    }

    public int getDragOffsetY() {
        return dragOffsetY;
    }

    public int getHorizontalSpace() {
        return horizontalSpace;
    }

    public AddPageListener getOnAddPageListener() {
        return addPageListener;
    }

    public DragListener getOnDragListener() {
        return dragListener;
    }

    public ItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public PageChangedListener getOnPageChangedListener() {
        return pageChangedListener;
    }

    @Override
    public int getPaddingTop() {
        return topPadding;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public int getPageWidth() {
        // The page content width plus pageOffset on both sides. Two columns of 240 with 12 spacing
        // give 492, plus 28, for 520; this is the scroll distance between pages.
        return pageRect.width() + (pageOffset << 1);
    }

    public int getRowCount() {
        return rowCount;
    }

    public Animation getStartDragAnimation() {
        // Neither scale has a start offset, so the set plays both over the same 300 ms, pivoting
        // on the view's centre.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation animation2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation2.setDuration(300);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(animation2);
        return animationSet;
    }

    public int getStateBarHeightInpx() {
        return stateBarHeightPx;
    }

    public int getTotalPage() {
        return pageCount;
    }

    public int getVerticalSpace() {
        return verticalSpace;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // If the incoming state is not HorizontalScrollView's SavedState, reflection wraps it in
        // that class through its Parcelable constructor so super receives the type it reads. Any
        // reflective failure is printed, and the state is passed to super unchanged.
        try {
            Class<?> clazz = Class.forName("android.widget.HorizontalScrollView$SavedState");
            if (state.getClass() != clazz) {
                Constructor<?> constructor = clazz.getDeclaredConstructor(Parcelable.class);
                constructor.setAccessible(true);
                Object obj = constructor.newInstance(state);
                constructor.setAccessible(false);
                super.onRestoreInstanceState((Parcelable) obj);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a swipe has begun or drag mode is on, every move is taken from the children without
        // recomputing anything.
        if ((action == MotionEvent.ACTION_MOVE) && ((touchScrolling != 0) || dragMode)) {
            return true;
        }

        touchX = ev.getX();
        touchY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = touchX;
                lastTouchY = touchY;
                pressDownX = touchX;
                pressDownY = touchY;
                // A down that arrives while the Scroller is still moving counts as a swipe at
                // once, so the finger takes over a page in motion.
                touchScrolling = scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchScrolling = 0;
                if (dragMode) {
                    // Drag can end here, because the up may be consumed by interception before
                    // onTouchEvent sees it.
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchX is set only on down in this method, so this is the total horizontal
                // travel; vertical travel never starts a swipe.
                final int deltaXInt = (int) Math.abs(lastTouchX - touchX);
                if (deltaXInt > touchSlop) {
                    touchScrolling = 1;
                }
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent with touchScrolling set.
        return touchScrolling != 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Cell size comes from the measured size. With height 900, 3 rows and 12 spacing: (900 -
        // 24) / 3 = 292. With width 520, offset 14, 2 columns and 12 spacing: (520 - 28 - 12) / 2
        // = 240.
        int cellHeight = (height - (rowCount - 1) * verticalSpace) / rowCount;
        this.childHeight = cellHeight;
        int cellWidth = (width - 2 * pageOffset - (columnCount - 1) * horizontalSpace) / columnCount;
        this.childWidth = cellWidth;
        super.onLayout(changed, l, t, r, b);
        // relayoutPages only sets pendingReload until laidOut is true, so the first layout
        // performs that deferred relayout, once.
        if (!laidOut) {
            laidOut = true;
            relayoutPages();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created lazily on the first event and recycled on the swipe's up, so each
        // swipe gets a fresh one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        touchX = ev.getX();
        touchY = ev.getY();
        // In drag mode every event is consumed. The floating view follows the finger only after
        // moved is set by dispatchTouchEvent, while the drop target is updated on every move.
        if (dragMode) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moved) {
                        moveDragView(touchX, touchY);
                    }
                    updateDragTarget(touchX, touchY);
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragMode) {
                        endDrag();
                    }
            }
            return true;
        }
        if (touchScrolling == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    scrollDirection = ScrollDirection.SCROLL_DIRECTION_IDEL;
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored while a snap is still running, and until pendingPageLoad
                    // has rebound the page that was left.
                    if (scroller.isFinished()) {
                        if (pendingPageLoad == null || pendingPageLoad.isLoaded()) {
                            final int deltaX = (int) (lastTouchX - touchX);
                            lastTouchX = touchX;
                            lastTouchY = touchY;
                            Logger.debug("ScrollPager", "mScrollDirection " + scrollDirection);
                            // Moving the finger left (deltaX > 0) builds currentPage + 1 and
                            // rebinds the page before it; moving it right builds currentPage - 1.
                            // scrollDirection makes each build happen once per direction per
                            // gesture. buildPage fails only for a negative page, so a right swipe
                            // on page 0 returns false here.
                            if (deltaX > 0 && scrollDirection != ScrollDirection.SCROLL_DIRECTION_LEFT) {
                                if (!buildPage(currentPage + 1)) {
                                    return false;
                                }
                                Logger.debug("ScrollPager", "SCROLL_DIRECTION_LEFT " + (currentPage + 1));
                                scrollDirection = ScrollDirection.SCROLL_DIRECTION_LEFT;
                                refreshPageViews(currentPage - 1);
                            } else if (deltaX < 0 && scrollDirection != ScrollDirection.SCROLL_DIRECTION_RIGHT) {
                                if (!buildPage(currentPage - 1)) {
                                    return false;
                                }
                                Logger.debug("ScrollPager", "SCROLL_DIRECTION_RIGHT " + (currentPage - 1));
                                scrollDirection = ScrollDirection.SCROLL_DIRECTION_RIGHT;
                                refreshPageViews(currentPage + 1);
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    touchScrolling = 0;
                    break;

                case MotionEvent.ACTION_UP:
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // On release, the gesture's direction alone picks the target page, and the
                    // scroll happens here through smoothScrollToPage.
                    velocityTracker.computeCurrentVelocity(1000);

                    if (scroller.isFinished()) {
                        // On page 2, a RIGHT direction snaps to page 1 and a LEFT direction snaps
                        // to page 3 if it exists. At either end, or with no direction, the view
                        // falls back to the nearest page for the current scrollX.
                        if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_RIGHT && currentPage > 0) {
                            AppLog.infoDefault("snap left page=%d", new Object[]{currentPage - 1});
                            smoothScrollToPage(currentPage - 1);
                        } else if (scrollDirection == ScrollDirection.SCROLL_DIRECTION_LEFT && currentPage < pageCount - 1) {
                            AppLog.infoDefault("snap right page=%d", new Object[]{currentPage + 1});
                            smoothScrollToPage(currentPage + 1);
                        } else {
                            snapToNearestPage();
                            AppLog.infoDefault("snap dest");
                        }
                    }

                    // The tracker is recycled and the direction reset, so the next gesture starts
                    // from the idle state.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    touchScrolling = 0;
                    scrollDirection = ScrollDirection.SCROLL_DIRECTION_IDEL;
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // clickHandled stops dispatchTouchEvent from clicking again on the same up. The stored
        // touch point is mapped to an item index; -1, meaning off any page or past the last item,
        // is reported as a blank click.
        clickHandled = true;
        int position = childIndexAt((int) touchX, (int) touchY);
        if (itemClickListener != null) {
            if (position != -1) {
                itemClickListener.onItemClick(position);
            } else {
                itemClickListener.onBlankClick();
            }
        }
        return true;
    }

    public static View overlayViewOf(ScrollPager pager) {
        return pager.overlayView;
    }

    /**
     * The observer moves from the old adapter to the new one, which must be non-null. All children
     * are removed, so every cell is created anew by relayoutPages, or after the first layout if
     * none has happened yet; the listener then hears the current page.
     */
    public void setAdapter(BaseGridAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(adapterObserver);
        }
        this.adapter = adapter;
        this.adapter.registerObserver(adapterObserver);
        contentLayout.removeAllViews();
        relayoutPages();
        if (pageChangedListener != null) {
            pageChangedListener.onPageSelected(currentPage);
        }
    }

    public void setChildHeight(int height) {
        this.childHeight = height;
    }

    public void setChildWidth(int width) {
        this.childWidth = width;
    }

    public void setColumnCount(int number) {
        // These setters keep childrenPerPage equal to the product of rows and columns, but nothing
        // is laid out again until relayoutPages runs.
        this.columnCount = number;
        this.childrenPerPage = rowCount * columnCount;
    }

    public void setDragChangePageOffsetPx(int dragChangePageOffsetPx) {
        this.dragChangePageOffsetPx = dragChangePageOffsetPx;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDragOffsetX(int dragOffsetX) {
        this.dragOffsetX = dragOffsetX;
    }

    public void setDragOffsetY(int dragOffsetY) {
        this.dragOffsetY = dragOffsetY;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setOnAddPageListener(AddPageListener addPageListener) {
        this.addPageListener = addPageListener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setPaddingTop(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setPageRect(int page) {
        // Builds the page-0 grid rectangle, then shifts it by whole page widths. With w 492 and
        // offset 14, page 2 has left = 14 + 2 * 520 = 1054 and right 1546. pageRect is shared, so
        // it keeps whichever page was computed last.
        pageRect.left = pageOffset;
        pageRect.top = topPadding;
        pageRect.right = pageRect.left + columnCount * (childWidth + horizontalSpace) - horizontalSpace;
        pageRect.bottom = pageRect.top + rowCount * (childHeight + verticalSpace) - verticalSpace;
        int w = pageRect.width();
        pageRect.left += page * (w + (pageOffset << 1));
        pageRect.right = pageRect.left + w;
    }

    public void setRowCount(int number) {
        this.rowCount = number;
        this.childrenPerPage = rowCount * columnCount;
    }

    public void setStateBarHeightInpx(int stateBarHeightPx) {
        this.stateBarHeightPx = stateBarHeightPx;
    }

    public void setToScreen(int pageNumber) {
        // Clamps to the valid pages; with pageCount 0, max(0, -1) gives 0. The zero-duration
        // scroll jumps straight to the page.
        pageNumber = Math.max(0, Math.min(pageNumber, pageCount - 1));
        if (getScrollX() != pageNumber * getPageWidth()) {
            final int delta = pageNumber * getPageWidth() - getScrollX();
            scroller.startScroll(getScrollX(), 0, delta, 0, 0);
            // The target page is built and the old page rebound before currentPage changes,
            // because refreshPageViews receives the old value.
            if (currentPage != pageNumber) {
                buildPage(pageNumber);
                refreshPageViews(currentPage);
            }
            currentPage = pageNumber;
            invalidate();
            if (pageChangedListener != null) {
                pageChangedListener.onPageSelected(currentPage);
            }
        }
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    public void relayoutPages() {
        // Before the first layout the work is only flagged, and onLayout performs it later.
        if (!laidOut) {
            pendingReload = true;
            return;
        }

        // The last child is the overlay; removing it keeps child indices equal to adapter
        // positions, and layoutContent adds it back at the end.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
        }

        if (addPageListener != null) {
            addPageListener.onRelayoutStart();
        }

        int childCount = adapter.getCount();
        int i = 0;

        // Ceiling division: 13 items at 6 per page give 3 pages. childrenPerPage must be greater
        // than zero.
        if (childCount % childrenPerPage == 0) {
            pageCount = childCount / childrenPerPage;
        } else {
            pageCount = childCount / childrenPerPage + 1;
        }

        // If items were removed, currentPage is pulled back to the last page; with no items it is
        // left as it is.
        if (currentPage >= pageCount && pageCount > 0) {
            currentPage = pageCount - 1;
        }

        // Sets pageRect so each page's cells have a rectangle before any loop runs.
        setPageRect(0);
        for (int p = 0; p < pageCount && i < childCount; p++) {
            setPageRect(p);
            for (int t = 0; t < rowCount && i < childCount; t++) {
                for (int j = 0; j < columnCount && i < childCount; j++, i++) {
                    // An existing child at the same index is handed to the adapter to rebind, and
                    // only missing ones are appended; the third argument tells the adapter whether
                    // the item is on the current page.
                    View viewToConvert = contentLayout.getChildAt(i);
                    if (viewToConvert == null) {
                        View v = adapter.getItemView(i, viewToConvert, p == currentPage);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(childWidth, childHeight);
                        layoutParams.setMargins(pageRect.left + (childWidth + horizontalSpace) * j, topPadding
                                + (childHeight + verticalSpace) * t, 0, 0);
                        v.setLayoutParams(layoutParams);
                        contentLayout.addView(v, layoutParams);
                    } else {
                        View v = adapter.getItemView(i, viewToConvert, p == currentPage);
                        // While dragging, existing views keep their layout params and running
                        // shift animations, so cells do not jump mid-drag; otherwise they are
                        // placed anew and their fill-after animation is cleared.
                        if (!dragMode) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(childWidth, childHeight);
                            layoutParams.setMargins(pageRect.left + (childWidth + horizontalSpace) * j, topPadding
                                    + (childHeight + verticalSpace) * t, 0, 0);
                            v.setLayoutParams(layoutParams);
                            v.clearAnimation();
                        }
                    }
                }
            }
            if (addPageListener != null) {
                addPageListener.onPageRendered(p);
            }
        }
        // Children past the last item are left over from a longer list and are removed.
        if (i < contentLayout.getChildCount()) {
            contentLayout.removeViews(i, contentLayout.getChildCount() - i);
        }
        // The overlay goes back on last, and clearing pendingReload marks the deferred work as
        // done.
        layoutContent();
        pendingReload = false;
    }

    public void snapToNearestPage() {
        // Rounds scrollX to the closest page: with width 520, scrollX 300 gives (300 + 260) / 520
        // = 1.
        int page = getPageWidth();
        smoothScrollToPage((getScrollX() + (page / 2)) / page);
    }

    public Point childOrigin(int childIndex) {
        // Position of a cell in content coordinates. With 3 rows and 2 columns, index 8 is page 1,
        // column 0, row 1, giving x = page 1's left and y = 296 + topPadding when cells are 284
        // high. It also moves the shared pageRect.
        Point result = new Point();
        int currpage = childIndex / childrenPerPage;
        int currcol = childIndex % columnCount;
        int currrow = (childIndex % childrenPerPage) / columnCount;
        setPageRect(currpage);
        result.x = pageRect.left + (currcol * (childWidth + horizontalSpace));
        result.y = currrow * (childHeight + verticalSpace) + topPadding;
        return result;
    }

    public Point gridOrigin(int childIndex) {
        // Same cell position without the page's left edge or pageOffset, which suits the floating
        // drag window's position.
        Point result = new Point();
        int currcol = childIndex % columnCount;
        int currrow = (childIndex % (rowCount * columnCount)) / columnCount;
        result.x = (currcol * (childWidth + horizontalSpace));
        result.y = currrow * (childHeight + verticalSpace) + topPadding;
        return result;
    }

    public void refreshPageViews(int pageNumber) {
        // Only rebinds existing views, passing true for visible, without touching layout. It does
        // nothing for a negative page or during a drag.
        if (pageNumber < 0 || dragMode) {
            return;
        }

        int first = firstChildOfPage(pageNumber);
        int childCount = adapter.getCount();
        int i = first;
        for (int t = 0; t < rowCount && i < childCount; t++) {
            for (int j = 0; j < columnCount && i < childCount; j++, i++) {
                View v = contentLayout.getChildAt(i);
                if (v != null) {
                    adapter.getItemView(i, v, true);
                }
            }
        }
    }

    public boolean buildPage(int pageNumber) {
        // Fills or rebinds the children of a single page in the same way as relayoutPages. It
        // returns false only for a negative page; a page past the last item builds no cells and
        // still returns true.
        if (pageNumber < 0) {
            return false;
        }

        // The overlay is removed first, for the same reason as in relayoutPages, and layoutContent
        // appends it again.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
        }

        int first = firstChildOfPage(pageNumber);
        int childCount = adapter.getCount();
        int i = first;

        setPageRect(pageNumber);

        for (int t = 0; t < rowCount && i < childCount; t++) {
            for (int j = 0; j < columnCount && i < childCount; j++, i++) {
                View viewToConvert = contentLayout.getChildAt(i);
                if (viewToConvert == null) {
                    View v = adapter.getItemView(i, viewToConvert, true);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(childWidth, childHeight);
                    layoutParams.setMargins(pageRect.left + (childWidth + horizontalSpace) * j, topPadding
                            + (childHeight + verticalSpace) * t, 0, 0);
                    v.setLayoutParams(layoutParams);
                    contentLayout.addView(v, layoutParams);
                } else {
                    View v = adapter.getItemView(i, viewToConvert, true);
                    if (!dragMode) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(childWidth, childHeight);
                        layoutParams.setMargins(pageRect.left + (childWidth + horizontalSpace) * j, topPadding
                                + (childHeight + verticalSpace) * t, 0, 0);
                        v.setLayoutParams(layoutParams);
                    }
                }
            }
        }
        layoutContent();
        pendingReload = false;
        return true;
    }

    public void smoothScrollToPage(int pageNumber) {
        // Clamps the target and starts a 300 ms scroll. The page being left gets a PendingPageLoad
        // after the same delay; until that has run, onTouchEvent builds no pages for new swipe
        // moves. The listener hears the new page as the scroll starts, not when it ends.
        pageNumber = Math.max(0, Math.min(pageNumber, pageCount - 1));
        if (getScrollX() != pageNumber * getPageWidth()) {
            final int delta = pageNumber * getPageWidth() - getScrollX();
            int smtime = 300;
            scroller.startScroll(getScrollX(), 0, delta, 0, smtime);
            if (currentPage != pageNumber) {
                pendingPageLoad = new PendingPageLoad(currentPage);
                postDelayed(pendingPageLoad, Math.abs(smtime));
            }
            currentPage = pageNumber;
            invalidate();
            if (pageChangedListener != null) {
                pageChangedListener.onPageSelected(currentPage);
            }
        }
    }

    public Context context;
    public ItemClickListener itemClickListener;
    public DragListener dragListener;
    public PageChangedListener pageChangedListener;
    public AddPageListener addPageListener;
    public BaseGridAdapter adapter;

    /**
     * These grid defaults are replaced in initView, where the row count falls back to 4 and the
     * column count to 2.
     */
    public int rowCount = 3;
    public int columnCount = 2;
    public int childWidth = 240;
    public int childHeight = 284;
    public int pageCount;
    public int childrenPerPage = rowCount * columnCount;

    public int overlayColor = Color.argb(64, 255, 255, 255);
    public View overlayView;
    public RelativeLayout contentLayout;

    public int initialPage = 0;
    public int currentPage;
    public Scroller scroller;
    /**
     * Set to 1 while the gesture counts as a horizontal swipe, and 0 otherwise.
     */
    public int touchScrolling = 0;
    public int touchSlop = 10;
    public float lastTouchX;
    public float lastTouchY;
    public VelocityTracker velocityTracker;
    public Vibrator vibrator;

    public WindowManager windowManager = null;
    /**
     * Both are set only while a floating drag view exists; endDrag sets them to null again.
     */
    public WindowManager.LayoutParams dragLayoutParams = null;
    public boolean dragMode = false;
    public View dragFloatView;
    public View dragView;
    public int dragOffsetX;
    public int dragOffsetY;
    /**
     * These hold item positions from childIndexAt: where the drag started and the cell currently
     * targeted.
     */
    public int pressPage;
    public int dropPage;

    public int verticalSpace = 12;
    public int horizontalSpace = 12;
    public int pageOffset = 14;
    public int topPadding;
    /**
     * Scratch rectangle shared by setPageRect, findPageAt, childIndexAt and the build methods.
     */
    public Rect pageRect;
    /**
     * During a drag, records which view each position currently shows, so repeated shifts animate
     * the right views.
     */
    public ArrayList<ChildSlot> childSlots = new ArrayList<>();

    public int dragChangePageOffsetPx = 30;
    public PageSwitchTask pageSwitchTask;
    public int pageSwitchDelay = 500;
    public LongPressTask longPressTask;
    public TapTimeoutTask tapTask;
    /**
     * Total long-press time in edit mode and otherwise; TapTimeoutTask subtracts the tapTimeout
     * already waited, so 500 becomes 300 ms more.
     */
    public int holdDelaySlow = 500;
    public int holdDelayFast = 300;
    public int tapTimeout = 200;// TapTimeoutTask默认时长
    public boolean longPressed = false;
    public PendingPageLoad pendingPageLoad;
    public boolean moved = false;
    public float pressDownX;
    public float pressDownY;
    public float touchX;
    public float touchY;

    private final static int TOUCH_STATE_IDDLE = 0;
    private final static int TOUCH_STATE_PRESSED = 1;
    private final static int TOUCH_STATE_CANCELED = 3;

    public int touchState = TOUCH_STATE_IDDLE;
    public boolean clickHandled = false;

    /**
     * pendingReload marks adapter or layout work deferred until the first layout or the end of a
     * scroll; animating is true while computeScroll is still applying the Scroller.
     */
    public boolean pendingReload = false;
    public boolean animating = false;
    public boolean laidOut = false;

    public AdapterObserver adapterObserver;
    private enum ScrollDirection {
        SCROLL_DIRECTION_IDEL, SCROLL_DIRECTION_RIGHT, SCROLL_DIRECTION_LEFT
    }

    public ScrollDirection scrollDirection = ScrollDirection.SCROLL_DIRECTION_IDEL;
    public int stateBarHeightPx = 25;
    public int titlebarHeight = 0;

    public void initView(Context context, AttributeSet attrs) {
        // Styleable index 1 gives the row count with default 4, and index 0 the column count with
        // default 2.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollPager);
        rowCount = a.getInt(1, 4);
        columnCount = a.getInt(0, 2);
        a.recycle();
        childrenPerPage = rowCount * columnCount;

        // The content layout is the scroll view's only child. The overlay view is created here but
        // is attached only by layoutContent.
        contentLayout = new RelativeLayout(context, attrs);
        contentLayout.setId(View.NO_ID);
        contentLayout.setClickable(true);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(contentLayout, flp);

        overlayView = new View(context, attrs);
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        overlayView.setClickable(false);

        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
        currentPage = initialPage;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The system's scaled slop replaces the field default of 10.
        touchSlop = configuration.getScaledTouchSlop();
        longPressTask = new LongPressTask();
        tapTask = new TapTimeoutTask();
        pageRect = new Rect();
        adapterObserver = new AdapterObserver();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public int firstChildOfPage(int pageIndex) {
        return pageIndex * childrenPerPage;
    }

    public int findPageAt(int x, int y) {
        // Tests each page rectangle in turn. Points in the gaps between pages, above topPadding or
        // below the grid return -1. On a hit, pageRect is left on the matched page, and
        // childIndexAt relies on that.
        for (int i = 0; i < pageCount; i++) {
            setPageRect(i);
            if (pageRect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public int pageOfChild(int childIndex) {
        return childIndex / childrenPerPage;
    }

    public void updateDragTarget(float x, float y) {
        // A point over no item keeps the last target. Moving over a new cell shifts the cells
        // between the old and new targets, then records the new one.
        int realPos = childIndexAt((int) x, (int) y);
        if (realPos == -1) {
            return;
        }

        int currPos = realPos;
        if (currPos != dropPage) {
            shiftChildren(dropPage, currPos);
            dropPage = realPos;
        }
    }

    public void endDrag() {
        // The listener hears first. Drag mode is cleared before relayout, so relayoutPages places
        // every cell and clears its animation again.
        if (dragListener != null) {
            dragListener.onDragEnd();
        }
        dragMode = false;

        Point vXY = childOrigin(dropPage);
        // The original cell is moved to the drop cell's origin and shown again; moveDragView hid
        // it.
        if (dragView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
            layoutParams.leftMargin = vXY.x;
            layoutParams.topMargin = vXY.y;
            dragView.setVisibility(View.VISIBLE);
            dragView.setLayoutParams(layoutParams);
        }

        if (windowManager != null && dragFloatView != null) {
            windowManager.removeView(dragFloatView);
            windowManager = null;
            dragLayoutParams = null;
            dragFloatView = null;
        }
        // The adapter reorders from the start position to the drop position, then every page is
        // rebound to the new order.
        pendingReload = true;
        adapter.moveItem(pressPage, dropPage);
        relayoutPages();
    }

    public boolean checkLongPress() {
        // Starts a drag only over an existing item, but returns true in every case, so after the
        // long-press delay the release never counts as a click.
        int position = childIndexAt((int) touchX, (int) touchY);
        if (position != -1 && position < adapter.getItemCount()) {
            View v = contentLayout.getChildAt(position);
            startDrag(v);
        }
        return true;
    }

    public void layoutContent() {
        // The content width is pageCount page widths and the height is the grid's height, which is
        // the same for every page. The overlay is appended last over the whole content; it must
        // already be detached, since Android's addView throws for a view that still has a parent.
        FrameLayout.LayoutParams flContentLayoutParams1 = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        if (flContentLayoutParams1 != null) {
            flContentLayoutParams1.width = pageCount * getPageWidth();
            flContentLayoutParams1.height = pageRect.height();
            contentLayout.setLayoutParams(flContentLayoutParams1);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (flContentLayoutParams1 != null) {
            layoutParams.width = flContentLayoutParams1.width;
            layoutParams.height = flContentLayoutParams1.height;
        }
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        contentLayout.addView(overlayView, layoutParams);
    }

    public void startDrag(View streamView) {
        // Both start and drop positions come from the cell under the view's centre.
        pressPage = dropPage = childIndexAt(streamView.getLeft() + (streamView.getWidth() / 2), streamView.getTop()
                + (streamView.getHeight() / 2));
        dragView = streamView;
        titlebarHeight = getTitlebarHeight();
        if (dragListener != null) {
            dragListener.onDragStart();
        }
        // The floating copy is a fresh adapter view, created without a convert view, shown in its
        // own window at 80 percent alpha. NOT_TOUCHABLE and NOT_FOCUSABLE let touches keep
        // reaching the pager.
        dragFloatView = adapter.getItemView(dropPage, null, true);
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        Point point = gridOrigin(dropPage);
        dragLayoutParams.x = point.x + dragOffsetX + pageOffset;
        dragLayoutParams.y = point.y + dragOffsetY + topPadding + titlebarHeight;
        dragLayoutParams.alpha = 0.8f;
        dragLayoutParams.format = PixelFormat.RGBA_8888;
        dragLayoutParams.height = dragView.getHeight();
        dragLayoutParams.width = dragView.getWidth();
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(dragFloatView, dragLayoutParams);

        vibrator.vibrate(50L);

        // Clears all slots, then grows the list to at least the item count, so shiftChildren can
        // index every position.
        for (int i = 0; i < childSlots.size(); i++) {
            childSlots.get(i).clear();
        }
        if (childSlots.size() <= getAdapter().getCount()) {
            for (int i = childSlots.size(); i < getAdapter().getCount(); i++) {
                childSlots.add(new ChildSlot(null, -1, -1));
            }
        }

        // Drag mode is set last, so touch handling switches over only once the floating view is in
        // place.
        dragMode = true;
    }

    public int childIndexAt(int x, int y) {
        // findPageAt only checks that the point lies on some page; the page base comes from
        // currentPage. For example, x = pageRect.left + 260 gives column 1 and y = topPadding +
        // 300 gives row 1, so page 0 yields 0 + 2 + 1 = 3.
        int p = findPageAt(x, y);
        if (p == -1) {
            return -1;
        }
        int col = (x - pageRect.left) / (childWidth + horizontalSpace);
        int row = (y - topPadding) / (childHeight + verticalSpace);
        int position = col + (currentPage * childrenPerPage + row * columnCount);
        if (position >= adapter.getCount()) {
            return -1;
        }
        return position;
    }

    public void moveDragView(float x, float y) {
        // The original cell is hidden on the first move. The floating view is centred horizontally
        // on the finger, and its y changes only while the cell would stay inside the view within a
        // 10 dp margin.
        if (dragView != null && dragView.getVisibility() == View.VISIBLE) {
            dragView.setVisibility(View.INVISIBLE);
        }

        dragLayoutParams.x = (int) ((x - childWidth / 2) + pageOffset);
        if (childHeight / 2 + y - dpToPx(10) < getHeight() && y - childHeight / 2 + dpToPx(10) > 0) {
            dragLayoutParams.y = (int) (y - childHeight / 2 + titlebarHeight);
        }

        windowManager.updateViewLayout(dragFloatView, dragLayoutParams);

        // Holding the floating view at the right edge queues a switch to the next page after
        // pageSwitchDelay, and at the left edge to the previous page. A new task is queued only
        // when none is pending; leaving both edges marks the pending one done so it will not act.
        if (dragLayoutParams.x + childWidth >= getWidth()) {
            if ((pageSwitchTask == null) || pageSwitchTask.isDone()) {
                pageSwitchTask = new PageSwitchTask(currentPage + 1);
                postDelayed(pageSwitchTask, pageSwitchDelay);
            }

        } else if (dragLayoutParams.x <= 0) {
            if (pageSwitchTask == null || pageSwitchTask.isDone()) {
                pageSwitchTask = new PageSwitchTask(currentPage - 1);
                postDelayed(pageSwitchTask, pageSwitchDelay);
            }

        } else if (pageSwitchTask != null && !pageSwitchTask.isDone()) {
            pageSwitchTask.setDone(true);
        }

        if (dragListener != null) {
            dragListener.onDragMove(x, y);
        }
    }

    public void removeChildAnimated(int childIndex) {
        // The child count excludes the overlay, which is the last child.
        int childCount = contentLayout.getChildCount() - 1;
        View removedChild = contentLayout.getChildAt(childIndex);
        removedChild.setVisibility(View.INVISIBLE);
        for (int i = childIndex + 1; i < childCount; i++) {
            View sv = contentLayout.getChildAt(i);
            // The child at the first index of the next page is rebound to the previous item before
            // it slides in.
            if (i == (currentPage + 1) * childrenPerPage) {
                sv = adapter.getItemView(i - 1, sv, true);
            }
            // cell offsets (column, page, row) that slide this child into the freed place
            int col = -1;
            int page = 0;
            int row;
            if (i % columnCount == 0) {
                if (i % childrenPerPage == 0) {
                    row = rowCount - 1;
                    page = -1;
                } else {
                    col = columnCount - 1;
                    row = -1;
                }
            } else {
                row = 0;
            }
            // A cell in the middle of a row gets dx = -(240 + 12) = -252 with 240-wide cells. A
            // cell in the first column gets dx = (columnCount - 1) * 252 and dy = -(284 + 12) =
            // -296, moving it to the end of the row above.
            int dx = col * (childWidth + horizontalSpace) + page * pageOffset;
            int dy = row * (childHeight + verticalSpace);

            Animation anim = new ReflowAnimation(sv, dx, dy);
            // The last animated child sets pendingReload, so the next computeScroll with an idle
            // Scroller rebuilds the current page.
            if (i == childCount - 1) {
                pendingReload = true;
            }
            sv.startAnimation(anim);
        }
        if (removedChild != null) {
            contentLayout.removeView(removedChild);
        }
    }

    class TapTimeoutTask implements Runnable {
        @Override
        public void run() {
            // Skipped if the gesture ended first. Otherwise it waits out the rest of the
            // long-press time: in edit mode 300 - 200 = 100 ms.
            if (touchState != TOUCH_STATE_CANCELED) {
                postDelayed(longPressTask, (adapter.isEditMode() ? holdDelayFast : holdDelaySlow) - tapTimeout);
            }
        }
    }

    class LongPressTask implements Runnable {
        @Override
        public void run() {
            // Whatever checkLongPress returns becomes longPressed, which dispatchTouchEvent checks
            // before clicking.
            longPressed = checkLongPress();
        }
    }

    /**
     * One-shot switch during a drag. done stops it from running twice, and lets moveDragView
     * cancel it before it runs. smoothScrollToPage clamps a page equal to pageCount down to the
     * last page.
     */
    class PageSwitchTask implements Runnable {
        public boolean done = false;

        public int page = 0;

        public PageSwitchTask(int page) {
            this.page = page;
        }

        public boolean isDone() {
            return done;
        }

        @Override
        public void run() {
            if (!done && page >= 0 && page <= pageCount) {
                buildPage(page);
                smoothScrollToPage(page);
                done = true;
            }
        }

        public void setDone(boolean done) {
            this.done = done;
        }
    }

    /**
     * Both callbacks do the same thing. While the Scroller is animating they only set
     * pendingReload. Mid-swipe, when a direction is set, only the current page is rebuilt;
     * otherwise every page is laid out again.
     */
    private class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            if (!animating) {
                if (scrollDirection != ScrollDirection.SCROLL_DIRECTION_IDEL) {
                    buildPage(currentPage);
                } else {
                    relayoutPages();
                }
                pendingReload = false;
            } else {
                pendingReload = true;
            }
        }

        @Override
        public void onInvalidated() {
            if (!animating) {
                if (scrollDirection != ScrollDirection.SCROLL_DIRECTION_IDEL) {
                    buildPage(currentPage);
                } else {
                    relayoutPages();
                }
                pendingReload = false;
            } else {
                pendingReload = true;
            }
        }
    }

    public final int dpToPx(int dp) {
        return DisplayUtil.dpToPx(getContext(), dp);
    }

    // a raw x far to the right of the view-relative x means the touch did not start in this view's area
    public final boolean isOutsideTouch(MotionEvent ev) {
        float rawX = ev.getRawX();
        float x = ev.getX();
        // With rawX 400 and x 250, 400 > 350, so the event counts as outside and is dropped.
        if (rawX > x + 100) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created by smoothScrollToPage for the page being left. When it fires after the scroll
     * duration, it rebinds that page and sets loaded, which lets onTouchEvent build pages on swipe
     * moves again.
     */
    class PendingPageLoad implements Runnable {
        public int page;
        public boolean loaded = false;

        public PendingPageLoad(int page) {
            this.page = page;
            this.loaded = false;
        }

        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void run() {
            refreshPageViews(page);
            loaded = true;
        }
    }

    public final Animation createShiftAnimation(int from, int to, boolean forward) {
        // Both locals hold counts of cells, not sizes. The translation uses RELATIVE_TO_SELF
        // units, so one step is one cell width or height, not counting spacing.
        int pageWidth = columnCount;
        int pageHeight = rowCount;
        int dest;
        // Starts at from's offset relative to the view's home position to and ends one position
        // back or forward. With 2 columns, from 3, to 3 and forward: fromX 0, dest 2, so toX = -1,
        // one cell left. Fill-after holds it there until relayout clears it.
        if (forward) {
            dest = from - 1;
        } else {
            dest = from + 1;
        }
        int pageidxf = from / (pageHeight * pageWidth);
        int rowidxf = (from % (pageHeight * pageWidth)) / pageWidth;
        int colidxf = from % pageWidth;
        int pageidxt = to / (pageHeight * pageWidth);
        int rowidxt = (to % (pageHeight * pageWidth)) / pageWidth;
        int colidxt = to % pageWidth;
        int pageidxo = dest / (pageHeight * pageWidth);
        int rowidxo = (dest % (pageHeight * pageWidth)) / pageWidth;
        int colidxo = dest % pageWidth;
        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, colidxf - colidxt + (pageidxf - pageidxt)
                * columnCount, TranslateAnimation.RELATIVE_TO_SELF, colidxo - colidxt + (pageidxo - pageidxt) * columnCount,
                TranslateAnimation.RELATIVE_TO_SELF, rowidxf - rowidxt, TranslateAnimation.RELATIVE_TO_SELF, rowidxo
                        - rowidxt);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        return anim;
    }

    public void shiftChildren(int currentPos, int realPos) {
        // Empty slots are first filled with the current child at each index; pageIndex records
        // that home position, and slotIndex 0 marks the slot as filled.
        for (int i = 0; i < adapter.getCount(); i++) {
            ChildSlot cs = childSlots.get(i);
            if (childSlots.get(i).isEmpty()) {
                cs.assign(contentLayout.getChildAt(i), i, 0);
            }
        }
        // Moving the target later shifts each slot in between back by one. With currentPos 1 and
        // realPos 3, slots 2 and 3 move to 1 and 2, and the old slot 1 goes to 3; moving earlier
        // mirrors this.
        boolean doShift = currentPos < realPos;
        if (doShift) {
            ChildSlot prevStart = childSlots.get(currentPos);
            for (int i = currentPos + 1; i <= realPos; i++) {
                ChildSlot curChild = childSlots.get(i);
                Animation anim = createShiftAnimation(i, curChild.pageIndex, true);
                View currChild = curChild.view;
                currChild.clearAnimation();
                currChild.startAnimation(anim);
                childSlots.set(i - 1, curChild);
            }
            childSlots.set(realPos, prevStart);
        } else {

            ChildSlot prevStart = childSlots.get(currentPos);
            for (int i = currentPos - 1; i >= realPos; i--) {
                ChildSlot curChild = childSlots.get(i);
                Animation anim = createShiftAnimation(i, curChild.pageIndex, false);
                View currChild = curChild.view;
                currChild.clearAnimation();
                currChild.startAnimation(anim);
                childSlots.set(i + 1, curChild);
            }
            childSlots.set(realPos, prevStart);
        }
    }

    /**
     * A 250 ms decelerating move by toX and toY pixels that stays in place after it ends. The end
     * listener receives both the animation and the pager, and the static accessors expose the
     * fields.
     */
    public class ReflowAnimation extends TranslateAnimation {
        public final ScrollPager outer = ScrollPager.this;

        public boolean finished;

        public View view;

        public float toX;

        public float toY;

        public ReflowAnimation(View view, float toX, float toY) {
            super(0.0f, toX, 0.0f, toY);
            this.view = view;
            this.toX = toX;
            this.toY = toY;
            setDuration(250);
            setFillAfter(true);
            setInterpolator(new DecelerateInterpolator());

            setAnimationListener(new PagerAnimationEndListener(this, ScrollPager.this));
        }

        public static View getView(ReflowAnimation anim) {
            return anim.view;
        }

        public static float getToX(ReflowAnimation anim) {
            return anim.toX;
        }

        public static float getToY(ReflowAnimation anim) {
            return anim.toY;
        }

        public static void setFinished(ReflowAnimation anim, boolean finished) {
            anim.finished = finished;
        }
    }

    /**
     * onRelayoutStart fires before relayoutPages binds any cell, and onPageRendered after each
     * page's cells; buildPage does not fire them.
     */
    public interface AddPageListener {
        void onPageRendered(int page);

        void onRelayoutStart();
    }

    /**
     * Fired from setAdapter, setToScreen and smoothScrollToPage; for smoothScrollToPage it fires
     * as the scroll starts.
     */
    public interface PageChangedListener {
        void onPageSelected(int page);
    }

    /**
     * onDragStart fires before the floating view exists, onDragMove on every moveDragView call,
     * and onDragEnd before the drag state is torn down.
     */
    public interface DragListener {
        void onDragMove(float x, float y);

        void onDragEnd();

        void onDragStart();
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onBlankClick();
    }

    /**
     * Drag bookkeeping for one position: view is the child shown there and pageIndex its home
     * position. A slot counts as empty when any field is cleared.
     */
    private class ChildSlot {
        public View view;

        public int pageIndex;

        public int slotIndex;

        public ChildSlot(View view, int pageIndex, int slotIndex) {
            this.view = view;
            this.pageIndex = pageIndex;
            this.slotIndex = slotIndex;
        }

        public void assign(View view, int pageIndex, int slotIndex) {
            this.view = view;
            this.pageIndex = pageIndex;
            this.slotIndex = slotIndex;
        }

        public void clear() {
            view = null;
            pageIndex = -1;
            slotIndex = -1;
        }

        public boolean isEmpty() {
            return view == null || pageIndex == -1 || slotIndex == -1;
        }
    }
}
