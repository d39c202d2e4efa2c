/*
 * Parses one page from PageMarkSyncer's label-notes request and drives its paging loop. Each call
 * replaces the syncer's marks with this page's labels, stores the cursor and the last-page flag,
 * attaches text read from the open EPUB, and hands the raw page to removeDeletedMarks. The finally
 * block then either commits the cursor as progress or fetches the next page with it.
 */
package app.mark.sync;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.google.gson.Gson;

import app.common.util.CollectionUtils;
import app.common.util.ReadProgressHelper;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles one page of labels from buildLabelNotesUrl: keeps the current user's labels,
 * applies deletions and local replacements, then asks for the next page.
 */
public class RemoteMarkListCallback implements Callback {

    public final PageMarkSyncer syncer;
    public final String bookId;

    public RemoteMarkListCallback(PageMarkSyncer syncer, String bookId) {
        this.syncer = syncer;
        this.bookId = bookId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        PageMarkSyncer.setFailed(syncer, true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx status or a null body does nothing, not even the finally block, so the loop
        // ends without any flag being set.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Becomes true only after a page with result 1 has been fully processed; an empty
                // body, another result or any exception leaves it false.
                boolean pageLoaded = false;
                try {
                    String responseStr = responseBody.string();
                    if (!TextUtils.isEmpty(responseStr)) {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        int result = jsonObject.getInt("result");
                        if (result == 1) {
                            // Cleared for each page, so marks never carries labels from an earlier
                            // page into removeDeletedMarks.
                            PageMarkSyncer.getMarks(syncer).clear();
                            JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                            // Without lastValue the previous cursor is kept and the next request
                            // reuses it, while lastPage is required and getInt throws if it is
                            // absent.
                            if (dataJson.has("lastValue")) {
                                PageMarkSyncer.setLastValue(syncer, dataJson.getLong("lastValue"));
                            }
                            PageMarkSyncer.setLastPage(syncer, dataJson.getInt("lastPage"));

                            Gson json = new Gson();
                            // MarkListTypeToken supplies the List<PageMark> type that Gson needs
                            // to build PageMark objects from the list string.
                            List<PageMark> remoteMarks = json.fromJson(dataJson.getString("list"), new MarkListTypeToken(this).getType());
                            if (!CollectionUtils.isEmpty(remoteMarks)) {
                                for (PageMark mark : remoteMarks) {
                                    // Keeps the current user's labels. A label with a null puid
                                    // throws here and the whole page fails.
                                    if (mark.getUserId().equalsIgnoreCase(CReader.get().getUserPuid())) {
                                        // The label's text, which the server does not keep, is
                                        // read from the open book.
                                        Bookmark start = new Bookmark();
                                        start.fileId = mark.getFileId();
                                        start.contentId = mark.getContentId();
                                        start.offset = mark.getOffset();
                                        Bookmark end = new Bookmark();
                                        end.fileId = mark.getFileId2();
                                        end.contentId = mark.getContentId2();
                                        end.offset = mark.getOffset2();
                                        String text = EpubDocument.get().nativeGetTextByBookmark(start, end);
                                        if (!TextUtils.isEmpty(text)) {
                                            mark.setContent(text);
                                        }
                                        PageMarkSyncer.getMarks(syncer).add(mark);
                                    }
                                }
                            }
                            // Passes the unfiltered remoteMarks, so deletion flags from every
                            // user's labels reach the local store.
                            PageMarkSyncer.removeDeletedMarks(syncer, remoteMarks);
                            pageLoaded = true;
                        }
                    }
                } catch (Exception e) {
                    PageMarkSyncer.setFailed(syncer, true);
                    Log.e(PageMarkSyncer.getTag(), Log.getStackTraceString(e));
                } finally {
                    // keep requesting pages until the server reports the last one or a page fails
                    if (!pageLoaded) {
                        PageMarkSyncer.setFailed(syncer, true);
                    }
                    // Example: a middle page with lastPage 0 goes to the else branch, while the
                    // final page with lastPage 1, or any failed page, stops here. Progress is
                    // committed only when failed is still false and a cursor exists.
                    if (!pageLoaded || PageMarkSyncer.getLastPage(syncer) == 1) {
                        if (!PageMarkSyncer.isFailed(syncer) && PageMarkSyncer.getLastValue(syncer) != -1) {
                            ReadProgressHelper.commitProgress(PageMarkSyncer.getContext(syncer), bookId, PageMarkSyncer.getLastValue(syncer));
                        }
                        Log.i(PageMarkSyncer.getTag(), "async complete");
                    } else {
                        Log.i(PageMarkSyncer.getTag(), "continue async");
                        // Clears failed before the next request, so the final commit depends only
                        // on how that request goes.
                        PageMarkSyncer.setFailed(syncer, false);
                        syncer.fetchMarks(bookId, String.valueOf(PageMarkSyncer.getLastValue(syncer)));
                    }
                }
            }
        }
    }
}
