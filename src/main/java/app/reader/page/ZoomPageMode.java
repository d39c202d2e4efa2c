/*
 * Adds pinch zoom, panning and page placement to BasePageMode. mCurRect holds the current page's
 * on-screen rectangle: drags offset it, flings and scroller frames move it, and pinches change
 * zoom between 1 and 2 around the focus point. Page scale comes from the bitmap, or from its
 * decode options when no bitmap is available, so sizes can be computed before decoding. drawPage
 * centres pages smaller than the view, paints a filled rectangle for pages without a usable bitmap
 * and lets the note listener draw on the current page.
 */
package app.reader.page;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.elnoren.reader.view.BookView;

import app.base.util.Logger;

public abstract class ZoomPageMode extends BasePageMode implements ScaleGestureDetector.OnScaleGestureListener{

    public ScaleGestureDetector scaleDetector;

    /**
     * Extra shift added to scroller coordinates during an animation; set when a turn happens
     * mid-scroll and cleared by resetScroll.
     */
    public PointF mScrollOffset = new PointF(0, 0);
    public RectF mCurRect = new RectF(0, 0, 100, 100); //当前页的显示区域
    public RectF mPageRect = new RectF(0, 0, 100, 100); //上一页的尺寸
    public Paint paint;

    public float zoom = 1.0F;
    public boolean isScaling = false;
    public boolean isLongPressing = false;
    /**
     * Last computed scaled page size, reused for pages without size information; -1 until first
     * set.
     */
    public float pageWidth = -1;
    public float pageHeight = -1;
    /**
     * Requests a one-time edge clamp in a subclass's updateBounds; resetScroll sets it again.
     */
    public boolean needsBoundsUpdate = true;

    public ZoomPageMode() {
        super();
        scaleEnabled = true;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        this.handler = new Handler();
    }

    /**
     * Computes the scale and updates pageWidth and pageHeight from a usable bitmap, otherwise
     * keeping the previous values. It centres the page on any axis where it is smaller than the
     * view, then draws the bitmap through the matrix or a placeholder rectangle. Only a drawn
     * bitmap gets screenRect, which note drawing needs. Example: view 1080 wide and page 900 wide
     * turn x 0 into 90.
     */
    public void drawPage(Canvas canvas, BookPageHolder page, float x, float y, boolean shouldDrawNote) {
        try {
            matrix = new Matrix();
            float scale = getPageScale(page);
            if (page != null) {
                if (page.bitmap != null && !page.bitmap.isRecycled() && !page.isInvalid()) {
                    pageWidth = scale * page.bitmap.getWidth();
                    pageHeight = scale * page.bitmap.getHeight();
                }
            }

            // 更新位置
            if (mViewWidth > pageWidth) {
                x = x + (mViewWidth - pageWidth) / 2;
            }

            if (mViewHeight > pageHeight) {
                y = y + (mViewHeight - pageHeight) / 2;
            }

            matrix.setScale(scale, scale);
            matrix.postTranslate(x, y);

            // 更新内容
            if (page == null || page.bitmap == null || page.bitmap.isRecycled() || page.isInvalid()) {
                canvas.drawRect(x, y, x + pageWidth, y + pageHeight, paint);
            } else {
                canvas.drawBitmap(page.bitmap, matrix, null);
                page.screenRect = new RectF(x, y, pageWidth + x, pageHeight + y);
            }

            // 绘笔记
            if (shouldDrawNote && !isLoading && !mReaderInfo.isEpubOrTxt() && page != null && page.screenRect != null && !page.isInvalid()) {
                // Notes are skipped while loading, for books where isEpubOrTxt is true, and for
                // pages without a screen rectangle.
                this.noteListener.drawCurPageNote(page);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first; during a pinch the gesture detector is
        // skipped and false is returned.
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }

        // 如果是在放大则后面不继续处理
        if (isScaling) {
            return false;
        }

        if (super.onTouchEvent(event)) {
            return true;
        }

        // 长按后的操作
        if (isLongPressing && !isLoading) {
            // After a long press, moves and the lift go to the note listener instead of paging,
            // and the lift ends long-press mode.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE: // 触屏移动时
                    noteListener.onLongPressMove(event);
                    break;
                case MotionEvent.ACTION_UP: // 触屏抬起时，结束长按
                    noteListener.onLongPressUp(event);
                    isLongPressing = false;
                    break;
            }
        }

        return false;
    }

