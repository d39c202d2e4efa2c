package app.home;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Starts the ISBN search when the keyboard's search, done or next action fires, or when Enter is
 * released.
 */
public class SearchActionListener implements TextView.OnEditorActionListener{

    public final HomeFragment owner;
    
    public SearchActionListener(HomeFragment fragment){
        owner = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT || ((event != null)
                        && (KeyEvent.ACTION_UP == event.getAction())
                            && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
            HomeFragment.refreshHomeStatic(owner);
        }
        // Always reports the action as handled, even for actions that start no search.
        return true;
    }
}
