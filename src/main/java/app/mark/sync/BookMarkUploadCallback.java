/*
 * Handles the reply to one upload made during syncBookMarks and settles the local row once the
 * server accepts it with result 1: a DELETE mark is removed by uuid, and a MODIFY mark goes back
 * to DEFAULT and its row is updated. Errors only set the manager's syncFailed flag.
 */
package app.mark.sync;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.elnoren.reader.epub.mark.BookMarks;

import java.io.IOException;

import org.json.JSONObject;

public class BookMarkUploadCallback implements Callback {
    public final NoteSyncManager manager;
    public final BookMarks marks;
    public final String bookId;

    public BookMarkUploadCallback(NoteSyncManager manager, BookMarks marks, String bookId) {
        this.manager = manager;
        this.marks = marks;
        this.bookId = bookId;
    }

    public void onFailure(Call call, IOException e) {
        NoteSyncManager.setSyncFailed(this.manager, true);
    }

    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    String jsonObject = responseBody.string();
                    JSONObject jsObj = new JSONObject(jsonObject);
                    // A result other than 1 leaves the row untouched and does not flag failure.
                    if (jsObj.getInt("result") == 1) {
                        // operation holds an Operation ordinal, so reordering that enum would change
                        // which marks take each branch.
                        if (this.marks.getOperation() == BookMarks.Operation.DELETE.ordinal()) {
                            // The row is removed by the mark's uuid under the book id that was
                            // given to uploadBookMark.
                            NoteSyncManager.deleteBookMark(this.manager, this.bookId, this.marks);
                        } else if (this.marks.getOperation() == BookMarks.Operation.MODIFY.ordinal()) {
                            // Resetting to DEFAULT before the update keeps getPendingBookMarks
                            // from returning this mark again.
                            this.marks.setOperation(BookMarks.Operation.DEFAULT.ordinal());
                            NoteSyncManager.getDatabase(this.manager).updateBookMark(this.marks);
                        }
                    }
                } catch (Exception e) {
                    NoteSyncManager.setSyncFailed(this.manager, true);
                    Log.e(NoteSyncManager.getTag(), Log.getStackTraceString(e));
                }

            }
        } else {
            response.close();
            NoteSyncManager.setSyncFailed(this.manager, true);
        }
    }
}
