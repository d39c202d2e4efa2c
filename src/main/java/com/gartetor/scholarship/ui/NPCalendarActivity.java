/*
 * Walks a newspaper's issue dates from coarse to fine. LoadCalendarThread posts the years (message
 * 0); the handler then loads the months of the current year (1, or 3 when paging), picks a month
 * and loads its days (2), which are cached and drawn. Paging with the buttons loads whatever level
 * is still missing or just redraws from the cache. Touching a day with an issue resolves that
 * day's page on a worker thread and opens it in NewsPaperWebViewer.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.CalendarView;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.HideViewOnAnimationEnd;
import app.scholarship.search.LoadCalendarThread;
import app.scholarship.search.LoadMonthCalendarThread;
import app.scholarship.search.LoadYearCalendarThread;
import app.session.UrlConfig;
import app.widget.CalendarData;
import app.widget.DateCell;

import java.util.List;

/**
 * The dates on which a newspaper ("npid", "title" extras) has issues: years, then the months of a
 * year, then the days of a month, shown on the calendar; a day with an issue opens it.
 */
public class NPCalendarActivity extends Activity implements View.OnClickListener, CalendarView.OnCellTouchListener {
	public String paperId;
	public String title;
	/**
	 * Cache of every level loaded; a null rangeSets (months of a year) or ranges (days of a month)
	 * means that level has not been fetched yet.
	 */
	public CalendarData data = new CalendarData();
	public CalendarView calendarView;
	public TextView monthView;
	public View waitView;
	public CalendarHandler handler = new CalendarHandler();

	public static String getPaperId(NPCalendarActivity activity) {
		return activity.paperId;
	}

	public static Handler getHandler(NPCalendarActivity activity) {
		return activity.handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.np_calendar);
		paperId = getIntent().getStringExtra("npid");
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		monthView = (TextView) findViewById(R.id.tvMonth);
		waitView = findViewById(R.id.pbWait);
		calendarView = (CalendarView) findViewById(R.id.cvCalendar);
		calendarView.setOnCellTouchListener(this);
		findViewById(R.id.btnPrevious).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		new LoadCalendarThread(this).start();
	}

	@Override
	public void onClick(View v) {
		// When the view cannot move there is nothing to load or relabel.
		boolean moved = v.getId() == R.id.btnPrevious ? calendarView.previousMonth() : calendarView.nextMonth();
		if (!moved) {
			return;
		}
		// Read after the move, so it describes the year the view has paged to.
		CalendarData.Day day = data.currentDay();
		if (day.rangeSets == null) {
			// a year not loaded yet: its months first, then the month paged to
			new LoadYearCalendarThread(this, day.value, true, calendarView.getMonth()).start();
		} else if (day.currentRangeSet().ranges == null) {
			// The year's months are known but this month's days are not.
			new LoadMonthCalendarThread(this, day.value, day.currentRangeSet().value).start();
		} else {
			// the month with issues that the data moved to
			calendarView.setMonth(day.value, day.currentRangeSet().value, data);
		}
		// The label follows the view at once, even while a load for the new month is still
		// running.
		showMonth();
	}

	@Override
	public void onTouch(DateCell cell) {
		// Only days the data marks as having an issue react.
		if (!data.isValueSelected(cell.value)) {
			return;
		}
		// The month is shifted by one as in showMonth; the trailing + 1 is string concatenation,
		// so it appends the digit 1 to the formatted address.
		final String url = String.format(UrlConfig.newspaperDateSearchUrl, paperId, calendarView.getYear(),
				calendarView.getMonth() + 1, cell.value) + 1;
		new Thread() {
			@Override
			public void run() {
				final String pageUrl = ScholarshipJsonParser.parseFirstUrl(url, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(NPCalendarActivity.this, NewsPaperWebViewer.class);
						intent.putExtra("title", title);
						intent.putExtra("url", pageUrl);
						startActivity(intent);
					}
				});
			}
		}.start();
	}

	public void showMonth() {
		monthView.setText(getString(R.string.np_calendar_month, calendarView.getYear(), calendarView.getMonth() + 1));
	}

	public void hideWait() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		animation.setAnimationListener(new HideViewOnAnimationEnd(this, waitView));
		waitView.startAnimation(animation);
	}

	/**
	 * 0: the years; 1: the months of the newest year; 3: the months of a year paged to; 2: the days
	 * of a month.
	 */
	public class CalendarHandler extends Handler {
		public CalendarHandler() {
			// Tied to the main looper explicitly, so messages from the load threads always run on
			// the UI thread.
			super(Looper.getMainLooper());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every message carries a list of integers in obj: years, months or days.
			List<Integer> values = (List<Integer>) msg.obj;
			switch (msg.what) {
			case 0:
				data.loadDays(values);
				if (values.isEmpty()) {
					hideWait();
					return;
				}
				// If the -1 comes back as arg2, indexOf finds no such month and the year's last
				// month is chosen.
				new LoadYearCalendarThread(NPCalendarActivity.this, data.currentDay().value, false, -1).start();
				break;
			case 1:
			case 3:
				data.setRangeValues(msg.arg1, values);
				if (values.isEmpty()) {
					hideWait();
					return;
				}
				// Keeps the wanted month if the year has it, else the last one: months [1, 4, 7]
				// with arg2 4 give index 1 and month 4; arg2 5 gives index -1, month 7 and
				// selection index 2.
				int index = values.indexOf(msg.arg2);
				int month = index < 0 ? values.get(values.size() - 1) : msg.arg2;
				data.setSelection(data.getValues().indexOf(msg.arg1), index < 0 ? values.size() - 1 : index);
				new LoadMonthCalendarThread(NPCalendarActivity.this, msg.arg1, month).start();
				break;
			case 2:
				// Cached first, so later paging to this month redraws without a fetch.
				data.addRangeSet(msg.arg1, msg.arg2, values);
				calendarView.setMonth(msg.arg1, msg.arg2, data);
				showMonth();
				hideWait();
				break;
			}
		}
	}
}
