/*
 * Lists a directory on a background task and publishes each entry it keeps as an ImportNode, which
 * is forwarded to the callback along with the pre-execute and completion events. doInBackground
 * takes the directory path as its first parameter and hands it to scanDirectory. scanDirectory
 * applies the optional filter and sorter and skips hidden entries and paths containing the online
 * cache segment. Depending on recursive, it either descends into subdirectories or only records
 * how many children they have. When the filter is a BookFormatFilter, each file is checked against
 * the two DAOs to mark it imported, so both must be set before such a scan.
 */
package app.bookimport;

import app.document.parse.BookFileUtils;
import app.db.BookDao;
import app.db.ShelfDao;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 *
 * 扫描文件生成目录树，结果通过回掉发送到调用的<br/>
 * 目录树扫描过程中过滤掉了隐藏的文件与文件夹
 * <p/>
 * 不递归时任务只扫描一级目录，遇到文件夹，返回子文件个数。
 */
public class BookFileScanTask extends AsyncTask2<String, ImportNode, Void> {
    /**
     * Passed to listFiles both for the scanned directory and for each subdirectory's child count,
     * so a child count only includes entries this filter accepts; a null filter accepts every
     * entry.
     */
    public FileFilter filter;
    public Comparator<File> sorter;
    /**
     * When true, each subdirectory is scanned in place and its entries join the same flat progress
     * stream, ahead of the subdirectory's own node, whose child count is then left unset.
     */
    public boolean recursive = false; //是否需要递归扫描子文件夹

    /**
     * Receives onPreExecute, onUpdateProgress and onPostExecute; when null, the scan runs without
     * reporting.
     */
    public AsyncCallback callback3;
    /**
     * Asked by absolute path through existPath, while bookDao below is asked by ssid through
     * isExist.
     */
    public BookDao bookRecords;//书籍导入记录
    public ShelfDao bookDao;

    public final void scanDirectory(File parent) {
        // A null result means parent is not a listable directory, and the scan then publishes
        // nothing for it.
        File[] files = parent.listFiles(filter);
        if (files == null) {
            return;
        }
        if (sorter != null) {
            Arrays.sort(files, 0, files.length, sorter);
        }
        for (File f : files) {
            // Checked once per entry, so a cancelled scan stops before the next node but keeps the
            // nodes already published.
            if (isCancelled()) {
                break;
            }
            // A directory skipped here is also never descended into, so everything beneath it is
            // left out.
            if (isOnlineCachePath(f.getAbsolutePath()) || f.isHidden()) {// 如果是隐藏文件则过滤
                continue;
            }
            ImportNode node = new ImportNode(f.getAbsolutePath());
            if (f.isDirectory()) {
                if (recursive) {
                    scanDirectory(f);
                } else {
                    File[] l = f.listFiles(filter);
                    if (l != null) {
                        // Example: a folder whose listing has 3 entries the filter accepts and 2
                        // it rejects gets a child count of 3; hidden children still count unless
                        // the filter rejects them.
                        node.setChildCount(l.length);
                    }
                }
            } else if (filter instanceof BookFormatFilter) {
                if (isAlreadyImported(f)) {
                    node.setImported(true);
                }
            }
            publishProgress(node);
        }
    }

    @Override
    public void notifyPreExecute() {
        super.notifyPreExecute();
        if (callback3 != null) {
            callback3.onPreExecute();
        }
    }

    @Override
    public Void doInBackground(String... params) {
        String select = params[0];
        File parent = new File(select);
        scanDirectory(parent);
        return null;
    }

    /**
     * For names containing .pdzx or .pdz, the text before the suffix is the ssid; for example,
     * "12345.pdzx" gives "12345". The shelf DAO is asked only when the file sits directly in that
     * ssid's book directory. In every other case the import records are searched by absolute path.
     */
    public final boolean isAlreadyImported(File file) {
        String fileName = file.getName();
        try {
            if (fileName.toLowerCase().lastIndexOf(".pdzx") > -1 || fileName.toLowerCase().lastIndexOf(".pdz") > -1) {//pdzx处理
                String ssid = "";
                if (fileName.toLowerCase().lastIndexOf(".pdzx") > -1) {//pdzx处理
                    ssid = fileName.substring(0, fileName.toLowerCase().lastIndexOf(".pdzx"));
                } else {
                    ssid = fileName.substring(0, fileName.toLowerCase().lastIndexOf(".pdz"));
                }
                File bookPathFile = BookFileUtils.getBookDir(ssid);
                if (file.getParentFile().equals(bookPathFile)) {
                    return bookDao.isExist(ssid);
                }
            } else {
                return bookRecords.existPath(file.getAbsolutePath());
            }
        } catch (NumberFormatException e) {
            return bookRecords.existPath(file.getAbsolutePath());
        }

        return bookRecords.existPath(file.getAbsolutePath());


    }

    public final boolean isOnlineCachePath(String absolutePath) {
        return absolutePath.indexOf("ssreader/online_cache") > -1;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A cancelled scan does not report completion to the callback.
        if (callback3 == null || isCancelled()) {
            return;
        }
        callback3.onPostExecute(result);
    }

    // ////////////////////////////////////////////getter和setter//////////////////////////////////////////////////

    public void setCallback3(AsyncCallback callback) {
        this.callback3 = callback;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    public void onProgressUpdate(ImportNode... values) {
        super.onProgressUpdate(values);
        // Only the first node of a batch is forwarded; scanDirectory publishes one node per call.
        if (values != null && values.length > 0 && callback3 != null) {
            callback3.onUpdateProgress(values[0]);
        }
    }

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }

    public void setSorter(Comparator<File> sorter) {
        this.sorter = sorter;
    }

    public void setBookDao(ShelfDao bookDao) {
        this.bookDao = bookDao;
    }

    public void setBookRecords(BookDao bookRecords) {
        this.bookRecords = bookRecords;
    }
}
