/*
 * Shows a journal's years on a wheel (pager page 0) and the issues of the chosen year as a list
 * (page 1). onCreate builds both pages and one dot per page, then turns the wheel to the picked
 * year and runs the wheel's finish step once by hand, so that year is handled without a user
 * scroll. Message 9 on YearHandler carries a year address; loadCatalogs fetches it on a worker
 * thread and posts message 10, whose list replaces the shown issues on the main thread. The static
 * accessors let the separate listener classes read and change this activity's state.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCatalogInfo;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.document.JourInfo;
import com.gartetor.scholarship.widget.WheelView;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.GuidePageChangeListener;
import app.scholarship.search.JournalCatalogAdapter;
import app.scholarship.search.OffsetNumberList;
import app.scholarship.search.ViewPagerAdapter;
import app.scholarship.search.YearFlingListener;
import app.scholarship.search.YearItemClickListener;
import app.scholarship.search.YearItemLongClickListener;
import app.scholarship.search.YearPageClickListener;
import app.scholarship.search.YearTouchListener;
import app.scholarship.search.YearWheelListener;

import java.util.ArrayList;

/**
 * The years of a journal ("jourCateInfo" extra, its years in "years", the one picked in "year"):
 * page 0 holds the year wheel, page 1 the issues of the year on the wheel; an issue opens its
 * contents in LoadingJournalActivity.
 */
public class JourYearActivity extends Activity {
	public JourCategoryInfo info;
	public ArrayList<JourInfo> yearList = new ArrayList<JourInfo>();
	public ArrayList<ImageView> dotViews = new ArrayList<ImageView>();
	/**
	 * Backing list of catalogAdapter; message 10 refills this same instance rather than replacing
	 * it, so the adapter keeps seeing the data.
	 */
	public ArrayList<JourCatalogInfo> catalogs = new ArrayList<JourCatalogInfo>();
	public JournalCatalogAdapter catalogAdapter;
	public ViewPager viewPager;
	/**
	 * True while page 0 is showing, since the pager opens there; changed only through
	 * setFirstPage.
	 */
	public boolean firstPage = true;
	public GestureDetector gestureDetector;
	public String urlPrefix = "http://";
	/**
	 * Created with the activity on the main thread, so its messages, and the list updates they
	 * make, run there.
	 */
	public YearHandler handler = new YearHandler();

	public static void setFirstPage(JourYearActivity activity, boolean firstPage) {
		activity.firstPage = firstPage;
	}

	public static boolean isFirstPage(JourYearActivity activity) {
		return activity.firstPage;
	}

	public static GestureDetector getGestureDetector(JourYearActivity activity) {
		return activity.gestureDetector;
	}

	public static ViewPager getViewPager(JourYearActivity activity) {
		return activity.viewPager;
	}

	public static Handler getHandler(JourYearActivity activity) {
		return activity.handler;
	}

	public static String getUrlPrefix(JourYearActivity activity) {
		return activity.urlPrefix;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jour_year);
		info = getIntent().getParcelableExtra("jourCateInfo");
		ArrayList<Integer> years = getIntent().getIntegerArrayListExtra("years");
		// the wheel shows the years last first (OffsetNumberList), so yearList runs the same way
		for (int i = years.size() - 1; i >= 0; i--) {
			JourInfo year = new JourInfo();
			year.year = String.valueOf(years.get(i));
			yearList.add(year);
		}
		gestureDetector = new GestureDetector(this, new YearFlingListener(this, this));

		View wheelPage = getLayoutInflater().inflate(R.layout.jour_year_wheel, null);
		WheelView wheel = (WheelView) wheelPage.findViewById(R.id.wvYear);
		wheel.setAdapter(new OffsetNumberList(years, years.size()));
		wheel.addScrollingListener(new YearWheelListener(this));
		ListView catalogList = (ListView) getLayoutInflater().inflate(R.layout.jour_year_catalog, null);
		catalogAdapter = new JournalCatalogAdapter(this, catalogs, R.layout.jour_year_catalog_item);
		catalogList.setAdapter(catalogAdapter);
		catalogList.setOnItemClickListener(new YearItemClickListener(this));
		catalogList.setOnItemLongClickListener(new YearItemLongClickListener(this));
		ArrayList<View> pages = new ArrayList<View>();
		pages.add(wheelPage);
		pages.add(catalogList);

		viewPager = (ViewPager) findViewById(R.id.vpYear);
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		viewPager.setOnTouchListener(new YearTouchListener(this));
		LinearLayout dots = (LinearLayout) findViewById(R.id.llDots);
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(this);
			// The white dot marks the current page, which is page 0 at start.
			dot.setImageResource(i == 0 ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
			dot.setOnClickListener(new YearPageClickListener(this, i));
			dots.addView(dot);
			dotViews.add(dot);
		}

		// Maps an index into the "years" extra onto the reversed wheel: for years [2010, 2011,
		// 2012] and "year" 0, index is 3 - 1 - 0 = 2, the wheel's last item, 2010. A missing extra
		// also gives the last item.
		int index = years.size() - 1 - getIntent().getIntExtra("year", 0);
		wheel.setCurrentItem(index);
		// Makes the picked year's issues load at start, as if the user had just stopped the wheel
		// on it.
		new YearWheelListener(this).onScrollFinished(wheel);
	}

	/** Opens the contents of an issue. */
	public void openCatalog(JourCatalogInfo catalog) {
		Intent intent = new Intent(this, LoadingJournalActivity.class);
		intent.putExtra("catalog", catalog);
		startActivity(intent);
	}

	/** The issues of the year whose address message 9 carries, fetched off the main thread. */
	public void loadCatalogs(final String url) {
		new Thread() {
			@Override
			public void run() {
				// Message 10 takes the parsed list to the handler's thread, where it is safe to
				// touch the adapter.
				handler.obtainMessage(10, ScholarshipJsonParser.parseJourCatalogs(url)).sendToTarget();
			}
		}.start();
	}

	public class YearHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9) {
				// The year address from message 9 gets this journal's magid as its query.
				loadCatalogs(msg.obj + "?magid=" + info.magid);
			} else if (msg.what == 10) {
				// Clear then add, not a new list, because catalogAdapter holds this list; the cast
				// assumes message 10 always carries what loadCatalogs posts.
				catalogs.clear();
				catalogs.addAll((ArrayList<JourCatalogInfo>) msg.obj);
				catalogAdapter.notifyDataSetChanged();
			}
		}
	}
}
