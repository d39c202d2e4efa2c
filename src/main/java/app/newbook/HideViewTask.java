/*
 * Hides the loading view of the given NewBookView as INVISIBLE when run, which keeps the view's
 * space in the layout.
 */
package app.newbook;

import android.view.View;

import com.gartetor.bookstore.view.NewBookView;

public class HideViewTask implements Runnable {
    public final NewBookView view;

    public HideViewTask(NewBookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        NewBookView.getLoadingView(view).setVisibility(View.INVISIBLE);
    }
}
