/*
 * Maps a book record to files under a root directory and turns it into an Intent that opens it.
 * Book files live at <root>/<ssid>/<ssid><ext> unless bookPath is set, and covers at
 * <root>/<ssid>/Cover.jpg; overloads without a root use AppConfig.rootDir. getOpenIntent picks a
 * route by fromType. For local books it calls openBook to wrap EPUB, TXT or PDZX files in a CBook,
 * and importBookMarks to move stored bookmarks into the reader's database, before it asks CReader
 * for the Intent. Small helpers tint drawables, map book types to MIME types and hash the start of
 * a file.
 */
package app.document.parse;

import app.base.util.DialogHelper;
import app.base.util.Logger;
import app.download.util.StringUtils;
import app.base.util.ViewFinder;
import app.db.BookMarkDao;
import app.epub.db.BookDataManager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.elnoren.document.Book;
import com.elnoren.reader.BookFormat;
import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.mark.BookMarks;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class BookFileUtils extends ViewFinder {

    /**
     * Log tag for the missing-file errors written by getOpenIntent.
     */
    public static final String TAG = "o";


    public static File getDefaultBookFile(Book book){
        return getBookFile(AppConfig.rootDir, book);
    }

    /**
     * A non-empty bookPath wins as given. Otherwise the path is built from ssid and extension,
     * e.g. ssid "1001" with ".epub" gives <root>/1001/1001.epub.
     */
    public static File getBookFile(File rootDir, Book book){
        if (StringUtils.isEmpty(book.bookPath)){
            return getBookFileWithExt(rootDir, book.ssid, book.getBookExt());
        }else{
            return new File(book.bookPath);
        }
    }

    public static File getDefaultCoverFile(Book book){
        return getCoverFile(AppConfig.rootDir, book);
    }

    /**打开书籍文件。
     */
    public static CBook openBook(Book book, File bookFile) {
        // A null or missing file falls back to the default layout path, so callers may pass null.
        if (bookFile == null || !bookFile.exists()) {
            bookFile = getBookFile(AppConfig.rootDir, book);
        }
        if (bookFile.exists()) {
            String path = bookFile.getAbsolutePath();
            // The suffix keeps its dot: "/a/1001.epub" yields ".epub" for BookFormat.fromSuffix. A
            // path with no dot, or an unknown or other format, ends in null.
            int index = path.lastIndexOf(".");

            if (index >= 0) {
                BookFormat fmt = BookFormat.fromSuffix(path.substring(index));
                if (fmt != null && (fmt.isEpub() || fmt.isTxt() || fmt.isPdzx())) {
                    CBook cbook = new CBook();
                    cbook.setFormat(fmt);
                    cbook.setTitle(book.getTitle());
                    cbook.setFilePath(bookFile.getAbsolutePath());
                    cbook.setSsid(book.ssid);
                    cbook.setBookProtocol(book.bookProtocol);
                    cbook.setCover(book.cover);
                    return cbook;
                }
            }
        }
        return null;
    }

    public static CBook openBook(Book book) {
        return openBook(book, null);
    }

    public static File getBookDir(String ssid) {
        return getBookDir(AppConfig.rootDir, ssid);
    }

    public static File getBookDir(Book book) {
        return getBookDir(AppConfig.rootDir, book);
    }

    public static File getBookDir(File rootDir, Book book) {
        return getBookDir(rootDir, book.ssid);
    }

    public static File getBookDir(File rootDir, String ssid) {
        return new File(rootDir, ssid);
    }

    /**
     * 获得特定类型的书籍文件
     */
    public static File getBookFileWithType(File rootDir, String ssid, int bookType) {
        // Same layout as getBookFileWithExt, with the extension looked up from the numeric book
        // type.
        return new File(getBookDir(rootDir, ssid), ssid + Book.getBookExt(bookType));
    }

    public static File getBookFileWithExt(File rootDir, String ssid, String ext) {
        return new File(getBookDir(rootDir, ssid), ssid + ext);
    }

    public static File getCoverFile(String ssid) {
        return getCoverFile(AppConfig.rootDir, ssid);
    }

    public static File getCoverFile(File rootDir, String ssid) {
        return new File(getBookDir(rootDir, ssid), "Cover.jpg");
    }

    public static File getCoverFile(File rootDir, Book book) {
        return new File(getBookDir(rootDir, book), "Cover.jpg");
    }

    public static Drawable darkenDrawable(Drawable drawable){
        // Subtracts 50 from red, green and blue and leaves alpha alone; a channel of 200 becomes
        // 150, and one of 30 is clamped to 0.
        float[] mat = new float[]{
                1, 0, 0, 0, -50,
                0, 1, 0, 0, -50,
                0, 0, 1, 0, -50,
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter matrixFilter = new ColorMatrixColorFilter(mat);
        drawable.setColorFilter(matrixFilter);
        return drawable;
    }

    public static Drawable resetDrawableColorFilter(Drawable drawable){
        // The identity matrix, which undoes darkenDrawable by leaving every channel as it is.
        float[] mat = new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0
        };
        ColorMatrixColorFilter matrixFilter = new ColorMatrixColorFilter(mat);
        drawable.setColorFilter(matrixFilter);
        return drawable;
    }

    public static String getMimeType(int bookType) {
        if (bookType >= 0 && bookType < Book.mimeType.length) {
            return Book.mimeType[bookType];
        }
        return "*/*";
    }

    public static Intent getOpenIntent(boolean silent, Context context, Book book) {
        return getOpenIntent(AppConfig.rootDir, silent, context, book);
    }

    /**
     * 按书籍来源（fromType）生成打开书籍的 Intent，文件不存在时返回 null
     */

    public static Intent getOpenIntent(File rootDir, boolean silent, Context context, Book book) {

        int fromType = book.fromType;
        // fromType 1 goes straight to the configured reader activity and skips every file check.
        if (fromType == 1) {
            return new Intent().setClassName(AppConfig.packageName, AppConfig.readerActivityName)
                    .putExtra("bookProtocal", book.extInfo)
                    .putExtra("bookInfo", book);
        }
        if(fromType==2){
            //需要处理 设置fromType为2的book数据对象
            if (book.extInfo==null){
                book.extInfo=book.bookPath;
            }
            File extInfoFile = new File(book.extInfo);
            if (!extInfoFile.exists()) {
                // silent suppresses only the dialog; the error is still logged and null returned.
                if (!silent) {
                    DialogHelper.showMessage(context, "错误", "文件不存在！");
                }
                Logger.error(TAG, extInfoFile.getAbsolutePath() + " is not exist.");
                return null;
            }
            return new Intent().setAction(AppConfig.openBookAction)
                    .putExtra("ssid", book.ssid)
                    .putExtra("fromType",2)
                    .putExtra("extInfo",book.extInfo)
                    .putExtra("bookInfo", book);
        }
        File bookFile = getBookFile(rootDir, book);
        if (!bookFile.exists()) {
            if (!silent) {
                DialogHelper.showMessage(context, "错误", "文件不存在！");
            }
            Logger.error(TAG, bookFile.getAbsolutePath() + " is not exist.");
            return null;
        }
        // openBook is given the file checked above, so it reads from rootDir.
        CBook cbook = openBook(book, bookFile);
        if (cbook != null) {
            if (cbook.getFormat().isEpub() || cbook.getFormat().isTxt() || cbook.getFormat().isPdzx()) {
                importBookMarks(context, cbook);
            }
            return CReader.getOpenBookIntent(context, cbook);
        } else if (book.bookType >= 6 && book.bookType <= 11) {
            //处理打开其他类型的书籍
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.addCategory(Intent.CATEGORY_DEFAULT);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String type = getMimeType(book.bookType);
            it.setDataAndType(Uri.fromFile(bookFile), type);
            return it;
        }
        // Any other local format falls back to the app's own open action with fromType 0.
        return new Intent().setAction(AppConfig.openBookAction).putExtra("fromType",0).putExtra("ssid", book.ssid).putExtra("bookInfo", book);
    }

    /**导入书签数据*/
    public static void importBookMarks(Context context, CBook cbook){
        BookMarkDao bookMarkDao = new BookMarkDao(context.getApplicationContext());
        BookDataManager bdm = BookDataManager.getInstance(context.getApplicationContext());

        // Rows are read by column position 0 to 7, so the query's column order must match these
        // indexes.
        Cursor cursor = bookMarkDao.queryBookMarks(cbook.getBookId());

        if(cursor.moveToFirst()){
            do{
                String ssid = cursor.getString(0);
                String title = cursor.getString(1);
                int bookType = cursor.getInt(2);
                int pageType = cursor.getInt(3);
                String cfi = cursor.getString(4);
                cursor.getString(5);
                cursor.getLong(6);
                long modifyTime = cursor.getLong(7);

                // Rows with a blank location are skipped and stay in the old table.
                if (!StringUtils.isBlank(cfi)){
                    // The location must hold at least three '|'-separated integers, e.g.
                    // "3|12|450" gives file 3, content 12 and offset 450.
                    String[] cfs = cfi.split("[|]");
                    BookMarks bookMarks = new BookMarks();

                    // Each imported bookmark gets a fresh random id, so importing the same row
                    // twice would create two bookmarks.
                    bookMarks.setUuid(UUID.randomUUID().toString());
                    bookMarks.setFileId(Integer.parseInt(cfs[0]));
                    bookMarks.setBookId(cbook.getBookId());
                    bookMarks.setContent(title);
                    bookMarks.setContentId(Integer.parseInt(cfs[1]));
                    bookMarks.setUserId(CReader.get().getUserPuid());
                    bookMarks.setCreateTime(modifyTime);
                    bookMarks.setOffset(Integer.parseInt(cfs[2]));
                    bdm.insertBookMark(bookMarks);

                    // The old row is deleted only after its insert, so a bookmark is never removed
                    // before it is copied.
                    bookMarkDao.deleteBookMarkAt(ssid, bookType, pageType);
                }

            }while(cursor.moveToNext());

            cursor.close();
        }else{
            cursor.close();
        }
    }

    public static String getFileMd5(File file) {
        MessageDigest md5 = null;
        String value = null;
        try {
            FileInputStream in = new FileInputStream(file);
            md5 = MessageDigest.getInstance("MD5");
            int size;
            // Only the first 1024 bytes are hashed, at most, so files with the same head give the
            // same value.
            if (file.length() > 1024)
                size = 1024;
            else
                size = (int) file.length();
            byte[] bytes = new byte[size];
            in.read(bytes, 0, size);
            md5.update(bytes, 0, size);
            in.close();

            BigInteger bi = new BigInteger(1, md5.digest());
            // The digest is read as a positive number and printed in hex. Leading zeros are
            // dropped, so the string can be shorter than 32 characters.
            value = bi.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O failure returns null; a missing MD5 algorithm also yields null, because
            // value is still unset.
            return null;
        }
        return value;

    }
}
