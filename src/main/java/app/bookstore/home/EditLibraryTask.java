/*
 * Callback for the load task that saveEdit starts when an entry's URL has changed. Before loading
 * it shows the host's progress indicator. Afterwards it hides the indicator; a non-null result
 * leads to updateLibrary with the new name and URL, which replaces the database row, while a null
 * result shows a failure toast and re-shows the edit dialog.
 */
package app.bookstore.home;

import android.app.Dialog;

import app.asynctask.AsyncCallbackAdapter;
import app.util.ToastUtils;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;

public class EditLibraryTask extends AsyncCallbackAdapter {
    public final OpdsLibraryFragment fragment;
    public final String name;
    public final String url;
    public final OpdsLibraryInfo info;
    public final Dialog dialog;

    public EditLibraryTask(OpdsLibraryFragment fragment, String name, String url, OpdsLibraryInfo info, Dialog dialog) {
        super();
        this.fragment = fragment;
        this.name = name;
        this.url = url;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onPostExecute(Object result) {
        OpdsLibraryInfo info1 = (OpdsLibraryInfo) result;
        if (OpdsLibraryFragment.getCallback(fragment) != null) {
            OpdsLibraryFragment.getCallback(fragment).showProgress(false, null);
        }
        // The result serves only as a success test; the description and type of the new row come
        // from the stored old entry.
        if (info1 != null) {
            fragment.updateLibrary(name, url, info);
        } else {
            ToastUtils.showResource(fragment.getActivity(), R.string.add_opds_site_faild);
            dialog.show();
        }
    }

    @Override
    public void onPreExecute() {
        if (OpdsLibraryFragment.getCallback(fragment)!=null) {
            OpdsLibraryFragment.getCallback(fragment).showProgress(true, fragment.getString(R.string.config_data_please_wait));
        }
    }
}
