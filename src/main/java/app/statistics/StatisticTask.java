/*
 * Sends one stored statistic record over HTTP in the background and hands it back on success. The
 * record's method chooses the request: "GET" fetches its URL, while "POST" parses its stored
 * params string as a query into name-value pairs and posts them. A record tied to a named,
 * non-guest user is sent only while the manager reports that same user name and uid. The result is
 * the record when a response came back and null otherwise; onPostExecute forwards it to the
 * listener.
 */
package app.statistics;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.NetworkUtils;

import android.content.Context;
import android.text.TextUtils;

import com.gartetor.statistics.dao.StatisticInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class StatisticTask extends AsyncTask2<StatisticInfo, String, StatisticInfo> {
    public Context context;

    public AsyncCallback listener;

    public StatisticTask(Context context) {
        this.context = context;
    }

    public void setListener(AsyncCallback listener) {
        this.listener = listener;
    }

    @Override
    public StatisticInfo doInBackground(StatisticInfo... params) {
        // Only the first record passed to execute is used.
        StatisticInfo info = params[0];
        String result = null;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getUrl())) {
                StatisticManager manager = StatisticManager.getInstance(context);
                String userName = manager.getUserName();
                int uid = manager.getUid();

                // An empty user name, or "guest" in any letter case such as "Guest", counts as
                // anonymous, and such a record is sent without the identity check below.
                if (!TextUtils.isEmpty(info.getUsername()) && (
                        !info.getUsername().equalsIgnoreCase("guest"))) {
                    // a user's record is only sent while that same user is logged in
                    if (TextUtils.isEmpty(userName) || !userName.equals(info.getUsername()) || uid != info.getSchoolId()) {
                        // The record's school id is matched against the provider's uid, and the
                        // user name is matched case-sensitively. For example, a record for "a"
                        // with school id 7 is sent only if the current name is exactly "a" and
                        // getUid() returns 7; otherwise the task returns null and the record stays
                        // in the store.
                        return null;
                    }

                    // The method is matched exactly and case-sensitively; any value other than
                    // "GET" or "POST" sends nothing and leaves result null.
                    if (info.getMethod().equals("GET")) {
                        result = NetworkUtils.fetchResponse(info.getUrl());
                    } else if (info.getMethod().equals("POST")) {
                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        list = NetworkUtils.parseQuery(info.getParams());
                        result = NetworkUtils.post(info.getUrl(), list);
                    }

                } else {
                    if (info.getMethod().equals("GET")) {
                        result = NetworkUtils.fetchResponse(info.getUrl());
                    } else if (info.getMethod().equals("POST")) {
                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        list = NetworkUtils.parseQuery(info.getParams());
                        result = NetworkUtils.post(info.getUrl(), list);
                    }
                }

            }
        }

        // Success is judged only by whether a response string came back, not by what it says; null
        // tells the manager to keep the record.
        if (result != null) {
            return info;
        } else {
            return null;
        }
    }

    /**
     * The listener also receives null after a failed or skipped upload, and StatisticManager's
     * ResultListener ignores that case.
     */
    @Override
    public void onPostExecute(StatisticInfo result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
