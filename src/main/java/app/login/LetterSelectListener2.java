/*
 * Connects the letter index bar to the activity: each selected letter is passed unchanged to
 * SchoolDistrictActivity.scrollToLetter for the bound activity.
 */
package app.login;

import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.widget.SchoolLettersLinearLayout;

public class LetterSelectListener2 implements SchoolLettersLinearLayout.OnScrollListener{

    public final SchoolDistrictActivity activity;

    public LetterSelectListener2(SchoolDistrictActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterSelected(char letter) {
        SchoolDistrictActivity.scrollToLetter(activity, letter);
    }

}
