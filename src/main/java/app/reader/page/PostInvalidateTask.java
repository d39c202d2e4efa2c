/*
 * Posted after a load finishes to redraw the book view, skipped when the context is a finishing
 * Activity or there is no current page.
 */
package app.reader.page;

import android.app.Activity;
import android.content.Context;

public class PostInvalidateTask implements Runnable {
    public final BasePageMode pageMode;
    public PostInvalidateTask(BasePageMode mode) {
        pageMode = mode;
    }

    @Override
    public void run() {
        // 如果不是Activity则继续刷新
        Context context = pageMode.mContext;
        // A context that is not an Activity never blocks the redraw.
        if (context != null && context instanceof Activity) {
            Activity ac = (Activity) context;

            if (ac.isFinishing()) {

                return;

            }

        }

        if (pageMode.mCurPage != null) {

            pageMode.mBookView.postInvalidate();

        }

    }

}
