/*
 * Turns a downward pull over the page content into a bookmark toggle. onInterceptTouchEvent takes
 * the gesture once a move is mostly downward, and startPull reloads the marks and shows the
 * header. onTouchEvent then slides the content by half the finger's travel and switches the header
 * text as the release line is crossed. On release it calls onDelete or onAddBookmark, depending on
 * whether setBookMark gave a bookmark.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoren.reader.epub.mark.BookMarks;

import app.reader.bookmark.ui.BookmarkHeaderView;

/**
 * Holds the pages; pulling them down shows the bookmark header, and releasing past the header's
 * height adds a bookmark to the page shown, or deletes the one it has.
 */
public class PullDownBookMarksView extends FrameLayout {

    public interface OnPullListener {
        void updateHeader(boolean force, String label, boolean bookmark, boolean add, boolean show);

        void onDelete();

        void reloadMarks(boolean force);

        void onAddBookmark();
    }

    private final BookmarkHeaderView header;
    private final int touchSlop;
    private OnPullListener listener;
    private BookMarks bookMark;
    private float downX, downY;
    private boolean pulling;
    private boolean pastRelease;

    public PullDownBookMarksView(Context context) {
        this(context, null);
    }

    public PullDownBookMarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new BookmarkHeaderView(context);
        // Added in the constructor, so the header is child 0 and content() can treat child 1 as
        // the pages; it stays invisible until a pull starts.
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    /** The bookmark of the page shown, or null. */
    public void setBookMark(BookMarks bookMark) {
        this.bookMark = bookMark;
        header.setBookmarked(bookMark != null);
    }

    public void setHeaderVisible(int visibility) {
        header.setHeaderVisible(visibility);
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int releaseDistance() {
        // The pull must reach both the header's height and four touch slops, so an unmeasured
        // header of height 0 still needs a real pull. Example: header 0 and slop 8 give 32.
        return Math.max(header.getHeight(), touchSlop * 4);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Only a downward move that beats the slop and exceeds the sideways move is taken,
                // so horizontal page swipes stay with the pager.
                if (dy > touchSlop && dy > Math.abs(event.getX() - downX)) {
                    startPull();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startPull() {
        pulling = true;
        pastRelease = false;
        if (listener != null) {
            listener.reloadMarks(true);
        }
        header.setBookmarked(bookMark != null);
        header.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            // Claiming DOWN keeps later events coming here when no child took the touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            // This path does not compare against the sideways move; a pull started here falls
            // straight through to the MOVE handling below.
            if (event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop) {
                startPull();
            } else {
                return super.onTouchEvent(event);
            }
        }
        // The content moves half as far as the finger and never upward. Example: header 60 and
        // slop 8 give a release distance of 60, so the finger must travel 120 pixels.
        float distance = Math.max(0, (event.getY() - downY) / 2);
        boolean hasBookmark = bookMark != null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (content() != null) {
                    content().setTranslationY(distance);
                }
                boolean past = distance >= releaseDistance();
                // The header and the listener are updated only when the release line is crossed,
                // not on every move.
                if (past != pastRelease) {
                    pastRelease = past;
                    if (past) {
                        header.setLabelText(hasBookmark);
                    } else {
                        header.setBookmarked(hasBookmark);
                    }
                    if (listener != null) {
                        listener.updateHeader(false, header.tipsView.getText().toString(), hasBookmark, past, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (content() != null) {
                    content().setTranslationY(0);
                }
                header.setVisibility(INVISIBLE);
                if (listener != null) {
                    // Only an UP past the release line acts; a cancel or a short pull just resets,
                    // and the marks are reloaded either way.
                    if (event.getAction() == MotionEvent.ACTION_UP && distance >= releaseDistance()) {
                        if (hasBookmark) {
                            listener.onDelete();
                        } else {
                            listener.onAddBookmark();
                        }
                    }
                    listener.reloadMarks(false);
                }
                return true;
            default:
                return true;
        }
    }
}
