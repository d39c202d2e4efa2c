/*
 * Builds list rows for cloud files with CloudFileView and hands each row the shared download
 * helper, the book DAO and a delete bridge. While a file is downloading, its row view is attached
 * to that download through BookUtils, so progress follows the right row when rows are recycled. A
 * delete raised by a row goes through CloudFileDeleteBridge to whatever DeleteListener is set when
 * the delete happens.
 */
package app.cloud.disk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.base.ResourceUtils;
import app.db.BookDao;
import app.download.BookUtils;
import app.home.BaseListAdapter;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.view.CloudFileView;

import java.util.List;

public class CloudFileAdapter extends BaseListAdapter<CloudFile> {

    public ShelfHelper fileDownload;
    public BookDao bookDao;
    public DeleteListener deleteListener;

    public CloudFileAdapter(Context context, List<CloudFile> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cv = convertView;
        // A null convertView, or any view that is not a CloudFileView, is replaced by a freshly
        // inflated row. The CloudFileView is then looked up by id inside that row.
        if (cv == null || !(cv instanceof CloudFileView)) {
            cv = inflater.inflate(ResourceUtils.getLayoutId(context, "cloud_file_list_item"), null);
        }

        CloudFile file = items.get(position);
        CloudFileView cfv = (CloudFileView) cv.findViewById(ResourceUtils.getViewId(context, "cloudFileView"));
        CloudFile oldFile = cfv.getCloudFile();
        // A recycled row stops following the old file's download and follows the new file's.
        if (oldFile != null && BookUtils.isDownloading(oldFile.getId())) {
            BookUtils.detachView(oldFile.getId(), cfv);
        }
        if (BookUtils.isDownloading(file.getId())) {
            BookUtils.attachView(file.getId(), cfv);
        }
        cfv.setBookDao(bookDao);
        cfv.setCloudFile(file);

        cfv.setFileDownload(fileDownload);
        // A new bridge is made on each binding. It reads the listener only when a delete fires, so
        // a setDeleteListener call made after binding still takes effect.
        cfv.setOnDeleteListener(new CloudFileDeleteBridge(this));
        return cv;
    }

    public void setFileDownload(ShelfHelper fileDownload) {
        this.fileDownload = fileDownload;
    }

    public void setBookDao(BookDao bookDao) {
        this.bookDao = bookDao;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        void onDelete(CloudFile file);
    }

    public static DeleteListener getDeleteListener(CloudFileAdapter adapter) {
        return adapter.deleteListener;
    }
}
