/*
 * Covers the behaviour of several custom widgets that screens rely on, each in a fresh activity
 * from setUp that tearDown finishes. Gestures are built from hand-made MotionEvents, flingLeft
 * among them. Where a widget posts layout or animation work, the test runs the main looper for a
 * set span of looper time before it reads positions. Some tests set or read widget state directly
 * through package fields and static helpers, such as dragPosition, swapItem and the heart view's
 * getters and setters.
 */
package com.gartetor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.widget.HeartBeatHandler;

import com.gartetor.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the app's widgets that screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		activity.finish();
	}

	@Test
	public void extListStartRefreshBindsTheTimeAndIgnoresLoadMoreClicksWhileRefreshing() {
		ExtListView list = new ExtListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, List.of("a")));
		List<String> calls = new ArrayList<String>();
		// The listener records each callback by name, so the test can assert the order of time
		// binding, refresh and load-more.
		list.setListViewListener(new ExtListView.RefreshListener() {
			public void onBindRefreshTime(TextView lastRefreshTime) {
				lastRefreshTime.setText("刚刚");
				calls.add("time");
			}

			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		// Load more is turned on here, and the last assert expects the footer click to reach
		// onLoadMore.
		list.setPullLoadEnable(true);

		// startRefresh binds the refresh time before calling onRefresh; the footer click that
		// follows while the refresh runs is dropped, so no "more" is recorded.
		list.startRefresh();
		list.footer.performClick();
		assertEquals(List.of("time", "refresh"), calls);
		assertEquals("刚刚", list.refreshTimeView.getText().toString());

		// Once the refresh stops, the same footer click reaches onLoadMore.
		list.stopRefresh();
		list.footer.performClick();
		assertEquals(List.of("time", "refresh", "more"), calls);
	}

	@Test
	public void aLeftFlingShowsTheNextPageOnlyWithAGestureHandler() {
		GestureViewFlipper flipper = new GestureViewFlipper(activity);
		flipper.addView(new TextView(activity));
		flipper.addView(new TextView(activity));
		activity.setContentView(flipper);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<Integer> pages = new ArrayList<Integer>();
		flipper.setPageChangeListener(pages::add);

		// With no gesture handler set, the fling leaves the first child shown.
		flingLeft(flipper);
		assertEquals(0, flipper.getDisplayedChild());

		List<String> gestures = new ArrayList<String>();
		flipper.setGestureHandler(new GestureViewFlipper.GestureHandler() {
			public void onGestureStart() {
				gestures.add("start");
			}

			public void onGestureEnd() {
				gestures.add("end");
			}
		});
		// With a handler set, the same fling moves to child 1, reports page 1 once to the page
		// listener, and tells the handler start and then end.
		flingLeft(flipper);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(List.of(1), pages);
		assertEquals(List.of("start", "end"), gestures);
	}

	private static void flingLeft(View view) {
		// A left fling: down at x 300, moves to 200 and then 100, up at 50, all at y 50 and 10 ms
		// apart, so 250 px in 30 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void aDraggedItemTradesPlacesWithTheItemUnderTheFinger() {
		DragGridView grid = new DragGridView(activity);
		grid.setNumColumns(2);
		List<String> items = new ArrayList<String>(List.of("a", "b", "c", "d"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
		grid.setAdapter(adapter);
		activity.setContentView(grid);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		grid.setOnChangeListener((from, to) -> {
			items.add(to, items.remove(from));
			adapter.notifyDataSetChanged();
		});
		// dragPosition is set directly, as though a drag had begun on item a at position 0.
		grid.dragPosition = 0;

		View last = grid.getChildAt(3);
		// The point is 1 px inside the last child's top-left corner, so the item under it is at
		// position 3; the change listener moves a from 0 to 3, giving b, c, d, a, and dragPosition
		// follows the item to 3.
		DragGridView.swapItem(grid, last.getLeft() + 1, last.getTop() + 1);

		assertEquals(List.of("b", "c", "d", "a"), items);
		assertEquals(3, grid.dragPosition);
	}

	@Test
	public void aLeftSwipeOpensARowOverItsBackViewUntilClosed() {
		SwipeListView list = new SwipeListView(activity);
		list.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		list.setAdapter(new ArrayAdapter<String>(activity, 0, List.of("a")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each row stacks a 100 px back view at the right under a full-width front view,
				// both 80 px high and tagged with the swipelist ids.
				FrameLayout row = new FrameLayout(activity);
				View back = new View(activity);
				back.setId(R.id.swipelist_backview);
				row.addView(back, new FrameLayout.LayoutParams(100, 80, Gravity.RIGHT));
				View front = new View(activity);
				front.setId(R.id.swipelist_frontview);
				row.addView(front, new FrameLayout.LayoutParams(-1, 80));
				return row;
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View front = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.swipelist_frontview);
		// y is the middle of the 80 px row, inside the first data row below any headers.
		int y = list.getChildAt(list.getHeaderViewsCount()).getTop() + 40;

		long t = SystemClock.uptimeMillis();
		// A 150 px swipe to the left over two moves, more than the width of the 100 px back view.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, y, 0));
		// A second of looper time lets the opening finish; the front rests at -100, the back
		// view's width, not at the 150 px the finger moved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(-100F, front.getTranslationX(), 0.01F);

		// closeOpenedItems brings the front back to 0, again given a second of looper time.
		list.closeOpenedItems();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(0F, front.getTranslationX(), 0.01F);
	}

	@Test
	public void theBeatEndsOnceTheRingAndHeartHaveShrunk() {
		HeartBeatShapeView view = new HeartBeatShapeView(activity);
		int[] completions = new int[1];
		// stopBeat on a view that has not begun beating calls the completion at once.
		view.stopBeat(() -> completions[0]++);
		assertEquals(1, completions[0]);

		// beatStep 5 puts the view mid-beat, so stopBeat starts shrinking instead of finishing.
		view.beatStep = 5;
		view.stopBeat(() -> completions[0]++);
		assertTrue(view.shrinking);
		// Ring and heart are set straight to their minimum, so the next handler message finds the
		// shrink done.
		HeartBeatShapeView.setRingRadius(view, HeartBeatShapeView.getMinRadius(view));
		HeartBeatShapeView.setHeartSize(view, (int) HeartBeatShapeView.getMinRadius(view));
		HeartBeatHandler handler = HeartBeatShapeView.getBeatHandler(view);
		handler.sendEmptyMessage(2);
		// idle runs the sent message; after it the completion has run a second time, the view is
		// stopped and the heart size is 0.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, completions[0]);
		assertTrue(HeartBeatShapeView.isStopped(view));
		assertEquals(0, HeartBeatShapeView.getHeartSize(view));
	}

	@Test
	public void theGestureLayoutShowsItsChildrensTouchesToTheDetector() {
		GestureRelativeLayout layout = new GestureRelativeLayout(activity);
		View child = new View(activity);
		// A clickable child would take the touches itself, yet the layout still shows them to its
		// gesture detector.
		child.setClickable(true);
		layout.addView(child, 400, 400);
		activity.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> flings = new ArrayList<String>();
		layout.setGestureDetector(new GestureDetector(activity,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
						flings.add(vx < 0 ? "left" : "right");
						return true;
					}
				}));

		flingLeft(layout);

		// Exactly one fling, reported with a negative x velocity.
		assertEquals(List.of("left"), flings);
	}
}
