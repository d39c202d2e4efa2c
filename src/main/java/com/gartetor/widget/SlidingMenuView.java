/*
 * Lays its children side by side horizontally and scrolls between them as pages, with a left menu
 * area, the emptyView, whose width comes from its layout params. Drags captured in
 * onInterceptTouchEvent scroll the view directly. On release, onTouchEvent picks a page from
 * velocity or distance, and snapToScreen starts a Scroller animation that computeScroll plays out
 * and then commits as currentScreen. The menu view's alpha follows the scroll offset, and the
 * children's drawing cache is switched on when a drag or snap starts and off when it ends.
 */
package com.gartetor.widget;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

import app.base.util.Logger;
import app.ui.widget.ScrollToEndTask;
import app.util.AppLog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.gartetor.R;

/**
 * 左边一个layout，右边content的布局
 * 
 */
public class SlidingMenuView extends ViewGroup {
	private static final String TAG = "SlidingMenuView";

	private Scroller scroller;
	private VelocityTracker velocityTracker;

	/**
	 * 0 when idle, 1 while a horizontal drag is in progress.
	 */
	private int touchState = 0;
	private float downX;
	private float lastX;
	private float downY;

	/**
	 * Starts on page 1, the content to the right of the menu.
	 */
	private int defaultScreen = 1;
	private int currentScreen;
	/**
	 * Page chosen by snapToScreen; -1 means no snap is pending.
	 */
	private int nextScreen = -1;
	private boolean locked;

	private boolean longPressPending;
	private boolean moved;
	private boolean touchUnhandled;
	private boolean needIntercept;

