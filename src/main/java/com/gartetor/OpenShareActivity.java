/*
 * A started activity with no data URI finishes at once; otherwise it starts an OpenShareThread on
 * that URI. requestParam performs the lookup and returns the server's parameter string. The static
 * fetchParam and openUri wrappers let callers holding the activity reach requestParam and
 * startViewIntent. On any failed lookup, requestParam posts a ShowToastTask through the shared
 * static Handler.
 */
package com.gartetor;

import app.ApiUrls;
import app.base.util.Logger;
import app.OpenShareThread;
import app.ShowToastTask;
import app.util.NetworkUtils;
import app.download.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles an opened share link: resolves its parameters on a background thread
 * and forwards the resulting URI as a VIEW intent.
 */
public class OpenShareActivity extends Activity {
    /**
     * Built with no Looper argument, so it is tied to the Looper of the thread that first
     * initialises this class; requestParam posts the toast here instead of running it on its own
     * thread.
     */
    public static final Handler mainHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri data = getIntent().getData();

        // Without a URI there is nothing to resolve, so the activity finishes before any thread is
        // started.
        if (data == null) {
            finish();
            return;
        }

        (new OpenShareThread(this, data)).start();
    }

    /**
     * Returns the trimmed paras value only when the response parses, its result flag is "1" and
     * paras is not blank; every other path posts the toast and returns null.
     */
    public final String requestParam(String encryptedString) {
        String http = "http://" + ApiUrls.mcHost + "/apis/other/getUrlParas.jspx?id=" + encryptedString;
        String result = NetworkUtils.fetchResponse(http);

        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                String resultFlag = json.getString("result");

                // Any other flag, a missing key (caught as JSONException) or a blank paras falls
                // through to the toast below.
                if ("1".equals(resultFlag)) {
                    JSONObject resultObj = json.getJSONObject("msg");
                    if (resultObj != null) {
                        String realParm = resultObj.getString("paras");
                        if (!StringUtils.isBlank(realParm)) {
                            return realParm.trim();
                        }
                    }
                }

            } catch (JSONException e) {
                Logger.error("OpenShareActivity", "getRealParm error!", e);
            }
        }

        mainHandler.post(new ShowToastTask(this));
        return null;
    }

    public static String fetchParam(OpenShareActivity activity, String id) {
        return activity.requestParam(id);
    }

    public static void openUri(OpenShareActivity activity, Uri uri) {
        activity.startViewIntent(uri);
    }

    public final void startViewIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }
}
