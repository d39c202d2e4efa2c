/*
 * Builds the HTTP addresses of a remote book service's bookrack and yunfile endpoints, all from
 * the shared static host. Most methods return a finished URL. seriesBooksUrl, hotBooksPageUrl and
 * the two epub search methods instead return a template whose trailing placeholders the caller
 * must fill with String.format. Only the name and sw arguments go through
 * NetworkUtils.encodeParam; other string arguments are inserted exactly as given.
 */
package app.api;

import app.util.NetworkUtils;

public class ApiUrls {
    /**
     * Read on every call, so assigning a new host changes every URL built afterwards, while URLs
     * already built keep the old host.
     */
    public static String host = "mc.m.bookservice.example";

    public static String epubCategoryUrl(String bookType) {
        return format("http://%s/apis/bookrack/epubBookCategory.jspx?bookType=%s",
                host, bookType);
    }

    public static String hotBooksUrl() {
        return format("http://%s/apis/bookrack/hotBooks.jspx", host);
    }

    public static String recommendBooksUrl() {
        return format("http://%s/apis/bookrack/recommendBooks.jspx", host);
    }

    public static String deleteFilesUrl(String fids) {
        return format("http://%s/apis/yunfile/iDeleteFiles.jspx?id=%s", host, fids);
    }

    public static String yunFileOpenUrl(String name) {
        return format("http://%s/apis/yunfile/iYunFileOpen.jspx?name=%s",
                host, NetworkUtils.encodeParam(name));
    }

    public static String yunFileStateUrl() {
        return format("http://%s/apis/yunfile/iYunFileState.jspx", host);
    }

    public static String uploadFilesUrl() {
        return format("http://%s/apis/yunfile/iUploadFiles.jspx", host);
    }

    public static String seriesBooksUrl() {
        String baseUrl = format("http://%s/apis/bookrack/seriesBooks.jspx?", host);
        return baseUrl + "seriesId=%d&page=%d";
    }

    public static String hotBooksPageUrl() {
        String baseUrl = format("http://%s/apis/bookrack/hotBooks.jspx?", host);
        return baseUrl + "cataId=%d&page=%d";
    }

    public static String epubBookSearchUrl(String bookType) {
        // bookType is filled in now, but kw and page stay as %s and %d for the caller. kw is not
        // passed through encodeParam here, so the caller must encode it.
        String base = format("http://%s/apis/bookrack/epubBookSearch.jspx?bookType=%s", host, bookType);
        return base + "&kw=%s&page=%d";
    }

    public static String epubBookCateSearchUrl(String bookType) {
        String base = format("http://%s/apis/bookrack/epubBookCateSearch.jspx?bookType=%s", host, bookType);
        return base + "&category=%s&page=%d";
    }

    public static String yunCrcsStateUrl() {
        return format("http://%s/apis/yunfile/yunCrcsState.jspx", host);
    }

    public static String hotYunFileListUrl(int page, int pageSize) {
        return format("http://%s/apis/yunfile/hotYunFileList.jspx?page=%d&pageSize=%d",
                host, page, pageSize);
    }

    public static String yunFileCloseUrl() {
        return format("http://%s/apis/yunfile/iYunFileClose.jspx", host);
    }

    public static String yunResourceListUrl(String fid, String rid, String sw,
                                            int page, int pageSize) {
        return format("http://%s/apis/yunfile/yunResourceList.jspx?fid=%s&rid=%s&sw=%s&page=%d&pageSize=%d",
                host, fid, rid, NetworkUtils.encodeParam(sw), page, pageSize);
    }

    public static String iYunResourceListUrl(String fid, String sw, int page, int pageSize) {
        return format("http://%s/apis/yunfile/iYunResourceList.jspx?id=%s&sw=%s&page=%d&pageSize=%d",
                host, fid, NetworkUtils.encodeParam(sw), page, pageSize);
    }

    public static String yunSearchUrl(String sw, int type, int page, int pageSize) {
        return format("http://%s/apis/yunfile/yunSearch.jspx?sw=%s&type=%d&page=%d&pageSize=%d",
                host, NetworkUtils.encodeParam(sw), type, page, pageSize);
    }

    /**
     * Thin wrapper over String.format using the default locale; a placeholder with no matching
     * argument throws MissingFormatArgumentException.
     */
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
