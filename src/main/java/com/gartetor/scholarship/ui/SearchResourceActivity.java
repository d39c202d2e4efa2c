/*
 * Lets the user pick a kind of resource on a tab bar, type a keyword, and then starts the result
 * screen for that kind with the keyword. The starting tab comes from the int extra "searchType" (1
 * when absent) and is chosen by clicking that child of the SelectBar, which was given a
 * SearchTypeSelectListener built on this activity. Later, onClick uses searchType as an index into
 * the list of result screens, so the tab order and that list must match.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.SelectBar;

import app.scholarship.search.ScrollLeftRunnable;
import app.scholarship.search.ScrollRightRunnable;
import app.scholarship.search.SearchTypeSelectListener;
import app.util.ToastUtils;

/**
 * Picks what to search (chapters, books, journals, newspapers, videos or theses; "searchType"
 * extra, books by default) and opens that type's results for the keyword.
 */
public class SearchResourceActivity extends Activity implements View.OnClickListener {
	public int searchType;
	public HorizontalScrollView scrollView;
	public SelectBar selectBar;
	public EditText keywordInput;

	/**
	 * Static setter for searchType, the index onClick uses to pick the result screen.
	 */
	public static void setSearchType(SearchResourceActivity activity, int type) {
		activity.searchType = type;
	}

	public static HorizontalScrollView getScrollView(SearchResourceActivity activity) {
		return activity.scrollView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resource);
		scrollView = (HorizontalScrollView) findViewById(R.id.hsvTypes);
		selectBar = (SelectBar) findViewById(R.id.sbTypes);
		keywordInput = (EditText) findViewById(R.id.etKeyword);
		findViewById(R.id.btnSearch).setOnClickListener(this);
		selectBar.setSelectListener(new SearchTypeSelectListener(this));
		int type = getIntent().getIntExtra("searchType", 1);
		// Clicking the child at index type goes through the click handling the bar gives its
		// children, so the tab shows as chosen just as after a tap. The value must be a valid
		// child index; the scroll posted next uses half the child count to pick a side (6 tabs:
		// type 4 or 5 scrolls right, the rest left).
		selectBar.getChildAt(type).performClick();
		// the types on the right are out of sight at first
		scrollView.post(type > selectBar.getChildCount() / 2 ? new ScrollRightRunnable(this) : new ScrollLeftRunnable(this));
	}

	@Override
	public void onClick(View v) {
		String keyword = keywordInput.getText().toString();
		// Only an exactly empty string stops here; a keyword of only spaces still starts a search.
		if (keyword.equals("")) {
			ToastUtils.showMessage(this, "请输入搜索内容");
			return;
		}
		// Entry n must be the screen for tab n: 0 chapters, 1 books, 2 journals, 3 newspapers, 4
		// videos, 5 theses. A searchType outside 0 to 5 throws ArrayIndexOutOfBoundsException at
		// the lookup below.
		Class<?>[] screens = {SearchChapterActivity.class, SearchBookActivity.class, SearchJournalActivity.class,
				SearchNewspaperActivity.class, SearchVideoActivity.class, SearchThesisActivity.class};
		Intent intent = new Intent(this, screens[searchType]);
		// The result screens read their keyword from the "searchKeyWord" extra.
		intent.putExtra("searchKeyWord", keyword);
		startActivity(intent);
	}
}
