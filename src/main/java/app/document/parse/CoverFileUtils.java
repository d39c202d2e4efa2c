/*
 * Resolves cover image paths on their own. Each book has a directory named by its ssid under a
 * root, and its cover is the fixed file Cover.jpg inside it. Overloads without a root use
 * AppConfig.rootDir.
 */
package app.document.parse;

import app.base.util.ViewFinder;

import com.elnoren.document.Book;

import java.io.File;

/**
 * 封面文件
 */
public final class CoverFileUtils extends ViewFinder {
    public static File getCoverFile(String ssid) {
        return getCoverFile(AppConfig.rootDir, ssid);
    }
    public static File getCoverFile(File rootDir, String ssid) {
        return new File(getBookDir(rootDir, ssid), "Cover.jpg");
    }

    public static File getCoverFile(Book book) {
        return getCoverFile(AppConfig.rootDir, book);
    }

    public static File getCoverFile(File rootDir, Book book) {
        return new File(getBookDir(rootDir, book), "Cover.jpg");
    }
    /**
     * Same layout as BookFileUtils.getBookDir, so both classes point at the same cover file.
     */
    public static File getBookDir(File rootDir, String ssid) {
        return new File(rootDir, ssid);
    }

    public static File getBookDir(File rootDir, Book book) {
        return getBookDir(rootDir, book.ssid);
    }
}
