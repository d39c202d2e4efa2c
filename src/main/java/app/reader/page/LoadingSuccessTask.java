/*
 * Runs on the handler after loadPages finds a current page: it clears the loading state, then
 * hands that page to the callback.
 */
package app.reader.page;

public class LoadingSuccessTask implements Runnable {

    public final BasePageMode pageMode;

    public LoadingSuccessTask(BasePageMode mode) {
        pageMode = mode;
    }

    @Override
    public void run() {

        pageMode.onLoadDone();
        // 加载成功
        pageMode.mCallback
                .loadingPageSuccess(pageMode.mCurPage);

    }

}
