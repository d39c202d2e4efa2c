/*
 * Lists shelf books not yet on the server so the user can pick some to upload. onCreateView starts
 * a BookUploadTask, and its UploadListLoadCallback fills uploadFiles. The adapter keeps the
 * selection as a set of row positions. uploadSelected resets each chosen file's UploadDao record,
 * starts it through the bound service, removes it from the list and opens the upload list screen.
 * Because positions index into uploadFiles, the selection is cleared whenever that list shrinks.
 */
package app.upload2;

import app.base.BaseFragment;
import app.base.ResourceUtils;
import app.db.BookDao;
import app.db.ShelfDao;
import app.home.BaseListAdapter;
import app.util.ToastUtils;
import cloud.talbetia.UploadDao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.cloud.upload.UploadListActivity;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UploadSelectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public ListView listView;
    public UploadSelectAdapter adapter;
    public Button backButton;
    public Button cancelButton;
    public Button selectAllButton;
    public Button uploadButton;
    public View waitView;
    public TextView titleView;

    @Inject
    public ShelfDao shelfDao;
    @Inject
    public BookDao bookDao;

    public UploadDao uploadManager;

    /**
     * Rows shown by the adapter; created empty in onCreateView and filled by the load callback.
     */
    public List<UploadFileInfo> uploadFiles;
    public UploadServiceConnection serviceConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadManager = UploadDao.getInstance(getActivity());
        serviceConnection = new UploadServiceConnection();
        // Binds here and unbinds in onDestroy.
        serviceConnection.bind(getActivity());
    }

    @Override
    public void onDestroy() {
        serviceConnection.unbind();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(getLayoutId("cloud_upload_files"), null);
        bindViews(viewRoot);
        uploadFiles = new ArrayList<UploadFileInfo>();
        adapter = new UploadSelectAdapter(getActivity(), uploadFiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        startLoad();
        return viewRoot;
    }

    /**
     * All three DAOs are passed in before execute because the task's background step reads them.
     */
    public void startLoad() {
        BookUploadTask shelfBookLoadTask = new BookUploadTask(getActivity());
        shelfBookLoadTask.setShelfDao(shelfDao);
        shelfBookLoadTask.setBookDao(bookDao);
        shelfBookLoadTask.setUploadManager(uploadManager);
        shelfBookLoadTask.setListener(new UploadListLoadCallback(this));
        shelfBookLoadTask.execute();
    }

    /**
     * The select-all button toggles: a full selection is cleared, and anything less becomes a full
     * selection. Back and cancel both close the activity.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            getActivity().finish();
        } else if (v.equals(selectAllButton)) {
            boolean allSelected = adapter.isAllSelected();
            if (allSelected) {
                clearSelection();
            } else {
                selectAll();
            }
        } else if (v.equals(cancelButton)) {
            getActivity().finish();
        } else if (v.equals(uploadButton)) {
            uploadSelected();
        }
    }

    /**
     * Each selection change ends by refreshing the select-all button, so its label and enabled
     * state follow the set.
     */
    public final void clearSelection() {
        adapter.getSelectedPositions().clear();
        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.toggleSelection(position);
        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    public final void selectAll() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        updateSelectAllState();
    }

    /**
     * Holds a row's child views on the row's tag, so a recycled row skips the lookups.
     */
    class ViewHolder {
        public ImageView coverView;
        public TextView titleView;
        public TextView sizeView;
        public ImageView stateView;
    }

    class UploadSelectAdapter extends BaseListAdapter<UploadFileInfo> {
        /**
         * Holds positions, not files, so it is only valid while uploadFiles keeps its order and
         * size.
         */
        public Set<Integer> selectedPositions = new HashSet<Integer>();

        public UploadSelectAdapter(Context context, List<UploadFileInfo> books) {
            super(context, books);
        }

        public Set<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        /**
         * True only when the set is non-empty and its size equals getCount, so an empty list never
         * counts as all selected.
         */
        public boolean isAllSelected() {
            if (selectedPositions.size() == 0) {
                return false;
            }
            if (selectedPositions.size() == getCount()) {
                return true;
            } else {
                return false;
            }
        }

        public void selectAll() {
            for (int i = 0; i < getCount(); i++) {
                selectedPositions.add(i);
            }
        }

        /**
         * The int is boxed to Integer, so Set.remove removes that element rather than treating it
         * as an index.
         */
        public void toggleSelection(int position) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position);
            } else {
                selectedPositions.add(position);
            }
        }

        /**
         * The size shown is read from disk on each bind; a missing file gives 0 and shows as 0B.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(getLayoutId("cloud_file_list_item"), null);
                viewHolder.coverView = (ImageView) findView(view, getViewId("ivCover"));
                viewHolder.titleView = (TextView) findView(view, getViewId("tvTitle"));
                viewHolder.sizeView = (TextView) findView(view, getViewId("tvSize"));
                viewHolder.stateView = (ImageView) findView(view, getViewId("ivState"));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }


            UploadFileInfo book = (UploadFileInfo) getItem(position);
            viewHolder.titleView.setText(book.getTitle());
            viewHolder.stateView.setImageResource(getDrawableId("bookshelf_selector"));
            viewHolder.stateView.setSelected(selectedPositions.contains(position));

            bindIcon(viewHolder, book);

            File file = new File(book.getLocalPath());
            long size = file.length();

            viewHolder.sizeView.setText(formatSize(size));

            return view;
        }

        /**
         * Picks the cover from the type code returned by Book.getBookType. Codes without a case,
         * including -1 for no extension, use the same icon as case 1.
         */
        public final void bindIcon(ViewHolder vh, UploadFileInfo book) {
            int fileType = getFileType(new File(book.getLocalPath()));
            switch (fileType) {
                case 1:
                    vh.coverView.setImageResource(getDrawableId("cloud_ic_epub"));
                    break;
                case 12:
                    vh.coverView.setImageResource(getDrawableId("cloud_ic_pdf"));
                    break;
                case 6:
                    vh.coverView.setImageResource(getDrawableId("cloud_ic_word"));
                    break;
                case 4:
                    vh.coverView.setImageResource(getDrawableId("cloud_ic_txt"));
                    break;
                default:
                    vh.coverView.setImageResource(getDrawableId("cloud_ic_epub"));
                    break;
            }
        }

        /**
         * Returns -1 unless the path is an existing regular file with a dot in its name. The
         * extension passed on keeps its dot: book.pdf gives .pdf.
         */
        public final int getFileType(File file) {
            int type = -1;
            if (file.isFile()) {
                String fileName = file.getName();
                int dotIndex = fileName.lastIndexOf('.');
                if (dotIndex > -1) {
                    String ext = fileName.substring(dotIndex); // 含 . 的扩展名
                    type = Book.getBookType(ext);
                }
            }
            return type;
        }

        /**
         * Integer maths with one truncated decimal. 500 bytes gives 500B. 1536 gives kb 1, mb 0
         * and 512*10/1024 = 5, so 1.5KB. 1572864 gives mb 1 and 524288*10/1048576 = 5, so 1.5MB.
         * The decimal is never rounded up, so 2047 bytes gives 1.9KB.
         */
        public String formatSize(long size) {
            long kb = size / 1024;
            if (kb > 0) {
                long mb = size / (1024 * 1024);
                if (mb > 0) {
                    return mb + "." + ((size % (1024 * 1024)) * 10 / (1024 * 1024)) + "MB";
                } else {
                    return kb + "." + ((size % 1024) * 10 / 1024) + "KB";
                }
            } else {
                return size + "B";
            }
        }
    }

    /**
     * The btnSubmit view serves as the select-all button, and btnDone is hidden.
     */
    public void bindViews(View container) {
        listView = (ListView) findView(container, getViewId("lvContent"));
        backButton = (Button) findView(container, getViewId("btnBack"));
        titleView = (TextView) findView(container, getViewId("tvTitle"));
        selectAllButton = (Button) findView(container, getViewId("btnSubmit"));
        cancelButton = (Button) findView(container, getViewId("btnCancelUpload"));
        uploadButton = (Button) findView(container, getViewId("btnUpload"));
        findView(container, getViewId("btnDone")).setVisibility(View.GONE);
        waitView = findView(container, getViewId("pbWait"));
        titleView.setText(getStringId("cloud_upload_book"));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setText(getStringId("selectAll"));
        selectAllButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    public static View getWaitView(UploadSelectFragment fragment) {
        return fragment.waitView;
    }

    public static List getUploadFiles(UploadSelectFragment fragment) {
        return fragment.uploadFiles;
    }

    public static UploadSelectAdapter getAdapter(UploadSelectFragment fragment) {
        return fragment.adapter;
    }

    public static void refreshState(UploadSelectFragment fragment) {
        fragment.updateSelectAllState();
    }

    /**
     * Enabled only when there are rows. The label switches to unselectAll only on a full,
     * non-empty selection.
     */
    public final void updateSelectAllState() {
        int size = uploadFiles.size();
        if (size > 0) {
            selectAllButton.setEnabled(true);
        } else {
            selectAllButton.setEnabled(false);
        }

        boolean allSelected = adapter.isAllSelected();
        if (!allSelected) {
            selectAllButton.setText(getStringId("selectAll"));
        } else {
            selectAllButton.setText(getStringId("unselectAll"));
        }
    }

    /**
     * The chosen files are copied out before any removal, since removing from uploadFiles shifts
     * later positions. Each file's old record is deleted and a fresh one inserted, so its state
     * starts over, and the service starts it with no view listener. Clearing the set inside the
     * loop loses no files, because they are already in books.
     */
    public final void uploadSelected() {
        int count = adapter.getSelectedPositions().size();
        if (count == 0) {
            ToastUtils.showResource(getActivity(), getStringId("cloud_please_select_book_to_upload"));
            return;
        }

        List<UploadFileInfo> books = new ArrayList<UploadFileInfo>();
        for (Integer position : adapter.getSelectedPositions()) {
            books.add(uploadFiles.get(position));
        }

        for (UploadFileInfo book : books) {

            String id = book.getUid();

            if (uploadManager.hasUpload(id)) {
                uploadManager.deleteUpload(id);
            }

            uploadManager.insertUpload(book);

            serviceConnection.startUpload(uploadManager, book, null);

            uploadFiles.remove(book);


            adapter.getSelectedPositions().clear();
            adapter.notifyDataSetChanged();
        }
        updateSelectAllState();

        // The upload list screen opens after the uploads have been started.
        Intent intent = new Intent(getActivity(), UploadListActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(ResourceUtils.getAnimId(getActivity(), "slide_in_right"), ResourceUtils.getAnimId(getActivity(), "scale_out_left"));

    }
}
