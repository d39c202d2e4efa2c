/*
 * Turns a tap in the SelectBar into a search type code on SearchResourceActivity and sets the
 * matching hint in its keyword input. Only the selection callback does anything.
 */
package app.scholarship.search;

import android.view.View;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchResourceActivity;
import com.gartetor.scholarship.widget.SelectBar;

public class SearchTypeSelectListener implements SelectBar.SelectListener {
	
	public final SearchResourceActivity activity;

	public SearchTypeSelectListener(SearchResourceActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void moveAnimationOver() {
	}
	
	@Override
	public void onSelected(View v) {
		// Codes are chapter 0, book 1, journal 2, newspaper 3, video 4 and thesis 5; all but video
		// match SearchResultAdapter's type constants for the same kinds. A view with any other id
		// changes nothing.
		if(v.getId() == R.id.llChapter){
			SearchResourceActivity.setSearchType(activity, 0);
			activity.keywordInput.setHint(R.string.please_input_chapter_keyword);
		} else if(v.getId() == R.id.llBook){
			SearchResourceActivity.setSearchType(activity, 1);
			activity.keywordInput.setHint(R.string.please_input_book_keyword);
		} else if(v.getId() == R.id.llJournal){
			SearchResourceActivity.setSearchType(activity, 2);
			activity.keywordInput.setHint(R.string.please_input_journal_keyword);
		} else if(v.getId() == R.id.llNewspaper){
			SearchResourceActivity.setSearchType(activity, 3);
			activity.keywordInput.setHint(R.string.please_input_newspaper_keyword);
		} else if(v.getId() == R.id.llVideo){
			SearchResourceActivity.setSearchType(activity, 4);
			activity.keywordInput.setHint(R.string.please_input_video_keyword);
		} else if (v.getId() == R.id.llThesis) {
			SearchResourceActivity.setSearchType(activity, 5);
			activity.keywordInput.setHint(R.string.please_input_thesis_keyword);
		}
	}

}
