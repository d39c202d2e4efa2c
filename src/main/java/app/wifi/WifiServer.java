/*
 * Serves an HTTP interface on port 8021 for listing, downloading, uploading and deleting books on
 * the shelf. serve routes each request by substrings of its path to a JSON handler, the upload
 * path, the download path or a static file read from the assets under basePath. Uploads are parsed
 * by hand from the raw multipart body: the first 512 bytes give the part headers, the rest goes to
 * a temporary file that is renamed, typed by extension, given metadata and a cover, and inserted
 * through shelfDao. Downloads support ETag checks and single byte ranges.
 */
package app.wifi;

import app.common.util.MimeTypes;
import app.bookimport.BookMetaParser;
import app.document.parse.AppConfig;
import app.document.parse.BookFileUtils;
import app.network.util.FormatUtil;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.Md5Util;
import app.db.BookDao;
import app.db.ShelfDao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiServer extends HttpServer {
    /**
     * Asset folder prefixed to every request path, so "/" is read from wifiTransfer/index.html.
     */
    public static String basePath = "wifiTransfer";

    public ShelfDao shelfDao;
    public BookDao bookDao;
    public Context context;
    /**
     * Passed unchanged to the temporary EPUB export of type 5 uploads.
     */
    public String key;

    /**
     * Carries the client's file name of an upload that came up short, so handleUpload can pass it
     * to the listener.
     */
    class UploadException extends IOException {
        public static final long serialVersionUID = 1L;

        public String curFileName;

        public UploadException(String curFileName) {
            this.curFileName = curFileName;
        }
    }

    /**
     * Returns the index just past the fourth '\n' in buf, or buf.length if there are fewer. For a
     * body starting with the boundary line, a Content-Disposition line, a Content-Type line and
     * the blank line, that index is the first byte of file data.
     */
    public final int findHeaderEnd(final byte[] buf) {
        int newlines = 0;
        int splitbyte = 0;
        // the part headers end after the fourth line break
        while (newlines < 4 && splitbyte < buf.length) {
            if (buf[splitbyte++] == '\n') {
                newlines++;
            }
        }
        return splitbyte;
    }

    public WifiServer(String name, ShelfDao shelfDao, BookDao bookDao, UploadListener uploadListener, String key, Context context) {
        // The port is fixed at 8021.
        super(name, 8021, uploadListener);
        this.uploadListener = uploadListener;
        this.context = context;
        this.shelfDao = shelfDao;
        this.bookDao = bookDao;
        this.key = key;
    }

    @SuppressLint("NewApi")
    @Override
    public Response serve(final Session session) {
        final Map<String, String> headers = session.getHeaders();
        final Map<String, String> parms = session.getParams();
        Method method = session.getMethod();
        String uri = session.getUri();
        // A bare "/" is mapped to the index page before routing.
        uri = uri.equals("/") ? uri + "index.html" : uri;
        String filePath = WifiServer.basePath + uri.trim();
        // Routes match by contains and in this order, so any path holding "book_list" or
        // "client_name" is answered whatever the method, while download, upload and delete also
        // require their method.
        if (filePath.contains("book_list")) {
            return serveBookList();
        } else if (filePath.contains("client_name")) {
            String result = "";
            // The device model is reported as the client name.
            String name = Build.MODEL;
            JSONObject obj = new JSONObject();
            try {
                obj.put("result", "1");
                obj.put("clientName", name);
                result = obj.toString();
            } catch (final JSONException localJSONException4) {
                localJSONException4.printStackTrace();
            }
            return newTextResponse(Response.Status.OK, "text/plain", result);
        } else if (method.equals(Method.GET) && filePath.contains("book_down")) {
            // The book id comes from the "ssid" parameter; an unknown id yields a null book and a
            // 404 from serveBook.
            String id = parms.get("ssid");
            Book book = shelfDao.get(id, SqliteShelfDao.BOOK_INFO_MAPPER);
            return serveBook(filePath, headers, book);
        } else if (method.equals(Method.POST) && filePath.contains("book_upload")) {
            return handleUpload(session, headers, parms);
        } else {
            // Delete answers result "1" only when deleteBook reports success and "0" otherwise;
            // the id is echoed back either way.
            if (Method.POST.equals(method) && filePath.contains("delete")) {
                String result = "";
                try {
                    String id = parms.get("ssid");
                    JSONObject obj = new JSONObject();
                    obj.put("result", "0");
                    obj.put("ssid", id);
                    obj.put("errorMsg", "");
                    if (deleteBook(id)) {
                        obj.put("result", "1");
                    }
                    result = obj.toString();
                } catch (final JSONException localJSONException4) {
                    localJSONException4.printStackTrace();
                }
                return newTextResponse(Response.Status.OK, "text/plain", result);
            }
            // Everything not matched above is treated as a static asset path.
            return serveAsset(filePath);
        }
    }

    /**
     * Looks the book up in the shelf, removes its file if present and then the shelf record,
     * returning the DAO's delete result, or false when no record exists. A missing file does not
     * stop the record from being removed.
     */
    public final boolean deleteBook(String id) {
        Book book = shelfDao.get(id, SqliteShelfDao.BOOK_INFO_MAPPER);
        if (book != null) {
            File f = new File(book.bookPath);
            if (f.exists()) {
                f.delete();
            }
            return shelfDao.delete(id);
        }
        return false;
    }

    public static final Map<String, String> mimeTypes = new MimeTypes();

    /**
     * Takes the text between filename=" and the next quote, so form-data; name="f";
     * filename="a.epub" gives a.epub.
     */
    public final String parseFileName(String contentHead) {
        int start = contentHead.indexOf("filename=\"");
        start += 10; // length of 'filename="'.
        int end = contentHead.indexOf('\"', start);
        String temp = contentHead.substring(start, end);
        return temp;
    }

    @SuppressLint("DefaultLocale")
    public final String getMimeType(String fileName) {
        String mime = null;
        int i = fileName.lastIndexOf('.');
        if (i >= 0)
            mime = mimeTypes.get(fileName.substring(i + 1).toLowerCase());

        return mime == null ? "application/octet-stream" : mime;
    }

    public final InputStream openAsset(String file) throws IOException {
        AssetManager am = context.getAssets();
        return am.open(file);
    }

    public final Response serveAsset(String filePath) {
        try {
            InputStream is = this.openAsset(filePath);
            String mimeType = this.getMimeType(filePath);
            return this.newStreamResponse(Response.Status.OK, mimeType, is);
        } catch (IOException e) {
            e.printStackTrace();
            return newTextResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
        }
    }

    @SuppressLint("NewApi")
    public void startServer() throws IOException {
        start();
    }

    /**
     * Builds a JSON array of downloadable books; without both DAOs the body is an empty string.
     */
    public final Response serveBookList() {
        String result = "";
        if (shelfDao != null && bookDao != null) {
            Book book;
            List<Book> books = shelfDao.getAllshelfbooks();
            List<JSONObject> jsonObjs = new ArrayList<JSONObject>();
            final int N = books.size();
            for (int i = 0; i < N; i++) {
                book = books.get(i);
                String id = book.ssid;
                // Only books whose completed flag is 1 are considered; the path stored in bookDao
                // wins over the default book file location when it is non-empty.
                if (id != BookShelf.SSId && book.completed == 1) {
                    Book _info = bookDao.get(id, SqliteBookDao.BOOK_INFO_MAPPER);
                    if (_info.bookPath != null && !_info.bookPath.equals(""))
                        book.bookPath = _info.bookPath;
                    else
                        book.bookPath = BookFileUtils.getDefaultBookFile(book).getAbsolutePath();
                    File bookFile = new File(book.bookPath);
                    // A book is skipped unless it has a title and its file exists on disk.
                    if (book.getTitle() != null && bookFile.exists()) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject();
                            // The listed name is the last path segment, e.g. /x/y/a.epub becomes
                            // a.epub; a path without '/' is used whole.
                            String bookName = book.bookPath;
                            int index = bookName.lastIndexOf('/');
                            if (index > -1)
                                bookName = bookName.substring(index + 1, bookName.length());
                            obj.put("bookName", bookName);
                            if (book.getAuthor() != null)
                                obj.put("author", book.getAuthor());
                            obj.put("ssid", book.getSsid());
                            obj.put("fileSize", FormatUtil.formatSize(bookFile.length()));
                            jsonObjs.add(obj);
                        } catch (final JSONException localJSONException3) {
                            localJSONException3.printStackTrace();
                        }
                    }
                }
            }

            result = new JSONArray(jsonObjs).toString();
        }
        return newTextResponse(Response.Status.OK, "text/plain", result);
    }

    /**
     * Runs saveUpload and reports the outcome as JSON: result "1" with the book's ssid and
     * formatted size on success, or result "0", ssid "0" and the exception message when the upload
     * came up short. The map passed as files receives the part's header fields, and serve supplies
     * the session's parameter map here.
     */
    public final Response handleUpload(final Session session, final Map<String, String> headers, final Map<String, String> files) {
        String result = null;
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject();
            Book book = saveUpload(session.getInputStream(), headers, files);
            // ssid stays "0" if no book comes back, and fileSize is added only when the saved file
            // exists.
            String id = "0";
            if (book != null) {
                File File = new File(book.bookPath);
                if (File.exists()) {
                    obj.put("fileSize", FormatUtil.formatSize(File.length()));
                }
                id = String.valueOf(book.ssid);
            }
            obj.put("ssid", id);
            obj.put("result", "1");
            obj.put("errorMsg", "");
            result = obj.toString();
        } catch (final JSONException localJSONException3) {
            localJSONException3.printStackTrace();
        } catch (Exception e) {
            if (e instanceof UploadException) {
                try {
                    if (uploadListener != null) {
                        // The listener hears about the failure before the error response is built.
                        uploadListener.onFileError(e, ((UploadException) e).curFileName);
                    }
                    obj.put("result", "0");
                    obj.put("ssid", String.valueOf(0));
                    obj.put("errorMsg", e.getMessage());
                    result = obj.toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            e.printStackTrace();
        }
        return this.newTextResponse(Response.Status.OK, "text/plain", result);
    }

    /**
     * Reads one multipart file part from the request stream into rootDir. It expects the whole
     * part header within the first 512 bytes and a single file in the body; the file length is
     * computed, not searched for, as content-length minus header bytes minus the closing
     * delimiter. The saved file is then typed by extension, given an id and metadata, and inserted
     * into the shelf unless that id is already there.
     */
    public final Book saveUpload(InputStream inStream, final Map<String, String> headers, final Map<String, String> files) throws IOException {
        // The closing delimiter is CRLF, "--", the boundary, "--" and CRLF, so it spans the
        // boundary plus 8 bytes; a 10-byte boundary gives 18.
        final int endValueByteLength = parseBoundary(headers).getBytes().length + 8;
        int requestContentLength = 0;
        // Without a content-length header the length stays 0, so the first read asks for 0 bytes.
        if (headers.containsKey("content-length")) {
            requestContentLength = Integer.parseInt(headers.get("content-length"));
        }
        final int bufSize = 512;
        byte[] buf = new byte[bufSize];
        int rlen = inStream.read(buf, 0, Math.min(requestContentLength, bufSize));
        int splitbyte = this.findHeaderEnd(buf);

        // Example: content-length 5000, headers ending at byte 150 and an 18-byte trailer give
        // 5000 - 150 - 18 = 4832 file bytes, the total handed to the listener.
        final int fileLength = requestContentLength - splitbyte - endValueByteLength;
        String requestHead = new String(buf, 0, splitbyte);

        uploadListener.setTotal(fileLength);

        File tempFile = new File(AppConfig.rootDir.getAbsolutePath() + "/WifiUpload.temp");
        // A leftover temp file must go first, because RandomAccessFile in "rw" mode writes over an
        // existing file without truncating it and old bytes would remain past the new end.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        final RandomAccessFile randomFile = new RandomAccessFile(tempFile, "rw");
        byte[] fileDataBuf = new byte[8192];
        // File bytes already pulled in by the first read.
        int bytesRead = rlen - splitbyte;
        int count = bytesRead;

        // When the first read already holds the whole file, exactly fileLength bytes are written
        // from splitbyte so the trailing delimiter is left out.
        if (rlen >= requestContentLength || bytesRead >= fileLength) {
            randomFile.write(buf, splitbyte, fileLength);
            count = fileLength;
            uploadListener.onProgress(fileLength, fileLength);
        } else {
            if (rlen > splitbyte)
                randomFile.write(buf, splitbyte, bytesRead);

            // Each read asks for at most the bytes still missing, so the closing delimiter is
            // never read into the file; the loop ends when the count is reached or the stream
            // ends, reporting progress after each read.
            while (rlen >= 0 && count < fileLength) {
                rlen = inStream.read(fileDataBuf, 0, Math.min(fileLength - count, 8192));
                if (rlen > 0) {
                    count += rlen;
                    randomFile.write(fileDataBuf, 0, rlen);
                }
                uploadListener.onProgress(count, fileLength);
            }
        }
        randomFile.close();

        // Only fileDataBuf is reused by the loop, so buf still holds the part headers here.
        parseMultipartHeaders(buf, files);
        String fileName = parseFileName(requestHead);
        // A stream that ended early leaves count short and fails the upload with the client's file
        // name; the temp file stays until the next upload deletes it.
        if (count != fileLength)
            throw new UploadException(fileName);

        // keep only the last path segment of the client's file name
        File newFile = new File(AppConfig.rootDir.getAbsolutePath() + "/" + new File(fileName).getName());
        tempFile.renameTo(newFile);
        // The default id is derived with md5Half from the final absolute path; the type branches
        // below may replace it.
        String ssid = Md5Util.md5Half(newFile.getAbsolutePath());
        Book bookInfo = new Book();
        bookInfo.bookPath = newFile.getAbsolutePath();
        bookInfo.ssid = ssid;
        bookInfo.completed = 1;
        bookInfo.bookType = getBookType(newFile);

        String title = newFile.getName();
        // The title defaults to the file name without its last extension, so notes.v2.pdf becomes
        // notes.v2.
        int index = title.lastIndexOf('.');
        if (index > -1)
            title = title.substring(0, index);
        bookInfo.title = title;

        int bookType = bookInfo.bookType;
        // Type 1 is parsed by EpubParser and its id is recomputed with md5OfFile from the file
        // itself; any parsed title, author, subject, publisher and date replace the defaults, and
        // a cover in the parsed data is decoded and saved as Cover.jpg in the book's directory.
        if (bookType == 1) {
            Book bookInfoX = EpubParser.getInstance(context).getBookInfo(newFile.getAbsolutePath(), "com/elnoren/document/Book");
            ssid = app.scan.util.BookFileUtils.md5OfFile(newFile);
            bookInfo.ssid = ssid;
            if (bookInfoX != null) {
                copyBookInfo(bookInfo, bookInfoX);
                Bitmap cover = null;
                byte[] data = bookInfoX.coverData;
                if (data != null) {
                    cover = BitmapUtils.decodeBytes(data);
                }
                if (cover != null) {
                    File coverFile = BookFileUtils.getBookDir(bookInfo);
                    AppUtils.saveBitmap(cover, new File(coverFile, "Cover.jpg").getPath());
                }
            }
        } else if (bookType == 5) {
            // Type 5 metadata replaces the default book only when it carries an id, so the id used
            // for the cover is either the parsed one or the path-based default.
            BookMetaParser metaParser = new BookMetaParser();
            final Book pdgBookInfo = metaParser.parseMetadata(newFile.getAbsolutePath());
            if (pdgBookInfo != null && pdgBookInfo.ssid != null) {
                pdgBookInfo.bookPath = newFile.getAbsolutePath();
                pdgBookInfo.completed = 1;
                pdgBookInfo.bookType = 5;
                bookInfo = pdgBookInfo;
            }
            final PdgParserEx pdgParser = new PdgParserEx();
            String epubFile = app.scan.util.BookFileUtils.exportTempEpub(pdgParser, newFile.getAbsolutePath(), key);
            if (epubFile != null) {
                app.scan.util.BookFileUtils.extractCover(epubFile, EpubParser.getInstance(context), bookInfo.ssid);
            }
        } else if (bookType == 2) {
            // For type 2 only a cover is rendered, keyed by the path-based id.
            app.scan.util.BookFileUtils.renderPdfCover(newFile, bookInfo.ssid, context);
        } else if (bookType == 0) {
            // Type 0 takes parsed metadata whenever the parser returns a book, setting type, path
            // and completed on it.
            BookMetaParser metaParser = new BookMetaParser();
            final Book defaultBook = metaParser.parseMetadata(newFile.getAbsolutePath());
            if (defaultBook != null) {
                defaultBook.setBookType(0);
                defaultBook.setBookPath(newFile.getAbsolutePath());
                defaultBook.setCompleted(1);
                bookInfo = defaultBook;
            }
        }

        // An id already on the shelf skips the insert, yet the listener is still told the file was
        // saved and the book is still returned.
        if (!shelfDao.isExist(bookInfo.ssid)) {
            shelfDao.insert(bookInfo);
        }

        uploadListener.onFileSaved(newFile.getName());
        return bookInfo;
    }

    /**
     * Copies the descriptive fields only; path, id, type and completed stay as already set on the
     * target.
     */
    public final void copyBookInfo(Book to, Book from) {
        to.setTitle(from.title);
        to.setAuthor(from.author);
        to.setSubject(from.subject);
        to.setPublisher(from.publisher);
        to.setPublishdate(from.publishdate);
    }

    /**
     * Takes everything after "boundary=" in the content-type header and strips one pair of
     * surrounding quotes, so multipart/form-data; boundary="xyz" gives xyz.
     */
    public String parseBoundary(final Map<String, String> headers) {
        final String contentType = headers.get("content-type");
        String boundaryStartString = "boundary=";
        int boundaryContentStart = contentType.indexOf(boundaryStartString) + boundaryStartString.length();
        String boundary = contentType.substring(boundaryContentStart, contentType.length());
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        return boundary;
    }

    /**
     * Returns -1 for directories, missing files or names without a dot; otherwise the extension
     * with its dot, such as ".epub", is mapped by Book.getBookType.
     */
    public final int getBookType(File book) {
        String fileName, extName;
        int bookType = -1, index;
        if (book.isFile()) {
            fileName = book.getName();
            index = fileName.lastIndexOf('.');
            if (index > -1) {
                extName = fileName.substring(index);
                bookType = Book.getBookType(extName);
            }
        }
        return bookType;
    }

    /**
     * Resolves the file path from the shelf record, else the bookDao record, else the default book
     * file location, and answers 404 if that file is absent. The book is always sent as
     * application/octet-stream.
     */
    public final Response serveBook(final String filePath, final Map<String, String> headers, final Book book) {
        if (book == null) {
            return newTextResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
        }
        String path = book.getBookPath();
        if (book.bookPath == null) {
            Book tmpBook = bookDao.get(book.ssid, SqliteBookDao.BOOK_INFO_MAPPER);
            path = tmpBook.bookPath;
            if (path == null) {
                path = BookFileUtils.getDefaultBookFile(book).getAbsolutePath();
            }
        }
        File tester = new File(path);

        if (!tester.exists()) {
            return newTextResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
        }
        return this.serveFile(filePath, headers, tester, "application/octet-stream");
    }

    /**
     * Reads the part header lines at the start of the raw body: the first line (the boundary) is
     * skipped, the second is split on ';' into key=value pairs stored with lowercased keys, and
     * the third is split on ':' into a lowercased name and value. Tokens without '=', such as the
     * leading form-data, are dropped, and quoted values keep their quotes. dst serves as one
     * cursor shared by the three scans.
     */
    public final void parseMultipartHeaders(byte[] requestHead, final Map<String, String> files) {
        int[] dst = {0};
        while (requestHead[dst[0]] != '\n') {
            dst[0]++;
        }
        dst[0]++;
        int valueStart = dst[0];
        while (requestHead[dst[0]] != '\n') {
            dst[0]++;
        }
        dst[0]++;
        int valueEnd = dst[0];
        String disposition = new String(requestHead, valueStart, valueEnd - valueStart).trim();
        StringTokenizer st = new StringTokenizer(disposition, ";");
        while (st.hasMoreTokens()) {
            String token = st.nextToken().trim();
            int pos = token.indexOf('=');
            if (pos != -1) {
                files.put(token.substring(0, pos).trim().toLowerCase(Locale.US), token.substring(pos + 1).trim());
            }
        }
        valueStart = dst[0];
        while (requestHead[dst[0]] != '\n') {
            dst[0]++;
        }
        dst[0]++;
        valueEnd = dst[0];
        String ct = new String(requestHead, valueStart, valueEnd - valueStart).trim();
        String contentType = ct.split(":")[0];
        String contentTypeValue = ct.split(":")[1];

        files.put(contentType.toLowerCase().trim(), contentTypeValue.toLowerCase().trim());
    }

    /**
     * Answers a download with a full stream, a byte range or a 304. The ETag is the hex hash of
     * path, modification time and length, so it changes when the file is rewritten or resized.
     */
    public Response serveFile(String uri, final Map<String, String> headers, final File file, final String mime) {
        Response res;
        try {
            final String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + file.length()).hashCode());

            String range = headers.get("range");
            boolean partialRequest = range != null;
            // Any Range header takes precedence over the If-None-Match check.
            long[] bounds = parseRange(range, 0L, -1L);

            final long fileLen = file.length();
            if (partialRequest) {
                res = serveRange(bounds[0], bounds[1], etag, mime, file);
            } else if (etag.equals(headers.get("if-none-match"))) {
                res = newTextResponse(Response.Status.NOT_MODIFIED, mime, "");
            } else {
                res = newStreamResponse(Response.Status.OK, mime, new FileInputStream(file));
                String userAgent = headers.get("user-agent");
                res.addHeader("Content-Length", "" + fileLen);
                res.addHeader("ETag", etag);
                String downName = file.getName();
                if (uri.contains("book_down")) {
                    // Attachment headers are added only for book_down paths.
                    setDownloadHeaders(res, userAgent, downName);
                }
            }
        } catch (final IOException ioe) {
            // Opening the stream can throw FileNotFoundException, which is answered as 403.
            res = newTextResponse(Response.Status.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
        }
        return res;
    }

    /**
     * Parses a Range value of the form bytes=start-end, starting from the given defaults; the
     * parameter named fileName holds that value. bytes=100-199 gives {100, 199}; bytes=100- sets
     * start before the empty end fails to parse, giving {100, -1}; bytes=-500 has its dash at 0
     * and keeps the defaults {0, -1}, so the whole file is sent as a range.
     */
    public final long[] parseRange(String fileName, long start, long end) {
        if (fileName != null && fileName.startsWith("bytes=")) {
            fileName = fileName.substring("bytes=".length());
            int minus = fileName.indexOf('-');
            try {
                if (minus > 0) {
                    start = Long.parseLong(fileName.substring(0, minus));
                    end = Long.parseLong(fileName.substring(minus + 1));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return new long[] {start, end};
    }

    /**
     * A start at or beyond the file length gives 416. Otherwise a negative end means the last byte
     * and the length is end - start + 1, floored at 0: for a 1000-byte file and bytes=100- the end
     * becomes 999 and 900 bytes go out with Content-Range bytes 100-999/1000.
     */
    public final Response serveRange(long startFrom, long endAt, final String etag, final String mime, final File file) throws IOException {
        long newLen;
        long dataLen = 0;
        FileInputStream fis;
        Response res;
        final long fileLen = file.length();
        if (startFrom >= fileLen) {
            res = newTextResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
            res.addHeader("Content-Range", "bytes 0-0/" + fileLen);
            res.addHeader("ETag", etag);
        } else {
            if (endAt < 0) {
                endAt = fileLen - 1;
            }
            newLen = endAt - startFrom + 1;
            if (newLen < 0) {
                newLen = 0;
            }
            dataLen = newLen;
            // The stream is sized to newLen and then skipped forward to startFrom before it is
            // handed to the response.
            fis = new RangeFileInputStream(this, file, newLen);
            fis.skip(startFrom);
            res = newStreamResponse(Response.Status.PARTIAL_CONTENT, mime, fis);
            res.addHeader("Content-Length", "" + dataLen);
            res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
            res.addHeader("ETag", etag);
        }
        return res;
    }

    @SuppressLint("DefaultLocale")
    public final void setDownloadHeaders(Response res, String userAgent, String file) throws UnsupportedEncodingException {
        userAgent = userAgent.toLowerCase();
        if (!userAgent.contains("firefox")) {
            file = URLEncoder.encode(file, "UTF-8");
        }
        res.addHeader("Location", file);
        res.addHeader("Content-Disposition", "attachment; filename=" + file);
    }

    /**
     * Both response factories add Accept-Ranges: bytes, so clients see range support on every
     * reply.
     */
    public final Response newStreamResponse(Response.Status status, String mimeType, InputStream message) {
        Response res = new Response(status, mimeType, message);
        res.addHeader("Accept-Ranges", "bytes");
        return res;
    }

    public final Response newTextResponse(Response.Status status, String mimeType, String message) {
        Response res = new Response(status, mimeType, message);
        res.addHeader("Accept-Ranges", "bytes");
        return res;
    }

}
