/*
 * Connects BookUploadTask to UploadSelectFragment. It shows the wait view before loading;
 * afterwards it appends the found files to the fragment's list, refreshes the select-all button
 * and hides the wait view.
 */
package app.upload2;

import app.asynctask.AsyncCallbackAdapter;

import android.view.View;

import com.elnoren.upload.entity.UploadFileInfo;

import java.util.List;

public class UploadListLoadCallback extends AsyncCallbackAdapter {

    public final UploadSelectFragment fragment;

    public UploadListLoadCallback(UploadSelectFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Does nothing once the fragment has lost its activity or is detached, since its views may be
     * gone. Select-all state and the wait view are updated even when the result is null.
     */
    @Override
    public void onPostExecute(Object result) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.isDetached()) {
            return;
        }
        List<UploadFileInfo> books = (List<UploadFileInfo>) result;
        if (books != null) {
            UploadSelectFragment.getUploadFiles(fragment).addAll(books);
            UploadSelectFragment.getAdapter(fragment).notifyDataSetChanged();
        }

        UploadSelectFragment.refreshState(fragment);
        UploadSelectFragment.getWaitView(fragment).setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        UploadSelectFragment.getWaitView(fragment).setVisibility(View.VISIBLE);
    }
}
