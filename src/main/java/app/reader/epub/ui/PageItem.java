/*
 * Mutable data for one reader page: its chapter source, native page info, bitmap, index, position,
 * kind and loaded flag. PageAdapter treats FILE pages as still needing loading, and it draws
 * bitmaps only for pages that have page info.
 */
package app.reader.epub.ui;

import android.graphics.Bitmap;

import com.elnoren.reader.epub.nativeapi.PageInfo;

public class PageItem {
    public ChapterInfo source;
    public PageInfo pageInfo;
    /**
     * Both fields default to 0. PageAdapter treats a position of -1 as a page that keeps its
     * chapter text on the placeholder.
     */
    public int pageIndex, position;
    public PageKind pageKind;
    public Bitmap bitmap;

    /**
     * Set through PageAdapter.setItemLoaded.
     */
    public boolean loaded;

    public void setPageKind(PageKind pageKind) {
        this.pageKind = pageKind;
    }

    public ChapterInfo getSource() {
        return source;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public PageKind getPageKind() {
        return pageKind;
    }

    public int getPosition() {
        return position;
    }

    public void setSource(ChapterInfo source) {
        this.source = source;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public enum PageKind {
        PAGE, FILE,
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
