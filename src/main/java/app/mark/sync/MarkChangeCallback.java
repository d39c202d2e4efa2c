/*
 * Handles the server's reply to uploading one locally changed mark. When the reply's result is 1,
 * a mark pending deletion is removed from the local store, and a modified mark is reset to the
 * default operation and saved again. Transport errors and JSON parse errors set the manager's
 * failed flag.
 */
package app.mark.sync;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.elnoren.reader.epub.mark.PageMark;

import java.io.IOException;

import org.json.JSONObject;

public class MarkChangeCallback implements Callback {

    public final MarkSyncManager manager;
    public final PageMark mark;
    public final String bookId;

    public MarkChangeCallback(MarkSyncManager manager, PageMark mark, String bookId) {
        this.manager = manager;
        this.mark = mark;
        this.bookId = bookId;
    }

    @Override
    public void onFailure(Call call, IOException e)  {
        MarkSyncManager.setFailed(manager, true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx status, a null body or a result other than 1 leaves both the mark and the
        // failed flag unchanged.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    String responseStr = responseBody.string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        // Operations are compared by ordinal, and a mark in any other state needs
                        // nothing done after upload.
                        if (mark.getOperation() == PageMark.Operation.DELETE.ordinal()) {
                            // Deletes by the mark's uuid within bookId.
                            MarkSyncManager.removeMarkFromBook(manager, bookId, mark);
                        } else if (mark.getOperation() == PageMark.Operation.MODIFY.ordinal()) {
                            mark.setOperation(PageMark.Operation.DEFAULT.ordinal());
                            MarkSyncManager.getMarkDao(manager).updatePageMark(mark);
                        }
                    }
                } catch (Exception e) {
                    MarkSyncManager.setFailed(manager, true);
                    Log.e(MarkSyncManager.getTag(), Log.getStackTraceString(e));
                }
            }
        }
    }
}
