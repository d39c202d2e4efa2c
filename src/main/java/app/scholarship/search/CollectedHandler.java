/*
 * Applies updates to the collected screen's list and progress view. The no-argument Handler
 * constructor binds it to the Looper of the thread that creates it, so messages run there.
 */
package app.scholarship.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartetor.scholarship.ui.BookNationwideCollected;

import java.util.ArrayList;

public class CollectedHandler extends Handler {
    
    public final BookNationwideCollected collected;

    public CollectedHandler(BookNationwideCollected collected) {
        this.collected = collected;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 shows the progress view and refreshes the list, while code 2 hides it before
        // storing any results.
        switch (msg.what) {
            case 1:
                BookNationwideCollected.getProgressView(collected).setVisibility(View.VISIBLE);
                BookNationwideCollected.getListAdapter(collected).notifyDataSetChanged();
                break;
            case 2:
                BookNationwideCollected.getProgressView(collected).setVisibility(View.GONE);
                // msg.obj becomes the primary results only when arg1 and arg2 are both 1, and the
                // secondary results only when both are 2. A mixed pair such as arg1 = 1, arg2 = 2
                // stores nothing but still hides the progress view and refreshes the list.
                if (msg.arg1 == 1 && msg.arg2 == 1) {
                    BookNationwideCollected.setPrimaryResults(collected, (ArrayList) msg.obj);
                } else if (msg.arg1 == 2 && msg.arg2 == 2) {
                    BookNationwideCollected.setSecondaryResults(collected, (ArrayList) msg.obj);
                }
                BookNationwideCollected.getListAdapter(collected).notifyDataSetChanged();
                break;
        }
    }
}
