/*
 * Shows the user's own cloud disk as a list with pull-to-refresh, 20-row paging and swipe-left
 * delete, plus a drop-down DiskMenu for uploads and for making the disk public. onCreate runs
 * first: it binds the download service, loads or creates the stored disk record keyed by app
 * version, starts a fetch of the disk's root info and listens for upload-success broadcasts that
 * trigger a refresh. onCreateView then builds the list, the menu and a CloudDiskController that
 * loads page 1. The diskFile object is shared by reference with the menu and the listener classes,
 * so a change made by any of them is seen by all.
 */
package app.cloud.disk;

import app.api.ApiUrls;
import cloud.talbetia.SettingsDao;
import app.upload2.UploadCallback;
import app.home.ItemActionListener;
import app.download.util.StringUtils;
import app.ui.widget.WaitDialog;
import app.base.BaseFragment;
import app.db.BookDao;
import download.manager.DownloadServiceConnection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.bookstore.R;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileActivity;
import com.gartetor.loader.MsgLoader;
import com.gartetor.to.TMsg;
import com.gartetor.widget.PullToRefreshAndLoadListView;
import com.gartetor.widget.PullToRefreshListView;
import com.gartetor.widget.SwipeListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class MyDiskFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, CloudDiskController.LoadListener,
        PullToRefreshListView.OnRefreshListener, PullToRefreshAndLoadListView.LoadNextPageListener,
        CloudFileAdapter.DeleteListener {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached here because onDelete and the delete callbacks both go through this manager.
        mLoaderManager = getLoaderManager();
    }

    @Inject
    public BookDao bookDao;

    public SwipeListView listView;
    public List<CloudFile> files;
    public CloudFileAdapter adapter;
    public View titleBar;
    public TextView titleText;
    public Button backButton;
    public ImageView doneButton;
    public View waitView;
    public View noDataView;
    /**
     * A single record shared with DiskMenu, DiskInfoFetchTask and DiskNameUpdater. Keep it the
     * same object, because the menu holds its own reference to it.
     */
    public CloudFile diskFile;

    public DiskMenu menu;
    public View menuBackdrop;

    public CloudDiskController presenter;

    public ShelfHelper reporter;
    public DownloadServiceConnection session;

    public SettingsDao store;

    public LoaderManager mLoaderManager;

    public WaitDialog loadingDialog;
    /**
     * The row awaiting a delete reply; the callback finds the row to drop by this file's id.
     */
    public CloudFile selectedFile;

    // Accessors used by the listeners in this package.
    public static void setMenuShown(MyDiskFragment fragment, boolean show) {
        fragment.showMenuBackdrop(show);
    }

    public static CloudFile getDiskFile(MyDiskFragment fragment) {
        return fragment.diskFile;
    }

    public static TextView getTitleText(MyDiskFragment fragment) {
        return fragment.titleText;
    }

    public static DiskMenu getMenu(MyDiskFragment fragment) {
        return fragment.menu;
    }

    public static SettingsDao getStore(MyDiskFragment fragment) {
        return fragment.store;
    }

    public void initViews(View view) {
        titleBar = findView(view, getViewId("titleBar"));
        listView = (SwipeListView) findView(view, getViewId("lvContent"));
        backButton = (Button) findView(view, getViewId("btnBack"));
        doneButton = (ImageView) findView(view, getViewId("btnDone"));
        titleText = (TextView) findView(view, getViewId("tvTitle"));
        waitView = findView(view, getViewId("pbWait"));
        noDataView = findView(view, getViewId("vNoData"));

        files = new ArrayList<CloudFile>();
        adapter = new CloudFileAdapter(getActivity(), files);
        // reporter is built in onCreate, which runs before onCreateView, so it is ready here.
        adapter.setFileDownload(reporter);
        adapter.setBookDao(bookDao);
        adapter.setDeleteListener(this);
        // Rows swipe left only, and setDeleteListener(this) routes the adapter's delete requests
        // to onDelete.
        listView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        listView.enableLoadNextPage();
        listView.setOnRefreshListener(this);
        listView.setLoadNextPageListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        titleText.setText(getStringId("cloud_my"));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        doneButton.setImageResource(getDrawableId("cloud_my_menu"));
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onNoMoreData() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        if (listView.isLoadingNextPage()) {
            listView.onLoadNextPageComplete();
        }
        listView.setHasMoreData(presenter.hasMorePages());
        // The no-data view follows the list after every load: shown when the list is empty and
        // hidden otherwise.
        if (files.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadNextPage() {
        // getResult is null until the first page has loaded, so paging waits until then.
        if (presenter.getResult() == null) {
            listView.onLoadNextPageComplete();
            return;
        }
        // Example: if the last result's max value is 2, page 3 is requested with 20 rows.
        int page = presenter.getResult().getMaxValue() + 1;
        presenter.loadMore(ApiUrls.iYunResourceListUrl("", "", page, 20));
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            getActivity().finish();
        } else if (view.equals(doneButton)) {
            // The menu button toggles the menu. The backdrop is shown before the popup opens, and
            // MenuDismissListener hides it again when the popup closes.
            if (menu.isShowing()) {
                menu.dismiss();
            } else {
                showMenuBackdrop(true);
                menu.showAsDropDown(titleBar);
            }
        }
    }

    public final void fetchDiskInfo() {
        CloudFileRequester requester = new CloudFileRequester();
        requester.requestRoot(new DiskInfoFetchTask(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new DownloadServiceConnection();
        session.bind(getActivity());
        reporter = new ShelfHelper(getActivity(), session);

        store = SettingsDao.getInstance(getActivity());
        // The app version is the key for the stored disk record. When no record exists, an empty
        // one owned by that key is inserted, so diskFile is non-null from here on.
        String appVersion = CloudFileRequester.getAppVersion(getActivity());
        diskFile = store.getSettings(appVersion);
        if (diskFile == null) {
            diskFile = new CloudFile();
            diskFile.setOwner(appVersion);
            store.insertSettings(diskFile);
        }
        // The fetch runs asynchronously, and DiskInfoFetchTask merges the reply into diskFile and
        // the menu.
        fetchDiskInfo();

        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(UploadCallback.uploadSuccessAction);
        // Unregistered in onDestroy; each upload-success broadcast reloads page 1.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId("cloud_my"), null);
        initViews(view);
        // Until the root info arrives, the title shows the stored name if there is one, or else
        // the default title set in initViews.
        if (!TextUtils.isEmpty(diskFile.getName())) {
            titleText.setText(diskFile.getName());
        }

        menuBackdrop = inflater.inflate(
                getLayoutId("trans_black_view_blow_top"), null);

        menu = new DiskMenu(getActivity());
        // Passing diskFile both sets the switch and shares the same object with the menu.
        menu.setDiskFile(diskFile);
        menu.setOnDismissListener(new MenuDismissListener(this));
        menu.setCallback(new DiskNameUpdater(this));

        presenter = new CloudDiskController();
        presenter.setFiles(files);
        presenter.setAdapter(adapter);
        presenter.setEmptyView(waitView);
        presenter.setListener(this);
        presenter.load(ApiUrls.iYunResourceListUrl("", "", 1, 20));

        return view;
    }

    public RefreshReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bind and the receiver registration made in onCreate.
        session.unbind();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Header rows are subtracted first. Only directories open, and this screen passes isDisk
        // false to CloudFileActivity.
        position = position - listView.getHeaderViewsCount();
        if (position < 0 || position >= files.size()) {
            return;
        }
        CloudFile file = files.get(position);
        if (!file.isDirectory()) {
            return;
        }
        Intent intent = new Intent(getActivity(), CloudFileActivity.class);
        intent.putExtra("disk", file);
        intent.putExtra("isDisk", false);
        startActivity(intent);
        getActivity().overridePendingTransition(getAnimId("slide_in_right"),
                getAnimId("scale_out_left"));
    }

    @Override
    public void onRefresh() {
        // The no-data view is hidden during the reload, and onNoMoreData shows it again if the
        // list is still empty.
        if (noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }
        presenter.load(ApiUrls.iYunResourceListUrl("", "", 1, 20));
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is ignored before the comparison.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals(UploadCallback.uploadSuccessAction)) {
                MyDiskFragment.this.onRefresh();
            }
        }
        
    }
    
    public final void showMenuBackdrop(boolean show) {
        // The backdrop view goes to the host activity's ItemActionListener, with a fade-in id to
        // show it and a fade-out id to hide it. Hosts that don't implement ItemActionListener get
        // no backdrop.
        if (getActivity() instanceof ItemActionListener) {
            ItemActionListener listener = (ItemActionListener) getActivity();
            if (show) {
                listener.onItemLongClick(menuBackdrop, getAnimId("alpha_in"));
            } else {
                listener.onItemClick(menuBackdrop, getAnimId("alpha_out"));
            }
        }
    }

    @Override
    public void onDelete(CloudFile file) {
        if (file == null) {
            return;
        }
        // initLoader reuses a live loader with the same id, so loader 1 is destroyed first to make
        // it start again with this file's URL.
        mLoaderManager.destroyLoader(1);
        selectedFile = file;

        loadingDialog = new WaitDialog(getActivity(),
                R.style.customer_dialog);
        loadingDialog.setMessage("正在删除...");
        // The dialog can't be cancelled, so the user waits for the reply that dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Bundle bundle = new Bundle();
        String url = ApiUrls.deleteFilesUrl(file.getId());
        bundle.putString("url", url);
        mLoaderManager.initLoader(1, bundle, new DeleteLoaderCallbacks());
    }

    private class DeleteLoaderCallbacks implements
            LoaderManager.LoaderCallbacks<TMsg<String>> {

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle bundle) {
            Loader<TMsg<String>> loader = null;
            switch (id) {
            // Only id 1 builds a loader, and it receives the bundle holding the delete url.
            case 1:
                loader = new MsgLoader<String>(getActivity(), bundle,
                        String.class, true);
                break;
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                TMsg<String> data) {
            if (getActivity() == null || getActivity().isFinishing()
                    || isDetached()) {
                return;
            }

            // The finished loader is dropped at once, so its result is not delivered to this
            // screen again later.
            mLoaderManager.destroyLoader(1);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            int result = data.getResult();
            // A result of 0 means failure. The server's message is shown, or a fallback text when
            // it is blank, and the list is left unchanged.
            if (result == 0) {
                String msg = data.getErrorMsg();
                if (StringUtils.isBlank(msg)) {
                    msg = "删除失败";
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            } else {
                // Any opened rows are closed before the list changes.
                listView.closeOpenedItems();
                // Removes the first row whose id equals the selected file's id; rows with a null
                // id are skipped. Example: with ids a, b and c and b selected, index 1 is removed.
                for (int i = 0; i < files.size(); i++) {
                    CloudFile file = files.get(i);
                    if (file.getId() != null
                            && file.getId().equals(selectedFile.getId())) {
                        files.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                selectedFile = null;
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {
        }
    }

}
