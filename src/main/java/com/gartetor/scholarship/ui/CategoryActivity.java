/*
 * Browses book or journal categories one level at a time. load fetches a level's children on a
 * background thread and applies them on the UI thread. A clicked category is pushed onto path only
 * if it has children; one with none opens the list screen instead. Back pops path and reloads the
 * parent, and leaves the screen once path is empty.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.widget.GestureRelativeLayout;

import app.animation.ScholarshipJsonParser;
import app.scholarship.search.CateInfoAdapter;
import app.scholarship.search.CategoryBackClickListener;
import app.scholarship.search.CategoryFlingListener2;
import app.session.UrlConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Book or journal categories ("journal" extra): a category with sub-categories shows them, one
 * without opens its books (OneCategoryInfoAcitvity) or journals (JourOneCategoryActivity). Back
 * returns to the level above.
 */
public class CategoryActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Chooses the classify address, the top-level title and which list activity a leaf opens.
	 */
	public boolean journal;
	public ListView listView;
	public TextView titleView;
	/**
	 * The adapter's list, cleared and refilled in place by load.
	 */
	public List<CateInfo> categories = new ArrayList<CateInfo>();
	public CateInfoAdapter adapter;
	/** The categories opened so far, the current one last. */
	public LinkedList<CateInfo> path = new LinkedList<CateInfo>();

	public static void goBack(CategoryActivity activity) {
		activity.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scholar_category);
		journal = getIntent().getBooleanExtra("journal", false);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(getString(journal ? R.string.journal_category : R.string.book_category));
		findViewById(R.id.btnBack).setOnClickListener(new CategoryBackClickListener(this));
		((GestureRelativeLayout) findViewById(R.id.grlContainer)).setGestureDetector(
				new GestureDetector(this, new CategoryFlingListener2(this, this)));
		listView = (ListView) findViewById(R.id.lvContent);
		adapter = new CateInfoAdapter(this, categories);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		load(null);
	}

	@Override
	public void onBackPressed() {
		// At the top level there is nothing to pop, so back leaves the screen.
		if (path.isEmpty()) {
			super.onBackPressed();
			return;
		}
		// For example, path [A, B] becomes [A], and load(null) then shows A's children.
		path.removeLast();
		load(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicking does not push onto path yet; load pushes only after the child list proves
		// non-empty.
		load(categories.get(position));
	}

	/**
	 * Loads the sub-categories of the current level, or of the one clicked; a clicked category
	 * without any opens its list.
	 */
	public void load(final CateInfo clicked) {
		// A click loads the clicked category; otherwise the last opened one. At the top level path
		// is empty, so current is null and cid is left empty.
		CateInfo current = clicked != null ? clicked : path.peekLast();
		String base = journal ? UrlConfig.journalClassifyUrl : UrlConfig.bookClassifyUrl;
		// a guest's address ends without the "&" (or "?") that configure() gives a member's
		final String url = base + (base.endsWith("&") ? "" : base.contains("?") ? "&" : "?")
				+ "cid=" + (current == null ? "" : current.id);
		new Thread() {
			@Override
			public void run() {
				final List<CateInfo> list = ScholarshipJsonParser.parseCateList(url);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A clicked category with no children is a leaf: its list opens, and path
						// and the shown entries stay as they were.
						if (clicked != null && list.isEmpty()) {
							openList(clicked);
							return;
						}
						if (clicked != null) {
							// Pushed only here, so every entry in path is a level that had
							// children.
							path.add(clicked);
						}
						categories.clear();
						categories.addAll(list);
						adapter.notifyDataSetChanged();
						// The title follows the deepest opened category, or the fixed top title
						// when path is empty.
						titleView.setText(path.isEmpty() ? getString(journal ? R.string.journal_category
								: R.string.book_category) : path.getLast().name);
					}
				});
			}
		}.start();
	}

	public void openList(CateInfo category) {
		// Leaves open JourOneCategoryActivity for journals and OneCategoryInfoAcitvity for books,
		// with the CateInfo as the "cateInfo" extra.
		Intent intent = new Intent(this, journal ? JourOneCategoryActivity.class : OneCategoryInfoAcitvity.class);
		intent.putExtra("cateInfo", category);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
}
