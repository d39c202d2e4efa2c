/*
 * Imports the ImportNodes given through setPending on a background task, turning each into a Book
 * record and reporting it through the callback. importNodes classifies each node, loadBook
 * dispatches to a per-type loader that fills the ssid, title, path and type, and importBook stores
 * or updates the record, moves a temporary folder and copies a cover. The type codes written are 0
 * by loadPdgBook, 1 by createEpubBook, 2 by loadFileBook, 3 by loadFolderBook, 4 by buildFileBook
 * and 5 by loadPdzBook. The context, both DAOs and, for the pdzx path, the tag must be set before
 * execution.
 */
package app.bookimport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.util.AppUtils;
import app.util.BitmapUtils;
import app.scan.util.BookFileUtils;
import app.document.parse.IniFile;
import app.util.Md5Util;
import app.document.parse.AppConfig;
import app.document.parse.CoverFileUtils;
import app.base.util.Logger;
import app.db.BookDao;
import app.db.ShelfDao;
import app.asynctask.AsyncCallback;
import app.asynctask.AsyncTask2;
import app.util.CryptoUtils;

import com.elnoren.document.Book;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 *
 * 文件导入任务
 */
public class BookImportTask extends AsyncTask2<Void, ImportNode, Void> {

    /**
     * Read once by doInBackground; setImported marks these same objects, so the caller sees the
     * flags after completion.
     */
    public Collection<ImportNode> pending;//待导入文件列表
    public Context context;
    public ShelfDao bookDao;//书籍管理对象
    public BookDao bookRecords;//书籍导入记录、
    //用于解析epub文件对象
    public EpubParser epubParser;
    //用于解析pdg文件对象
    public PdgParserEx pdgParser;
    public AsyncCallback callback2;
    public String tag;

    /**
     * The epub parser comes from getInstance with the context, while each task builds its own pdg
     * parser.
     */
    public BookImportTask(Context context) {
        this.context = context;
        this.epubParser = EpubParser.getInstance(context);
        this.pdgParser = new PdgParserEx();
    }

    /**
     * An ssid not yet on the shelf is inserted; an existing one only updates the import record.
     * Returns null only when loadBook produced nothing.
     */
    public Book importBook(File file, int type) {
        Book book = loadBook(file, type);
        if (book != null && !bookDao.isExist(book.getSsid())) {
            bookDao.insert(book);
        } else if (book != null) {
            bookRecords.update(book);
        } else {
            return null;
        }
        String folderName = Md5Util.md5Half(book.getBookPath());
        // The temporary folder is named by md5Half of the book path under AppConfig.tempDir.
        File tmpBookFolder = new File(AppConfig.tempDir.getAbsolutePath() + File.separator + folderName);
        Logger.debug("folder test", "tmpBookFolder" + tmpBookFolder);
        File f = BookFileUtils.getDefaultBookFile(book);
        // Moved only when the destination is free, so an existing book directory is never
        // replaced.
        if (!f.exists() && tmpBookFolder.exists()) {
            tmpBookFolder.renameTo(f);
        }


        if (type == 0) {//pdg
            //封面文件copy
            File pdgDir = file.getParentFile();
            // For type 0, a Cover.jpg beside the imported file is copied to the cover location
            // unless a cover already exists there.
            File srcCoverFile = new File(pdgDir, "Cover.jpg");
            if (srcCoverFile.exists()) {
                File destCover = CoverFileUtils.getCoverFile(book.ssid);
                if (!destCover.getParentFile().exists()) {
                    // mkdir creates only the last level, so the cover directory's own parent must
                    // already exist.
                    destCover.getParentFile().mkdir();
                }
                if (!destCover.exists()) {
                    new CoverCopier().copy(srcCoverFile, destCover.getParentFile(), destCover.getName());
                }
            }
        }
        return book;
    }

    @Override
    public void notifyPreExecute() {
        super.notifyPreExecute();
        if (callback2 != null) {
            callback2.onPreExecute();
        }
    }

    @SuppressLint("DefaultLocale")
    public final Book loadPdzBook(File file) {
        BookMetaParser pdgParser = null;
        Book book = null;
        pdgParser = new BookMetaParser();
        book = pdgParser.parseMetadata(file.getAbsolutePath());
        if (book == null) {// 无元数据时以文件名为书名
            book = buildFileBook(file);
        }

        if (book != null) {
            book.setBookType(5);
            book.setBookPath(file.getAbsolutePath());
            book.setCompleted(1);
        }
        String fileName = file.getName();
        // The ssid is the name before the last ".pdzx", e.g. "8899" for "8899.pdzx". It replaces
        // the parsed ssid only when the file lies in getBookDir("8899"), and book_source becomes 2
        // when the parsed ssid already matched.
        String ssid = fileName.substring(0, fileName.toLowerCase().lastIndexOf(".pdzx"));
        File bookPathFile = app.document.parse.BookFileUtils.getBookDir(ssid);
        if (file.getParentFile().equals(bookPathFile)) {
            if (ssid.equals(book.ssid))
                book.book_source = 2;
            book.setSsid(ssid);
        }
        File coverFile = app.document.parse.BookFileUtils.getDefaultCoverFile(book);
        //封面没有的时候，要提取。
        if (!coverFile.exists()) {
            // With no cover yet, a temporary epub is exported under the tag and its cover is
            // extracted for the ssid.
            String epubPath = BookFileUtils.exportTempEpub(this.pdgParser, file.getAbsolutePath(), tag);
            BookFileUtils.extractCover(epubPath, epubParser, book.ssid);
        }
        return book;
    }

