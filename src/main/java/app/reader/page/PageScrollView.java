/*
 * Vertical continuous-scroll page mode built on the zoomable page mode. The current page's
 * rectangle, mCurRect, is moved by scroller animations, flings, drags and taps. While drawing, it
 * is kept against the view edges, and the neighbouring pages are drawn above and below it,
 * separated by pageGap. After movement, finishPageTurn asks updatePageDirection whether the page
 * has crossed the middle of the view. It then shifts mCurRect by one page height plus the gap in
 * that direction. Taps are sorted by getTapZone into edge or centre zones and turned into
 * smoothScrollTo targets.
 */
package app.reader.page;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.util.DisplayUtil;

public class PageScrollView extends ZoomPageMode {

    /**
     * Animates the page's top-left corner to (x, y) over 1000 ms. Float.MAX_VALUE in either
     * coordinate means no target, and the method returns false without scrolling.
     */
    public boolean smoothScrollTo(float x, float y) {
        if (x == Float.MAX_VALUE || y == Float.MAX_VALUE) return false;

        // startScroll takes distances, so the target is made relative to mCurRect. For example, a
        // top of -200 and a target of 0 scroll by +200.
        mScroller.startScroll((int) mCurRect.left, (int) mCurRect.top,
                (int) (x - mCurRect.left),
                (int) (y - mCurRect.top),
                1000);
        mBookView.postInvalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the superclass handles the event, that ends it. Otherwise only a finger lift acts, by
        // settling any pending page turn. Every event is reported as handled.
        if (super.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 抬起手指，翻页
            finishPageTurn();
        }
        return true;
    }

    @Override
    public void finishPageTurn() {
        // updatePageDirection sets mPageDirection only while it is still 0. When it stays 0 here,
        // nothing moves.
        updatePageDirection();
        // 方向: 0 不翻页, 1 向后, -1 向前
        int direction = mPageDirection;
        if (direction == 0) {
            return;
        }
        super.finishPageTurn();
        loadCurrent();

        // Moving forward shifts mCurRect down by one page height plus the gap. With height 1000
        // and gap 20, top -1010 becomes 10, which is where the next page had been drawn. A running
        // scroll gets the same shift in mScrollOffset.
        if (direction == 1) {
            mCurRect.offset(0, mCurRect.height() + pageGap);
            if (mScrolling) {
                mScrollOffset.set(0, mCurRect.height() + pageGap);
            }
        } else {
            // Moving back shifts it up by the same amount, mirroring the forward case.
            mCurRect.offset(0, -mCurRect.height() - pageGap);
            if (mScrolling) {
                mScrollOffset.set(0, -mCurRect.height() - pageGap);
            }
        }
        mBookView.postInvalidate();
    }

    @Override
    public void updateScrollPosition() {
        super.updateScrollPosition();
        finishPageTurn();
    }

