/*
 * Lists the categories of one library. onCreate starts an RssCatalogLoadTask for bookType's
 * category url with a CategoryLoadCallback built on this screen, and CategoryAdapter reads the
 * names straight from the categories list. A tapped category opens BookCateDetailInfoActivity with
 * its name, its key as keyWord and the search url for the same bookType. A load still running is
 * cancelled when the screen is destroyed.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.document.RssCataInfo;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiUrls;
import app.base.BaseFragmentActivity;
import app.bookstore.home.CategoryFlingListener;
import app.bookstore.home.CategoryLoadCallback;
import app.opds.task.RssCatalogLoadTask;

/**
 * The categories of a built-in library ("lib", "bookType"); a category opens its books.
 */
public class BookStoreCategoryActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	public List<RssCataInfo> categories = new ArrayList<RssCataInfo>();
	public ArrayAdapter<String> adapter;
	public View loadingView;
	public int bookType;
	public RssCatalogLoadTask loadTask;
	public GestureDetector gestureDetector;

	/**
	 * Static accessors give code outside this class the categories list, the adapter, the loading
	 * view and the screen as a Context; the raw List and ArrayAdapter types drop the element
	 * types.
	 */
	public static List getCategories(BookStoreCategoryActivity activity) {
		return activity.categories;
	}

	public static ArrayAdapter getAdapter(BookStoreCategoryActivity activity) {
		return activity.adapter;
	}

	public static View getLoadingView(BookStoreCategoryActivity activity) {
		return activity.loadingView;
	}

	public static Context getContext(BookStoreCategoryActivity activity) {
		return activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_store_category);
		OpdsLibraryInfo lib = getIntent().getParcelableExtra("lib");
		// 0 when the intent has no bookType; that value goes into the url as the string "0".
		bookType = getIntent().getIntExtra("bookType", 0);
		// The title is set only when a library was passed.
		if (lib != null) {
			((TextView) findViewById(R.id.tvTitle)).setText(lib.getTitle());
		}
		loadingView = findViewById(R.id.pbLoading);
		ListView listView = (ListView) findViewById(R.id.lvCategory);
		adapter = new CategoryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		gestureDetector = new GestureDetector(this, new CategoryFlingListener(this, this));

		loadTask = new RssCatalogLoadTask(new CategoryLoadCallback(this));
		loadTask.execute(ApiUrls.epubCategoryUrl(String.valueOf(bookType)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the categories list, the same list the adapter counts, so rows and
		// categories line up.
		RssCataInfo info = categories.get(position);
		Intent intent = new Intent(this, BookCateDetailInfoActivity.class);
		intent.putExtra("title", info.name);
		intent.putExtra("searchUrl", ApiUrls.epubBookCateSearchUrl(String.valueOf(bookType)));
		intent.putExtra("keyWord", info.key);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDestroy() {
		// A finished task is left alone; one still loading is cancelled before the screen goes.
		if (loadTask != null && !loadTask.isFinished()) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	/** Shows each category's name. */
	public static class CategoryAdapter extends ArrayAdapter<String> {
		public final BookStoreCategoryActivity activity;

		public CategoryAdapter(BookStoreCategoryActivity activity) {
			// ArrayAdapter puts each getItem string into the row's tvName text view.
			super(activity, R.layout.book_store_category_item, R.id.tvName);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.categories.size();
		}

		@Override
		public String getItem(int position) {
			return activity.categories.get(position).name;
		}
	}
}
