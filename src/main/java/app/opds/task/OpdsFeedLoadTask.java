/*
 * Background task that fills an OpdsFeed from the recommended-books URL through
 * OpdsParser.parseCatalogInfo and passes it to the listener's onPostExecute. doInBackground
 * publishes no progress, so onUpdateProgress is never reached through this task.
 */
package app.opds.task;

import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.api.ApiUrls;
import app.opds.model.OpdsFeed;
import app.opds.OpdsParser;

public class OpdsFeedLoadTask extends AsyncTask2<Void, Void, OpdsFeed> {

    public AsyncCallback listener;

    public OpdsFeedLoadTask(AsyncCallback l) {
        this.listener = l;
    }

    @Override
    public void notifyProgress(Void... values) {
        if (isCancelled())
            return;

        if (listener != null)
            listener.onUpdateProgress(values[0]);
    }

    @Override
    public void notifyPreExecute() {
        if (listener != null)
            listener.onPreExecute();
    }

    @Override
    public OpdsFeed doInBackground(Void... params) {
        OpdsFeed catalog = new OpdsFeed();
        boolean ok = OpdsParser.parseCatalogInfo(ApiUrls.recommendBooksUrl(), catalog);
        
        // Whenever the parser returns false the listener receives null, even if the feed was
        // partly filled.
        return ok ? catalog : null;
    }

    /** {@inheritDoc} */
    @Override
    public void notifyResult(OpdsFeed result) {
        super.notifyResult(result);

        if (listener != null)
            listener.onPostExecute(result);
    }
}
