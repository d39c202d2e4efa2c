/*
 * Background thread that saves one SearchResultInfo through the ISBN loading screen's data
 * manager, so the save runs off the main thread.
 */
package app.home;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.ui.CaptureISBNLoading;

public class IsbnSearchThread extends Thread{

    public final SearchResultInfo info;
    public final CaptureISBNLoading loading;

    public IsbnSearchThread(CaptureISBNLoading loading, SearchResultInfo info) {
        super();
        this.loading = loading;
        this.info = info;
    }

    @Override
    public void run() {
        CaptureISBNLoading.getDataManager(loading).save(info);
    }
}