    // 根据ScrollOffset偏移页面
    @Override
    public void updateScrollPosition() {
        // While animating, mScrollOffset is added to the scroller position; otherwise the scroller
        // position is used as is.
        if (mScrolling) {
            mCurRect.offsetTo(mScroller.getCurrX() + mScrollOffset.x, mScroller.getCurrY() + mScrollOffset.y);
        } else {
            mCurRect.offsetTo(mScroller.getCurrX(), mScroller.getCurrY());
        }
    }

    @Override
    public void onPrepareLayout() {
        super.onPrepareLayout();
        // A new layout drops the zoom, puts the page at the origin and makes the loader reload at
        // view size.
        zoom = 1.0F; // 重置缩放
        resetPageRect();
        mPageLoader.setForceRefresh(true); // 强制刷新
        mPageLoader.onSizeChanged(mViewWidth, mViewHeight); // 加载页面
    }

    @Override
    public void resetScroll() {
        super.resetScroll();
        mScrollOffset.set(0, 0);
        needsBoundsUpdate = true;
    }

    // 把页面放于屏幕左上
    @Override
    public void resetPageRect() {
        super.resetPageRect();
        mCurRect.offsetTo(0, 0);
    }

    public void updateBounds() {
        computePageBounds();
    }

    // 更新页面的边界位置;
    public void computePageBounds() {
        // Right and bottom follow from left and top plus the current page size, which is never
        // smaller than the view; mPageRect takes the previous page's size at the origin and is
        // used to place that page when drawn.
        PointF size = getPageSize(mCurPage);
        mCurRect.right = mCurRect.left + size.x;
        mCurRect.bottom = mCurRect.top + size.y;

        PointF newSize = getPageSize(mPrevPage);
        if (newSize == null) {
            mPageRect.set(mCurRect);
        } else {
            mPageRect.set(0, 0, newSize.x, newSize.y);
        }
    }


    public Matrix matrix;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 如果在放大种则return
        if (isScaling) {
            return true;
        }

        // Fling bounds run from view size minus page size up to 0 on each axis, so the page's
        // edges cannot pass inside the view's; a page exactly the view's size gets 0 for both.
        mScroller.fling((int) mCurRect.left, (int) mCurRect.top, (int) velocityX, (int) velocityY,
                (int) (mViewWidth - mCurRect.width()), 0, (int) (mViewHeight - mCurRect.height()), 0);
        mBookView.postInvalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press starts note selection only when no load or pinch is in progress.
        if (!isLoading && !isScaling) {
            noteListener.onLongPress(e);
            isLongPressing = true;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Logger.debug(tag, "onScale()-mScaleRatio:" + zoom);
        // Zoom is multiplied by the pinch factor and clamped to 1..2, then the rect scales around
        // the focus point so the content under the fingers stays put. Example: zoom 1 to 1.5 with
        // focus x 500 and left 100 gives left 500 - 400 * 1.5 = -100.
        float oldScale = zoom;
        zoom *= detector.getScaleFactor();
        if (zoom < 1.0f) {
            zoom = 1.0f;
        } else if (zoom > 2.0f) {
            zoom = 2.0f;
        }

        float ratio = zoom / oldScale;
        mCurRect.offsetTo(
                detector.getFocusX() - (detector.getFocusX() - mCurRect.left) * ratio,
                detector.getFocusY() - (detector.getFocusY() - mCurRect.top) * ratio);

        mBookView.postInvalidate();

        return true;
    }

    //缩放手势开始
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Logger.debug(tag, "onScaleBegin()");
        // Pinching is refused while scaling is disabled or a load is running.
        if (!scaleEnabled || isLoading) {
            return false;
        }