    /**
     * The ssid comes from md5OfFile on the file, unlike loadFileBook, which hashes the path; the
     * title is the full file name, extension included.
     */
    public final Book buildFileBook(File file) {
        Book book = new Book();
        String bookName = file.getName();
        book.setSsid(BookFileUtils.md5OfFile(file));
        book.setSsid(book.getSsid());
        book.setBookPath(file.getAbsolutePath());
        book.setBookType(4);
        book.setTitle(bookName);
        book.setCompleted(1);
        return book;
    }

    /**
     * True when the folder directly holds at least one .pdg file; subfolders are not searched.
     */
    public boolean hasPageFiles(File bookInfo) {
        int pageCount = countPdgFiles(bookInfo);
        return pageCount > 0;
    }

    @Override
    public Void doInBackground(Void... params) {
        importNodes(pending);
        return null;
    }

    /**
     * Returns null for a missing path or a non-directory. With bookinfo.dat present, fields are
     * read from its "General Information" section. Otherwise, the folder name itself supplies the
     * title and ssid.
     */
    public final Book loadFolderBook(File file) {
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        File info = new File(file.getAbsolutePath() + File.separator
                + "bookinfo.dat");
        if (info.exists()) {
            Book book = null;
            try {
                book = new Book();
                IniFile reader = new IniFile(info.getAbsolutePath());
                String title = reader.getValue("General Information", "书名");
                String author = reader.getValue("General Information", "作者");
                String pageNum = reader.getValue("General Information", "页数");
                String ssid = reader.getValue("General Information", "SS号");
                String publishDate = reader.getValue("General Information",
                        "出版日期");
                // The trim is only for the length test, and the untrimmed value is stored; " 12 "
                // trims to length 2 and falls back to the path hash.
                if (ssid != null && ssid.trim().length() >= 4) {
                    book.setSsid(ssid);
                } else {
                    book.setSsid(Md5Util.md5Half(file.getAbsolutePath()));
                }
                book.setTitle(title);
                book.setAuthor(author);
                book.setPublishdate(publishDate);
                if (pageNum != null && !pageNum.trim().equals("")) {
                    // A non-numeric page count is logged and the page number is left unset.
                    try {
                        book.setPageNum(Integer.parseInt(pageNum));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                book.setBookPath(file.getAbsolutePath());
                book.setBookType(3);
                book.setCompleted(1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return book;
        } else {
            String bookName = file.getName();
            Book book = null;
            // The split is at the first underscore, so "Title_12345" gives title "Title" and ssid
            // "12345", and "A_B_12345" gives ssid "B_12345"; "Title_12" has under 4 characters
            // after it and takes the path hash.
            int index = bookName.indexOf('_');
            if (index == -1) {//没有下划线的文件夹
                book = new Book();
                book.setBookPath(file.getAbsolutePath());
                book.setBookType(3);
                book.setTitle(bookName);
                book.setSsid(Md5Util.md5Half(file.getAbsolutePath()));
                book.setCompleted(1);
            } else {
                String title = bookName.substring(0, index);
                String ssid = bookName.substring(index + 1);
                if (ssid == null || ssid.length() < 4) {
                    ssid = Md5Util.md5Half(file.getAbsolutePath());
                }
                if (TextUtils.isEmpty(ssid)) {
                    return null;
                }
                book = new Book();//每一个文件夹当成一本书
                book.setSsid(ssid);
                book.setTitle(title);
                book.setBookPath(file.getAbsolutePath());
                book.setBookType(3);
                book.setCompleted(1);
            }
            // The page count from .pdg files is set only in this branch; the bookinfo branch uses
            // its own page field.
            book.setPageNum(countPdgFiles(file));
            return book;
        }
    }

    public final int countPdgFiles(File folder) {
        // Keeps only regular files ending in .pdg directly in this folder.
        File[] pdgs = folder.listFiles(new PdgFileFilter(this));
        return pdgs == null ? 0 : pdgs.length;
    }

    @Override
    public void onPostExecute(Void book) {
        super.onPostExecute(book);
        if (callback2 != null) {
            callback2.onPostExecute(book);
        }
    }

    /**
     * Same as loadPdzBook without the ssid correction and cover extraction; the type is forced to
     * 0 even when the fallback built the book.
     */
    public final Book loadPdgBook(File file) {
        BookMetaParser pdgParser = null;
        Book book = null;
        pdgParser = new BookMetaParser();
        book = pdgParser.parseMetadata(file.getAbsolutePath());
        if (book == null) {// 无元数据时以文件名为书名
            book = buildFileBook(file);
        }

        if (book != null) {
            book.setBookType(0);
            book.setBookPath(file.getAbsolutePath());
            book.setCompleted(1);
        }
        return book;
    }

    @Override
    public void onProgressUpdate(ImportNode... values) {
        super.onProgressUpdate(values);
        if (values != null && values.length > 0 && callback2 != null) {
            callback2.onUpdateProgress(values[0]);
        }
    }

    /**
     * Nodes classified -1 are skipped without progress. Every other node publishes progress
     * whether or not the import succeeded, but is flagged imported only on success.
     */
    public final void importNodes(Collection<ImportNode> nodes) {
        for (ImportNode f : nodes) {
            int type = classifyFile(f);
            if (type > -1) {
                Book book = importBook(f, type);
                if (book != null) {
                    f.setImported(true);
                    publishProgress(f);
                } else {
                    publishProgress(f);
                }
            }
        }
    }

    public Book loadBook(File file, int type) {
        Bitmap bitmap = null;
        Book book = null;
        if (type == 0) {
            book = loadPdgBook(file);
            if (book == null) {
                return null;
            }
        } else if (type == 1) {
            // The returned info is used without a null check; an epub with neither a title nor
            // cover data is rejected.
            Book epubBook = epubParser.getBookInfo(file.getAbsolutePath(), "com/elnoren/document/Book");//提取epub的
            if (epubBook.title == null && epubBook.coverData == null) {//epub内容为空
                return null;
            }
            book = createEpubBook(epubBook, file);
            // If no default cover exists, the embedded cover bytes are decoded and saved as
            // Cover.jpg in the book's directory.
            if (!app.document.parse.BookFileUtils.getDefaultCoverFile(book).exists()) {
                byte[] coverData = epubBook.coverData;
                if (coverData != null) {
                    bitmap = BitmapUtils.decodeBytes(coverData);
                }
                if (bitmap != null) {
                    AppUtils.saveBitmap(bitmap, new File(app.document.parse.BookFileUtils.getBookDir(book), "Cover.jpg").getPath());
                }
            }
        } else if (type == 3) {
            book = loadFolderBook(file);
        } else if (type == 2) {
            book = loadFileBook(file);
            // Type 2 also renders a cover through renderPdfCover, keyed by the path-hash ssid.
            BookFileUtils.renderPdfCover(file, book.ssid, context);
        } else if (type == 4) {
            book = buildFileBook(file);
        } else if (type == 5) {
            book = loadPdzBook(file);
        }
        // The MD5 is attached after every successful load; if computing it fails, the error is
        // logged and the book is returned without it.
        if (book != null) {
            try {
                book.setMd5(CryptoUtils.fileMd5(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return book;
    }

    public final Book loadFileBook(File file) {
        Book book = new Book();
        String bookName = file.getName();
        book.setSsid(Md5Util.md5Half(file.getAbsolutePath()));
        book.setBookPath(file.getAbsolutePath());
        book.setBookType(2);
        book.setTitle(bookName);
        book.setCompleted(1);
        return book;
    }

    public void setPending(Collection<ImportNode> pending) {
        this.pending = pending;
    }

    public void setCallback2(AsyncCallback callback) {
        this.callback2 = callback;
    }

    /**
     * Only the title, author, subject, publisher and publish date come from the parsed epub; the
     * ssid comes from md5OfFile, as in buildFileBook.
     */
    public final Book createEpubBook(Book epub, File file) {
        Book book = new Book();
        copyBookInfo(book, epub);
        book.setSsid(BookFileUtils.md5OfFile(file));
        book.setSsid(book.getSsid());
        book.setBookType(1);
        book.setBookPath(file.getAbsolutePath());
        book.setCompleted(1);
        return book;
    }

    public final void copyBookInfo(Book dest, Book src) {
        dest.setTitle(src.title);
        dest.setAuthor(src.author);
        dest.setSubject(src.subject);
        dest.setPublisher(src.publisher);
        dest.setPublishdate(src.publishdate);
    }

    /**
     * For a file, the suffix from the last dot, e.g. ".epub" for "a.b.epub", goes to
     * Book.getBookType. A file without a dot, or a directory without .pdg pages, returns -1.
     */
    public final int classifyFile(File file) {
        if (file.isFile()) {// 如果是文件
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > -1) {
                return Book.getBookType(fileName.substring(dotIndex));//如果在接受类型内
            }
        } else if (hasPageFiles(file)) {// 如果是文件夹
            return 3;
        }
        return -1;
    }

    public void setBookDao(ShelfDao bookDao) {
        this.bookDao = bookDao;
    }

    public void setBookRecords(BookDao bookRecords) {
        this.bookRecords = bookRecords;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
