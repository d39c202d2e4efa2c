/*
 * Shows the book's pages as a horizontal RecyclerView. A PagerSnapHelper settles each fling on one
 * page, and a PagerLayoutManager can switch drags off. Size changes go to a single listener so the
 * owner can lay the book out again. render and clearSelection reach into each attached child's
 * page_view, and location scans the PageAdapter's drawn pages to scroll to the one that holds a
 * bookmark.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.PageInfo;

import app.reader.epub.ui.PageAdapter;
import app.reader.epub.ui.PageItem;

/**
 * The book's pages in a row, one page per swipe. It reports its size changes, so the layout can
 * follow the screen, and moves to the page holding a bookmark.
 */
public class DocumentPager extends RecyclerView {

    public interface SizeChangeListener {
        void onSizeChanged(android.view.View pager);
    }

    private SizeChangeListener sizeChangeListener;

    public DocumentPager(Context context) {
        this(context, null);
    }

    public DocumentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new PagerLayoutManager(context));
        // Makes each fling stop on a whole page instead of part-way between two.
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(this);
        }
    }

    /** Shows the item at position, offset pixels from the start. */
    public void setPosition(int position, int offset) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }

    /**
     * Rebinds every page item; it does nothing before an adapter is set.
     */
    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Redraws the shown pages, e.g. after the marks changed. */
    public void render() {
        // Only attached children are touched. Both the item and its page_view are invalidated,
        // because invalidating a parent does not by itself redraw a child's cached drawing.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
            android.view.View page = getChildAt(i).findViewById(com.elnoren.reader.R.id.page_view);
            if (page != null) {
                page.invalidate();
            }
        }
    }

    /** Ends any text selection on the shown pages. */
    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View page = getChildAt(i).findViewById(com.elnoren.reader.R.id.page_view);
            // setMarking(false) also drops the page's edit mark and redraws it; children with no
            // PageView are skipped.
            if (page instanceof PageView) {
                ((PageView) page).setMarking(false);
            }
        }
    }

    /**
     * Moves to the drawn page that holds the bookmark's place; false when no drawn page of its
     * file holds it.
     */
    public boolean location(Bookmark bookmark) {
        if (bookmark == null || !(getAdapter() instanceof PageAdapter)) {
            return false;
        }
        PageAdapter adapter = (PageAdapter) getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PageItem item = adapter.getPageItem(i).getData();
            // Picks the first page that starts at or before the place and is either the last page
            // of its file or followed by a drawn page that starts after the place or belongs to
            // another file. Example: pages of file 3 start at content 10 offset 0 and at content
            // 12 offset 40; a bookmark at content 12 offset 5 matches the first page.
            if (startsBefore(item, bookmark)) {
                PageItem next = i + 1 < adapter.getItemCount() ? adapter.getPageItem(i + 1).getData() : null;
                // A page whose index reaches its source's page count is taken as the file's last
                // page, so any later place in that file lands on it.
                boolean lastOfFile = item.getPageIndex() >= item.getSource().getPages().size();
                // A next page with no PageInfo yet cannot bound the range, so in that case only
                // the last-of-file test can choose this page.
                if (lastOfFile || (next != null && next.getPageInfo() != null && !startsBefore(next, bookmark))) {
                    setPosition(i, 0);
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the drawn page is of the bookmark's file and starts at or before its place. */
    private static boolean startsBefore(PageItem item, Bookmark bookmark) {
        PageInfo info = item == null ? null : item.getPageInfo();
        if (info == null || info.bookmark == null || item.getSource() == null
                || item.getSource().getFileId() != bookmark.fileId) {
            return false;
        }
        Bookmark start = info.bookmark;
        // Compares contentId first and the offset only within the same content. Pages of other
        // files, or pages not yet drawn, never count as starting before.
        return start.contentId < bookmark.contentId
                || (start.contentId == bookmark.contentId && start.offset <= bookmark.offset);
    }
}
