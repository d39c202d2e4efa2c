/*
 * Drives page display and page turning for a BookView. Touch input arrives through a
 * GestureDetector, and the current, previous and next page slots come from a BookPageLoader.
 * Scroller animations run here, and subclasses turn them into page positions. attachView must run
 * before any touch or drawing because it creates the Scroller, the GestureDetector and the
 * callback, and setPageLoader must run before anything queries the loader. mPageDirection records
 * a pending turn, finishPageTurn commits it to the loader and reports the new page, and loading
 * status flows from draw through showLoading and back through onLoadFinished, loadPages and
 * LoadingSuccessTask to onLoadDone.
 */
package app.reader.page;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.view.BookView;

import app.base.ResourceUtils;
import app.base.util.Logger;

public abstract class BasePageMode implements GestureDetector.OnGestureListener {
    /**
     * Decodes one holder's bitmap on a separate thread, then asks the view to redraw. An
     * OutOfMemoryError during decoding is only printed, so the redraw still happens with the page
     * undecoded, and the reference is dropped afterwards.
     */
    private class RecyclePageTask implements Runnable {
        public BookPageHolder page;

        public RecyclePageTask(BookPageHolder holder) {
            this.page = holder;
        }

        @Override
        public void run() {
            try {
                this.page.decode();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            mBookView.postInvalidate();
            this.page = null;
        }
    }

    public final String tag = getClass().getSimpleName();
    public BookView mBookView;

    public ReaderCallback mCallback;

    public BookReader mReaderInfo;
    public Context mContext;
    public Scroller mScroller;
    public GestureDetector mGestureDetector;

    public int mViewHeight;
    public int mViewWidth;
    public float mDiagonal;
    public BookPageHolder mCurPage = null;
    public BookPageHolder mPrevPage = null;
    public BookPageHolder mNextPage = null;
    public boolean isLoading = false;
    /**
     * Pending turn: -1 shifts the loader toward the previous slot, 1 toward the next, 0 means
     * none; set by touch handling and cleared by finishPageTurn.
     */
    public int mPageDirection = 0;
    public Handler handler = new Handler();
    public boolean hasPrevPage = false;
    public boolean hasNextPage = false;
    public int bgColor = -7829368;
    public BookPageLoader mPageLoader;
    public boolean mScrolling;
    public PageNoteListener noteListener;
    public int textColor = -1;
    public float pageGap = 30;
    /**
     * Set by loadPages and copied into each holder's lastUsed by loadPageBitmap.
     */
    public long lastPageTime;

    public void setPageOffset(float pageOffset) {
        this.mPageOffset = pageOffset;
    }

    public float mPageOffset;
    public boolean scaleEnabled = false;
    /**
     * Last boundary hint shown: -1 first page, 1 last page, 0 none; it keeps the same hint from
     * repeating until onDown resets it.
     */
    public int hintState = 0;
    /**
     * Set when a touch stopped a running animation, so the matching tap is swallowed instead of
     * reaching the callback.
     */
    public boolean clickConsumed = false;

    public BasePageMode() {
    }

    public void setPageLoader(BookPageLoader loader) {
        mPageLoader = loader;
        mPageLoader.setListener(this);
    }

    public void stopScroll() {
        // A touch during an animation freezes the page at the scroller's current position, commits
        // any pending turn and marks the click consumed; with no animation running the flag is
        // cleared so the tap goes through.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            updateScrollPosition();
            resetScroll();
            finishPageTurn();
            clickConsumed = true;
        } else {
            clickConsumed = false;
        }
    }

    /**
     * Ready means the current slot and the slot in the pending turn's direction are present; the
     * neighbour flags are refreshed from the loader only when no turn is pending.
     */
    public boolean isPageReady() {
        if (mCurPage == null) {
            return false;
        } else if (mPageDirection == 1 && mNextPage == null) {
            return false;
        } else if (mPageDirection == -1 && mPrevPage == null) {
            return false;
        }

        if (mPageDirection == 0) {
            hasPrevPage = mPageLoader.hasPreviousPage();
            hasNextPage = mPageLoader.hasNextPage();
        }

        return true;
    }

    public void finishPageTurn() {
        // Only a real turn shifts the loader's slots and fires onPageChanged; direction 0 is just
        // cleared.
        if (mPageDirection == 1 || mPageDirection == -1) {
            mPageLoader.shiftPage(mPageDirection);
            hasPrevPage = mPageLoader.hasPreviousPage();
            hasNextPage = mPageLoader.hasNextPage();
            PageInfo pageInfo = mPageLoader.getCurrentPageInfo();
            mCallback.onPageChanged(pageInfo);
        }

        mPageDirection = 0;
    }

    public void computeScroll() {
        // While the scroller runs, each frame repositions the page and requests another redraw;
        // the first call after it stops resets scroll state and commits the turn, and mScrolling
        // makes that happen once per animation.
        if (mScroller.computeScrollOffset()) {
            mScrolling = true;
            updateScrollPosition();
            mBookView.postInvalidate();
        } else if (mScrolling) {
            resetScroll();
            finishPageTurn();
        }

    }

    public void onLoadDone() {
        isLoading = false;
        mCallback.onLoadStatusChanged();
    }

