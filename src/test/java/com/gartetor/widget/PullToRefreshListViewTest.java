/*
 * Checks the pull-to-refresh widgets by feeding them hand-made touch events in Robolectric and
 * then reading their state. Each test gets a fresh activity from setUp, which tearDown finishes.
 * showList attaches a list to that activity and runs the main looper briefly before any gesture.
 * The refresh test puts one recommended channel into RssData, and its listener starts a
 * ChannelRefreshTask whose onPostExecute refills the adapter and ends the refresh, so the test
 * idles the looper until that task is finished. The load-more test uses no gestures: it calls
 * loadNextPage directly and checks that repeated calls are held back.
 */
package com.gartetor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.idleUntil;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import app.ApiUrls;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

import com.gartetor.document.RssChannelInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RssData;
import standin.StandIn;

/**
 * The pull-to-refresh lists: a pull past the header refreshes (here from the stand-in server's
 * newspaper channels), a short pull does not, and the load-more list asks for one page at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private Activity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so views set as its content
		// are attached to a window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		activity.finish();
	}

	/** Fetches the recommended channels and shows their names, then ends the refresh. */
	private static class ChannelRefreshTask extends AsyncTask2<String, Void, List<RssChannelInfo>> {
		final PullToRefreshListView list;
		final ArrayAdapter<String> adapter;

		ChannelRefreshTask(PullToRefreshListView list, ArrayAdapter<String> adapter) {
			this.list = list;
			this.adapter = adapter;
		}

		@Override
		public List<RssChannelInfo> doInBackground(String... urls) {
			// The parser fills the list it is given, and the list is created here, so
			// onPostExecute gets a non-null list even when nothing is parsed.
			List<RssChannelInfo> channels = new ArrayList<RssChannelInfo>();
			ApiResponseParser.parseChannelInfos(urls[0], channels);
			return channels;
		}

		@Override
		public void onPostExecute(List<RssChannelInfo> channels) {
			// Clearing first makes each refresh replace the rows instead of appending to them;
			// with no channels the list ends empty, but the refresh still completes.
			adapter.clear();
			for (RssChannelInfo channel : channels) {
				adapter.add(channel.getLink());
			}
			// The refresh ends only after the adapter is refilled, which is the state the test's
			// final asserts read: the header hidden again and the new row in place.
			list.onRefreshComplete();
		}
	}

	private PullToRefreshListView showList(ArrayAdapter<String> adapter) {
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Runs 100 ms of looper time, so the list has been laid out before a test reads
		// headerHeight or dispatches touches.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list;
	}

	private static void pull(PullToRefreshListView list, int distance) {
		// One gesture: a down at y 5, then five moves 20 ms apart, each adding a fifth of the
		// distance, then an up at the full distance; for a distance of 300 the moves land at y 65,
		// 125, 185, 245 and 305.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 5 + distance * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 5 + distance, 0));
	}

	@Test
	public void pullingPastTheHeaderRefreshesFromTheServer() throws Exception {
		StandIn.start();
		RssData.clear();
		RssData.Channel daily = new RssData.Channel();
		daily.dxid = "np100";
		daily.name = "北方日报";
		daily.recommended = true;
		RssData.channels.add(daily);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		PullToRefreshListView list = showList(adapter);
		List<ChannelRefreshTask> tasks = new ArrayList<ChannelRefreshTask>();
		list.setOnRefreshListener(() -> {
			ChannelRefreshTask task = new ChannelRefreshTask(list, adapter);
			tasks.add(task);
			task.execute(ApiUrls.npRecsUrl);
		});

		// The finger travel is multiplied by RATIO because the test expects the header to move by
		// the travel divided by RATIO; the aim is a header pulled 20 px past its full height.
		pull(list, (list.headerHeight + 20) * PullToRefreshListView.RATIO);

		assertTrue(list.isRefreshing());
		// A top padding of 0 shows the whole header, held open while the refresh runs; the
		// -headerHeight asserted after the task hides it above the list.
		assertEquals(0, list.header.getPaddingTop());
		// A single task means the listener fired once for the whole gesture, not once per move.
		assertEquals(1, tasks.size());
		// The task's onPostExecute has to run on the main looper, so the test idles that looper
		// until the task is finished instead of only waiting.
		idleUntil(() -> tasks.get(0).isFinished());
		assertFalse(list.isRefreshing());
		assertEquals(-list.headerHeight, list.header.getPaddingTop());
		// getCount includes the header views, so one channel gives one row past them.
		assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
		assertEquals("北方日报", list.getItemAtPosition(list.getHeaderViewsCount()));
	}

	@Test
	public void aPullShorterThanTheHeaderDoesNotRefresh() {
		PullToRefreshListView list = showList(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>()));
		int[] refreshes = new int[1];
		list.setOnRefreshListener(() -> refreshes[0]++);

		// Half the header height, rounded down by integer division, stays short of the refresh
		// point, so the header returns to hidden and the listener never runs.
		pull(list, (list.headerHeight / 2) * PullToRefreshListView.RATIO);

		assertEquals(0, refreshes[0]);
		assertFalse(list.isRefreshing());
		assertEquals(-list.headerHeight, list.header.getPaddingTop());
	}

	@Test
	public void theLoadMoreListAsksForOnePageAtATimeWhileThereIsMore() {
		PullToRefreshAndLoadListView list = new PullToRefreshAndLoadListView(activity);
		list.enableLoadNextPage();
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
		int[] pages = new int[1];
		list.setLoadNextPageListener(() -> pages[0]++);

		// The second call comes while the first page is still loading, so the listener runs only
		// once and the list stays in the loading state.
		list.loadNextPage();
		list.loadNextPage();
		assertEquals(1, pages[0]);
		assertTrue(list.isLoadingNextPage());

		// No more data is declared before the load completes, so the loadNextPage call after it
		// finds nothing left to ask for and the list stays idle.
		list.setHasMoreData(false);
		list.onLoadNextPageComplete();
		list.loadNextPage();
		assertEquals(1, pages[0]);
		assertFalse(list.isLoadingNextPage());
	}
}
