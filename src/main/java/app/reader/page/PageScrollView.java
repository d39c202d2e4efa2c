package app.reader.page;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.util.DisplayUtil;

/**
 * Vertical continuous-scroll page mode: the current page sits in pageRect, with the previous and
 * next pages drawn above and below it, separated by pageGap.
 */
public class PageScrollView extends ZoomPageMode {

    public boolean smoothScrollTo(float x, float y) {
        // Float.MAX_VALUE means "no target on this axis", so nothing is scrolled and false is
        // returned.
        if (x == Float.MAX_VALUE || y == Float.MAX_VALUE) return false;

        // Scroller takes deltas, not targets, so the target is turned into an offset from the
        // current corner; the animation lasts 1000 ms.
        scroller.startScroll((int) pageRect.left, (int) pageRect.top,
                (int) (x - pageRect.left),
                (int) (y - pageRect.top),
                1000);
        bookView.postInvalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the parent handles, such as a zoom gesture, are not treated as a page turn.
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
        // The direction must be refreshed before it is read, because scrolling can move the page
        // past the midline without anything else noticing.
        updatePageDirection();
        // 方向: 0 不翻页, 1 向后, -1 向前
        int direction = pageDirection;
        // When direction is 0 the page has not crossed the midline, so pages and offsets stay
        // unchanged.
        if (direction == 0) {
            return;
        }
        // The parent shifts the page set first, and then the new current page is loaded before
        // pageRect is moved to match it.
        super.finishPageTurn();
        loadCurrent();

        if (direction == 1) {
            // Shifting by one page height plus the gap keeps the same content on screen after the
            // page roles swap; for example, a 1000 px page with a 20 px gap moves pageRect by
            // 1020.
            pageRect.offset(0, pageRect.height() + pageGap);
            // An active scroll gets the same offset, so the animation continues from the new frame
            // of reference without a jump.
            if (scrolling) {
                scrollOffset.set(0, pageRect.height() + pageGap);
            }
        } else {
            pageRect.offset(0, -pageRect.height() - pageGap);
            if (scrolling) {
                scrollOffset.set(0, -pageRect.height() - pageGap);
            }
        }
        bookView.postInvalidate();
    }

    @Override
    public void updateScrollPosition() {
        super.updateScrollPosition();
        // Every step of the scroll position can cross a page boundary, so a page turn is checked
        // after each one.
        finishPageTurn();
    }

