/*
 * One cached page and its decode state. decode turns bitmapInfo into a bitmap unless the page was
 * cancelled, and marks itself as rendering while it runs. isInvalid tells the page modes to skip
 * the page, and applyPageSize and recycle free the bitmap. bitmap, rendering and cancelled are
 * volatile because other threads read them; stale and locked are plain fields.
 */
package app.reader.page;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;

/**
 * A decoded page in the page cache: its position, the engine's output, and the bitmap the page
 * modes draw (made from the output by decode()).
 */
public class BookPageHolder {
    public PageInfo pageInfo;
    public PageOutDataInfo outData;
    public BitmapInfo bitmapInfo;
    public volatile Bitmap bitmap;
    /** Where the page was last drawn on screen. */
    public RectF screenRect;
    /** When a page mode last asked for this page. */
    public long lastUsed;
    public long pageTime;

    private volatile boolean rendering;
    private volatile boolean cancelled;
    private boolean stale;
    private boolean locked;

    /** Makes the bitmap from the page's output, unless the page was dropped meanwhile. */
    public void decode() {
        // rendering is cleared in finally, so an exception from getBitmap cannot leave the page
        // marked as rendering.
        rendering = true;
        try {
            if (!cancelled && bitmapInfo != null) {
                bitmap = bitmapInfo.getBitmap();
            }
        } finally {
            rendering = false;
        }
    }

    /** A dropped or stale page, or one without output, is not drawn. */
    public boolean isInvalid() {
        return cancelled || stale || outData == null;
    }

    public boolean isRendering() {
        return rendering;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    /** A page on screen while a turn runs is locked against recycling. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isInUse() {
        return locked;
    }

    /** Frees the bitmap once its page size no longer fits the cache's page size. */
    public void applyPageSize(long pageSize) {
        // The field is read once into a local, so both checks see the same bitmap even if another
        // thread swaps it. A locked page keeps its bitmap whatever its size; for example, an
        // unlocked 4 MB bitmap against a 2 MB page size is recycled.
        Bitmap b = bitmap;
        if (b != null && !locked && b.getByteCount() > pageSize) {
            recycle();
        }
    }

    public void recycle() {
        // The field is cleared before recycling, so readers of bitmap see null rather than a
        // recycled bitmap; isRecycled prevents recycling twice.
        Bitmap b = bitmap;
        bitmap = null;
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }
}
