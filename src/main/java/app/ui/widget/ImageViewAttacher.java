/*
 * Drives an ImageView's image matrix from touch gestures using three matrices: baseMatrix fits the
 * drawable to the padded view by scale type, suppMatrix holds the user's zoom and pan, and
 * drawMatrix is their product, which is applied to the view. Every touch event goes both to a
 * platform GestureDetector, for taps and double taps, and to scaleDragDetector, which calls back
 * onDrag, onFling and onScale. Each change to suppMatrix passes through checkMatrixBounds, which
 * pulls the image back into view and records scrollEdge for onDrag. Changes to layout or the
 * drawable rebuild baseMatrix and reset the zoom.
 */
package app.ui.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import app.common.widget.PhotoViewCallbacks;

/**
 * Makes an ImageView zoomable: pinch to scale (1 to 3 times), drag and fling to move the zoomed
 * image, double tap to step through 1.75, 3 and back to 1 times. The image is fitted to the view by
 * the chosen scale type, kept within the view's edges, and recentred when smaller than the view.
 * While the image can move further, the parent (a pager) does not take the drag.
 */
public class ImageViewAttacher implements View.OnTouchListener, OnGestureListener,
    ViewTreeObserver.OnGlobalLayoutListener {

  public static final float MIN_SCALE = 1.0F;
  public static final float MID_SCALE = 1.75F;
  public static final float MAX_SCALE = 3.0F;

  public static final int EDGE_NONE = -1;
  public static final int EDGE_LEFT = 0;
  public static final int EDGE_RIGHT = 1;
  public static final int EDGE_BOTH = 2;

  /**
   * Held weakly, and every method returns early once the view has been cleared.
   */
  public final WeakReference<ImageView> imageViewReference;
  public final GestureDetectorCore scaleDragDetector;
  public final GestureDetector gestureDetector;
  /**
   * Maps intrinsic drawable pixels to the padded view by scale type. It is rebuilt only in
   * updateBaseMatrix.
   */
  public final Matrix baseMatrix = new Matrix();
  /**
   * A reused scratch matrix, rebuilt on every getDrawMatrix call.
   */
  public final Matrix drawMatrix = new Matrix();
  /**
   * The user's zoom and pan, applied in view coordinates after baseMatrix; the identity means the
   * image sits at its fitted size.
   */
  public final Matrix suppMatrix = new Matrix();
  /**
   * Reused across calls, so a returned rectangle is overwritten by the next getDisplayRect.
   */
  public final RectF displayRect = new RectF();
  public final float[] matrixValues = new float[9];
  public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
  public PhotoViewCallbacks.OnPhotoTapListener tapListener;
  public View.OnLongClickListener longClickListener;
  public FlingRunnable currentFling;
  /**
   * Records which horizontal image edges touch the view's edges after the last bounds check.
   * EDGE_BOTH also covers an image narrower than the view.
   */
  public int scrollEdge = EDGE_BOTH;
  /**
   * The last seen view bounds, kept so onGlobalLayout refits only when the view actually moved or
   * resized.
   */
  public int viewTop;
  public int viewRight;
  public int viewBottom;
  public int viewLeft;

  public ImageViewAttacher(ImageView imageView) {
    imageViewReference = new WeakReference<ImageView>(imageView);
    imageView.setOnTouchListener(this);
    imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    // MATRIX is required for setImageMatrix to take effect.
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
    scaleDragDetector = GestureDetectorFactory.getInstance().createDetector(imageView.getContext(), this);
    gestureDetector = new GestureDetector(imageView.getContext(), new IndicatorGestureListener(this));
    gestureDetector.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDoubleTap(MotionEvent event) {
        float scale = getScale();
        // Steps through the zoom levels: a scale of 1 or 1.5 goes to 1.75, 2 goes to 3, and 3
        // returns to 1. setScale replaces suppMatrix, which also discards the current pan.
        setScale(scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE, event.getX(), event.getY());
        return true;
      }
    });
    // The view may have no size yet; onGlobalLayout fits the image again once it is laid out.
    update();
  }

  public static View.OnLongClickListener getLongClickListener(ImageViewAttacher attacher) {
    return attacher.longClickListener;
  }

  public static PhotoViewCallbacks.OnPhotoTapListener getTapListener(ImageViewAttacher attacher) {
    return attacher.tapListener;
  }

  public static WeakReference<ImageView> getImageViewReference(ImageViewAttacher attacher) {
    return attacher.imageViewReference;
  }

  public ImageView getImageView() {
    return imageViewReference.get();
  }

  public void setOnPhotoTapListener(PhotoViewCallbacks.OnPhotoTapListener listener) {
    tapListener = listener;
  }

  public void setOnLongClickListener(View.OnLongClickListener listener) {
    longClickListener = listener;
  }

  public void setScaleType(ImageView.ScaleType scaleType) {
    // MATRIX is refused because this attacher owns the matrix, and an unchanged type skips a refit
    // that would reset the zoom.
    if (scaleType != ImageView.ScaleType.MATRIX && scaleType != this.scaleType) {
      this.scaleType = scaleType;
      update();
    }
  }

  /**
   * Fits the (new) drawable to the view again, unzoomed.
   */
  public void update() {
    ImageView imageView = getImageView();
    if (imageView != null) {
      updateBaseMatrix(imageView.getDrawable());
    }
  }

  public float getScale() {
    suppMatrix.getValues(matrixValues);
    // Reads suppMatrix only, so 1 means the fitted size whatever scale baseMatrix applies.
    return matrixValues[Matrix.MSCALE_X];
  }

  public void setScale(float scale, float focusX, float focusY) {
    // setScale replaces the whole matrix, so any earlier translation is dropped.
    suppMatrix.setScale(scale, scale, focusX, focusY);
    checkAndDisplayMatrix();
  }

  public RectF getDisplayRect() {
    // Corrects suppMatrix first, so the rectangle returned is the one actually drawn.
    checkMatrixBounds();
    return getDisplayRect(getDrawMatrix());
  }

  @Override
  public void onGlobalLayout() {
    ImageView imageView = getImageView();
    if (imageView != null && (imageView.getTop() != viewTop || imageView.getBottom() != viewBottom
        || imageView.getLeft() != viewLeft || imageView.getRight() != viewRight)) {
      viewTop = imageView.getTop();
      viewRight = imageView.getRight();
      viewBottom = imageView.getBottom();
      viewLeft = imageView.getLeft();
      updateBaseMatrix(imageView.getDrawable());
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Without a drawable the event is not consumed, and the view handles it normally.
    if (((ImageView) view).getDrawable() == null) {
      return false;
    }
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      ViewParent parent = view.getParent();
      if (parent != null) {
        // Keeps a pager from stealing the gesture at the start; onDrag hands it back once the
        // image reaches an edge.
        parent.requestDisallowInterceptTouchEvent(true);
      }
      cancelFling();
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      // Pinched below the fitted size, the image springs back to it.
      if (getScale() < MIN_SCALE) {
        RectF rect = getDisplayRect();
        if (rect != null) {
          setScale(MIN_SCALE, rect.centerX(), rect.centerY());
        }
      }
      break;
    }
    // Both detectors see every event, including the DOWN and UP handled above.
    gestureDetector.onTouchEvent(event);
    scaleDragDetector.onTouchEvent(event);
    return true;
  }

  @Override
  public void onDrag(float dx, float dy) {
    // Two-finger movement is applied as scaling only, never also as a drag.
    if (scaleDragDetector.isScaling()) {
      return;
    }
    ImageView imageView = getImageView();
    suppMatrix.postTranslate(dx, dy);
    checkAndDisplayMatrix();
    // At the image's edge the drag goes on to the parent, so a pager turns the page.
    if (imageView != null && imageView.getParent() != null && (scrollEdge == EDGE_BOTH
        || (scrollEdge == EDGE_LEFT && dx >= 1F) || (scrollEdge == EDGE_RIGHT && dx <= -1F))) {
      imageView.getParent().requestDisallowInterceptTouchEvent(false);
    }
  }

  @Override
  public void onFling(float startX, float startY, float velocityX, float velocityY) {
    ImageView imageView = getImageView();
    if (imageView == null) {
      return;
    }
    // A new runner is made for each fling. The previous one is stopped only by cancelFling on the
    // next touch down.
    currentFling = new FlingRunnable(ScrollerFactory.getInstance().createScroller(imageView.getContext()));
    currentFling.fling(viewWidth(imageView), viewHeight(imageView), (int) velocityX, (int) velocityY);
    imageView.post(currentFling);
  }

  @Override
  public void onScale(float scale, float focusX, float focusY) {
    // Growth is allowed only while the scale is below 3, and shrinking is always allowed. A step
    // at 2.9 with factor 1.1 lands at 3.19, after which only shrinking steps apply.
    if (getScale() < MAX_SCALE || scale < 1.0F) {
      suppMatrix.postScale(scale, scale, focusX, focusY);
      checkAndDisplayMatrix();
    }
  }

  public void cancelFling() {
    if (currentFling != null) {
      // Forcing the scroller finished makes the runner's next run return without reposting.
      currentFling.scroller.forceFinished(true);
      currentFling = null;
    }
  }

  public Matrix getDrawMatrix() {
    // postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view pixels.
    drawMatrix.set(baseMatrix);
    drawMatrix.postConcat(suppMatrix);
    return drawMatrix;
  }

  public void checkAndDisplayMatrix() {
    // Bounds are corrected before the matrix is shown, so an out-of-range image is never drawn.
    checkMatrixBounds();
    ImageView imageView = getImageView();
    if (imageView != null) {
      imageView.setImageMatrix(getDrawMatrix());
    }
  }

  /**
   * Moves the image back within the view: centred on an axis where it is smaller than the view,
   * else with no gap at either edge.
   */
  public void checkMatrixBounds() {
    ImageView imageView = getImageView();
    RectF rect = imageView == null ? null : getDisplayRect(getDrawMatrix());
    if (rect == null) {
      return;
    }
    float height = rect.height();
    float width = rect.width();
    float deltaX = 0;
    float deltaY = 0;
    int viewHeight = viewHeight(imageView);
    if (height <= viewHeight) {
      // Centres the image on this axis. With a view height of 1000, an image height of 600 and a
      // top of 100, deltaY is 200 − 100 = 100, which moves the top to 200.
      deltaY = (viewHeight - height) / 2 - rect.top;
    } else if (rect.top > 0) {
      deltaY = -rect.top;
    } else if (rect.bottom < viewHeight) {
      deltaY = viewHeight - rect.bottom;
    }
    int viewWidth = viewWidth(imageView);
    if (width <= viewWidth) {
      // The same centring horizontally. Each branch also records scrollEdge, which onDrag uses to
      // decide when the parent may take the drag.
      deltaX = (viewWidth - width) / 2 - rect.left;
      scrollEdge = EDGE_BOTH;
    } else if (rect.left > 0) {
      deltaX = -rect.left;
      scrollEdge = EDGE_LEFT;
    } else if (rect.right < viewWidth) {
      deltaX = viewWidth - rect.right;
      scrollEdge = EDGE_RIGHT;
    } else {
      scrollEdge = EDGE_NONE;
    }
    // A single post-translation corrects both axes at once, in view coordinates.
    suppMatrix.postTranslate(deltaX, deltaY);
  }

  public RectF getDisplayRect(Matrix matrix) {
    ImageView imageView = getImageView();
    Drawable drawable = imageView == null ? null : imageView.getDrawable();
    if (drawable == null) {
      return null;
    }
    displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    matrix.mapRect(displayRect);
    return displayRect;
  }

  public void updateBaseMatrix(Drawable drawable) {
    ImageView imageView = getImageView();
    if (imageView == null || drawable == null) {
      return;
    }
    float viewWidth = viewWidth(imageView);
    float viewHeight = viewHeight(imageView);
    int drawableWidth = drawable.getIntrinsicWidth();
    int drawableHeight = drawable.getIntrinsicHeight();
    baseMatrix.reset();
    // With a view of 1000x500 and a drawable of 500x500, widthScale is 2 and heightScale is 1.
    // CENTER_CROP takes 2, while CENTER_INSIDE takes min(1, 1) = 1.
    float widthScale = viewWidth / drawableWidth;
    float heightScale = viewHeight / drawableHeight;
    if (scaleType == ImageView.ScaleType.CENTER) {
      baseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
    } else if (scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.CENTER_INSIDE) {
      float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(widthScale, heightScale)
          : Math.min(1.0F, Math.min(widthScale, heightScale));
      baseMatrix.postScale(scale, scale);
      baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
    } else {
      RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
      RectF dst = new RectF(0, 0, viewWidth, viewHeight);
      // FIT_CENTER, the default, and any type not named here both map to ScaleToFit.CENTER.
      Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
          : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END
          : scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
      baseMatrix.setRectToRect(src, dst, fit);
    }
    // Any earlier zoom and pan are discarded whenever the base fit changes.
    suppMatrix.reset();
    checkAndDisplayMatrix();
  }

  public static int viewWidth(ImageView imageView) {
    // Padding is subtracted, so all fitting and bounds work in the content area.
    return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
  }

  public static int viewHeight(ImageView imageView) {
    return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
  }

  /**
   * Moves the zoomed image on, frame by frame, as the scroller flings it.
   */
  public class FlingRunnable implements Runnable {
    public final ScrollerDelegate scroller;
    public int currentX;
    public int currentY;

    public FlingRunnable(ScrollerDelegate scroller) {
      this.scroller = scroller;
    }

    public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
      RectF rect = getDisplayRect();
      if (rect == null) {
        return;
      }
      // The scroll offset is the negated image left. With a rect width of 3000, a view width of
      // 1000 and a left of −500, startX is 500 and the range is 0..2000.
      int startX = Math.round(-rect.left);
      int startY = Math.round(-rect.top);
      int minX = startX;
      int maxX = startX;
      int minY = startY;
      int maxY = startY;
      // On an axis where the image fits, min and max both stay at the start value, so the fling
      // cannot move it along that axis.
      if (viewWidth < rect.width()) {
        minX = 0;
        maxX = Math.round(rect.width() - viewWidth);
      }
      if (viewHeight < rect.height()) {
        minY = 0;
        maxY = Math.round(rect.height() - viewHeight);
      }
      currentX = startX;
      currentY = startY;
      if (startX != maxX || startY != maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
      }
    }

    @Override
    public void run() {
      ImageView imageView = getImageView();
      // Stops reposting once the view is cleared or the scroller has finished.
      if (imageView == null || scroller.isFinished() || !scroller.computeScrollOffset()) {
        return;
      }
      int newX = scroller.getCurrX();
      int newY = scroller.getCurrY();
      // A growing offset moves the image the opposite way. With currentX at 500 and newX at 540,
      // the image is translated by −40.
      suppMatrix.postTranslate(currentX - newX, currentY - newY);
      imageView.setImageMatrix(getDrawMatrix());
      currentX = newX;
      currentY = newY;
      // Runs again on the next animation frame, until the scroller finishes or the fling is
      // cancelled.
      imageView.postOnAnimation(this);
    }
  }
}
