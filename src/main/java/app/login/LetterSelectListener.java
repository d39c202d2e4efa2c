/*
 * Bridge from the letter index widget to SelectSchoolActivity; each selected letter is handed,
 * with the stored activity, to the static scrollToLetterOf.
 */
package app.login;

import com.gartetor.school.SelectSchoolActivity;
import com.gartetor.widget.SchoolLettersLinearLayout;

/**
 * 学校索引下线，滑动列表滚动到该字母开头的学校的列表位置
 */
public class LetterSelectListener implements SchoolLettersLinearLayout.OnScrollListener {

	public final SelectSchoolActivity activity;

	public LetterSelectListener(SelectSchoolActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLetterSelected(char letter) {
		SelectSchoolActivity.scrollToLetterOf(activity, letter);
	}
	
}
