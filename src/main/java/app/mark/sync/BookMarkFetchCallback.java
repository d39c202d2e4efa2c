/*
 * Handles the reply to a bookmark-list request and closes each paging round of the sync. Items are
 * kept only when their book id and user puid match this book and the current user; they become
 * BookMarks that NoteSyncManager fills with page text and inserts. Then lastPage, set earlier by
 * LabelVersionsFetchCallback, picks the next step: finish the sync, or request the next page of
 * label versions after lastValue, which repeats the fetch, reconcile and fetch cycle.
 */
package app.mark.sync;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.mark.BookMarks;

import app.common.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookMarkFetchCallback implements Callback {
    public final NoteSyncManager manager;
    public final String bookId;
    public final Context context;
    public final Handler handler;

    public BookMarkFetchCallback(NoteSyncManager manager, String bookId, Context context, Handler handler) {
        this.manager = manager;
        this.bookId = bookId;
        this.context = context;
        this.handler = handler;
    }

    /**
     * A transport failure only flags the manager; no completion message is sent and no next page
     * is requested.
     */
    public void onFailure(Call call, IOException e) {
        NoteSyncManager.setSyncFailed(this.manager, true);
    }

    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    String body = responseBody.string();
                    JSONObject jsonObject = new JSONObject(body);
                    // Any other result stores nothing, but the finally block still advances the
                    // paging.
                    if (jsonObject.getInt("result") == 1) {
                        List records = new ArrayList();
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray items = new JSONArray(data.getString("list"));
                        if (items.length() > 0) {
                            for(int i = 0; i < items.length(); ++i) {
                                JSONObject item = items.getJSONObject(i);
                                BookMarks marks = new BookMarks();
                                String itemBookId = item.getString("bookId");
                                String puid = item.getString("puid");
                                // Both ids must be non-empty and match ignoring case; items for
                                // another book or another user are dropped.
                                if (!TextUtils.isEmpty(itemBookId) && !TextUtils.isEmpty(puid) && itemBookId.equalsIgnoreCase(this.bookId) && puid.equalsIgnoreCase(CReader.get().getUserPuid())) {
                                    marks.setBookId(itemBookId);
                                    marks.setContentId(item.getInt("contentId"));
                                    marks.setCreateTime(item.getLong("createTime"));
                                    // The server's deleted flag is stored directly as the
                                    // operation value.
                                    marks.setOperation(item.getInt("deleted"));
                                    marks.setFileId(item.getInt("fileId"));
                                    marks.setUuid(item.getString("uuid"));
                                    marks.setVersion((long)item.getInt("version"));
                                    marks.setOffset(item.getInt("offset"));
                                    marks.setUserId(puid);
                                    records.add(marks);
                                }
                            }
                        }

                        if (!CollectionUtils.isEmpty(records)) {
                            NoteSyncManager.saveBookMarks(this.manager, records);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure flags the sync as failed, then still reaches the finally
                    // block.
                    NoteSyncManager.setSyncFailed(this.manager, true);
                    Log.e(NoteSyncManager.getTag(), Log.getStackTraceString(e));
                } finally {
                    // Finish once the last page was reached, otherwise request the next page
                    if (NoteSyncManager.getLastPage(this.manager) == 1) {
                        // lastPage 1 ends the cycle: progress is saved from lastValue unless the
                        // sync failed, the handler gets the arg1 3 message, and lastPage goes back
                        // to 0.
                        NoteSyncManager.saveReadingPosition(this.manager, this.context, this.bookId);
                        NoteSyncManager.sendSyncComplete(this.manager, this.handler);
                        NoteSyncManager.setLastPage(this.manager, 0);
                        Log.i(NoteSyncManager.getTag(), "async complete");
                    } else {
                        Log.i(NoteSyncManager.getTag(), "continue async");
                        // Otherwise the next page of label versions is requested after lastValue,
                        // passed as text.
                        this.manager.fetchLabelVersions(this.context, String.valueOf(NoteSyncManager.getLastValue(this.manager)), this.bookId, this.handler);
                    }
                }
            }

        } else {
            // A non-success status fails the sync at once and still sends the completion message.
            response.close();
            NoteSyncManager.setSyncFailed(this.manager, true);
            NoteSyncManager.sendSyncComplete(this.manager, this.handler);
        }
    }
}