        isScaling = true;
        return true;
    }

    // 多点触碰中末点抬起
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Logger.debug(tag, "onScaleEnd()");
        isScaling = false;
        // When the pinch ends, the loader gets the zoomed size; e.g. width 1080 at zoom 2 becomes
        // 2160.
        mPageLoader.onSizeChanged(mViewWidth * zoom, mViewHeight * zoom);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Distances are negated because GestureDetector reports scroll distance as old position
        // minus new.
        mCurRect.offset(-distanceX, -distanceY);
        mBookView.postInvalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas surface) {
        // Each draw clears to the background colour and recomputes bounds before subclasses draw
        // pages.
        surface.drawColor(bgColor);
        updateBounds();
    }

    /**
     * Sizes are at least the view size on each axis. A null page reuses the last pageWidth and
     * pageHeight, and a page without a bitmap is sized from its decode options. Computing a size
     * also updates pageWidth and pageHeight.
     */
    public final PointF getPageSize(BookPageHolder page) {
        if (page == null) {
            PointF result = new PointF(0, 0);
            result.x = Math.max(mViewWidth, pageWidth);
            result.y = Math.max(mViewHeight, pageHeight);
            return result;
        }

        if (page.bitmap == null || page.bitmap.isRecycled()) {
            return getPageSizeFromOptions(page != null ? page.outData.bitmapData.mBitmapOptions : null);
        }

        PointF result = new PointF(0, 0);
        float scale = getPageScale(page);
        pageWidth = scale * page.bitmap.getWidth();
        pageHeight = scale * page.bitmap.getHeight();

        result.x = Math.max(mViewWidth, pageWidth);
        result.y = Math.max(mViewHeight, pageHeight);

        return result;
    }

    /**
     * Null or invalid pages use the raw zoom. In portrait the page fits both dimensions at zoom 1,
     * otherwise only the width; e.g. view 1080 by 1920 with bitmap 1200 by 1600 at zoom 1 gives
     * min(0.9, 1.2) = 0.9.
     */
    public final float getPageScale(BookPageHolder page) {
        // 如果是加载不成功则直接返回
        if (page == null || page.isInvalid()) {
            return zoom;
        }

        // 位图不可用时按解码参数计算
        if (page.bitmap == null || page.bitmap.isRecycled()) {
            return getScaleFromOptions(page != null ? page.outData.bitmapData.mBitmapOptions : null);
        }

        if (mReaderInfo.settings.isPortrait()) {
            return Math.min(mViewWidth * zoom / page.bitmap.getWidth(), mViewHeight * zoom / page.bitmap.getHeight());
        }

        return mViewWidth * zoom / page.bitmap.getWidth();
    }

    public final PointF getPageSizeFromOptions(BitmapFactory.Options options) {
        PointF result = new PointF(0, 0);
        if (options != null) {

            float scale = getScaleFromOptions(options);

            pageWidth = scale * options.outWidth;
            pageHeight = scale * options.outHeight;
        }
        result.x = Math.max(mViewWidth, pageWidth);
        result.y = Math.max(mViewHeight, pageHeight);
        return result;
    }

    /**
     * Same rules as getPageScale, applied to the decoded dimensions in the options; null options
     * fall back to zoom.
     */
    public final float getScaleFromOptions(BitmapFactory.Options options) {
        if (options == null) {
            return zoom;
        } else if (mReaderInfo.settings.isPortrait()) {
            return Math.min(mViewWidth * zoom / options.outWidth, mViewHeight * zoom / options.outHeight);
        } else {
            return mViewWidth * zoom / options.outWidth;
        }
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        // The placeholder rectangle for undecoded pages is drawn in the text colour.
        paint.setColor(this.textColor);
    }

    @Override
    public void attachView(BookView view) {
        super.attachView(view);
        // The scale detector needs the context that attachView sets.
        scaleDetector = new ScaleGestureDetector(mContext, this);
    }

    @Override
    public void loadPages(boolean pageChanged) {
        super.loadPages(pageChanged);
        // Bounds are recomputed as soon as the new slots are in place.
        updateBounds();
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width,height);
        // The page size starts at the view size until a page is measured.
        pageWidth = width;
        pageHeight = height;
        mViewWidth = width;
        mViewHeight = height;
    }


}
