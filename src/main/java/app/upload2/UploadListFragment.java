/*
 * Shows the book uploads stored in UploadDao as a swipe list and lets the user restart, resume or
 * delete them. The list is read once in onCreate and given to UploadListAdapter, whose rows are
 * UploadView items attached as listeners to any live task in UploadManager. The service connection
 * is bound in onCreate and unbound in onDestroy. Row taps and deletes go through it, so they need
 * the service to have connected. The UploadEventListener callbacks do nothing here.
 */
package app.upload2;

import app.api.ApiUrls;
import app.base.BaseFragment;
import app.db.ShelfDao;
import app.home.BaseListAdapter;
import app.upload.UploadManager;
import cloud.talbetia.UploadDao;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.cloud.view.UploadView;
import com.gartetor.widget.SwipeListView;
import com.google.inject.Inject;

import java.util.List;

public class UploadListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, UploadEventListener {

    public SwipeListView listView;
    public UploadListAdapter adapter;
    /**
     * Uploads of TYPE_BOOK loaded in onCreate; DeleteListener removes rows from this list.
     */
    public List<UploadFileInfo> uploadFiles;
    public Button backButton;
    public TextView titleView;

    @Inject
    public ShelfDao shelfDao;
    public UploadDao uploadManager;

    public UploadServiceConnection serviceConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceConnection = new UploadServiceConnection();
        serviceConnection.bind(getActivity());
        uploadManager = UploadDao.getInstance(getActivity());
        uploadFiles = uploadManager.getUploadsByType(UploadFileInfo.TYPE_BOOK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(getLayoutId("cloud_swipelist"), null);
        bindViews(viewRoot);
        adapter = new UploadListAdapter(getActivity(), uploadFiles);
        adapter.setEventListener(this);
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        serviceConnection.unbind();
        super.onDestroy();
    }

    /**
     * Static accessors through which the inner DeleteListener reaches the fragment's fields.
     */
    public static UploadServiceConnection getServiceConnection(UploadListFragment fragment) {
        return fragment.serviceConnection;
    }

    public static SwipeListView getListView(UploadListFragment fragment) {
        return fragment.listView;
    }

    public static List getUploadFiles(UploadListFragment fragment) {
        return fragment.uploadFiles;
    }

    public static UploadListAdapter getAdapter(UploadListFragment fragment) {
        return fragment.adapter;
    }

    public static UploadDao getUploadManager(UploadListFragment fragment) {
        return fragment.uploadManager;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            getActivity().finish();
        }
    }

    /**
     * Acts on the stored state. A value of 2, set on cancel or error, starts a new upload with a
     * fresh upload URL and the row's view as listener. A value of 0, set when an existing upload
     * starts, asks the service to resume by uid. 1 and any other value do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UploadView uploadView = ((UploadView) view);
        final UploadFileInfo book = uploadView.getBook();
        if (book.getComplete() == 2) {
            book.setUploadUrl(ApiUrls.uploadFilesUrl());
            serviceConnection.startUpload(uploadManager, book, uploadView);
        } else if (book.getComplete() == 0) {
            serviceConnection.resumeUpload(book.getUid());
        }
    }

    public void bindViews(View container) {
        listView = (SwipeListView) findView(container, getViewId("lvContent"));
        backButton = (Button) findView(container, getViewId("btnBack"));
        titleView = (TextView) findView(container, getViewId("tvTitle"));
        findView(container, getViewId("btnDone")).setVisibility(View.GONE);
        findView(container, getViewId("pbWait")).setVisibility(View.GONE);
        titleView.setText(getStringId("cloud_upload_list"));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActionChanged(UploadAction action) {
    }

    @Override
    public void onFileAction(UploadFileInfo uploadFile) {
    }

    @Override
    public void onActionCleared(UploadAction action) {
    }

    @Override
    public void onFileCleared(UploadFileInfo uploadFile) {
    }

    @Override
    public void onUploadCompleted(UploadFileInfo uploadFile) {
    }

    @Override
    public void onUploadStopped(UploadFileInfo uploadFile) {
    }

    /**
     * Binds each UploadFileInfo to an UploadView row and wires the row to its task's progress.
     */
    class UploadListAdapter extends BaseListAdapter<UploadFileInfo> {

        public UploadEventListener eventListener;

        public UploadListAdapter(Context context, List<UploadFileInfo> uploadFiles) {
            super(context, uploadFiles);
        }

        /**
         * Reuses convertView without a holder, because the view itself carries the file it shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int layoutId = getLayoutId("cloud_upload_item");
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, null);
            }
            bindView(convertView, context, position);
            return convertView;
        }

        /**
         * A recycled view that already shows the same uid is left as is, so its live progress is
         * not reset. A new view, or one showing another file, is rebound.
         */
        public void bindView(View view, Context context, int position) {
            UploadFileInfo file = items.get(position);

            UploadView item = (UploadView) view;
            item.setEventAdapter(eventListener);

            UploadFileInfo book = item.getBook();
            if (book == null || (!file.getUid().equals(book.getUid()))) {
                bindItem(file, item);
            }
        }

        /**
         * Detaches the view from the task of the file it showed before, so one view does not
         * receive events for two uploads, then shows the new file.
         */
        public final void bindItem(UploadFileInfo file, UploadView item) {
            UploadFileInfo book = item.getBook();
            if (book != null) {
                String id = book.getUid();
                if (UploadManager.hasTask(id)) {
                    UploadManager.removeTaskListener(id, item);
                }
            }

            item.reset();
            item.setBook(file);
            item.showFile(file);
            item.setOnDeleteListener(new DeleteListener());

            // With a live task the row follows it; otherwise any file not marked 1 is shown as
            // stopped. A waiting task is checked last and shown as waiting.
            String id = String.valueOf(file.getUid());
            if (UploadManager.hasTask(id)) {
                UploadManager.addTaskListener(id, item);
            } else {
                if (file.getComplete() != 1) {
                    item.showStopped(id);
                }
            }

            if (UploadManager.containsWaitingTask(id)) {
                item.showWaiting(id);
            }
        }

        public void setEventListener(UploadEventListener eventListener) {
            this.eventListener = eventListener;
        }
    }

    /**
     * Swipe-delete handler. It cancels a live task first, closes the open row, drops the file from
     * the list and redraws, then deletes the stored record, so the upload does not come back on
     * the next onCreate.
     */
    private class DeleteListener implements UploadView.OnDeleteListener {

        @Override
        public void onDelete(UploadFileInfo book) {
            if (UploadManager.hasTask(book.getUid())) {
                getServiceConnection(UploadListFragment.this).cancelUpload(book.getUid());
            }
            getListView(UploadListFragment.this).closeOpenedItems();
            getUploadFiles(UploadListFragment.this).remove(book);
            getAdapter(UploadListFragment.this).notifyDataSetChanged();

            getUploadManager(UploadListFragment.this).deleteUpload(book.getUid());
        }
    }
}
