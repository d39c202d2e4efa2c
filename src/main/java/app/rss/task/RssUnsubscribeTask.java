/*
 * Parses channel infos from the URL given as the first parameter, marks each one with status 2 and
 * publishes it to the listener, then reports whether any channel was found.
 */
package app.rss.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.ApiResponseParser;

import com.gartetor.document.RssChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class RssUnsubscribeTask extends
        AsyncTask2<String, RssChannelInfo, Boolean> {

    public AsyncCallback listener;

    
    public RssUnsubscribeTask(AsyncCallback listener) {
        this.listener = listener;
    }


    @Override
    public void notifyPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    public Boolean doInBackground(String... params) {
        // Stays false when parsing yields nothing, so true means at least one channel was
        // published.
        boolean infoSuccess = false;
        List<RssChannelInfo> infos = new ArrayList<RssChannelInfo>();
        ApiResponseParser.parseChannelInfos(params[0], infos);
        if (infos.size() > 0) {
            for (RssChannelInfo info : infos) {
                infoSuccess = true;
                info.setStatus(2);
                publishProgress(info);
            }
        }
        return infoSuccess;
    }

    @Override
    public void onProgressUpdate(RssChannelInfo... values) {
        // Progress that arrives after cancellation is dropped.
        if (isCancelled()) {
            return;
        }
        
        if (listener != null) {
            listener.onUpdateProgress(values[0]);
        }
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onPostExecute(result);
        }
        // Once the listener is cleared, any later progress or completion calls reach nobody.
        listener = null;
    }
    
}
