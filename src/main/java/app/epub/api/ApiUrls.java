package app.epub.api;

import android.text.TextUtils;

import c.x;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

public class ApiUrls {

    public static String uploadLabelUrl = "https://reader-api.example/apis/label/uploadLabel";
    public static String getLabelsVersionUrl = "https://reader-api.example/apis/label/getLabelsVersion?";
    public static String getLabelListUrl = "https://reader-api.example/apis/label/getLabelList";

    public static String getBookmarksVersionUrl = "https://reader-api.example/apis/bookmark/getBookmarksVersion?";
    public static String uploadBookmarkUrl = "https://reader-api.example/apis/bookmark/uploadBookmark";
    public static String getBookmarkListUrl = "https://reader-api.example/apis/bookmark/getBookmarkList";

    public static String getBookFontUrl = "https://reader-api.example/apis/font/getBookFont?";
    public static String getLabelNotesUrl = "https://reader-api.example/apis/label/getLabelNotes?";

    /**
     * The page argument fills pageSize and pageSize fills needCount. Keep the argument order when
     * changing the format string.
     */
    public static String buildLabelsVersionUrl(String puid, String modifyTime, String deleted, int page, int pageSize) {
        return String.format(getLabelsVersionUrl + "puid=%s&modifyTime=%s&deleted=%s&pageSize=%d&needCount=%d", puid, modifyTime, deleted, page, pageSize);
    }

    public static String buildBookmarksVersionUrl(String puid, String modifyTime, String deleted, int page, int pageSize) {
        return String.format(getBookmarksVersionUrl + "puid=%s&modifyTime=%s&deleted=%s&pageSize=%d&needCount=%d", puid, modifyTime, deleted, page, pageSize);
    }

    /**
     * minVersion is sent as page and limit as pageSize.
     */
    public static String buildBookFontUrl(String puid, int minVersion, int limit) {
        return String.format(getBookFontUrl + "puid=%s&page=%d&pageSize=%d", puid, minVersion, limit);
    }

    /**
     * offset is sent as pageSize.
     */
    public static String buildLabelNotesUrl(String puid, String bookId, String modifyTime, int offset) {
        return String.format(getLabelNotesUrl + "puid=%s&bookId=%s&modifyTime=%s&pageSize=%d", puid, bookId, modifyTime, offset);
    }


    public static x buildTaskUploadBody(String puid, String ids, String uuids) {
        x.a_2 builder = new x.a_2();
        builder.a("puid", puid);
        builder.a("ids", ids);
        builder.a("uuids", uuids);
        return builder.a();
    }

    public static x buildTaskDeleteBody(String puid, String ids, String uuids) {
        x.a_2 builder = new x.a_2();
        builder.a("puid",puid);
        builder.a("ids",ids);
        builder.a("uuids",uuids);
        return builder.a();
    }

    public static x buildBookmarkBody(BookMarks bookMark, String puid) {
        // Only the DELETE operation's ordinal maps to deleted=1. Every other operation sends 0.
        int deleted = bookMark.getOperation() == PageMark.Operation.DELETE.ordinal() ? 1 : 0;
        x.a_2 builder = new x.a_2();
        // id and uuid both carry the mark's uuid.
        builder.a("id", bookMark.getUuid());
        builder.a("uuid", bookMark.getUuid());
        builder.a("puid", puid);
        builder.a("bookId", bookMark.getBookId());
        builder.a("fileId", String.valueOf(bookMark.getFileId()));
        builder.a("offset", String.valueOf(bookMark.getOffset()));
        builder.a("contentId", String.valueOf(bookMark.getContentId()));
        builder.a("deleted", String.valueOf(deleted));
        return builder.a();
    }

    public static x buildPageMarkBody(PageMark pageMark,String puid) {
        int deleted = pageMark.getOperation() == PageMark.Operation.DELETE.ordinal() ? 1 : 0;
        x.a_2 builder = new x.a_2();
        builder.a("id", pageMark.getUuid());
        builder.a("uuid", pageMark.getUuid());
        builder.a("puid", puid);
        builder.a("bookId", pageMark.getBookId());
        builder.a("fileId", String.valueOf(pageMark.getFileId()));
        builder.a("contentId", String.valueOf(pageMark.getContentId()));
        builder.a("fileId2", String.valueOf(pageMark.getFileId2()));
        builder.a("contentId2", String.valueOf(pageMark.getContentId2()));
        builder.a("offset", String.valueOf(pageMark.getOffset()));
        builder.a("offset2", String.valueOf(pageMark.getOffset2()));
        builder.a("type", String.valueOf(pageMark.getType()));
        // An empty or null mark is sent as an empty string.
        builder.a("mark", TextUtils.isEmpty(pageMark.getMark()) ? "" : pageMark.getMark());
        // An empty or null noteCid is sent as a single space, not an empty string. Keep this
        // distinct from the mark field.
        builder.a("noteCid", TextUtils.isEmpty(pageMark.getNoteCid()) ? " " : pageMark.getNoteCid());
        builder.a("deleted", String.valueOf(deleted));
        return builder.a();
    }

}