    @Override
    public void updateBounds() {
        super.updateBounds();
        // The horizontal correction runs once per flag: a page whose left edge is past 0 is
        // aligned left, and one whose right edge falls short of the view width is aligned right.
        if (needsBoundsUpdate) {
            if (mCurRect.left > 0) {
                mCurRect.offsetTo(0, mCurRect.top);
            } else if (mCurRect.right < mViewWidth) {
                mCurRect.offsetTo(mViewWidth - mCurRect.width(), mCurRect.top);
            }
            needsBoundsUpdate = false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The horizontal range runs from mViewWidth minus the page width up to 0, so a wide page
        // cannot leave blank space at a side. Vertically, the fling may travel at most one view
        // height either way from the current top.
        mScroller.fling((int) mCurRect.left, (int) mCurRect.top, (int) velocityX, (int) velocityY,
                (int) (mViewWidth - mCurRect.width()), 0, (int) (mCurRect.top - mViewHeight),
                (int) (mCurRect.top + mViewHeight));
        mBookView.postInvalidate();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        // A turn is checked right after the drag moves the page, so a page dragged past the middle
        // switches during the drag.
        finishPageTurn();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (super.onSingleTapUp(e)) {
            return true;
        }
        // Unset coordinates stay at Float.MAX_VALUE and are replaced below by the current
        // position, so each zone scrolls along one axis only. The centre zone 0 gives a
        // zero-length scroll.
        int tapZone = getTapZone(e);
        float finalX = Float.MAX_VALUE;
        float finalY = Float.MAX_VALUE;
        int offset = DisplayUtil.dpToPx(mContext, 10.0F);
        switch (tapZone) {
            // Top zone. With hasPrevPage set, the target is top 0, and a page already there shows
            // the first-page hint instead. Otherwise the page moves down one view height minus 10
            // dp of overlap; for example, view height 1600 and a 30 px offset take top -2000 to
            // -430.
            case -2:
                if (hasPrevPage) {
                    finalY = 0;
                    if (mCurRect.top >= 0) {
                        showFirstPageHint();
                        return true;
                    }
                } else {
                    finalY = mCurRect.top + mViewHeight - offset;
                }
                break;
            case 2:
                // Bottom zone, mirroring the top. With hasNextPage set, the lowest allowed top is
                // mViewHeight minus the page height, and a page already there shows the last-page
                // hint. Otherwise the page moves up one view height minus the 10 dp overlap.
                if (hasNextPage) {
                    float moveOffset = mViewHeight - mCurRect.height();
                    finalY = moveOffset;
                    if (mCurRect.top <= moveOffset) {
                        showLastPageHint();
                        return true;
                    }
                } else {
                    finalY = mCurRect.top - mViewHeight + offset;
                }
                break;
            case -1:
                // Left zone moves the page right by one view width, but never past left edge 0.
                finalX = Math.min(0, mCurRect.left + mViewWidth);
                break;
            case 1:
                // Right zone moves the page left by one view width, but not past where its right
                // edge meets the view's. For example, page width 3000, view width 1000 and left
                // -2500 give max(-2000, -3500) = -2000.
                finalX = Math.max(mViewWidth - mCurRect.width(), mCurRect.left - mViewWidth);
                break;
            default:
                break;
        }
        if (finalX == Float.MAX_VALUE) {
            finalX = mCurRect.left;
        }
        if (finalY == Float.MAX_VALUE) {
            finalY = mCurRect.top;
        }
        smoothScrollTo(finalX, finalY);
        return true;
    }

    public void updatePageDirection() {
        // Previous is chosen once the top minus half the gap passes the middle of the view; next
        // is chosen once the bottom rises above the middle less half the gap. For example, height
        // 1600 and gap 20 need top > 810 or bottom < 790. A direction is set only while
        // mPageDirection is 0 and the matching has-page flag is false.
        if (mCurRect.top - pageGap / 2f > mViewHeight / 2) {
            if (!hasPrevPage && mPageDirection == 0) {
                // 达到上一页的边界
                mPageDirection = -1;
            }
        } else if (mCurRect.bottom < (mViewHeight / 2 - pageGap / 2f)) {
            if (!hasNextPage && mPageDirection == 0) {
                // 达到下一页的边界
                mPageDirection = 1;
            }
        }
    }

    @Override
    public void stopScroll() {
        // 先判断 Scroller 是否结束了滚动
        if (!mScroller.isFinished()) {
            // Stopping a running animation keeps the page where the scroller was, then checks for
            // a page turn. clickConsumed records whether this touch stopped a scroll.
            mScroller.forceFinished(true);
            updateScrollPosition();
            resetScroll();
            finishPageTurn();
            clickConsumed = true;
        } else {
            clickConsumed = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (this.mCurPage != null) {
                // The current page stays locked for the whole draw and is unlocked in finally,
                // even when drawing throws.
                this.mCurPage.setLocked(true);
            }
            super.onDraw(canvas);
            if (mCurRect.left > 0) {
                // 当前页左侧留白, 左对齐
                mCurRect.offsetTo(0, mCurRect.top);
            } else if (mCurRect.right < mViewWidth) {
                // 当前页右侧留白, 右对齐
                mCurRect.offsetTo(mViewWidth - mCurRect.width(), mCurRect.top);
            }
            if (hasPrevPage && mCurRect.top > 0) {
                // 当前页在下面, 移动到顶部
                mCurRect.offsetTo(mCurRect.left, 0);
                if (hintState != -1) {
                    // 提示已到第一页
                    showFirstPageHint();
                    hintState = -1;
                }
            }
            if (hasNextPage && mCurRect.bottom < mViewHeight) {
                // 当前页在上面, 移动到底部
                mCurRect.offsetTo(mCurRect.left, mViewHeight - mCurRect.height());
                if (hintState != 1) {
                    // 提示已到最后一页
                    showLastPageHint();
                    hintState = 1;
                }
            }
            drawPage(canvas, mCurPage, mCurRect.left, mCurRect.top, true);
            // The previous page is drawn only when more than pageGap of space shows above the
            // current page. It is placed one page height plus the gap above it.
            if (mCurRect.top > pageGap) {
                // 绘制前一页
                drawPage(canvas, mPrevPage, mCurRect.left, mCurRect.top - pageGap - mPageRect.height(), false);
            }
            // The next page is drawn only when the gap below the current page still ends inside
            // the view.
            if (mCurRect.bottom + pageGap < mViewHeight) {
                // 绘制后一页
                drawPage(canvas, mNextPage, mCurRect.left, mCurRect.bottom + pageGap, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (this.mCurPage != null) {
                this.mCurPage.setLocked(false);
            }
        }
    }

    // 返回点击区域: -1 左, 1 右, -2 上, 2 下, 0 中间
    public int getTapZone(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The top and bottom thirds split at quarters of the width, so their side zones are
        // narrower. For example, width 1000 gives left below 250 and right above 750, with the
        // centre going to zone -2 or 2.
        if (y < mViewHeight / 3) {
            // 上面 1/3
            if (x < mViewWidth / 4) {
                return -1;
            } else if (x > mViewWidth * 3 / 4) {
                return 1;
            } else {
                return -2;
            }
        } else if (y > mViewHeight * 2 / 3) {
            // 底部 1/3
            if (x < mViewWidth / 4) {
                return -1;
            } else if (x > mViewWidth * 3 / 4) {
                return 1;
            } else {
                return 2;
            }
        } else {
            // The middle band splits at a third and two thirds of the width instead, and its
            // centre returns zone 0.
            if (x < mViewWidth / 3) {
                return -1;
            } else if (x > mViewWidth * 2 / 3) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void loadPages(boolean async) {
        super.loadPages(async);
        // Bitmaps are requested for the current page first, then the previous and next pages, all
        // with the same async flag.
        loadPageBitmap(mCurPage, async);
        loadPageBitmap(mPrevPage, async);
        loadPageBitmap(mNextPage, async);
    }
}
