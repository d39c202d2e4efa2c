/*
 * Handles one page of bookmark version records for the current user. A reply with result 1 updates
 * the manager's lastValue when present and its lastPage, and appends each record as a
 * LabelVersions to the manager's list, which fetchLabelVersions cleared before sending. The list
 * then goes to reconcileLabelVersions, which compares it with the local marks and starts the
 * uploads and the fetch of changed marks.
 */
package app.mark.sync;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.elnoren.reader.epub.mark.LabelVersions;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelVersionsFetchCallback implements Callback {
    public final Context context;
    public final String bookId;
    public final NoteSyncManager manager;
    public final Handler handler;

    public LabelVersionsFetchCallback(NoteSyncManager manager, Context context, String bookId, Handler handler) {
        this.manager = manager;
        this.context = context;
        this.bookId = bookId;
        this.handler = handler;
    }

    /**
     * A transport failure sets syncFailed and starts no reconcile.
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
                    if (jsonObject.getInt("result") == 1) {
                        JSONObject jsObj = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(jsObj.getString("list"));
                        // lastValue is optional; without it the previous value stays and the next
                        // page request reuses it.
                        if (jsObj.has("lastValue")) {
                            NoteSyncManager.setLastValue(this.manager, jsObj.getLong("lastValue"));
                        }

                        // lastPage is required: if it is absent getInt throws, the catch flags
                        // failure and no reconcile runs.
                        NoteSyncManager.setLastPage(this.manager, jsObj.getInt("lastPage"));

                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jswObj = jsonArray.getJSONObject(i);
                            LabelVersions labelVersions = new LabelVersions();
                            labelVersions.setDeleted(jswObj.getInt("deleted"));
                            labelVersions.setId(jswObj.getInt("id"));
                            labelVersions.setModifyTime(jswObj.getLong("modifyTime"));
                            labelVersions.setVersion(jswObj.getInt("version"));
                            labelVersions.setUuid(jswObj.getString("uuid"));
                            NoteSyncManager.getLabelVersions(this.manager).add(labelVersions);
                        }
                    }

                    // Runs for any parsed reply, also when result is not 1; the list then holds
                    // nothing from this reply, so only pending uploads and an empty fetch request
                    // follow.
                    NoteSyncManager.reconcileLabels(this.manager, NoteSyncManager.getLabelVersions(this.manager), this.context, this.bookId, this.handler);
                } catch (Exception e) {
                    NoteSyncManager.setSyncFailed(this.manager, true);
                    Log.e(NoteSyncManager.getTag(), Log.getStackTraceString(e));
                }

            }
        }
    }
}
