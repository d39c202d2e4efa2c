/*
 * Handles the reply to a single pushed bookmark and reports the outcome to a Handler through
 * Message.arg1: 1 when the server's version, deleted flag and uuid were copied into a DEFAULT
 * mark, 2 when a DELETE mark was acknowledged and handed to NoteSyncManager.saveBookMark, 0 on an
 * error status, a result other than 1 or a parse failure. The mark is the obj of every message
 * sent.
 */
package app.mark.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.elnoren.reader.epub.mark.BookMarks;

import java.io.IOException;

import org.json.JSONObject;

public class BookMarkSyncCallback implements Callback {
    public final NoteSyncManager manager;
    public final Handler handler;
    public final BookMarks marks;

    public BookMarkSyncCallback(NoteSyncManager manager, Handler handler, BookMarks marks) {
        this.manager = manager;
        this.handler = handler;
        this.marks = marks;
    }

    /**
     * A transport failure sends no message, so the handler hears nothing for this mark.
     */
    public void onFailure(Call call, IOException e) {
    }

    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            // Reading and parsing the body happen inside the posted runnable, on the handler's
            // thread rather than the network callback thread.
            this.handler.post(() -> {
                if (responseBody != null) {
                    try {
                        String jsonObject = responseBody.string();
                        JSONObject jsObj = new JSONObject(jsonObject);
                        JSONObject dataObj;
                        Message message = this.handler.obtainMessage();
                        if (jsObj.getInt("result") == 1) {
                            int version;
                            String uuid;
                            // Only a DEFAULT mark takes the server's data; a deleted flag of 1
                            // turns it into DELETE, any other value leaves it DEFAULT.
                            if (this.marks.getOperation() == BookMarks.Operation.DEFAULT.ordinal()) {
                                dataObj = new JSONObject(jsObj.getString("data"));
                                version = dataObj.getInt("version");
                                int deleted = dataObj.getInt("deleted");
                                uuid = dataObj.getString("uuid");
                                this.marks.setVersion((long)version);
                                this.marks.setOperation((deleted == 1 ? BookMarks.Operation.DELETE : BookMarks.Operation.DEFAULT).ordinal());
                                this.marks.setUuid(uuid);
                                message.arg1 = 1;
                            } else if (this.marks.getOperation() == BookMarks.Operation.DELETE.ordinal()) {
                                // A DELETE mark takes nothing from the reply; it is passed to
                                // saveBookMark and reported with arg1 2.
                                message.arg1 = 2;
                                NoteSyncManager.saveBookMark(this.manager, this.marks);
                            }

                            // Any other operation, such as MODIFY, sends the message with arg1
                            // left as obtainMessage gave it.
                            message.obj = this.marks;
                            message.sendToTarget();
                        } else {
                            message.arg1 = 0;
                            message.obj = this.marks;
                            message.sendToTarget();
                        }
                    } catch (Exception e) {
                        Message errorMessage = this.handler.obtainMessage();
                        errorMessage.arg1 = 0;
                        errorMessage.obj = this.marks;
                        errorMessage.sendToTarget();
                        Log.e(NoteSyncManager.getTag(), Log.getStackTraceString(e));
                    }

                }
            });
        } else {
            // A non-success status reports arg1 0 right away on the network callback thread,
            // without posting.
            response.close();
            Message errorMessage = this.handler.obtainMessage();
            errorMessage.arg1 = 0;
            errorMessage.obj = this.marks;
            errorMessage.sendToTarget();
        }
    }
}
