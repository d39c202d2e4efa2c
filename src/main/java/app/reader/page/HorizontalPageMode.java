/*
 * Lays pages side by side horizontally with pageGap between them, drawing the current page at
 * mCurRect and its neighbours when they come into view. Drags move mCurRect through ZoomPageMode,
 * and once the page passes the middle of the view a turn direction is set. finishPageTurn commits
 * the turn, reloads the slots and shifts mCurRect by one page width plus the gap, so the new
 * current page sits where the neighbour was drawn. Finger lifts, flings and taps all end in
 * scrollToPoint, which animates mCurRect's corner with the shared Scroller, and
 * updateScrollPosition applies each frame and checks for a turn.
 */
package app.reader.page;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.util.DisplayUtil;
import app.base.util.Logger;

public class HorizontalPageMode extends ZoomPageMode {

    public boolean scrollToPoint (float point_x, float point_y) {
        // Float.MAX_VALUE in either coordinate means no target, so nothing scrolls and false lets
        // callers fall back. The Scroller moves the rect's top-left to the target over 600 ms;
        // e.g. left -200 to target 0 gives dx 200.
        if (point_x != Float.MAX_VALUE && point_y != Float.MAX_VALUE) {
            mScroller.startScroll((int) mCurRect.left, (int) mCurRect.top, (int) (point_x - mCurRect.left), (int) (point_y - mCurRect.top), 600);
            mBookView.postInvalidate();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture consumed by the detectors ends here; otherwise a finger lift snaps the page to
        // a rest position.
        if (super.onTouchEvent(event)) {
            return true;
        }

        int action = event.getAction();

        switch (action) {

            case MotionEvent.ACTION_UP:
                snapToPage();
                break;

            default:

                break;

        }

        return true;
    }

    @Override
    public void finishPageTurn() {
        // 根据当前显示的区域，判断是继续显示还是跳转页面

        updateTurnDirection();
        // Direction 0 does nothing. For -1, mCurRect moves left by width plus gap (width 1080, gap
        // 30 gives 1110). During an animation the same shift goes into mScrollOffset, so
        // updateScrollPosition keeps adding it to the scroller's coordinates and the motion
        // continues without a jump.
        switch(mPageDirection) {
            case 0:
                break;
            case -1:{
                super.finishPageTurn();

                // 加载并更新当前页
                loadCurrent();
                mCurRect.offset(-mCurRect.width() - pageGap, 0);
                if (mScrolling) {
                    mScrollOffset.set(-mCurRect.width() - pageGap, 0);
                }
                mBookView.postInvalidate();

                break;
            }
            // Mirror of the -1 case, with mCurRect moving right by width plus gap.
            case 1: {
                super.finishPageTurn();

                // 加载并更新当前页
                loadCurrent();
                mCurRect.offset(mCurRect.width() + pageGap, 0);
                if (mScrolling) {
                    mScrollOffset.set(mCurRect.width() + pageGap, 0);
                }
                mBookView.postInvalidate();

                break;
            }
        }
    }

    @Override
    public void updateScrollPosition() {
        // Every animation frame checks for a turn, so a snap that crosses the middle commits the
        // turn mid-animation.
        super.updateScrollPosition();
        finishPageTurn();
    }

    @Override
    public void updateBounds() {
        super.updateBounds();
        // The page is clamped to the view edges once after resetScroll sets the flag, and then the
        // flag is cleared, so drags in between are not clamped here.
        if (needsBoundsUpdate) {
            // 被翻到的页不能超边界
            if (mCurRect.left > 0) {
                mCurRect.offsetTo(0, mCurRect.top);
            } else if (mCurRect.right < mViewWidth) {
                mCurRect.offsetTo(mViewWidth - mCurRect.width(), mCurRect.top);
            }

            if (mCurRect.top > 0) {
                mCurRect.offsetTo(mCurRect.left, 0);
            } else if (mCurRect.bottom < mViewHeight) {
                mCurRect.offsetTo(mCurRect.left, mViewHeight - mCurRect.height());
            }
            needsBoundsUpdate = false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // If the page's left edge is inside the view with rightward velocity and hasPrevPage
        // false, the target is off-screen right; in any other case with the left edge inside,
        // point_x stays 0 and the page snaps back. Past the right edge, leftward velocity with
        // hasNextPage false targets off-screen left, otherwise it springs back. A page that fills
        // the view gets MAX_VALUE, so snapToX fails and ZoomPageMode's free fling runs.
        float point_x = 0;
        if (mCurRect.left > 0) {
            /// 根据当前页移动的方向，判断是靠那边翻页
            if (velocityX > 0 && !hasPrevPage) {

                point_x = mViewWidth + pageGap;

            }
        } else if (mCurRect.right < mViewWidth) {

            if (velocityX < 0 && !hasNextPage) {
                point_x = -mCurRect.width() - pageGap;
            } else {
                point_x = mViewWidth - mCurRect.width();
            }

        } else point_x = Float.MAX_VALUE;

        if (!snapToX(point_x))

           return super.onFling(e1, e2, velocityX, velocityY);

        return true;

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        // After each drag step the turn direction is recomputed and committed at once if set.
        updateTurnDirection();
        finishPageTurn();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps go to the callback first; unconsumed ones move the page according to the tap
        // region.
        if (super.onSingleTapUp(e)) {
            return true;
        }
        float point_x;
        float point_y;


        int region = getTapRegion(e);
        // A 10 dp slack decides whether the page already counts as being at an edge.
        int dpGap = DisplayUtil.dpToPx(mContext, 10.0F);
        switch (region) {
            // Left region: with the left edge within 10 dp of 0 or further right, either the
            // first-page hint shows or the page slides off to the right to turn. Otherwise it pans
            // right by one view width, stopping at left 0; e.g. width 1080 and left -1500 give
            // -420.
            case -1:
            {
                if (mCurRect.left > -dpGap) {
                    if (hasPrevPage) {
                        showFirstPageHint();
                        return true;
                    } else {
                        point_x = mViewWidth + pageGap;
                    }
                } else {
                    point_x =  Math.min(0, mCurRect.left + mViewWidth);
                }

                point_y = Float.MAX_VALUE;

                break;

            }
            // Right region mirrors the left; a turn here also targets top 0, and panning moves
            // left by one view width, stopping where the page's right edge meets the view's.
            case 1:
            {
                if (mCurRect.right < mViewWidth + dpGap) {
                    if (hasNextPage) {
                        showLastPageHint();
                        return true;
                    } else {
                        point_x =  - mCurRect.width() - pageGap;
                        // 翻到下一页时回到页面顶部
                        point_y = 0;
                    }
                } else {
                    point_x = Math.max(mViewWidth - mCurRect.width(), mCurRect.left - mViewWidth);
                    point_y = Float.MAX_VALUE;
                }

                break;

            }
            case 0:

                point_x = point_y = Float.MAX_VALUE;

                break;

            // Top and bottom bands scroll vertically by one view height, clamped so the page's top
            // or bottom edge stays at the view's edge.
            case -2:
            {
                point_x = Float.MAX_VALUE;
                point_y = Math.min(0, mCurRect.top + mViewHeight);
                break;

            }
            case 2:
            {
                point_x = Float.MAX_VALUE;
                point_y = Math.max(mViewHeight - mCurRect.height(), mCurRect.top - mViewHeight);
                break;

            }

            default:
            {
                point_x = point_y = Float.MAX_VALUE;

                break;

            }

        }

        // Unset coordinates keep the current position, so only the other axis animates.
        if (point_x == Float.MAX_VALUE) {
            point_x = mCurRect.left;
        }

        if (point_y == Float.MAX_VALUE) {
            point_y = mCurRect.top;
        }

        scrollToPoint(point_x, point_y);

        return true;
    }

    /**
     * The page counts as turned when its left edge minus half the gap passes the view's middle, or
     * its right edge falls below the middle minus half the gap; a direction is set only while none
     * is pending. Example: width 1080 and gap 30 with left 560 gives 545 > 540, so -1 if
     * hasPrevPage is false.
     */
    public void updateTurnDirection() {
        // 超过一半宽度认为翻页
        if (mCurRect.left - pageGap / 2 > mViewWidth / 2) {
            // 左向右滑
            if (!hasPrevPage && mPageDirection == 0) {

                mPageDirection = -1;

            }

        } else if (mCurRect.right < mViewWidth / 2 - pageGap / 2) {
            // 右向左滑
            if (!hasNextPage && mPageDirection == 0) {

               mPageDirection = 1;

            }
        }
    }

    /**
     * On finger lift, a page past the middle either goes off-screen to turn or returns to its
     * edge, depending on the flags. A page that is not past the middle springs back inside the
     * view, and one that already fills the view gets MAX_VALUE and stays put.
     */
    public void snapToPage() {
        float point_x;

        if (mCurRect.left - pageGap / 2 > mViewWidth / 2) {

            if (!hasPrevPage) {
                mPageDirection = -1;
                point_x = mViewWidth + pageGap;
            } else {
                point_x = 0;
            }
        } else if (mCurRect.right < mViewWidth / 2 - pageGap / 2) {

            if (hasNextPage) {
                point_x = mViewWidth - mCurRect.width();
            } else {
                mPageDirection = 1;
                point_x = -mCurRect.width() - pageGap;
            }
        } else if (mCurRect.left > 0) {
            point_x = 0;
        } else if (mCurRect.right < mViewWidth) {
            point_x = mViewWidth - mCurRect.width();
        } else point_x = Float.MAX_VALUE;
        // 恢复原状
        snapToX(point_x);
    }

    @Override
    public void onDraw(Canvas surface) {

        try {

            try {

                // The current holder stays locked for the whole draw and is unlocked in the
                // finally block even if drawing throws.
                if (mCurPage != null) {
                    mCurPage.setLocked(true);
                }

                super.onDraw(surface);

                // The vertical position is clamped to the view on every draw.
                if (mCurRect.top > 0) {

                   mCurRect.offsetTo(mCurRect.left, 0);

                } else if (mCurRect.bottom < mViewHeight) {

                    mCurRect.offsetTo(mCurRect.left, mViewHeight - mCurRect.height());

                }

                // 如果是第一页，则限制
                if (hasPrevPage && mCurRect.left > 0) {
                    // With hasPrevPage true the page cannot leave a gap on the left and the
                    // first-page hint shows; the next check does the same on the right with the
                    // last-page hint.
                    Logger.debug(tag, "mCurRect.left:" + mCurRect.left);
                    mCurRect.offsetTo(0, mCurRect.top);
                    showFirstPageHint();
                }
                // 如果是最后一页
                if (hasNextPage && mCurRect.right < mViewWidth) {
                    mCurRect.offsetTo(mViewWidth - mCurRect.width(), mCurRect.top);
                    showLastPageHint();
                }

                // 先显示当前页
                drawPage(surface, mCurPage, mCurRect.left, mCurRect.top, true);

                // 判断是显示上一页还是下一页
                if (mCurRect.left > pageGap) {
                    // A neighbour is drawn only once the gap is fully on screen; the previous page
                    // is placed one stored page width plus the gap to the left of the current
                    // rect.
                    drawPage(surface, mPrevPage, mCurRect.left - pageGap - mPageRect.width(), mCurRect.top, false);
                }
                if (mCurRect.right + pageGap < mViewWidth) {
                    drawPage(surface, mNextPage, mCurRect.right + pageGap, mCurRect.top, false);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

        } finally {

            if (mCurPage != null) {
                mCurPage.setLocked(false);
            }

        }
    }

    /**
     * A pending turn toward 1 also targets top 0, otherwise the current top is kept; MAX_VALUE
     * passes through so scrollToPoint returns false.
     */
    public boolean snapToX(float point_x) {

        float point_y = point_x != Float.MAX_VALUE ?
                mPageDirection == 1 ? 0 : mCurRect.top : Float.MAX_VALUE;

       return scrollToPoint(point_x,point_y);
    }

    /**
     * The top and bottom thirds split at the quarters into -1, 1, and -2 for top or 2 for bottom;
     * the middle third splits at the thirds into -1, 0 and 1. Example: 1080 by 1920, tap at (900,
     * 100) returns 1 since 900 > 810.
     */
    public int getTapRegion(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        if (y < mViewHeight / 3) {
            if (x < mViewWidth / 4) return -1;
            if (x > mViewWidth * 3 / 4) return 1;
            return -2;
        } else if (y > mViewHeight * 2 / 3) {
            if (x < mViewWidth / 4) return -1;
            if (x > mViewWidth * 3 / 4) return 1;
            return 2;
        } else {
            if (x < mViewWidth / 3) return -1;
            if (x > mViewWidth * 2 / 3) return 1;
            return 0;
        }

    }

    @Override
    public void loadPages(boolean pageChanged) {
        super.loadPages(pageChanged);

        // 对各个页面的位图进行解码
        loadPageBitmap(mCurPage, pageChanged);
        // All three slots are decoded, on background threads when the page changed and on this
        // thread otherwise.
        loadPageBitmap(mPrevPage, pageChanged);
        loadPageBitmap(mNextPage, pageChanged);
    }

}