    @Override
    public void updateBounds() {
        super.updateBounds();
        // When the page is wider than the view, an edge is never left inside the view: a left gap
        // snaps to 0, and a right gap snaps the right edge to viewWidth.
        if (needsBoundsUpdate) {
            if (pageRect.left > 0) {
                pageRect.offsetTo(0, pageRect.top);
            } else if (pageRect.right < viewWidth) {
                pageRect.offsetTo(viewWidth - pageRect.width(), pageRect.top);
            }
            needsBoundsUpdate = false;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Horizontal fling is limited to [viewWidth - width, 0], and vertical fling is limited to
        // one screen either way from the current top.
        scroller.fling((int) pageRect.left, (int) pageRect.top, (int) velocityX, (int) velocityY,
                (int) (viewWidth - pageRect.width()), 0, (int) (pageRect.top - viewHeight),
                (int) (pageRect.top + viewHeight));
        bookView.postInvalidate();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        finishPageTurn();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (super.onSingleTapUp(e)) {
            return true;
        }
        // A tap in the middle zone (0) leaves both targets at MAX_VALUE, so it scrolls nowhere.
        int tapZone = getTapZone(e);
        float finalX = Float.MAX_VALUE;
        float finalY = Float.MAX_VALUE;
        // A 10 dp overlap is kept when paging by a screen, so a line near the edge stays visible.
        int offset = DisplayUtil.dpToPx(context, 10.0F);
        switch (tapZone) {
            case -2:
                if (hasPrevPage) {
                    finalY = 0;
                    // The page already touches the top, so it cannot move further; the hint is
                    // shown and no scroll starts.
                    if (pageRect.top <= 0) {
                        showFirstPageHint();
                        return true;
                    }
                } else {
                    finalY = pageRect.top + viewHeight - offset;
                }
                break;
            case 2:
                if (hasNextPage) {
                    // A negative value when the page is taller than the view: it is the top
                    // position at which the bottom is aligned with the view bottom.
                    float moveOffset = viewHeight - pageRect.height();
                    finalY = moveOffset;
                    if (pageRect.top >= moveOffset) {
                        showLastPageHint();
                        return true;
                    }
                } else {
                    finalY = pageRect.top - viewHeight + offset;
                }
                break;
            case -1:
                // This moves one screen right, but never past left = 0.
                finalX = Math.min(0, pageRect.left + viewWidth);
                break;
            case 1:
                // This moves one screen left, but never past the point where the right edge meets
                // viewWidth.
                finalX = Math.max(viewWidth - pageRect.width(), pageRect.left - viewWidth);
                break;
            default:
                break;
        }
        if (finalX == Float.MAX_VALUE) {
            finalX = pageRect.left;
        }
        if (finalY == Float.MAX_VALUE) {
            finalY = pageRect.top;
        }
        smoothScrollTo(finalX, finalY);
        return true;
    }

    public void updatePageDirection() {
        // The page has moved down past the middle of the view, so the previous page now fills most
        // of the screen.
        if (pageRect.top - pageGap / 2f > viewHeight / 2) {
            if (!hasPrevPage && pageDirection == 0) {
                // 达到上一页的边界
                pageDirection = -1;
            }
        } else if (pageRect.bottom < (viewHeight / 2 - pageGap / 2f)) {
            // The direction is only set while it is 0, so one turn is recorded until
            // finishPageTurn consumes it.
            if (!hasNextPage && pageDirection == 0) {
                // 达到下一页的边界
                pageDirection = 1;
            }
        }
    }

    @Override
    public void stopScroll() {
        // 先判断 Scroller 是否结束了滚动
        if (!scroller.isFinished()) {
            // The scroll is stopped where it is, and that position is committed before the page
            // turn, so a tap that stops a moving page is not also treated as a tap.
            scroller.forceFinished(true);
            updateScrollPosition();
            resetScroll();
            finishPageTurn();
            // clickConsumed reports whether this touch only stopped a scroll.
            clickConsumed = true;
        } else {
            clickConsumed = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The page is marked as drawing for the whole pass, and the finally block clears the flag
        // even if drawing throws.
        try {
            if (this.currentPage != null) {
                this.currentPage.setDrawing(true);
            }
            super.onDraw(canvas);
            if (pageRect.left > 0) {
                // 当前页左侧留白, 左对齐
                pageRect.offsetTo(0, pageRect.top);
            } else if (pageRect.right < viewWidth) {
                // 当前页右侧留白, 右对齐
                pageRect.offsetTo(viewWidth - pageRect.width(), pageRect.top);
            }
            // The page is clamped vertically, and hintState makes sure each end hint is shown only
            // once in a row rather than on every frame.
            if (hasPrevPage && pageRect.top > 0) {
                // 当前页在下面, 移动到顶部
                pageRect.offsetTo(pageRect.left, 0);
                if (hintState != -1) {
                    // 提示已到第一页
                    showFirstPageHint();
                    hintState = -1;
                }
            }
            if (hasNextPage && pageRect.bottom < viewHeight) {
                // 当前页在上面, 移动到底部
                pageRect.offsetTo(pageRect.left, viewHeight - pageRect.height());
                if (hintState != 1) {
                    // 提示已到最后一页
                    showLastPageHint();
                    hintState = 1;
                }
            }
            drawPage(canvas, currentPage, pageRect.left, pageRect.top, true);
            // The neighbouring pages are drawn only when enough space is exposed above or below
            // the current page to show part of them.
            if (pageRect.top > pageGap) {
                // 绘制前一页
                drawPage(canvas, prevPage, pageRect.left, pageRect.top - pageGap - pageBounds.height(), false);
            }
            if (pageRect.bottom + pageGap < viewHeight) {
                // 绘制后一页
                drawPage(canvas, nextPage, pageRect.left, pageRect.bottom + pageGap, false);
            }
        } catch (Throwable e) {
            // A drawing failure is logged and the frame is skipped, so onDraw never throws.
            e.printStackTrace();
        } finally {
            if (this.currentPage != null) {
                this.currentPage.setDrawing(false);
            }
        }
    }

    // 返回点击区域: -1 左, 1 右, -2 上, 2 下, 0 中间
    public int getTapZone(MotionEvent event) {
        // Zones: in the top and bottom thirds, the outer quarters mean left/right and the centre
        // means up/down; in the middle band, the outer thirds mean left/right and the centre
        // returns 0.
        float x = event.getX();
        float y = event.getY();
        if (y < viewHeight / 3) {
            // 上面 1/3
            if (x < viewWidth / 4) {
                return -1;
            } else if (x > viewWidth * 3 / 4) {
                return 1;
            } else {
                return -2;
            }
        } else if (y > viewHeight * 2 / 3) {
            // 底部 1/3
            if (x < viewWidth / 4) {
                return -1;
            } else if (x > viewWidth * 3 / 4) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if (x < viewWidth / 3) {
                return -1;
            } else if (x > viewWidth * 2 / 3) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void loadPages(boolean async) {
        super.loadPages(async);
        // The neighbouring bitmaps are loaded with the current one, so they are ready when onDraw
        // exposes them.
        loadPageBitmap(currentPage, async);
        loadPageBitmap(prevPage, async);
        loadPageBitmap(nextPage, async);
    }
}
