/*
 * Plain data holder for a book, plus static tables that map bookType numbers to file extensions
 * and MIME types. getBookType and getBookExt convert between an extension and its index in
 * bookExt, and toNameValuePairs turns a subset of fields into form parameters.
 */
package com.elnoren.document;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book on the shelf. The native parsers fill it by the JNI name com/elnoren/document/Book, so
 * the package and the field names stay as they are.
 * <p>
 * bookType: 0 pdz, 1 epub, 2 pdf, 3 a folder of pdg pages, 4 txt, 5 pdzx; -1 is not a book.
 * completed: 0 downloading, 1 done, 2 failed.
 */
public class Book implements Serializable {

    /**
     * Kept fixed so serialized copies stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * File extension of each bookType, indexed by type.
     */
    public static final String[] bookExt = {".pdz", ".epub", ".pdf", "", ".txt", ".pdzx"};

    /**
     * MIME type of each bookType, indexed by type.
     */
    public static final String[] mimeType = {"application/octet-stream", "application/epub+zip",
            "application/pdf", "*/*", "text/plain", "application/octet-stream"};

    /**
     * Also the _id of the book's rows in t_books and t_shelf, as the DAOs write them.
     */
    public String ssid;
    public int bookType;
    public String bookPath;
    public String title;
    public String author;
    public String subject;
    public String publisher;
    public String publishdate;
    public int pageNum;
    public int startPage;
    public int pageNo;
    public int pageType;
    public int fromType;
    public String extInfo;
    public long insertTime;
    public long updateTime;
    public int completed;
    public String classify;
    public String bookProtocol;
    public String cover;
    /**
     * Raw cover bytes; as a non-transient field of a Serializable class, they are serialized with
     * the rest.
     */
    public byte[] coverData;
    public String md5;
    public int orderBy;
    public int newOrderBy;
    public String pdzUrl;
    /**
     * Stored in the bookSource column by SqliteBookDao.
     */
    public int book_source;

    /**
     * The bookType of a file extension given with its dot, e.g. ".epub"; case is ignored. -1 when
     * the extension is not a book's.
     */
    public static int getBookType(String ext) {
        // Checked first because the folder type's entry in bookExt is empty: without this, an
        // empty extension would match type 3.
        if (ext == null || ext.length() == 0) {
            return -1;
        }
        for (int i = 0; i < bookExt.length; i++) {
            // equalsIgnoreCase lets ".PDF" give 2, while a name without its dot, such as "pdf",
            // gives -1.
            if (bookExt[i].equalsIgnoreCase(ext)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The extension, dot included, of a bookType; "" when the type has none.
     */
    public static String getBookExt(int bookType) {
        // Out-of-range types, -1 included, give "" just as type 3 does, so an empty result does
        // not tell the two apart.
        return bookType >= 0 && bookType < bookExt.length ? bookExt[bookType] : "";
    }

    public String getBookExt() {
        return getBookExt(bookType);
    }

    public List<NameValuePair> toNameValuePairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Six fields in a fixed order; numbers are sent as decimal text, and null strings go in as
        // null values.
        pairs.add(new BasicNameValuePair("ssid", ssid));
        pairs.add(new BasicNameValuePair("title", title));
        pairs.add(new BasicNameValuePair("author", author));
        pairs.add(new BasicNameValuePair("bookType", String.valueOf(bookType)));
        pairs.add(new BasicNameValuePair("bookProtocol", bookProtocol));
        pairs.add(new BasicNameValuePair("book_source", String.valueOf(book_source)));
        return pairs;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getBookProtocol() {
        return bookProtocol;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
