/*
 * Handles the reply to a request for full labels by id during MarkSyncManager's version sync.
 * Entries that belong to this book and the signed-in user become PageMarks. When their range is
 * complete, they get their text from the open EPUB, and they are then written locally through
 * MarkSyncManager.deleteMarks. Whatever happens while parsing, the finally block moves the loop
 * on: on the last version page it saves the cursor, signals the handler and resets lastPage,
 * otherwise it requests the next version page.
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
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.EpubDocument;

import app.common.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkPullCallback implements Callback {

    public final MarkSyncManager manager;

    /**
     * The context and handler are only passed on, to saveLastValue, notifySyncDone and the next
     * fetchVersions call.
     */
    public final Context context;
    public final Handler handler;
    public final String bookId;

    public MarkPullCallback(MarkSyncManager manager, String bookId, Context context, Handler handler) {
        this.manager = manager;
        this.bookId = bookId;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MarkSyncManager.setFailed(manager, true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx status or a null body skips everything, including the paging step in finally.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    String responseStr = responseBody.string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        List<PageMark> pageMarkList = new ArrayList<>();
                        // data is read as a string and parsed again as an object, and its list
                        // field is handled the same way.
                        JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                        JSONArray labelListJson = new JSONArray(dataJson.getString("list"));
                        if (labelListJson.length() > 0) {
                            for (int i = 0; i < labelListJson.length(); ++i) {
                                JSONObject labelJso = labelListJson.getJSONObject(i);
                                PageMark pageMark = new PageMark();
                                // Entries without bookId are skipped, while an entry with bookId
                                // but no puid throws and sends the whole page to the catch block.
                                if (labelJso.has("bookId")) {
                                    // This local bookId shadows the field, which is why the
                                    // comparison below uses this.bookId.
                                    String bookId = labelJso.getString("bookId");
                                    String puid = labelJso.getString("puid");
                                    // Only labels for this book and the signed-in user are kept,
                                    // compared case-insensitively, and all others are dropped
                                    // without error.
                                    if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(puid) && bookId.equalsIgnoreCase(this.bookId) && puid.equalsIgnoreCase(CReader.get().getUserPuid())) {
                                        pageMark.setBookId(bookId);
                                        pageMark.setCreateTime(labelJso.getLong("createTime"));
                                        pageMark.setModifyTime(labelJso.getLong("modifyTime"));
                                        // The server's deleted flag is stored directly as the
                                        // operation value, so it has to match the ordinals of
                                        // PageMark.Operation.
                                        pageMark.setOperation(labelJso.getInt("deleted"));
                                        pageMark.setUuid(labelJso.getString("uuid"));
                                        pageMark.setVersion(labelJso.getInt("version"));
                                        pageMark.setUserId(puid);
                                        // type, noteCid and mark are optional and stay unset on
                                        // the PageMark when absent.
                                        if (labelJso.has("type")) {
                                            int type = labelJso.getInt("type");
                                            pageMark.setType(type);
                                        }
                                        if (labelJso.has("noteCid")) {
                                            pageMark.setNoteId(labelJso.getString("noteCid"));
                                        }
                                        if (labelJso.has("mark")) {
                                            pageMark.setMark(labelJso.getString("mark"));
                                        }
                                        // The presence of each end field also gates reading its
                                        // start field, which must then exist or getInt throws.
                                        if (labelJso.has("contentId2")) {
                                            pageMark.setContentId2(labelJso.getInt("contentId2"));
                                            pageMark.setContentId(labelJso.getInt("contentId"));
                                        }
                                        if (labelJso.has("fileId2")) {
                                            pageMark.setFileId2(labelJso.getInt("fileId2"));
                                            pageMark.setFileId(labelJso.getInt("fileId"));
                                        }
                                        if (labelJso.has("offset2")) {
                                            pageMark.setOffset2(labelJso.getInt("offset2"));
                                            pageMark.setOffset(labelJso.getInt("offset"));
                                        }

                                        // Text is fetched only when all three end fields exist, so
                                        // a label with contentId2 and fileId2 but no offset2 keeps
                                        // its ids but gets no content.
                                        if (labelJso.has("contentId2") && labelJso.has("offset2") && labelJso.has("fileId2")) {
                                            Bookmark startBookmark = new Bookmark();
                                            startBookmark.fileId = pageMark.getFileId();
                                            startBookmark.contentId = pageMark.getContentId();
                                            startBookmark.offset = pageMark.getOffset();

                                            Bookmark endMark = new Bookmark();
                                            endMark.fileId = pageMark.getFileId2();
                                            endMark.contentId = pageMark.getContentId2();
                                            endMark.offset = pageMark.getOffset2();

                                            String selectedText = EpubDocument.get().nativeGetTextByBookmark(startBookmark, endMark);
                                            if (!TextUtils.isEmpty(selectedText)) {
                                                pageMark.setContent(selectedText);
                                            }
                                        }
                                        pageMarkList.add(pageMark);
                                    }
                                }
                            }
                        }

                        // deleteMarks writes each pulled label through markDao.replacePageMark.
                        if (!CollectionUtils.isEmpty(pageMarkList)) {
                            MarkSyncManager.deleteMarks(manager, pageMarkList);
                        }
                    }
                } catch (Exception e) {
                    MarkSyncManager.setFailed(manager, true);
                    Log.e(MarkSyncManager.getTag(), Log.getStackTraceString(e));
                } finally {
                    // keep requesting version pages until the server reports the last one
                    if (MarkSyncManager.getLastPage(manager) == 1) {
                        // saveLastValue stores the cursor only when failed is false and lastValue
                        // is not -1, and lastPage is then reset to 0.
                        MarkSyncManager.saveLastValue(manager, context, bookId);
                        // Sends the message with arg1 3 to the handler, if there is one.
                        MarkSyncManager.notifySyncDone(manager, handler);
                        MarkSyncManager.setLastPage(manager, 0);
                        Log.i(MarkSyncManager.getTag(), "async complete");
                    } else {
                        Log.i(MarkSyncManager.getTag(), "continue async");
                        // Also runs after an exception, using the cursor from the latest
                        // VersionListCallback, so the chain repeats: fetchVersions, then
                        // syncVersions, then fetchMarks, then back here.
                        manager.fetchVersions(context, String.valueOf(MarkSyncManager.getLastValue(manager)), bookId, handler);
                    }
                }
            }
        }
    }
}
