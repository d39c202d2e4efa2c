/*
 * Lists the pending uploads of one type, loaded from UploadCacheDao, and keeps an
 * UploadServiceConnection bound from onCreate to onDestroy. UploadFileAdapter reports item events
 * to this activity, which updates the list and closes the screen with a result once the cache for
 * the type is empty. CallbackGroup gathers ActionCallbacks that arrive between the prepared and
 * uploaded events. It sends onConfirm to each when the screen pauses and onDismiss when it
 * resumes. The result returns RESULT_OK with an "uploadFinished" flag that only onFileRemoved
 * sets.
 */
package com.gartetor.upload;

import app.base.BaseActivity;
import app.upload.cache.UploadCacheDao;
import app.upload3.ActionCallback;
import app.upload3.DetailSwipeListener;
import app.upload3.UploadFileAdapter;
import app.upload3.UploadStatusListener;
import app.upload.ui.UploadServiceConnection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.gartetor.R;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/***
 * 附件列表
 *
 */
public class FileUploadDetailActivity extends BaseActivity implements View.OnClickListener, UploadStatusListener {

    public TextView titleView = null;
    public TextView tipView;
    public TextView subtitleView;
    public ImageView backButton = null;
    public ImageView rightIcon;
    public ListView listView;
    public View emptyView;
    public UploadFileAdapter adapter;
    public List<UploadFileInfo> files;
    public Context context = this;

    public int type;

    public GestureRelativeLayout gestureLayout;
    public GestureDetector gestureDetector;

    public UploadServiceConnection serviceConnection;
    public UploadCacheDao cacheDao;

    /**
     * Holds the ActionCallbacks still waiting for an upload to finish; the lifecycle methods at
     * the end of the class notify them.
     */
    public CallbackGroup callbacks = new CallbackGroup();

    /**
     * Becomes true only in onFileRemoved and is sent back to the caller by finishWithResult.
     */
    public boolean uploadFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_upload_detail);
        initViews();
        // Defaults to TYPE_FILE; any other type gets the audio title.
        type = getIntent().getIntExtra("type", UploadFileInfo.TYPE_FILE);
        if (type == UploadFileInfo.TYPE_FILE) {
            titleView.setText(R.string.upload_pending_files);
        } else {
            titleView.setText(R.string.upload_pending_audios);
        }
        uploadFinished = false;
        serviceConnection = new UploadServiceConnection();
        serviceConnection.bind(context);
        cacheDao = UploadCacheDao.getInstance(context);
        // The adapter is given this same list, so the remove calls in the event methods below
        // change what it shows before notifyDataSetChanged is called.
        files = cacheDao.loadByType(type);
        adapter = new UploadFileAdapter(context);
        adapter.setEventListener(this);
        adapter.setItems(files);
        listView.setAdapter(adapter);
        // The empty view is the layout with id layoutLoadMore and is only turned on here, when the
        // cache has nothing of this type at creation.
        if (files.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        serviceConnection.unbind();
        super.onDestroy();
    }


    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.btnBack);
        titleView = (TextView) findViewById(R.id.title);
        tipView = (TextView) findViewById(R.id.tvHint);
        tipView.setText(R.string.no_close_while_uploading);
        subtitleView = (TextView) findViewById(R.id.tvSubtitle);
        subtitleView.setText("");

        rightIcon = (ImageView) findViewById(R.id.btnRight);
        rightIcon.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lvUploadFile);
        emptyView = findViewById(R.id.layoutLoadMore);

        gestureLayout = (GestureRelativeLayout) findViewById(R.id.rlRoot);
        gestureDetector = new GestureDetector(this, new DetailSwipeListener(this, this));
        gestureLayout.setGestureDetector(gestureDetector);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finishWithResult();
        }
    }

    /**
     * The back button, the back key and an emptied cache all leave through here, so the caller
     * always gets RESULT_OK together with the current uploadFinished flag.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("uploadFinished", uploadFinished);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onFilesPrepared(ActionCallback callback) {
        callbacks.onFilesPrepared(callback);
    }

    @Override
    public void onFilesUploaded(ActionCallback callback) {
        callbacks.onFilesUploaded(callback);
    }

    @Override
    public void onFileAdded(UploadFileInfo file) {
        // Removing the file from the list does not touch the cache; whether the screen closes
        // depends on the cache count, not on the list.
        files.remove(file);
        adapter.notifyDataSetChanged();
        if (cacheDao.loadByType(type).size() == 0) {
            finishWithResult();
        }
    }

    @Override
    public void onFileRemoved(UploadFileInfo file) {
        files.remove(file);
        adapter.notifyDataSetChanged();
        // Marks that at least one upload completed, so the form screen can pass this on to its
        // caller.
        uploadFinished = true;
        if (cacheDao.loadByType(type).size() == 0) {
            finishWithResult();
        }
    }

    @Override
    public void onFileUploadFailed(UploadFileInfo file) {
        // Cancels the running upload and removes its cache entry by uid, closing the screen when
        // that leaves no entries of this type.
        serviceConnection.cancelUpload(file.getUid());
        cacheDao.removeByUid(file.getUid());
        if (cacheDao.loadByType(type).size() == 0) {
            finishWithResult();
        }
    }

    /**
     * Only the prepared and uploaded events are handled here; the three per-file events throw
     * UnsupportedOperationException, and the activity never forwards them.
     */
    class CallbackGroup implements UploadStatusListener {

        public List<ActionCallback> callbacks;

        public CallbackGroup() {
            // A synchronized list, so add and remove calls coming from different threads do not
            // corrupt it.
            callbacks = Collections.synchronizedList(new LinkedList<ActionCallback>());
        }

        @Override
        public void onFilesPrepared(ActionCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void onFilesUploaded(ActionCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void onFileRemoved(UploadFileInfo file) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onFileAdded(UploadFileInfo file) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onFileUploadFailed(UploadFileInfo file) {
            throw new UnsupportedOperationException();
        }

        public void notifyConfirm() {
            for (ActionCallback callback : callbacks) {
                callback.onConfirm();
            }
        }

        public void notifyDismiss() {
            for (ActionCallback callback : callbacks) {
                callback.onDismiss();
            }
        }
    }

    @Override
    public void onPause() {
        // Each callback still in the group receives onConfirm when the screen leaves the
        // foreground.
        super.onPause();
        callbacks.notifyConfirm();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each callback still in the group receives onDismiss when the screen returns to the
        // foreground, including the first resume after onCreate.
        callbacks.notifyDismiss();
    }
}