	private int touchSlop;
	private int contentWidth = 0;
	private ImageView emptyView;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
		postDelayed(new ScrollToEndTask(this), 50);
	}

	public void enableChildrenDrawingCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(true);
		}
	}

	private void initScroller() {
		scroller = new Scroller(getContext());
		currentScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
		} else if (nextScreen != -1) {
			// Commits the pending page only after the scroll has finished, clamped to valid child
			// indices.
			currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
			nextScreen = -1;
			Logger.debug(TAG, "mCurrentScreen:" + currentScreen + ", mNextScreen:" + nextScreen);
			disableChildrenDrawingCache();
		}
	}

	/**
	 * Example with a 200 px menu and 1080 px content: scrollX 50 is below half the menu width
	 * (100) and picks page 0, while scrollX 150 passes that threshold and picks page 1.
	 */
	public void snapToNearestScreen() {
		final int screenCount = getChildCount();
		int nearestScreen = 0;
		int nearestScreenStart = 0;
		int nearestScreenSize = 0;
		int startXFrom = 0;
		final int scrollX = getScrollX();
		for (int i = 0; i < screenCount; ++i) {
			nearestScreenSize = getChildAt(i).getWidth();
			int nearestScreenEnd = nearestScreenStart + nearestScreenSize / 2;
			if (i != 0) {
				nearestScreenSize = getChildAt(i - 1).getWidth();
			}
			startXFrom -= nearestScreenSize;
			if (scrollX > startXFrom && scrollX < nearestScreenEnd) {
				break;
			}
			nearestScreenStart += nearestScreenSize;
			nearestScreen++;
		}
		snapToScreen(nearestScreen);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int scrollX = getScrollX();
		super.dispatchDraw(canvas);
		getEmptyView().setAlpha(computeAlpha(scrollX));
		canvas.translate(scrollX, 0);
	}

	private int computeAlpha(int scrollX) {
		// Without layout params there is no width to scale against.
		if (getEmptyView().getLayoutParams() == null) {
			return 0;
		}
		double leftMenuWidth = getEmptyView().getLayoutParams().width;
		// Example: with a 200 px menu, scrollX 0 gives alpha 0 and scrollX 200 gives 255*200/240,
		// truncated to 212.
		return (int) ((255 * scrollX) / (leftMenuWidth * 1.2));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = x;
			lastX = x;
			downY = y;

			// On the menu page, a press inside the left menu area is declined, so neither this
			// view nor its children receive the rest of that gesture.
			if (isEdgeSwipe(event)) {
				return false;
			} else {
				touchUnhandled = false;
			}
		}

		// When neither a child nor this view handles the event, touchUnhandled is set to true and
		// false is still returned; onInterceptTouchEvent reads this flag.
		return super.dispatchTouchEvent(event) || (touchUnhandled = true) && false;
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Focus moving past the edge of a page moves one page over, if a page exists on that side.
		if (direction == View.FOCUS_LEFT) {
			if (getCurrentScreen() > 0) {
				snapToScreen(getCurrentScreen() - 1);
				return true;
			}
		} else if (direction == View.FOCUS_RIGHT) {
			if (getCurrentScreen() < getChildCount() - 1) {
				snapToScreen(getCurrentScreen() + 1);
				return true;
			}
		}
		return super.dispatchUnhandledMove(focused, direction);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Reads the cached field, which getEmptyView fills on first use.
	 */
	public int getLeftEmptyViewWidth() {
		return emptyView.getWidth();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		for (int i = 0; i < getChildCount(); i++) {
			View childAt = getChildAt(i);
			childAt.setFocusable(true);
			childAt.setClickable(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (locked) {
			return false;
		}

		// With needIntercept set and away from the menu page, gestures that a child handled are
		// left entirely to the children.
		if (needIntercept && getCurrentScreen() != 0 && !touchUnhandled) {
			return false;
		}

		final int action = event.getAction();

		// Once a drag has started, every further move is taken from the children.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
			return true;
		}

		float x = event.getX();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Horizontal distance is measured from the last x and vertical distance from the press
			// point; movement past the touch slop in either direction counts as moved, but only
			// horizontal movement starts a drag.
			int xDiff = (int) Math.abs(x - lastX);
			int yDiff = (int) Math.abs(y - downY);
			boolean xMoved = xDiff > touchSlop;
			boolean yMoved = yDiff > touchSlop;
			if (xMoved || yMoved) {

				if (xMoved) {
					touchState = 1;
					enableChildrenDrawingCache();
				}

				if (longPressPending) {
					longPressPending = false;
					getChildAt(currentScreen).cancelLongPress();
				}

				moved = true;
			} else {
				moved = false;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			longPressPending = true;
			// A press during a running snap animation is taken over at once, so the drag can
			// continue from there.
			touchState = !scroller.isFinished() ? 1 : 0;
			moved = false;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			disableChildrenDrawingCache();
			touchState = 0;
			longPressPending = false;

			// On the menu page, a tap with no movement to the right of the menu closes the menu by
			// snapping to page 1 and consumes the event.
			if (!moved && getCurrentScreen() == 0 && event.getX() > getEmptyView().getWidth() && scroller.isFinished()) {
				snapToScreen(getCurrentScreen() + 1);
				return true;
			}
			break;
		default:
			break;
		}

		return touchState != 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				// The menu view is placed at its layout-param width and the other children at
				// their measured width, one after another from x 0.
				int childWidth = (childView.getId() == R.id.emptyView) ? childView.getLayoutParams().width : childView.getMeasuredWidth();
				int childRight = childLeft + childWidth;
				childView.layout(childLeft, 0, childRight, childView.getMeasuredHeight());
				childLeft = childRight;
			}
		}

		// Total width of the laid-out children; snapToScreen uses it so the scroll stops at the
		// last edge.
		contentWidth = childLeft;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		measureViews(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return true;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			AppLog.info(TAG, "onTouchEvent ACcTION_DOWN mLastMotionX:" + lastX);
			if (!scroller.isFinished()) {
				Logger.info(TAG, "!mScroller.isFinished()");
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == 1) {
				int deltaX = (int) (lastX - x);
				lastX = x;
				// Dragging right scrolls back but never below 0; dragging left scrolls forward
				// only as far as the last child's right edge allows.
				if (deltaX < 0) {
					if (getScrollX() > 0) {
						scrollBy(max(-getScrollX(), deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - getScrollX() - getWidth();
					if (availableToScroll > 0) {
						scrollBy(min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == 1) {

				final VelocityTracker velocityTracker = this.velocityTracker;
				// Velocity in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityRight = (int) velocityTracker.getXVelocity();

				boolean isToRightPage = (velocityRight > 1000);

				// Example: with a touch slop of 16 px, changing page needs a drag of more than 128
				// px or a fling faster than 1000 px/s; otherwise the view settles on the nearest
				// page.
				int delta = touchSlop * 8;
				boolean isRightShift = (event.getX() - downX > delta);
				boolean isLeftShift = (event.getX() - downX < -delta);
				boolean isToLeftPage = (velocityRight < -1000);

				if ((isToRightPage || isRightShift) && currentScreen > 0) {
					Logger.debug(TAG, "snape to:" + (currentScreen - 1));
					snapToScreen(currentScreen - 1);
				} else if ((isToLeftPage || isLeftShift) && currentScreen < (getChildCount() - 1)) {
					Logger.debug(TAG, "snape to:" + (currentScreen + 1));
					snapToScreen(currentScreen + 1);
				} else {
					Logger.debug(TAG, "snapToDestinationo:" + currentScreen);
					snapToNearestScreen();
				}

				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}

			touchState = 0;
			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		postInvalidate();
	}

	public void setCurrentScreen(int currentScreen) {
		// Only the index changes; the scroll position stays where it is.
		this.currentScreen = max(0, min(currentScreen, getChildCount() - 1));
		invalidate();
	}

	public void setNeedIntercept(boolean needIntercept) {
		this.needIntercept = needIntercept;
	}

	public void snapToScreen(int whichScreen) {
		enableChildrenDrawingCache();

		whichScreen = min(whichScreen, getChildCount() - 1);
		whichScreen = max(0, whichScreen);

		final boolean changingScreens = whichScreen != currentScreen;

		nextScreen = whichScreen;
		Logger.debug(TAG, "snapToScreen mNextScreen:" + nextScreen);

		View focusedChild = getFocusedChild();
		// Focus is cleared from the page being left.
		if (focusedChild != null && changingScreens && focusedChild == getChildAt(currentScreen)) {
			focusedChild.clearFocus();
		}

		// The target x is the sum of the widths of the pages before it, capped so the view's right
		// edge never passes contentWidth.
		int newX = 0;
		for (int i = 0; i < whichScreen; i++) {
			newX += getChildAt(i).getWidth();
		}

		int delta = min(contentWidth - getWidth(), newX) - getScrollX();
		// The duration is 2 ms per pixel of travel; e.g. 200 px takes 400 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, abs(delta) * 2);
		invalidate();
	}

	private ImageView getEmptyView() {
		if (emptyView == null) {
			emptyView = (ImageView) findViewById(R.id.emptyView);
		}

		return emptyView;
	}

	public static ImageView emptyViewOf(SlidingMenuView menu) {
		return menu.getEmptyView();
	}

	void measureViews(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		final View emptyView = getEmptyView();
		width = emptyView.getLayoutParams().width + emptyView.getLeft() + emptyView.getRight();
		emptyView.measure(width, heightMeasureSpec);

		View contentView = findViewById(R.id.root_content);
		// The content gets the same width spec as this view.
		width = widthMeasureSpec;
		contentView.measure(width, heightMeasureSpec);
	}

	private boolean isEdgeSwipe(MotionEvent event) {
		return getCurrentScreen() == 0 && event.getX() < getEmptyView().getWidth() && scroller.isFinished();
	}

	void disableChildrenDrawingCache() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(false);
		}
	}
}