    public void resetScroll() {
        mScrolling = false;
        System.gc();
    }

    public void loadCurrent() {
        loadPages(true);
    }

    public void showLoading(){
        // The callback fires only when the flag changes from false to true, so repeated draws
        // while waiting do not notify it again.
        if (!isLoading) {
            isLoading = true;
            mCallback.onLoadStatusChanged();
        }
    }

    public void showFirstPageHint() {
        if (hintState != -1) {
            mCallback.showHintMessage(mContext.getString(ResourceUtils.getStringId(mContext, "already_first_page")));
            hintState = -1;
        }
    }

    public void showLastPageHint() {
        if (hintState != 1) {
            mCallback.showHintMessage(mContext.getString(ResourceUtils.getStringId(mContext, "already_last_page")));
            hintState = 1;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        stopScroll();
        // Each new gesture refreshes the neighbour flags and clears the hint state so a boundary
        // hint can show again.
        hasPrevPage = mPageLoader.hasPreviousPage();
        hasNextPage = mPageLoader.hasNextPage();
        hintState = 0;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap that stopped an animation is eaten once here and never reaches the callback.
        if (clickConsumed) {
            clickConsumed = false;
            return true;
        }
        return mCallback.onSingleTapUp(e);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    public void setTurnByTouch(MotionEvent event) {
        // Splits the view into thirds. The left column or the top of the middle column gives -1,
        // the right column or the bottom of the middle column gives 1, and the centre cell leaves
        // the direction unchanged. Example: width 900 and height 1500, tap at (450, 50) gives -1.
        if (event.getX() < mViewWidth / 3) {
            mPageDirection = -1;
        } else if (event.getX() > mViewWidth * 2 / 3) {
            mPageDirection = 1;
        } else if (event.getY() < mViewHeight / 3) {
            mPageDirection = -1;
        } else if (event.getY() > mViewHeight * 2 / 3) {
            mPageDirection = 1;
        }
    }

    public void loadPages(boolean pageChanged) {
        // Refreshes all three slots from the loader. With a current page, success is posted to the
        // handler; otherwise the loader is asked to load. pageChanged is not read here, but
        // subclasses pass it on to loadPageBitmap.
        lastPageTime = System.currentTimeMillis();
        mCurPage = mPageLoader.getCurrentSlot();
        mPrevPage = mPageLoader.getPrevSlot();
        mNextPage = mPageLoader.getNextSlot();
        if (mCurPage != null) {
            handler.post(new LoadingSuccessTask(this));
        } else {
            mPageLoader.requestLoad(true);
        }
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void draw(Canvas canvas) {
        // An unready page only turns on the loading state; drawing still proceeds, and a missing
        // current slot also triggers a reload before onDraw.
        if (!isPageReady()) {
            showLoading();
        }

        if (mCurPage == null) {
            loadCurrent();
        }

        onDraw(canvas);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    public abstract void onDraw(Canvas canvas);

    public void setTextColor(int color) {
        textColor = color;
    }

    public void onLoadFinished(boolean pullNextPageScheduled) {
        Logger.debug("PageMode", "loadFinish-mPageDirection:" + mPageDirection + ",isLoading:" + isLoading);
        // A load result is applied only while this mode is waiting or when the loader scheduled
        // the next page; loadPages(false) then decodes on this thread, followed by a posted
        // redraw.
        if (isLoading || pullNextPageScheduled) {
            loadPages(false);
            handler.post(new PostInvalidateTask(this));
        }
    }

    public void onPrepareLayout() {

    }

    public void resetPageRect() {

    }

    /**
     * Stamps the holder with lastPageTime and decodes only a missing bitmap. On a page change the
     * decode runs on a new thread through RecyclePageTask; otherwise it runs on the calling
     * thread. Returns the same holder, null included.
     */
    public BookPageHolder loadPageBitmap(BookPageHolder pageHolder, boolean pageChanged) {
        if (pageHolder != null) {
            pageHolder.lastUsed = lastPageTime;
            if (pageHolder.bitmap == null) {
                if (pageChanged)
                    new Thread(new RecyclePageTask(pageHolder)).start();
                else
                    pageHolder.decode();
            }
        }

        return pageHolder;
    }

    public abstract void updateScrollPosition();

    public void setPageGap(float pageGap) {
        this.pageGap = pageGap;
    }

    public void setViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        // Diagonal in pixels, e.g. 1080 by 1920 gives about 2203.
        mDiagonal = (float) Math.hypot(mViewWidth, mViewHeight);
    }

    public void attachView(BookView view) {
        mBookView = view;
        mContext = view.getContext();
        // The view's context must implement ReaderCallback or this cast throws ClassCastException.
        mCallback = (ReaderCallback) mContext;
        mReaderInfo = mCallback.getBookReaderInfo();
        mScroller = new Scroller(mContext);
        mGestureDetector = new GestureDetector(mContext, this);
        // Long press stays enabled so subclasses can start note selection from onLongPress.
        mGestureDetector.setIsLongpressEnabled(true);
    }

    public void setNoteListener(PageNoteListener listener) {
        noteListener = listener;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

}
