/*
 * Draws a page-curl flip on a canvas. Drags set mPageDirection to 1 or -1, flings may change it to
 * 2 or -2, and 0 means at rest. initCorner picks the corner being lifted, and onDraw rebuilds the
 * Bezier geometry from touchPoint on every frame. The draw passes share backPath, foldPath and
 * foldAngle, so they must run in onDraw's order. After release, animateFlip scrolls touchPoint
 * toward an edge through mScroller, updateScrollPosition copies the scroller position back into
 * touchPoint, and finishPageTurn resets the touch state and page holders.
 */
package app.reader.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import app.base.util.Logger;

import com.elnoren.reader.view.BookView;

/**
 * 仿真翻页
 */
public class CurlPage extends BasePageMode {
    public PointF touchPoint = new PointF(); // 触摸点
    public PointF cornerPoint = new PointF();// 贝塞尔曲线起始点
    public PointF controlPointA = new PointF(); // 贝塞尔曲线控制点
    public PointF shadowPointA = new PointF(); // 阴影区x1,y1
    public PointF endPointA = new PointF(); // 贝塞尔曲线结束点
    /**
     * endPointB lies on the edge x = cornerX and, together with cornerPoint, bounds the fold line.
     * endPointA and endPointC are where the lines from touchPoint to each control point cross that
     * fold line.
     */
    public PointF endPointB = new PointF();
    public PointF controlPointB = new PointF();
    public PointF shadowPointB = new PointF(); // 阴影区x2,y2
    public PointF endPointC = new PointF();
    public int[] foldShadowColors;
    public GradientDrawable foldShadowLeft;
    public GradientDrawable foldShadowRight;
    /**
     * backPath is built by drawBackPage and then used as a clip by every later pass in the same
     * frame.
     */
    public Path backPath;
    /**
     * foldPath is scratch space: drawFoldFront, drawFoldShadow (twice) and drawBackShadow each
     * reset and rebuild it.
     */
    public Path foldPath;
    /**
     * foldAngle is set in drawFoldFront and reused by drawBackShadow, so drawFoldFront must run
     * first.
     */
    public float foldAngle;
    public int[] backShadowColors;
    public GradientDrawable backShadowLeft;
    public GradientDrawable backShadowRight;
    /**
     * Thin gradients drawn along the two crease lines. The Fwd/Down pair is used when forward is
     * set, and Rev/Up otherwise.
     */
    public GradientDrawable vFoldShadowUp;
    public GradientDrawable vFoldShadowDown;
    public GradientDrawable hFoldShadowFwd;
    public GradientDrawable hFoldShadowRev;

