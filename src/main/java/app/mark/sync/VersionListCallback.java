/*
 * Parses one page of label versions for MarkSyncManager and starts the comparison step. Each entry
 * becomes a LabelVersions appended to the manager's versions list, which fetchVersions cleared
 * before the request. The page's cursor and last-page flag are stored on the manager. syncVersions
 * then removes, uploads and fetches marks, and its pull callback decides whether another version
 * page follows.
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

public class VersionListCallback implements Callback {

    public final MarkSyncManager manager;
    public final Context context;
    public final String bookId;
    public final Handler handler;

    public VersionListCallback(MarkSyncManager manager, Context context, String bookId, Handler handler) {
        this.manager = manager;
        this.context = context;
        this.bookId = bookId;
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MarkSyncManager.setFailed(manager, true);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    String responseStr = responseBody.string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                        JSONArray versionListJson = new JSONArray(dataJson.getString("list"));
                        // lastValue is optional and keeps its previous value when absent, while a
                        // missing lastPage or any missing entry field throws and drops the whole
                        // page.
                        if (dataJson.has("lastValue")) {
                            MarkSyncManager.setLastValue(manager, dataJson.getLong("lastValue"));
                        }
                        MarkSyncManager.setLastPage(manager, dataJson.getInt("lastPage"));
                        for (int i = 0;i < versionListJson.length(); ++i) {
                            JSONObject itemJso = versionListJson.getJSONObject(i);
                            LabelVersions labelVersions = new LabelVersions();
                            labelVersions.setDeleted(itemJso.getInt("deleted"));
                            labelVersions.setId(itemJso.getInt("id"));
                            labelVersions.setModifyTime(itemJso.getLong("modifyTime"));
                            labelVersions.setVersion(itemJso.getInt("version"));
                            labelVersions.setUuid(itemJso.getString("uuid"));
                            MarkSyncManager.getVersions(manager).add(labelVersions);
                        }
                    }
                    // Runs even when result is not 1, with an empty list, so local uploads and the
                    // pull step still happen using the previous lastPage.
                    MarkSyncManager.syncVersions(manager, MarkSyncManager.getVersions(manager), context, bookId, handler);
                } catch (Exception e) {
                    MarkSyncManager.setFailed(manager, true);
                    Log.e(MarkSyncManager.getTag(), Log.getStackTraceString(e));
                }
            }
        }
    }
}
