/*
 * Fetches a single cloud file record from one of three endpoints through a task, then hands the
 * parsed CloudFile, or null, to the caller's AsyncCallback. Each request creates its own
 * FileFetchTask, so separate calls do not share state. getAppVersion formats the app version as
 * versionCode_versionName.
 */
package app.cloud.disk;

import android.content.Context;
import android.text.TextUtils;

import app.book.shelf.BookServiceHolder;
import app.api.ApiUrls;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.NetworkUtils;
import com.gartetor.cloud.CloudFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileRequester {

    public void requestFileById(String id, AsyncCallback callback) {
        FileFetchTask task = new FileFetchTask();
        task.setCallback4(callback);
        task.execute(ApiUrls.yunFileOpenUrl(id));
    }

    public void requestRoot(AsyncCallback callback) {
        FileFetchTask task = new FileFetchTask();
        task.setCallback4(callback);
        task.execute(ApiUrls.yunFileStateUrl());
    }

    public void requestDefault(AsyncCallback callback) {
        FileFetchTask task = new FileFetchTask();
        task.setCallback4(callback);
        task.execute(ApiUrls.yunFileCloseUrl());
    }

    public static String getAppVersion(Context context) {
        BookServiceHolder holder = BookServiceHolder.getInstance();
        int versionCode = holder.getVersionCode(context);
        String versionName = holder.getVersionName(context);
        // For example, version code 12 and version name 3.1 give 12_3.1.
        return String.format("%d_%s", versionCode, versionName);
    }

    class FileFetchTask extends AsyncTask2<String, Void, CloudFile> {

        public AsyncCallback callback4;

        public FileFetchTask() {
        }

        public void setCallback4(AsyncCallback callback4) {
            this.callback4 = callback4;
        }

        @Override
        public CloudFile doInBackground(String... params) {
            // The first parameter is the URL, and its response body is parsed into the task's
            // result.
            String url = params[0];
            String json = NetworkUtils.fetchResponse(url);
            CloudFile file = parseFile(json);
            return file;
        }

        /**
         * Returns null for an empty response, invalid JSON, a result other than 1, or a missing
         * msg object. Otherwise it returns a CloudFile with id, name and open taken from msg.
         * optString gives an empty string and optBoolean gives false for any key that is missing.
         */
        public final CloudFile parseFile(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            CloudFile file = null;
            try {
                JSONObject jsonObj = new JSONObject(json);
                int result = jsonObj.optInt("result");
                if (result == 1) {
                    JSONObject jsonObj2 = jsonObj.optJSONObject("msg");
                    if (jsonObj2 != null) {
                        file = new CloudFile();
                        file.setId(jsonObj2.optString("id"));
                        file.setName(jsonObj2.optString("name"));
                        file.setOpen(jsonObj2.optBoolean("open"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return file;
        }

        @Override
        public void onPostExecute(CloudFile result) {
            super.onPostExecute(result);
            // The callback is optional; without one the result is dropped.
            if (callback4 != null) {
                callback4.onPostExecute(result);
            }
        }
    }

}