    public Paint paint;
    public Matrix flipMatrix;// 翻转矩阵
    public ColorMatrixColorFilter colorFilter;
    public float midX; // 触点与页角连线的中点x
    public float midY; // 触点与页角连线的中点y
    public float touchDistance; // touchPoint到页角的距离
    /**
     * A value of 0,0 means no corner is chosen yet; finishPageTurn restores it.
     */
    public int cornerX = 0, cornerY = 0;
    public boolean autoFlip = false;// 是否将触点固定在顶边
    public boolean forward;// 页角是否在顶部
    public Bitmap frontBitmap;// 前面的位图
    public Bitmap backBitmap;// 背面的位图
    public Bitmap blankBitmap;// 空白位图
    /**
     * Row-major 3x3 values for flipMatrix. drawBackShadow overwrites entries 0, 1, 3 and 4, and
     * the rest keep their initial values.
     */
    public float[] matrixValues = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 1};

    /**
     * Only the x distance matters. A positive GestureDetector distance (finger moving left) gives
     * 1, and zero leaves the direction unchanged.
     */
    public void updateDirection(float dXFinal, float dYFinal) {
        if (dXFinal > 0) {
            mPageDirection = 1;// 下一页
        } else if (dXFinal < 0) {
            mPageDirection = -1;// 上一页
        }
    }

    /**
     * x is ignored and the right edge is always used. Example with a height of 1200: y=300 gives
     * the top corner without pinning; y=600 gives the top corner with autoFlip set; y=900 gives
     * the bottom corner, unless flipping back, which always uses the top corner with autoFlip set.
     */
    public final void initCorner(float x, float y) {
        cornerX = mViewWidth;
        if (y <= mViewHeight * 2 / 3 || mPageDirection == -1) {
            // 上
            cornerY = 0;
            // 触点在上方1/3以下，或翻上一页时，固定触点到顶边
            if (y > mViewHeight / 3 || mPageDirection == -1) {
                autoFlip = true;
            }
            forward = true;
        } else {
            // 下
            cornerY = mViewHeight;
            forward = false;
        }
    }

    /**
     * The fold line is the perpendicular bisector of touch-to-corner, and controlPointA and
     * controlPointB are where it meets the corner's horizontal and vertical edges. Example with
     * corner (1000,0) and touch (600,200): mid is (800,100), controlPointA.x = 800 - 10000/200 =
     * 750, controlPointB.y = 100 + 40000/100 = 500, cornerPoint.x = 750 - 125 = 625, and
     * endPointB.y = 750.
     */
    public final void calcBezierPoints() {
        // 求中点
        midX = (touchPoint.x + cornerX) / 2;
        midY = (touchPoint.y + cornerY) / 2;
        // 求控制点
        controlPointA.x = midX - (cornerY - midY) * (cornerY - midY)
                / (cornerX - midX);
        controlPointA.y = cornerY;
        controlPointB.x = cornerX;
        controlPointB.y = midY - (cornerX - midX) * (cornerX - midX)
                / (cornerY - midY);
        // 求起始点
        cornerPoint.x = controlPointA.x - (cornerX - controlPointA.x) / 2;
        cornerPoint.y = cornerY;

        // If the fold's start leaves the page, touchPoint itself is moved toward the corner along
        // the same line and everything is recomputed. Example with width 1000, corner (1000,0) and
        // touch (100,800): cornerPoint.x is about -208 and becomes 1208, so the ratio of about
        // 0.83 moves touch to about (255,662).
        if (touchPoint.x > 0 && touchPoint.x < mViewWidth) {
            if (cornerPoint.x < 0 || cornerPoint.x > mViewWidth) {
                if (cornerPoint.x < 0) {
                    cornerPoint.x = mViewWidth - cornerPoint.x;
                }

                float f1 = Math.abs(cornerX - touchPoint.x);
                float f2 = mViewWidth * f1 / cornerPoint.x;
                touchPoint.x = Math.abs(cornerX - f2);

                // y is scaled by the same ratio as x, so the new touch point stays on the original
                // touch-to-corner line.
                float f3 = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y) / f1;
                touchPoint.y = Math.abs(cornerY - f3);

                midX = (touchPoint.x + cornerX) / 2;
                midY = (touchPoint.y + cornerY) / 2;

                controlPointA.x = midX - (cornerY - midY) * (cornerY - midY)
                        / (cornerX - midX);
                controlPointA.y = cornerY;
                controlPointB.x = cornerX;
                controlPointB.y = midY - (cornerX - midX) * (cornerX - midX)
                        / (cornerY - midY);
                cornerPoint.x = controlPointA.x - (cornerX - controlPointA.x) / 2;
            }
        }

        endPointB.x = cornerX;
        endPointB.y = controlPointB.y - (cornerY - controlPointB.y) / 2;

        // touchDistance sets the fold-shadow width in drawFoldFront (a quarter of it). For the
        // (600,200) example it is about 447, giving a strip of about 111 px.
        touchDistance = (float) Math.hypot(touchPoint.x - cornerX,
                touchPoint.y - cornerY);

        // intersect returns new PointF objects, so these fields are replaced on every frame.
        endPointA = intersect(touchPoint, controlPointA, cornerPoint, endPointB);
        endPointC = intersect(touchPoint, controlPointB, cornerPoint, endPointB);

        // Each shadow point is the value at t=0.5 of its quadratic curve, computed as (start +
        // 2*control + end)/4.
        shadowPointA.x = (cornerPoint.x + controlPointA.x * 2 + endPointA.x) / 4;
        shadowPointA.y = (controlPointA.y * 2 + cornerPoint.y + endPointA.y) / 4;
        shadowPointB.x = (endPointB.x + controlPointB.x * 2 + endPointC.x) / 4;
        shadowPointB.y = (controlPointB.y * 2 + endPointB.y + endPointC.y) / 4;
    }

    /**
     * Null or recycled bitmaps draw nothing, and any Throwable is printed instead of being
     * propagated.
     */
    public final void drawStaticPage(Canvas canvas, Bitmap bitmap) {
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void drawFoldShadow(Canvas canvas) {
        // k is 45 degrees minus the angle of the controlPointA-to-touchPoint line. (x1,y1)
        // therefore sits a fixed distance from touchPoint in a direction tied to that line, and
        // forward mirrors its y offset.
        double k = Math.PI / 4 - (forward ? Math.atan2(controlPointA.y - touchPoint.y, touchPoint.x - controlPointA.x) : Math.atan2(touchPoint.y - controlPointA.y, touchPoint.x - controlPointA.x));
        double sizeOfBidder = 35.35;
        double x = sizeOfBidder * Math.cos(k);
        double y = sizeOfBidder * Math.sin(k);
        float x1 = (float) (touchPoint.x + x);
        float y1 = forward ? (float) (touchPoint.y + y) : (float) (touchPoint.y - y);

        foldPath.reset();
        foldPath.moveTo(x1, y1);
        foldPath.lineTo(touchPoint.x, touchPoint.y);
        foldPath.lineTo(controlPointA.x, controlPointA.y);
        foldPath.lineTo(cornerPoint.x, cornerPoint.y);
        foldPath.close();
        int left, right;

        canvas.save();
        // XOR against the full clip keeps everything outside backPath; the triangle in foldPath is
        // then intersected with that.
        canvas.clipPath(backPath, Region.Op.XOR);
        canvas.clipPath(foldPath, Region.Op.INTERSECT);
        GradientDrawable drawable;
        if (forward) {
            left = (int) (controlPointA.x);
            right = (int) (controlPointA.x) + 25;
            drawable = hFoldShadowFwd;
        } else {
            left = (int) (controlPointA.x - 25);
            right = (int) (controlPointA.x) + 1;
            drawable = hFoldShadowRev;
        }
        double xAngel = touchPoint.x - controlPointA.x;
        double yAngel = controlPointA.y - touchPoint.y;
        float deg = (float) Math.toDegrees(Math.atan2(xAngel, yAngel));
        // The band is laid out vertically, 25 px wide at controlPointA and mDiagonal tall, and
        // rotated to lie along the touch-to-controlPointA line.
        canvas.rotate(deg, controlPointA.x, controlPointA.y);
        drawable.setBounds(left, (int) (controlPointA.y - mDiagonal), right,
                (int) (controlPointA.y));
        drawable.draw(canvas);
        canvas.restore();


        foldPath.reset();
        foldPath.moveTo(x1, y1);
        foldPath.lineTo(touchPoint.x, touchPoint.y);
        foldPath.lineTo(controlPointB.x, controlPointB.y);
        foldPath.lineTo(endPointB.x, endPointB.y);
        foldPath.close();

        canvas.save();
        canvas.clipPath(backPath, Region.Op.XOR);
        canvas.clipPath(foldPath, Region.Op.INTERSECT);
        int top;
        int bottom;
        if (forward) {
            top = (int) (controlPointB.y);
            bottom = (int) (controlPointB.y + 25);
            drawable = vFoldShadowDown;
        } else {
            top = (int) (controlPointB.y - 25);
            bottom = (int) (controlPointB.y + 1);
            drawable = vFoldShadowUp;
        }
        xAngel = controlPointB.y - touchPoint.y;
        yAngel = controlPointB.x - touchPoint.x;
        deg = (float) Math.toDegrees(Math.atan2(xAngel, yAngel));
        canvas.rotate(deg, controlPointB.x, controlPointB.y);
        // When controlPointB is above the page, its distance is measured from the bottom edge. If
        // dd exceeds mDiagonal, the band is shifted left by dd instead of ending at
        // controlPointB.x.
        float distance = controlPointB.y;
        if (controlPointB.y < 0) {
            distance = controlPointB.y - mViewHeight;
        }
        int dd = (int) Math.hypot(controlPointB.x, distance);
        if (dd > mDiagonal) {
            drawable.setBounds((int) (controlPointB.x - 25) - dd, top,
                    (int) (controlPointB.x + mDiagonal) - dd, bottom);
        } else {
            drawable.setBounds((int) (controlPointB.x - mDiagonal), top,
                    (int) (controlPointB.x), bottom);
        }
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * backPath outlines the area the curl uncovers. It runs from cornerPoint along the first curve
     * to endPointA, then to touchPoint and endPointC, along the second curve to endPointB, and
     * back through the corner. The bitmap is drawn only outside that area.
     */
    public final void drawBackPage(Canvas canvas, Bitmap bitmap) {
        backPath.reset();
        backPath.moveTo(cornerPoint.x, cornerPoint.y);
        backPath.quadTo(controlPointA.x, controlPointA.y, endPointA.x, endPointA.y);
        backPath.lineTo(touchPoint.x, touchPoint.y);
        backPath.lineTo(endPointC.x, endPointC.y);
        backPath.quadTo(controlPointB.x, controlPointB.y, endPointB.x, endPointB.y);
        backPath.lineTo(cornerX, cornerY);
        backPath.close();
        try {
            canvas.save();
            canvas.clipPath(backPath, Region.Op.XOR);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            canvas.restore();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap is drawn inside backPath, limited to the band formed by cornerPoint, both curve
     * midpoints, endPointB and the corner; a gradient strip along the fold is drawn on top.
     */
    public final void drawFoldFront(Canvas canvas, Bitmap bitmap) {
        foldPath.reset();
        foldPath.moveTo(cornerPoint.x, cornerPoint.y);
        foldPath.lineTo(shadowPointA.x, shadowPointA.y);
        foldPath.lineTo(shadowPointB.x, shadowPointB.y);
        foldPath.lineTo(endPointB.x, endPointB.y);
        foldPath.lineTo(cornerX, cornerY);
        foldPath.close();

        // For the (600,200) example this gives atan2(-250, 500), about -26.6 degrees.
        foldAngle = (float) Math.toDegrees(Math.atan2(controlPointA.x - cornerX,
                controlPointB.y - cornerY));

        GradientDrawable dw;
        int left;
        int right;
        if (forward) {
            left = (int) cornerPoint.x;
            right = (int) (cornerPoint.x + touchDistance / 4);
            dw = foldShadowLeft;
        } else {
            left = (int) (cornerPoint.x - touchDistance / 4);
            right = (int) cornerPoint.x;
            dw = foldShadowRight;
        }

        try {
            canvas.save();
            canvas.clipPath(backPath);
            canvas.clipPath(foldPath, Region.Op.INTERSECT);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            canvas.rotate(foldAngle, cornerPoint.x, cornerPoint.y);
            dw.setBounds(left, (int) cornerPoint.y, right,
                    (int) (cornerPoint.y + mDiagonal));
            dw.draw(canvas);
            canvas.restore();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateScrollPosition() {
        // This method copies the scroller's current position into touchPoint and logs it each
        // time.
        float curX = mScroller.getCurrX();
        float curY = mScroller.getCurrY();
        touchPoint.x = curX;
        touchPoint.y = curY;
        Logger.debug("CurlPage", "mTouch:" + touchPoint);
    }

    /**
     * If the branch for the current direction finds its flag set, direction resets to 0 and the
     * method returns false. The hint is shown only if hintState differs, so it is not repeated for
     * the same direction. Otherwise the corner is chosen and the method returns true.
     */
    public final boolean checkFlipState() {
        if (mPageDirection == 1) {// 下一页
            if (hasNextPage) {
                mPageDirection = 0;
                if (hintState != 1) {
                    showLastPageHint();
                    hintState = 1;
                }
                return false;
            } else {
                initCorner(touchPoint.x, touchPoint.y);
            }
        } else if (mPageDirection == -1) {// 上一页
            if (hasPrevPage) {
                mPageDirection = 0;
                if (hintState != -1) {
                    showFirstPageHint();
                    hintState = -1;
                }
                return false;
            } else {
                initCorner(touchPoint.x, touchPoint.y);
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean ret = super.onDown(e);
        loadCurrent();
        return ret;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.debug("CurlPage", "onFling:" + velocityX + ";" + velocityY);
        // Without a direction, the fling is not handled and no animation starts.
        if (mPageDirection == 0) {
            return false;
        }
        // When canFlip holds, 1 becomes 2 and -1 becomes -2. animateFlip then moves touchPoint in
        // the opposite x direction.
        if (canFlip(velocityX, velocityY)) {
            if (mPageDirection == 1) {
                // 下一页
                mPageDirection = 2;
            } else if (mPageDirection == -1) {
                // 上一页
                mPageDirection = -2;
            }
        }
        startAnimation();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Direction is fixed only by the first scroll; later scrolls just redraw, because
        // onTouchEvent already writes touchPoint.
        if (mPageDirection == 0) {
            updateDirection(distanceX, distanceY);
            if (checkFlipState()) {
                mBookView.postInvalidate();
            }
        } else {
            mBookView.postInvalidate();
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (super.onSingleTapUp(e)) {
            return true;
        }
        // An unconsumed tap is turned into a direction by setTurnByTouch. For 1 or -1, if
        // checkFlipState passes, the flip animates from the tap point.
        setTurnByTouch(e);
        if ((mPageDirection == 1 || mPageDirection == -1)) {
            if (checkFlipState()) {
                initCorner(touchPoint.x, touchPoint.y);
                startAnimation();
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchPoint follows the raw finger position on every event, including events the base
        // class consumes.
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();

        if (super.onTouchEvent(event)) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP && mPageDirection != 0) {
            startAnimation();
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The value 1 is used instead of 0 because calcBezierPoints divides by cornerY - midY,
        // which would be zero with a top corner at y=0.
        if (autoFlip) {
            // 将触点固定在顶边
            touchPoint.y = 1;
        }

        loadPageBitmaps();

        canvas.drawColor(bgColor);

        if (mPageDirection == 0) {
            drawStaticPage(canvas, frontBitmap);
        } else {
            calcBezierPoints();
            // frontBitmap is drawn twice: outside the curl here, and mirrored onto the curled flap
            // by drawBackShadow.
            drawBackPage(canvas, frontBitmap);
            drawFoldFront(canvas, backBitmap);
            drawFoldShadow(canvas);
            drawBackShadow(canvas, frontBitmap);
        }
    }

    @Override
    public void setPageOffset(float curvature) {
        super.setPageOffset(curvature);
        ColorMatrix cm = new ColorMatrix();
        float a = 1, b = 0;
        // This is a row-major 4x5 matrix. The RGB rows are identity and the alpha row keeps only
        // alpha times mPageOffset, so 0.5 halves the opacity.
        cm.set(new float[]{// 按pageOffset缩放透明度
                a, b, b, b, b, b, a, b, b, b, b, b, a, b, b, b, b, b, mPageOffset, b});
        colorFilter = new ColorMatrixColorFilter(cm);
    }

    @Override
    public void setBgColor(int bgColor) {
        super.setBgColor(bgColor);
        // Bitmap.createBitmap rejects a zero width or height, so the view must be measured first.
        // backShadowLeft and backShadowRight are created only here, so drawBackShadow depends on
        // this method having run.
        blankBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(blankBitmap);
        int[] mBackShadowColors = null;
        // When getReadModeDayNight() returns 1, bgColor becomes 0 (transparent) and the shadow
        // uses a black gradient instead of a dark grey one.
        if (mReaderInfo.settings.getReadModeDayNight() == 1) {
            mBackShadowColors = new int[]{0x00000000, 0xB0000000};
            bgColor = 0;
        } else {
            mBackShadowColors = new int[]{0x00333333, 0xB0333333};
        }
        canvas.drawColor(bgColor);

        backShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mBackShadowColors);
        backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mBackShadowColors);
        backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public void attachView(BookView bookView) {
        super.attachView(bookView);
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        // Creates the paths, paint and matrix that the draw passes reuse, then builds colorFilter.
        backPath = new Path();
        foldPath = new Path();
        initShadows();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        flipMatrix = new Matrix();

        setPageOffset(mPageOffset);
    }

    /**
     * The back-shadow pair is not created here; setBgColor builds it.
     */
    public final void initShadows() {
        // 黑色到透明
        foldShadowColors = new int[]{0xFF111111, 0x00111111};
        foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, foldShadowColors);
        foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, foldShadowColors);
        foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        backShadowColors = new int[]{0x80111111, 0x00111111};
        hFoldShadowFwd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
        hFoldShadowFwd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        hFoldShadowRev = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
        hFoldShadowRev.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        vFoldShadowDown = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backShadowColors);
        vFoldShadowDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        vFoldShadowUp = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, backShadowColors);
        vFoldShadowUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    public final void loadPageBitmaps() {
        // Directions -1 and -2 show the previous page over the current one, and 1 and 2 show the
        // current page over the next; at rest, both are the current page.
        if (mPageDirection == -1 || mPageDirection == -2) {
            frontBitmap = getPageBitmap(mPrevPage);
            backBitmap = getPageBitmap(mCurPage);
        } else if (mPageDirection == 1 || mPageDirection == 2) {
            frontBitmap = getPageBitmap(mCurPage);
            backBitmap = getPageBitmap(mNextPage);
        } else {
            frontBitmap = getPageBitmap(mCurPage);
            backBitmap = getPageBitmap(mCurPage);
        }
        mPageLoader.updateLastPageTime(lastPageTime);
    }

    public void startAnimation() {
        animateFlip(1000);
    }

    /**
     * The bitmap is mirrored onto the curled flap inside backPath and foldPath, with colorFilter
     * scaling its alpha, and then a fold gradient is drawn. shadowWidth is the smaller gap between
     * each control point and the midpoint of it and its curve start. Example: (625+750)/2 = 687
     * gives 63, and (750+500)/2 = 625 gives 125, so the width is 63.
     */
    public final void drawBackShadow(Canvas canvas, Bitmap bitmap) {
        float d1 = Math.abs((int)(cornerPoint.x + controlPointA.x) / 2 - controlPointA.x);
        d1 = Math.min(d1, Math.abs((int)(endPointB.y + controlPointB.y) / 2 - controlPointB.y));
        float shadowWidth = d1;

        foldPath.reset();
        foldPath.moveTo(shadowPointB.x, shadowPointB.y);
        foldPath.lineTo(shadowPointA.x, shadowPointA.y);
        foldPath.lineTo(endPointA.x, endPointA.y);
        foldPath.lineTo(touchPoint.x, touchPoint.y);
        foldPath.lineTo(endPointC.x, endPointC.y);
        foldPath.close();

        int left;
        int right;
        GradientDrawable dw;

        if (forward) {
            left = (int) (cornerPoint.x - 1);
            right = (int) (cornerPoint.x + shadowWidth + 1);
            dw = backShadowLeft;
        } else {
            left = (int) (cornerPoint.x - shadowWidth - 1);
            right = (int) (cornerPoint.x + 1);
            dw = backShadowRight;
        }

        try {
            canvas.save();
            canvas.clipPath(backPath);
            canvas.clipPath(foldPath, Region.Op.INTERSECT);

            paint.setColorFilter(colorFilter);

            float dis = (float) Math.hypot(cornerX - controlPointA.x, controlPointB.y - cornerY);
            float f8 = (cornerX - controlPointA.x) / dis;
            float f9 = (controlPointB.y - cornerY) / dis;
            // This is a reflection across the line from controlPointA to controlPointB, pivoted at
            // controlPointA by the translates. Example: hypot(250,500) is about 559, f8 is about
            // 0.447 and f9 about 0.894, giving [[-0.6, 0.8], [0.8, 0.6]].
            matrixValues[0] = 1 - 2 * f9 * f9;
            matrixValues[1] = 2 * f8 * f9;
            matrixValues[3] = matrixValues[1];
            matrixValues[4] = 1 - 2 * f8 * f8;

            flipMatrix.reset();
            flipMatrix.setValues(matrixValues);
            flipMatrix.preTranslate(-controlPointA.x, -controlPointA.y);
            flipMatrix.postTranslate(controlPointA.x, controlPointA.y);

            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, flipMatrix, paint);
            }
            paint.setColorFilter(null);

            canvas.rotate(foldAngle, cornerPoint.x, cornerPoint.y);
            dw.setBounds(left, (int) cornerPoint.y, right,
                    (int) (cornerPoint.y + mDiagonal));
            dw.draw(canvas);
            canvas.restore();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 求直线point1point2与直线point3point4的交点
     */
    public PointF intersect(PointF point1, PointF point2, PointF point3,
                            PointF point4) {
        PointF PointFIntersection = new PointF();
        float x, y;
        // Both lines use the slope-intercept form y = kx + b. Example: (0,0)-(2,2) and (0,2)-(2,0)
        // give k1=1, b1=0, k2=-1 and b2=2, so x=1 and y=1.
        float k1 = (point2.y - point1.y) / (point2.x - point1.x);
        float b1 = ((point1.y * point2.x) - (point2.y * point1.x))
                / (point2.x - point1.x);
        float k2 = (point4.y - point3.y) / (point4.x - point3.x);
        float b2 = ((point3.y * point4.x) - (point4.y * point3.x))
                / (point4.x - point3.x);
        x = (b2 - b1) / (k1 - k2);
        y = k1 * x + b1;
        PointFIntersection.x = x;
        PointFIntersection.y = y;
        return PointFIntersection;
    }

    public boolean canFlip(float velocityX, float velocityY) {
        // Only the sign of the x velocity is checked, against the drag direction.
        if ((velocityX > 0 && mPageDirection == 1) || (velocityX < 0 && mPageDirection == -1)) {
            return true;
        }
        return false;
    }

    @Override
    public void finishPageTurn() {
        super.finishPageTurn();
        touchPoint.x = 0.01f;
        touchPoint.y = 0.01f;
        cornerX = 0;
        cornerY = 0;
        autoFlip = false;
        // All three page fields end up pointing at the same new holder.
        BookPageHolder empty = mPageLoader.createHolder();
        loadPageBitmap(empty, true);
        mNextPage = mPrevPage = mCurPage = empty;
        mBookView.postInvalidate();
    }

    public void animateFlip(int duration) {
        int dX, dY;
        // Example with width 1000 and touch.x 600: direction 1 gives dX=-1600, ending at -1000,
        // and direction -1 gives dX=400, ending at 1000.
        if (mPageDirection == 1 || mPageDirection == -2) {
            dX = -(int) (mViewWidth + touchPoint.x);
        } else if (mPageDirection == 2 || mPageDirection == -1) {
            dX = (int) (mViewWidth - touchPoint.x);
        } else {
            dX = 0;
        }

        if (cornerY > 0) {
            // The y target is one pixel inside the corner's edge: mViewHeight - 1 for the bottom,
            // and 1 for the top.
            dY = (int) (mViewHeight - touchPoint.y - 1);
        } else {
            dY = (int) (1 - touchPoint.y); // 防止touchPoint.y最终为0
        }
        mScroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dX, dY, duration);
        mBookView.postInvalidate();
    }

    public final Bitmap getPageBitmap(BookPageHolder page) {
        // A null holder, or one without a bitmap yet, gives blankBitmap; in the second case a load
        // is requested as well.
        if (page == null) {
            return blankBitmap;
        }
        page.pageTime = lastPageTime;
        Bitmap curr = page.bitmap == null ? null : page.bitmap;
        if (curr == null) {
            loadPageBitmap(page, true);
            return blankBitmap;
        }
        return curr;
    }
}
