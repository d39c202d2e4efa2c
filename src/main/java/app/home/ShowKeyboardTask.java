package app.home;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Opens the soft keyboard on the ISBN input.
 */
public class ShowKeyboardTask extends TimerTask {

    public final HomeFragment page;

    public ShowKeyboardTask(HomeFragment fragment) {
        page = fragment;
    }

    @Override
    public void run() {
        InputMethodManager manager = (InputMethodManager) page.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(HomeFragment.getIsbnInput(page), InputMethodManager.SHOW_IMPLICIT);
    }
}
