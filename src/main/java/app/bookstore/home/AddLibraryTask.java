/*
 * Callback for the load task that the fragment's addLibrary starts. Before loading it shows the
 * host's progress indicator. Afterwards it hides the indicator and either hands the loaded info to
 * onLibraryAdded with the name the user typed, or shows a failure toast and re-shows the add
 * dialog so the input can be corrected.
 */
package app.bookstore.home;

import android.app.Dialog;

import app.asynctask.AsyncCallbackAdapter;
import app.util.ToastUtils;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;

public class AddLibraryTask extends AsyncCallbackAdapter {
    public final OpdsLibraryFragment fragment;
    public final String name;
    public final Dialog dialog;

    public AddLibraryTask(OpdsLibraryFragment fragment, String name, Dialog dialog) {
        super();
        this.fragment = fragment;
        this.name = name;
        this.dialog = dialog;
    }
    @Override
    public void onPostExecute(Object result) {
        OpdsLibraryInfo info = (OpdsLibraryInfo) result;
        // Both hooks skip the progress call when the fragment holds no callback.
        if (OpdsLibraryFragment.getCallback(fragment) != null) {
            OpdsLibraryFragment.getCallback(fragment).showProgress(false, null);
        }
        if (info != null) {
            fragment.onLibraryAdded(name, info);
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
