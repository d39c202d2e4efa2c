/*
 * Shows one level of a cloud disk, either the disk root or a folder, as a pull-to-refresh list
 * that loads further pages on demand. onCreateView reads the disk or folder from the arguments,
 * builds the adapter over a list it shares with a CloudDiskController, and requests page 1 with 20
 * items. The controller reports each finished load through onNoMoreData, which ends the refresh or
 * next-page spinner and updates the has-more flag. Tapping a directory opens a new
 * CloudFileActivity for it and carries the disk id along, so deeper levels query the same disk.
 */
package app.cloud.disk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseFragment;
import app.db.BookDao;
import download.manager.DownloadServiceConnection;
import app.api.ApiUrls;
import app.search.ui.SearchLauncher;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileActivity;
import com.gartetor.cloud.view.CloudDiskView;
import com.gartetor.widget.PullToRefreshAndLoadListView;
import com.gartetor.widget.PullToRefreshListView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class CloudFileListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CloudDiskController.LoadListener, PullToRefreshListView.OnRefreshListener,
        PullToRefreshAndLoadListView.LoadNextPageListener {
    public PullToRefreshAndLoadListView listView;
    public Button backButton;
    public ImageView doneImage;
    public TextView titleView;
    public View progressView;

    public CloudFileAdapter adapter;
    public List<CloudFile> files;
    public CloudDiskController loader;
    public CloudFile currentFile;
    public boolean isDisk;
    public SearchLauncher resultHandler;
    public String diskId;
    public String parentId;

    @Inject
    public BookDao bookDao;

    public DownloadServiceConnection syncer;
    public ShelfHelper shelfHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download service connection stays bound from onCreate until onDestroy. ShelfHelper,
        // and through it the rows' download actions, use this connection.
        syncer = new DownloadServiceConnection();
        syncer.bind(getActivity());
        shelfHelper = new ShelfHelper(getActivity(), syncer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        syncer.unbind();
    }

    public void bindViews(View contentView) {
        listView = (PullToRefreshAndLoadListView) findView(contentView, getViewId("lvContent"));
        backButton = (Button) findView(contentView, getViewId("btnBack"));
        doneImage = (ImageView) findView(contentView, getViewId("btnDone"));
        titleView = (TextView) findView(contentView, getViewId("tvTitle"));
        progressView = findView(contentView, getViewId("pbWait"));

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        doneImage.setImageResource(getDrawableId("iv_search_bg"));
        doneImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoMoreData() {
        // Load callbacks can arrive after the screen is gone, so the list is touched only while
        // the activity is alive and not finishing and the fragment is attached.
        if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (listView.isLoadingNextPage()) {
                listView.onLoadNextPageComplete();
            }
            // The has-more flag is recomputed from the latest paging result after every load.
            listView.setHasMoreData(loader.hasMorePages());
        }
    }

    @Override
    public void onLoadNextPage() {
        // getResult is null until the first page has loaded, so paging waits until then.
        if (loader.getResult() == null) {
            listView.onLoadNextPageComplete();
            return;
        }
        // The next page number is the result's max value plus one. With a max value of 2, the
        // request asks for page 3 with 20 items.
        int targetPN = loader.getResult().getMaxValue() + 1;
        boolean hasMare = loader.loadMore(ApiUrls.yunResourceListUrl(diskId, parentId, "", targetPN, 20));
        // When no pages remain, loadMore returns false and has already called onNoMoreData.
        listView.setHasMoreData(hasMare);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultHandler.handleResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId("cloud_list"), null);
        bindViews(contentView);
        resultHandler = new SearchLauncher(getActivity(), doneImage);
        listView.enableLoadNextPage();
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setLoadNextPageListener(this);

        // The disk argument holds the disk itself when isDisk is true, and otherwise the folder
        // being shown.
        currentFile = getArguments().getParcelable("disk");
        isDisk = getArguments().getBoolean("isDisk");
        // At disk level, the disk id comes from the file, the parent id is empty, and the disk is
        // shown as a list header. For a folder, the disk id comes from the arguments and the
        // folder's id becomes the parent id.
        if (isDisk) {
            diskId = currentFile.getId();
            parentId = "";
            CloudDiskView headView = (CloudDiskView) inflater.inflate(getLayoutId("cloud_disk_list_item"), null);
            headView.setBackgroundResource(getColorId("cloud_file_list_header_bg"));
            headView.setCloudFile(currentFile);
            listView.addHeaderView(headView);
        } else {
            diskId = getArguments().getString("diskId");
            parentId = currentFile.getId();
        }

        // The same list object goes to both the adapter and the controller, so the controller's
        // loads change what the adapter shows.
        files = new ArrayList<CloudFile>();
        adapter = new CloudFileAdapter(getActivity(), files);
        adapter.setFileDownload(shelfHelper);
        adapter.setBookDao(bookDao);
        listView.setAdapter(adapter);
        titleView.setText(currentFile.getName());

        loader = new CloudDiskController();
        loader.setFiles(files);
        loader.setAdapter(adapter);
        loader.setEmptyView(progressView);
        loader.setListener(this);
        loader.load(ApiUrls.yunResourceListUrl(diskId, parentId, "", 1, 20));
        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The disk-level header takes position 0, so the header count is subtracted first. The
        // header itself then maps to -1 and is ignored along with any other out-of-range position.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0 && position < files.size()) {
            CloudFile file = files.get(position);
            // Taps on items that are not directories do nothing here.
            if (file.isDirectory()) {
                Intent i = new Intent(getActivity(), CloudFileActivity.class);
                i.putExtra("disk", file);
                i.putExtra("isDisk", false);
                i.putExtra("diskId", diskId);
                startActivity(i);
                getActivity().overridePendingTransition(getAnimId("slide_in_right"), getAnimId("scale_out_left"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            getActivity().finish();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads page 1 without appending, so the callback clears the list before
        // adding the new page. If a load is still running, the controller drops this request.
        loader.load(ApiUrls.yunResourceListUrl(diskId, parentId, "", 1, 20));
    }
}
