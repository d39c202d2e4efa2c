/*
 * RecyclerView adapter that shows one reading page per item from a list of Resource-wrapped
 * PageItems, choosing the loading, error or content views from each resource's state. Binding
 * reads the ReaderState render config, so setSettings and setPageItems must be called before the
 * first bind. Each successful bind starts a PageLoader thread, which matches the page against the
 * adapter's bookmarks and posts the result back to the holder's bookmark icon. Touch, gesture and
 * annotation decisions go to the optional PageTouchListener. One shared GestureDetector and
 * gesture listener serve every page view and are pointed at the touched view on each event.
 */
package app.reader.epub.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import app.reader.bookmark.data.BookmarkHelper;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.widget.PageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Resource<PageItem>> pageItems;
    public ReaderState settings;
    /**
     * Transparent drawable shown instead of a page image whenever no usable bitmap is ready; all
     * holders share this one instance.
     */
    public ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Read and written here only through isNightMode and setNightMode. Binding picks its colors
     * from the render config, not from this flag.
     */
    public boolean nightMode = true;
    /**
     * Searched by every PageLoader thread when it runs, so replacing the list through setBookMarks
     * affects the lookups that read the field afterwards.
     */
    public List<BookMarks> bookMarks = new ArrayList<>();
    public List<PageMark> pageMarks = new ArrayList<>();
    /**
     * Passed to every bound PageView as its file-id mark list, alongside pageMarks.
     */
    public List<PageMark> fileMarks = new ArrayList<>();
    public GestureDetector gestureDetector;

    /**
     * One listener serves every page. The touch listener calls setPageView to point it at the
     * touched view before the detector sees the event.
     */
    public PageGestureListener gestureListener = new PageGestureListener();

    public PageTouchListener pageListener;

    public PageAdapter(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public static boolean isNightMode(PageAdapter adapter) {
        return adapter.nightMode;
    }

    public static List<BookMarks> getBookMarks(PageAdapter adapter) {
        return adapter.bookMarks;
    }

    public static PageTouchListener getPageListener(PageAdapter adapter) {
        return adapter.pageListener;
    }

    public void setFileMarks(List<PageMark> fileMarks) {
        this.fileMarks = fileMarks;
    }

    /**
     * Maps detector gestures onto PageTouchListener calls with different names: double tap to
     * onScrollEnd, down to onSingleTap, scroll to onFling and confirmed single tap to
     * onScrollStart.
     */
    private final class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
        public PageView pageView;

        public void setPageView(PageView pageView) {
            this.pageView = pageView;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (pageListener != null) {
                pageListener.onScrollEnd(pageView, e);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (pageListener != null) {
                pageListener.onSingleTap(pageView, e);
            }
            // Returning true for every down lets the touch listener claim ACTION_DOWN. Without
            // that, the view would not receive the rest of the gesture, and the detector could
            // never report taps, scrolls or long presses.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (pageListener != null) {
                pageListener.onLongPress(pageView, e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (pageListener != null) {
                // Passes the scroll deltas through, not fling velocities; the listener's answer
                // decides whether the event is consumed.
                return pageListener.onFling(pageView, e1, e2, distanceX, distanceY);
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (pageListener != null) {
                pageListener.onScrollStart(pageView, event);
                return true;
            }

            return false;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PageViewHolder(inflater.inflate(R.layout.lib_reader_item_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder itemHolder, final int position) {
        final PageViewHolder holder = (PageViewHolder) itemHolder;
        Context context = holder.rootView.getContext();
        // A render-config font size of 3 selects the night color resources for the three text
        // views, and any other value selects the normal ones. The colors are set on every bind
        // because holders are reused.
        if (settings.getRenderConfig().getFontSize() == 3) {
            holder.chapterText.setTextColor(context.getResources().getColor(R.color.lib_reader_chapter_night));
            holder.pageNumberText.setTextColor(context.getResources().getColor(R.color.lib_reader_paging_night));
            holder.messageText.setTextColor(context.getResources().getColor(R.color.lib_reader_page_text_night));
        } else {
            holder.chapterText.setTextColor(context.getResources().getColor(R.color.lib_reader_chapter));
            holder.pageNumberText.setTextColor(context.getResources().getColor(R.color.lib_reader_paging));
            holder.messageText.setTextColor(context.getResources().getColor(R.color.lib_reader_page_text));
        }
        Resource<PageItem> resource = pageItems.get(position);
        holder.item = resource;
        PageItem pageItem = resource.getData();
        holder.pageView.setDrawingCacheEnabled(false);
        holder.pageView.setEpubPage(pageItem);
        holder.pageView.setMarkList(pageMarks);
        holder.pageView.setFileIdMarkList(fileMarks);
        holder.pageView.setStyle(settings.getRenderConfig().getFontSize());
        // Cleared first so a reused holder never shows the previous page's chapter text. Only the
        // bitmap branch and the position -1 branch set it again.
        holder.chapterText.setText(null);
        updatePageNumber(holder, position);
        if (resource.isLoading()) {
            // The progress bar shows only for FILE pages whose chapter has a non-zero page offset.
            // A FILE page at offset 0, for example, shows the loading status with no bar.
            if (pageItem != null
                    && pageItem.getPageKind() == PageItem.PageKind.FILE
                    && pageItem.getSource() != null && pageItem.getSource().getPageOffset() != 0) {
                holder.loadingBar.setVisibility(View.VISIBLE);
            } else {
                holder.loadingBar.setVisibility(View.GONE);
            }
            holder.messageText.setVisibility(View.GONE);
            holder.loadingStatus.setVisibility(View.VISIBLE);
            holder.pageView.setImageDrawable(placeholder);
        } else if (resource.isError()) {
            // The error state shows the resource message over the placeholder, with no progress
            // bar.
            holder.loadingBar.setVisibility(View.GONE);
            holder.messageText.setText(resource.getMessage());
            holder.messageText.setVisibility(View.VISIBLE);
            holder.loadingStatus.setVisibility(View.VISIBLE);
            holder.pageView.setImageDrawable(placeholder);
        } else {
            holder.loadingStatus.setVisibility(View.GONE);
            holder.loadingBar.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
            if (pageItem != null) {
                // Started on a new thread for each successful bind that has page data. Its
                // callback sets this holder's bookmark icon on the UI thread.
                PageLoader loader = new PageLoader(itemHolder.itemView.getContext(),
                        pageItem, new ThumbLoadCallback(PageAdapter.this, holder));
                loader.start();
            }
            // A loaded FILE page is not drawn. With a listener, the item is swapped for a loading
            // resource in the list and the bar is shown, so the next bind takes the loading
            // branch. replacePageItem does not notify the RecyclerView, so the visuals set here
            // stay until the item is bound again.
            if (pageItem != null && pageItem.getPageKind() == PageItem.PageKind.FILE) {
                if (pageListener != null) {
                    holder.pageView.setImageDrawable(placeholder);
                    pageListener.onAnnotationRemoved(pageItem);
                    replacePageItem(position, Resource.loading(pageItem));
                    holder.loadingBar.setVisibility(View.VISIBLE);
                }
            } else {
                Bitmap bitmap = null;
                if (pageItem != null && pageItem.getPageInfo() != null) {
                    bitmap = pageItem.getBitmap();
                }
                // A recycled bitmap cannot be drawn, so it falls through to the placeholder
                // branches in the same way as a missing one.
                if (bitmap != null && !bitmap.isRecycled()) {
                    holder.pageView.setImageBitmap(bitmap);
                    if (pageListener != null) {
                        String text = pageListener.getAnnotationText(pageItem);
                        holder.chapterText.setText(text);
                    }
                } else {
                    // Position -1 keeps the chapter text on the placeholder; any other position
                    // reports the annotation as removed instead.
                    if (pageItem.getPosition() == -1) {
                        holder.pageView.setImageDrawable(placeholder);
                        if (pageListener != null) {
                            holder.chapterText.setText(pageListener.getAnnotationText(pageItem));
                        }
                    } else {
                        holder.pageView.setImageDrawable(placeholder);
                        if (pageListener != null) {
                            pageListener.onAnnotationRemoved(pageItem);
                        }
                    }
                }
            }
        }

        // Built on each bind so that it captures this holder. While the page view is adjusting, up
        // and cancel events go to the listener's onDoubleTap and moves go to its onTouchDown, and
        // both are consumed. Other events reach the shared detector only when the listener is
        // absent or disabled, or when the view is adjusting. Returning false lets the view handle
        // the rest.
        @SuppressLint("ClickableViewAccessibility")
        View.OnTouchListener listener = (view, event) -> {
            boolean adjustVertical = holder.pageView.isAdjusting();
            if (adjustVertical && (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                if (pageListener != null) {
                    pageListener.onDoubleTap(holder.pageView, event);
                    return true;
                }
            }

            if (adjustVertical && event.getAction() == MotionEvent.ACTION_MOVE) {
                if (pageListener != null) {
                    pageListener.onTouchDown(holder.pageView, event);
                    return true;
                }
            }

            if (gestureDetector != null) {
                gestureListener.setPageView(holder.pageView);
                // Without a pageListener, events go to the detector.
                if (pageListener == null || !pageListener.isEnabled()) {
                    return gestureDetector.onTouchEvent(event);
                } else if (holder.pageView.isAdjusting()) {
                    return gestureDetector.onTouchEvent(event);
                }
            }

            return false;
        };

        holder.pageView.setOnTouchListener(listener);
    }

    /**
     * With a scrollable listener the text is a one-based count: position 4 of 10 items gives 5/10.
     * Otherwise it shows the listener's scale. A scale of 100 or more gives 100%, and lower values
     * are rounded to no decimals after the fixed prefix, so 42.6 shows as the prefix followed by
     * 43%. Without a listener the text is set to null, which clears it.
     */
    public final void updatePageNumber(PageViewHolder holder, int position) {
        String text = null;
        if (pageListener != null) {
            if (pageListener.canScroll()) {
                text = String.format("%d/%d", position + 1, getItemCount());
            } else {
                if (pageListener.getScale() >= 100) {
                    text = "100%";
                } else {
                    text = String.format("分页中%.0f%s", pageListener.getScale(), "%");
                }
            }
        }

        holder.pageNumberText.setText(text);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be used before setPageItems is called.
        return pageItems == null ? 0 : pageItems.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        PageViewHolder pageHolder = (PageViewHolder) holder;
        // Reports the page data of the holder being recycled to the listener through
        // onAnnotationAdded, before the holder is reused.
        if (pageListener != null) {
            pageListener.onAnnotationAdded(pageHolder.item.getData());
        }
        super.onViewRecycled(holder);
    }

    public void setSettings(ReaderState settings) {
        this.settings = settings;
    }

    /**
     * Looks up the item views once per inflated layout. The item field keeps the resource last
     * bound, so recycling can report its page.
     */
    static class PageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView chapterText;
        public TextView pageNumberText;
        public PageView pageView;
        public View loadingStatus;
        public View loadingBar;
        public TextView messageText;
        public ImageView bookmarkIcon;
        public Resource<PageItem> item;

        public PageViewHolder(View v) {
            super(v);
            rootView = v;
            pageView = v.findViewById(R.id.page_view);
            chapterText = v.findViewById(R.id.tv_chapter);
            loadingStatus = v.findViewById(R.id.loading_status);
            loadingBar = v.findViewById(R.id.pb_loading);
            messageText = v.findViewById(R.id.tv_message);
            pageNumberText = v.findViewById(R.id.tv_page_number);
            bookmarkIcon = v.findViewById(R.id.bookMarkIconIv);
        }
    }

    /**
     * Receives on the UI thread whether the bookmark lookup for a page found a match.
     */
    public interface LoadCallback {
        void onLoaded(boolean annotated);
    }

    public void setPageItems(List<Resource<PageItem>> pageItems) {
        this.pageItems = pageItems;
    }

    public Resource<PageItem> getPageItem(int index) {
        return pageItems.get(index);
    }

    /**
     * Positions at or beyond the list size are ignored, and items without page data are left
     * alone. The flag is set on the PageItem object itself, so any holder showing that item sees
     * the change.
     */
    public void setItemLoaded(int position, boolean loaded) {
        if (position >= pageItems.size()) {
            return;
        }
        Resource<PageItem> item = pageItems.get(position);
        if (item.getData() != null) {
            item.getData().setLoaded(loaded);
            pageItems.set(position, item);
        }
    }

    /** Set when the pages scrolled, before they are bound again. */
    public boolean dirty;

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Holds the page only through a weak reference, so a page item no longer referenced elsewhere
     * can be collected, and the thread then ends without calling back. The context must be an
     * Activity, because the result is posted with runOnUiThread.
     */
    public class PageLoader extends Thread {
        public WeakReference<PageItem> pageRef;

        public LoadCallback callback;
        public Context context;

        public PageLoader(Context context, PageItem pageItem, LoadCallback callback) {
            pageRef = new WeakReference<>(pageItem);
            this.context = context;
            this.callback = callback;
        }

        public static LoadCallback getCallback(PageLoader loader) {
            return loader.callback;
        }

        @Override
        public void run() {
            super.run();
            if (pageRef != null) {
                PageItem pageItem = pageRef.get();
                if (pageItem != null) {
                    // The lookup runs off the UI thread against the adapter's current bookmark
                    // list. A null result means no bookmark, which the callback receives as false.
                    BookMarks mark = BookmarkHelper.getInstance()
                            .findBookmark(pageItem, PageAdapter.getBookMarks(PageAdapter.this));
                    ((Activity) context).runOnUiThread(new ApplyMarkRunnable(this, mark));
                }
            }
        }
    }

    public void setBookMarks(List<BookMarks> bookMarks) {
        this.bookMarks = bookMarks;
    }

    /**
     * Returns the index on success or -1 when it is out of range; index 10 in a 10-item list gives
     * -1. The RecyclerView is not notified.
     */
    public int replacePageItem(int index, Resource<PageItem> item) {
        if (index >= 0 && index < getItemCount()) {
            pageItems.set(index, item);
            return index;
        }
        return -1;
    }

    public void setPageListener(PageTouchListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setPageMarks(List<PageMark> pageMarks) {
        this.pageMarks = pageMarks;
    }
}
