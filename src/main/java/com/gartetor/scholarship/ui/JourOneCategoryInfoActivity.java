/*
 * Shows one journal's details and its years. onCreate fills the text fields from the parcelable,
 * starts the cover load when there is an image link, and calls loadYears. loadYears fetches the
 * year list in the background and swaps it into the adapter on the UI thread. Tapping a year opens
 * JourYearActivity with the journal, all years and the tapped index.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.widget.GestureRelativeLayout;

import app.animation.ScholarshipJsonParser;
import app.image.loader.ImageLoaderManager;
import app.scholarship.search.CoverLoadListener;
import app.scholarship.search.InfoFlingListener;
import app.session.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One journal ("jourCateInfo" extra): its cover, name, unit, ISSN and period, and the years it has
 * (Chinese or foreign journal, "language_chinese").
 */
public class JourOneCategoryInfoActivity extends Activity {
	public JourCategoryInfo info;
	/**
	 * Defaults to true when the extra is missing, and picks which years address loadYears uses.
	 */
	public boolean chinese;
	public ImageView coverView;
	/**
	 * The adapter's list, cleared and refilled in place by loadYears.
	 */
	public List<Integer> years = new ArrayList<Integer>();
	public ArrayAdapter<Integer> yearAdapter;

	/**
	 * Exposes the cover view to code outside this class.
	 */
	public static ImageView getCoverView(JourOneCategoryInfoActivity activity) {
		return activity.coverView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jour_category_info);
		info = getIntent().getParcelableExtra("jourCateInfo");
		chinese = getIntent().getBooleanExtra("language_chinese", true);
		((GestureRelativeLayout) findViewById(R.id.grlContainer)).setGestureDetector(
				new GestureDetector(this, new InfoFlingListener(this, this)));
		coverView = (ImageView) findViewById(R.id.ivCover);
		((TextView) findViewById(R.id.tvTitle)).setText(info.name);
		((TextView) findViewById(R.id.tvUnit)).setText(info.unit);
		((TextView) findViewById(R.id.tvIssn)).setText(info.issn);
		((TextView) findViewById(R.id.tvPeriod)).setText(info.period);
		yearAdapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, years);
		((ListView) findViewById(R.id.lvContent)).setAdapter(yearAdapter);
		((ListView) findViewById(R.id.lvContent)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the year's issues, on the year wheel
				Intent intent = new Intent(JourOneCategoryInfoActivity.this, JourYearActivity.class);
				intent.putExtra("jourCateInfo", info);
				// putIntegerArrayListExtra takes an ArrayList, so the years are copied into one.
				intent.putIntegerArrayListExtra("years", new ArrayList<Integer>(years));
				// The row position, not the year itself: the third row sends 2, whatever year it
				// shows.
				intent.putExtra("year", position);
				startActivity(intent);
			}
		});
		// The cover is only requested for a non-empty image link, with a cache file named magid +
		// ".jpg" in the cache directory.
		if (!TextUtils.isEmpty(info.imgLink)) {
			ImageLoaderManager.getInstance().loadImage(info.imgLink,
					new CoverLoadListener(this, new File(getCacheDir(), info.magid + ".jpg").getAbsolutePath()));
		}
		loadYears();
	}

	public void loadYears() {
		// magid fills the Chinese or foreign years address, depending on chinese.
		final String url = String.format(chinese ? UrlConfig.journalMagInfoUrl : UrlConfig.engMagYearUrl, info.magid);
		new Thread() {
			@Override
			public void run() {
				final List<Integer> list = new ArrayList<Integer>();
				// Parsed into a local list so the adapter's list changes only on the UI thread.
				ScholarshipJsonParser.parseYears(url, list);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						years.clear();
						years.addAll(list);
						yearAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
}
