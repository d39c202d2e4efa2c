/*
 * Reports the outcome of uploading a single mark to the caller's Handler as a Message whose obj is
 * the mark. The reply is read and parsed inside a Runnable posted to that handler, so the body is
 * consumed, and any local delete happens, on the handler's thread. arg1 is 1 for a kept mark
 * refreshed from the server, 2 for a deleted mark removed locally, and 0 for a rejected or
 * unparsable reply.
 */
package app.mark.sync;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.elnoren.reader.epub.mark.PageMark;

import java.io.IOException;

import org.json.JSONObject;

public class MarkUploadCallback implements Callback {

    public final MarkSyncManager manager;
    public final Handler handler;
    public final PageMark mark;

    public MarkUploadCallback(MarkSyncManager manager, Handler handler, PageMark mark) {
        this.manager = manager;
        this.handler = handler;
        this.mark = mark;
    }

    /**
     * Network failures send no message, so the handler hears nothing about this mark.
     */
    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) {
        // handler must be non-null, and a null body still posts a Runnable that then does nothing.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            handler.post(() -> {
                if (responseBody != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody.string());
                        int result = jsonObject.getInt("result");
                        Message message = handler.obtainMessage();
                        if (result == 1) {
                            // With result 1, other operations such as MODIFY send the message
                            // without setting arg1.
                            if (mark.getOperation() == PageMark.Operation.DEFAULT.ordinal()) {
                                JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                                long modifyTime = dataJson.getLong("modifyTime");
                                int version = dataJson.getInt("version");
                                int deleted = dataJson.getInt("deleted");
                                String uuid = dataJson.getString("uuid");
                                // The new fields are set on the mark object only, and no store
                                // write happens in this branch.
                                mark.setModifyTime(modifyTime);
                                mark.setVersion(version);
                                // A server deleted value of 1 turns the mark into a pending
                                // deletion, and any other value keeps it as default.
                                mark.setOperation(deleted == 1 ? PageMark.Operation.DELETE.ordinal() : PageMark.Operation.DEFAULT.ordinal());
                                mark.setUuid(uuid);
                                message.arg1 = 1;
                            } else if (mark.getOperation() == PageMark.Operation.DELETE.ordinal()) {
                                message.arg1 = 2;
                                MarkSyncManager.deleteMark(manager, mark);
                            }
                            message.obj = mark;
                            message.sendToTarget();
                        } else {
                            message.arg1 = 0;
                            message.obj = mark;
                            message.sendToTarget();
                        }
                    } catch (Exception e) {
                        Message message = handler.obtainMessage();
                        message.arg1 = 0;
                        message.obj = mark;
                        message.sendToTarget();
                        Log.e(MarkSyncManager.getTag(), Log.getStackTraceString(e));
                    }
                }
            });
        }
    }
}
