/*
 * Holds the endpoint addresses of the reading-sync service and builds the query strings and form
 * bodies sent to it for labels, bookmarks, fonts and notes. The build*Url methods append a fixed
 * parameter list to a base address that already ends in "?", for use with ApiClient.postRequest,
 * while the FormBody builders produce bodies in the shape ApiClient.postRequestWithBody takes.
 */
package app.epub.api;

import android.text.TextUtils;

import okhttp3.FormBody;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

public class ApiUrls {

    /**
     * Addresses ending in "?" are prefixes that the build methods below complete with query
     * parameters; the others take no query string here.
     */
    public static String uploadLabelUrl = "https://reader-api.example/apis/label/uploadLabel";
    public static String getLabelsVersionUrl = "https://reader-api.example/apis/label/getLabelsVersion?";
    public static String getLabelListUrl = "https://reader-api.example/apis/label/getLabelList";

    public static String getBookmarksVersionUrl = "https://reader-api.example/apis/bookmark/getBookmarksVersion?";
    public static String uploadBookmarkUrl = "https://reader-api.example/apis/bookmark/uploadBookmark";
    public static String getBookmarkListUrl = "https://reader-api.example/apis/bookmark/getBookmarkList";

    public static String getBookFontUrl = "https://reader-api.example/apis/font/getBookFont?";
    public static String getLabelNotesUrl = "https://reader-api.example/apis/label/getLabelNotes?";

    /**
     * String.format fills the placeholders strictly in argument order, so each %s or %d must stay
     * paired with its argument; a null String argument is written into the URL as the text null.
     */
    public static String buildLabelsVersionUrl(String puid, String modifyTime, String deleted, int page, int pageSize) {
        return String.format(getLabelsVersionUrl + "puid=%s&modifyTime=%s&deleted=%s&pageSize=%d&needCount=%d", puid, modifyTime, deleted, page, pageSize);
    }

    public static String buildBookmarksVersionUrl(String puid, String modifyTime, String deleted, int page, int pageSize) {
        return String.format(getBookmarksVersionUrl + "puid=%s&modifyTime=%s&deleted=%s&pageSize=%d&needCount=%d", puid, modifyTime, deleted, page, pageSize);
    }

    public static String buildBookFontUrl(String puid, int minVersion, int limit) {
        return String.format(getBookFontUrl + "puid=%s&page=%d&pageSize=%d", puid, minVersion, limit);
    }

    public static String buildLabelNotesUrl(String puid, String bookId, String modifyTime, int offset) {
        return String.format(getLabelNotesUrl + "puid=%s&bookId=%s&modifyTime=%s&pageSize=%d", puid, bookId, modifyTime, offset);
    }


    /**
     * Upload and delete bodies carry the same three fields; ids and uuids are sent as single
     * strings, so any list must already be joined by the caller, and a null value fails inside
     * FormBody.Builder.add.
     */
    public static FormBody buildTaskUploadBody(String puid, String ids, String uuids) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("puid", puid);
        builder.add("ids", ids);
        builder.add("uuids", uuids);
        return builder.build();
    }

    public static FormBody buildTaskDeleteBody(String puid, String ids, String uuids) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("puid",puid);
        builder.add("ids",ids);
        builder.add("uuids",uuids);
        return builder.build();
    }

    /**
     * The bookmark uuid is sent as both id and uuid, so both fields always carry the same value;
     * numeric fields are turned into text with String.valueOf.
     */
    public static FormBody buildBookmarkBody(BookMarks bookMark, String puid) {
        // deleted is 1 only when the stored operation int equals the DELETE constant's ordinal;
        // for example if DELETE is the second constant, operation 1 sends deleted=1 and operation
        // 0 sends deleted=0, so reordering PageMark.Operation changes which stored value counts as
        // a delete.
        int deleted = bookMark.getOperation() == PageMark.Operation.DELETE.ordinal() ? 1 : 0;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", bookMark.getUuid());
        builder.add("uuid", bookMark.getUuid());
        builder.add("puid", puid);
        builder.add("bookId", bookMark.getBookId());
        builder.add("fileId", String.valueOf(bookMark.getFileId()));
        builder.add("offset", String.valueOf(bookMark.getOffset()));
        builder.add("contentId", String.valueOf(bookMark.getContentId()));
        builder.add("deleted", String.valueOf(deleted));
        return builder.build();
    }

    /**
     * Sends both ends of the marked range, fileId/contentId/offset and their 2 counterparts, plus
     * type, using the same deleted rule as bookmarks.
     */
    public static FormBody buildPageMarkBody(PageMark pageMark,String puid) {
        int deleted = pageMark.getOperation() == PageMark.Operation.DELETE.ordinal() ? 1 : 0;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", pageMark.getUuid());
        builder.add("uuid", pageMark.getUuid());
        builder.add("puid", puid);
        builder.add("bookId", pageMark.getBookId());
        builder.add("fileId", String.valueOf(pageMark.getFileId()));
        builder.add("contentId", String.valueOf(pageMark.getContentId()));
        builder.add("fileId2", String.valueOf(pageMark.getFileId2()));
        builder.add("contentId2", String.valueOf(pageMark.getContentId2()));
        builder.add("offset", String.valueOf(pageMark.getOffset()));
        builder.add("offset2", String.valueOf(pageMark.getOffset2()));
        builder.add("type", String.valueOf(pageMark.getType()));
        // A null or empty mark is sent as an empty string so the field is always present, while a
        // missing note id is sent as a single space instead.
        builder.add("mark", TextUtils.isEmpty(pageMark.getMark()) ? "" : pageMark.getMark());
        builder.add("noteCid", TextUtils.isEmpty(pageMark.getNoteId()) ? " " : pageMark.getNoteId());
        builder.add("deleted", String.valueOf(deleted));
        return builder.build();
    }

}
