/*
 * BookPathRequestHelper subclass that holds the chapter search activity. Its proccesPathResponse
 * override is empty, so path responses delivered here are dropped.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.SearchChapterActivity;

import app.pathserver.BookPathRequestHelper;
import app.pathserver.PathBookInfo;

public class SearchChapterListener extends BookPathRequestHelper {
    
    public final SearchChapterActivity activity;

    public SearchChapterListener(SearchChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void proccesPathResponse(String urlurl, PathBookInfo obj) {

    }
}
