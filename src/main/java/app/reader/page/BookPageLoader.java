/*
 * Keeps the page on screen and its neighbours decoded on a background thread, storing results in a
 * PageCache addressed by offset from the cache's current page. Page turns from shiftPage add up in
 * pageOffset under offsetLock. Each pass of the loader applies that offset to the cache, decodes
 * slot 0, then slots 1 and -1, notifies the listener, then decodes slots 2 and -2. A pass starts
 * over as soon as a new offset, refresh or request arrives. requestLoad wakes the thread through
 * notifyAll on the pageCache monitor, and pauseLoad blocks on pauseLock while a pass runs.
 */
package app.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;

import app.base.util.Logger;
import app.db.BookDao;
import app.common.util.BitmapManager;

import com.elnoren.dao.SqliteBookDao;
import com.elnoren.document.Book;
import com.elnoren.reader.document.BitmapData;
import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;
import com.elnoren.reader.document.bookCatelog;

public class BookPageLoader {

    /**
     * Compared with decoder.getLastError() after a failed sequential decode, to choose which way
     * to nudge pageOffset or which target page to record.
     */
    public static int DIR_FORWARD = 1;
    public static int DIR_BACKWARD = 2;

    /**
     * In view mode 2 of sequential content it is stepped with prevPage/nextPage; otherwise pages
     * are fetched directly with loadPageData.
     */
    public BitmapManager decoder;
    /** Receiver of update notices. */
    public BasePageMode listener;
    /** The background thread that loads pages. */
    public LoaderThread loaderThread;
    /**
     * Read by requestLoad and by the loader thread, so setSettings must run before the first load
     * request.
     */
    public BookReader settings;
    /** Makes the loader decode the current page again after its next pass. */
    public boolean forceRefresh;
    /**
     * While null, saveReadingProgress returns without saving anything.
     */
    public BookDao bookDao;
    /** Clears the cache on the next page load. */
    public boolean needsReset;
    /** Set when the current page must be decoded again. */
    public boolean needsUpdate;
    /** Slot index the decoder is currently positioned at. */
    public int currentIndex = 0;
    /** Current output size of the pages. */
    public PointF lastSize = new PointF(-1.0f, -1.0f);
    /** Upper bound for the output size. */
    public PointF minSize = new PointF(-1.0f, -1.0f);
    /** Set by a load request; marks the decoder dirty on the next pass. */
    public boolean preload = false;
    /** Stop trying to load pages if set. */
    public boolean stopped = false;
    /** Loading is suspended while set. */
    public boolean paused = false;
    /** Held by the loader while it works; pauseLoad waits for it. */
    public Object pauseLock = new Object();
    /** When set, slots read as empty until the loader clears the cache. */
    public boolean skipLoad = false;
    /** Pages turned since the loader last moved the cache. */
    public Integer pageOffset = 0;
    /**
     * Guards pageOffset between the caller's shiftPage increments and the loader's
     * moveToPage/reset, so no turn is lost while the offset is applied.
     */
    public Object offsetLock = new Object();
    /**
     * Page number recorded when a neighbour could not be decoded sequentially;
     * hasPreviousPage/hasNextPage compare the shown page against it, and 0 means nothing is
     * recorded.
     */
    public int prevTargetPage = 0;
    public int nextTargetPage = 0;
    /**
     * The no-argument constructor binds the handler to the Looper of the thread that creates this
     * loader.
     */
    public Handler handler = new Handler();
    /**
     * Besides holding the pages, this object is the monitor the loader thread waits on and
     * requestLoad notifies.
     */
    public PageCache pageCache;

    /**
     * Constructs an instance.
     */
    public BookPageLoader(Context context) {
        pageCache = PageCache.getInstance(context);
    }

    /**
     * Shifts the page offset by the given amount and requests a load.
     */
    public void shiftPage(int direction){
        // A zero shift returns without waking the loader.
        if (direction == 0){
            return;
        }
        synchronized (offsetLock) {
            // Turns add up until the loader applies them: two quick shiftPage(1) calls leave
            // pageOffset at 2, and the cache then moves two pages in one step.
            pageOffset += direction;
        }
        requestLoad(false);
    }

    /**
     * Starts loading pages. Returns immediately.
     */
    public void requestLoad(boolean preload) {
        // Requests made while stopped or paused are dropped, including their preload flag.
        if(this.stopped || this.paused){
            return;
        }
        // For content where isEpubOrTxt holds, only view modes 1 and 2 are loaded; any other mode
        // ignores the request.
        if(settings.isEpubOrTxt()){
            if( settings.viewMode != 2
                    && settings.viewMode != 1){
                return;
            }
        }

        // Stored before waking the thread so that handlePending sees the request on the next pass.
        this.preload =  preload;
        // The thread is started lazily on the first request; later requests only wake it, and
        // notifyAll requires holding the pageCache monitor.
        if (loaderThread == null) {
            loaderThread = new LoaderThread("bookLoader");
            loaderThread.start();
        } else {
            synchronized(pageCache) {
                pageCache.notifyAll();
            }
        }
    }
    /**
     * Returns the data for the current page slot.
     */
    public BookPageHolder getCurrentSlot() {
        return getSlot(0);
    }

    public BookPageHolder getNextSlot() {
        return getSlot(1);
    }

    public BookPageHolder getPrevSlot() {
        return getSlot(-1);
    }
    /**
     * Returns the cached data for a page slot relative to the current page,
     * or null.
     */
    public BookPageHolder getSlot(final int slotIndex) {
        // While skipLoad is set, every slot reads as null, so the view shows no pages from the old
        // cache before the loader clears it.
        if (skipLoad) {
            return null;
        }
        // Slot indexes are relative to the page the user sees, which is pageOffset pages past the
        // cache's current page until the loader applies the offset: after one unapplied
        // shiftPage(1), getSlot(0) reads cache position 1.
        return pageCache.getPageDataAt(slotIndex + this.pageOffset);
    }

    /** An empty holder for a slot whose page is not loaded yet. */
    public BookPageHolder createHolder() {
        return new BookPageHolder();
    }

    /** Stamps the time of use on the current page and its neighbours. */
    public void updateLastPageTime(long time) {
        // Only slots -1, 0 and 1 are stamped; slots with no cached holder are skipped.
        for (int slot = -1; slot <= 1; slot++) {
            BookPageHolder holder = getSlot(slot);
            if (holder != null) {
                holder.lastUsed = time;
            }
        }
    }

    public PageInfo getCurrentPageInfo(){
        // Taken under offsetLock so the lookup cannot interleave with the loader moving the cache
        // and zeroing the offset.
        synchronized (offsetLock) {
            return pageCache.getPageByOffset(this.pageOffset);
        }
    }
    /**
     * Sets the receiver of load notices.
     */
    public void setListener(final BasePageMode listener) {
        this.listener = listener;
    }

    /**
     * Sets the page decoder.
     */
    public void setDecoder(final BitmapManager decoder) {
        this.decoder = decoder;
    }

    /**
     * Background thread that keeps the current and nearby pages decoded.
     */
    private class LoaderThread extends Thread {
        /**
         * Set when a preload request is consumed; it is passed to onLoadFinished and cleared once
         * slots 1 and -1 have been handled.
         */
        public boolean decoderDirty = false;
        public LoaderThread(final String name) {
            super(name);
        }

        @Override
        public void run() {
            loop();
        }

        /**
         * Loads the current page and its neighbours until stopped.
         */
        public final void loop() {
            // Any Throwable escaping the pass ends the loop and the thread.
            try{
                while (true) {
                    if (isStopped()) {
                        break;
                    }
                    if(!(isPaused())){
                        // pauseLock is held for the whole pass, which is what lets pauseLoad block
                        // until the pass finishes.
                        synchronized (pauseLock){
                        synchronized (offsetLock){
                            // Applying the offset keeps currentIndex relative to the new current
                            // page: with the decoder on slot 1 and one page turned forward, the
                            // cache moves by 1 and currentIndex becomes 0, because the decoder
                            // already sits on the new current page.
                            if(pageOffset != 0){
                                pageCache.moveToPage(pageOffset);
                                currentIndex -= pageOffset;
                                pageOffset = 0;

                            }
                        }
                        // Consumes preload and skipLoad before any decoding; after a true result
                        // the pass restarts, so a clearing of the cache is seen before slot 0 is
                        // read.
                        if (handlePending()) {
                            continue;
                        }
                        // Copied and cleared before decoding, so an invalidate that arrives during
                        // this load sets needsUpdate again and is not lost.
                        boolean forceRefresh = needsUpdate;
                        needsUpdate = false;
                        // Load the current page
                        boolean ok = tryLoadPage(0, forceRefresh);
                        // In sequential view mode 2, a failed current page past page 0 moves the
                        // offset the way the decoder's last error points and restarts: DIR_FORWARD
                        // makes pageOffset 1, and the next pass moves the cache one page forward.
                        if (!ok && settings.isEpubOrTxt() && settings.viewMode == 2 && pageCache.getCurrentPage().pageNo > 0) {
                            int oriend = decoder.getLastError();
                            if (oriend == DIR_FORWARD) {
                                synchronized (offsetLock) {
                                    pageOffset++;
                                }
                                continue;
                            } else if (oriend == DIR_BACKWARD) {
                                synchronized (offsetLock) {
                                    pageOffset--;
                                }
                                continue;
                            }
                        }
                        // In sequential view mode 2, the listener is told only after the
                        // neighbours have been tried, not after the current page alone.
                        if (!settings.isEpubOrTxt() || settings.viewMode != 2) {
                            listener.onLoadFinished(decoderDirty);
                        }
                        // A refresh request becomes needsUpdate, so the next pass decodes slot 0
                        // again with forceUpdate set.
                        if (BookPageLoader.this.forceRefresh) {
                            needsUpdate = true;
                            BookPageLoader.this.forceRefresh = false;
                            continue;
                        }
                        if (isStopped()) {
                            break;
                        }
                        if (handlePending()) {
                            continue;
                        }
                        if (needsUpdate) {
                            continue;
                        }
                        // Checks like this follow each slot so that new turns, requests or
                        // refreshes restart the pass before more time goes into pages further
                        // away.
                        if (pageOffset != 0) {
                            continue;
                        }

                        // Load the next page
                        if (pageCache.getPagesAhead() >= 1) {
                            ok = tryLoadPage(1,false);
                            if (!ok  && settings.isEpubOrTxt()
                                    && settings.viewMode == 2
                                    && decoder.getLastError() == DIR_BACKWARD) {
                               // Failing to reach the next page because the decoder pointed
                               // backward marks the current page as the last reachable one for
                               // hasNextPage.
                               nextTargetPage = pageCache.getCurrentPage().pageNo;
                            }
                            if (isStopped()) {
                                break;
                            }
                            if (handlePending()) {
                                continue;
                            }
                            if (needsUpdate) {
                                continue;
                            }
                            if (pageOffset != 0) {
                                continue;
                            }
                        }
                        // Load the previous page
                        if (pageCache.getPagesBehind() >= 1) {
                             ok = tryLoadPage(-1,false);
                            if (!ok && settings.isEpubOrTxt()
                                    && settings.viewMode == 2
                                    && decoder.getLastError() == DIR_FORWARD) {
                                // The matching case for the previous page: the current page is
                                // recorded as the first reachable one for hasPreviousPage.
                                prevTargetPage = pageCache.getCurrentPage().pageNo;
                            }
                            if (isStopped()) {
                                break;
                            }
                            if (handlePending()) {
                                continue;
                            }
                            if (needsUpdate) {
                                continue;
                            }
                            if (pageOffset != 0) {
                                continue;
                            }
                        }
                        // The second notice, given after slots 1 and -1, carries the dirty flag;
                        // the flag is then cleared.
                        listener.onLoadFinished(decoderDirty);
                        decoderDirty = false;
                        // Preload the pages
                        if (pageCache.getPagesAhead() >= 2) {
                            tryLoadPage(2,false);
                            if (isStopped()) {
                                break;
                            }
                            if (handlePending()) {
                                continue;
                            }
                            if (needsUpdate) {
                                continue;
                            }
                            if (pageOffset != 0) {
                                continue;
                            }
                        }
                        if (pageCache.getPagesBehind() >= 2) {
                            tryLoadPage(-2,false);
                            if (isStopped()) {
                                break;
                            }
                            if (handlePending()) {
                                continue;
                            }
                            if (needsUpdate) {
                                continue;
                            }
                            if (pageOffset != 0) {
                                continue;
                            }
                        }
                    }
                    }

                    try{
                    // Wait for the next load request
                    synchronized (pageCache) {
                        // Sleeps until requestLoad calls notifyAll on the same pageCache monitor.
                        // An interrupt from stopLoader ends the wait, and the loop then sees
                        // stopped. A request that came in after the last check skips the wait.
                        if (paused || (pageOffset == 0 && !preload && !skipLoad)) {
                            pageCache.wait();
                        }
                    }
                }catch(InterruptedException e){e.printStackTrace();}
                }
            }catch(Throwable e){e.printStackTrace();}
        }

        private boolean isPaused(){
            return BookPageLoader.this.paused;
        }

        /**
         * Returns true if we were stopped.
         */
        public final boolean isStopped(){
            if(BookPageLoader.this.stopped){
                return true;
            }
            return false;
        }
        /**
         * Handles pending offset, preload, skip and pause requests. Returns
         * true if the loop should start over.
         */
        public final boolean handlePending() {
            // Pause also returns true, so a paused loop restarts, skips the pass and falls through
            // to the wait.
            if (pageOffset != 0 || preload || skipLoad || paused) {
                // Mark the decoder dirty when a preload was requested.
                if (preload) {
                    decoderDirty = true;
                    preload = false;
                }
                if(skipLoad){
                    // Clearing the cache consumes skipLoad, after which getSlot reads the cache
                    // again.
                    pageCache.clearAllPages();
                    skipLoad = false;
                }
                return true;
            }
            return false;
        }

    }

    /**
     * Outside sequential content, and in view mode 1, the result is true when the cache holds no
     * page one before the page shown; in view mode 2 it is true only when the shown page equals
     * the recorded prevTargetPage.
     */
    public boolean hasPreviousPage(){
        if(!settings.isEpubOrTxt()){
            return this.pageCache.getPageByOffset(this.pageOffset - 1) == null;
        }

        if(settings.viewMode == 1){
            return this.pageCache.getPageByOffset(this.pageOffset -1)== null;

        }

        if(prevTargetPage > 0){
            PageInfo pi = pageCache.getPageByOffset(pageOffset);
            return pi!=null && pi.pageNo == prevTargetPage;
        }
        return false;
    }

    /**
     * In view mode 1 the shown page is compared with settings.totalPages; in view mode 2 it is
     * compared with the recorded nextTargetPage, and with none recorded the result is false.
     */
    public boolean hasNextPage(){
        if(!settings.isEpubOrTxt()){
            return this.pageCache.getPageByOffset(this.pageOffset + 1)== null;
        }
        if(settings.viewMode == 1){
            PageInfo pi = pageCache.getPageByOffset(pageOffset);
            return pi!=null && pi.pageNo == settings.totalPages;
        }
        if(nextTargetPage > 0){
            PageInfo pi = pageCache.getPageByOffset(pageOffset);
            return pi!=null && pi.pageNo == nextTargetPage;
        }
        return false;

    }
    public boolean isLoaderRunning(){
        return this.loaderThread != null;
    }

    /**
     * Setting stopped and interrupting ends a wait on pageCache; nothing in this class clears
     * stopped, so later requestLoad calls return without starting a new thread.
     */
    public void stopLoader() {
        if (loaderThread != null && loaderThread.isAlive()) {
            stopped = true;
            loaderThread.interrupt();
        }
        loaderThread = null;
        // In open mode 1 the decoder is also cancelled, and the cache is cleared whether or not a
        // thread was running.
        if(settings.openMode == 1){
            releaseDecoder();
        }
        pageCache.clearAllPages();
    }

    public void pauseLoad(){
        this.paused = true;
        // Acquiring pauseLock waits for any pass the loader is inside; the flag set just before
        // makes the following passes skip decoding.
        synchronized(pauseLock) {
            Logger.debug("BookPageLoader","pauseLoad");
        }
    }

    public void resumeLoad(){
        // The waiting thread is not notified here; loading resumes on the next requestLoad.
        this.paused = false;
        Logger.debug("BookPageLoader","resumeLoad");
    }

    public final void releaseDecoder() {
        decoder.cancel();
    }

    /**
     * Makes the loader decode the current page again after its next pass.
     * @param force
     */
    public void setForceRefresh(boolean force){
        // onSizeChanged also reads this flag and, while it is set, restarts its size bounds from
        // the new view size.
        this.forceRefresh = force;
    }

    /**
     * Returns true when the slot was already cached and no refresh was forced, or when a new
     * decode succeeded; it returns false when no PageInfo exists, the decode fails, or anything
     * throws.
     */
    public final boolean tryLoadPage(final int slotIndex, boolean forceUpdate) {
        try {
            // A pending invalidate clears the whole cache once, at the first slot loaded
            // afterwards.
            if(needsReset){
                pageCache.clearAllPages();
                needsReset = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }

                });

            }
            BookPageHolder preparedSlot = getSlot(slotIndex);
            // A forced refresh of slot 0 decodes from scratch when there is no holder or the cache
            // has no neighbours; otherwise the holder is marked stale but kept, and is refilled in
            // place below.
            if (forceUpdate && slotIndex == 0) {
                if(preparedSlot == null || pageCache.getPagesBehind()+pageCache.getPagesAhead() <=0 ){
                    pageCache.clearAllPages();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });

                    preparedSlot =null;
                }else{
                    preparedSlot.setStale(true);
                    pageCache.recycleIdlePages();
                }

            }
            // A cached slot needs no decode; for slot 0 the page is still saved as reading
            // progress.
            if (preparedSlot != null && !forceUpdate ) {
                if (slotIndex == 0) {
                    saveReadingProgress(preparedSlot.pageInfo);
                }
                return true;
            }
            if (preparedSlot == null && !forceUpdate && pageCache.getPagesBehind()+pageCache.getPagesAhead()==0) {
                pageCache.clearAllPages();
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                    }
                });
                     
            }
            PageInfo pageInfo;
            
            // An existing holder keeps its PageInfo; otherwise the page is looked up in the cache
            // by the slot's offset.
            if(preparedSlot != null){
                pageInfo = preparedSlot.pageInfo;
            }else{
                pageInfo =pageCache.getPageByOffset(slotIndex);
            }
            if (pageInfo == null) {
                return false;
            }
            PageOutDataInfo pageData = decodePageSafely(pageInfo,slotIndex);
            // Data without a bitmap counts as a failed decode.
            if(pageData == null ||pageData.bitmapData == null){
                pageData =null;
            }
            
            if (pageData != null) {
                if(pageData.bitmapData == null){
                    pageData.bitmapData = new BitmapData();
                }
                // An empty bitmap becomes a blank RGB_565 bitmap of lastSize, so lastSize must
                // already be positive from onSizeChanged; with its initial -1 values createBitmap
                // throws and the catch below returns false.
                if(pageData.bitmapData.isEmpty()){
                    pageData.bitmapData.setBitmap(Bitmap.createBitmap((int)lastSize.x, (int)lastSize.y, Bitmap.Config.RGB_565));
                }
                BookPageHolder newSlot = new BookPageHolder();
                newSlot.outData = pageData;
                newSlot.pageInfo = pageInfo;
                newSlot.bitmapInfo = new BitmapInfo(settings);
                newSlot.bitmapInfo.setBitmapData(pageData.bitmapData);
                // The header comes from the catalog entry for the page, and in view mode 1 the
                // footer shows pageNo/totalPages, for example "12/300".
                if(settings.isEpubOrTxt()){
                    bookCatelog catalog = settings.readerView.getCatalog(newSlot.pageInfo.pageNo);
                    if(catalog!=null){
                        newSlot.bitmapInfo.setHeader(catalog.title);
                    }
                    if(settings.viewMode == 1){
                        String footer = newSlot.pageInfo.pageNo+"/"+settings.totalPages;
                        newSlot.bitmapInfo.setFooter(footer);
                    }
                }
                // In a refresh, the holder gets the new bitmap and data first, and only then is
                // the old bitmap recycled and the old data cleared, so the holder never points at
                // a recycled bitmap.
                if(preparedSlot!=null){
                    Bitmap newbit =  preparedSlot.bitmap;
                    BitmapData oldData = null;
                    if(preparedSlot.bitmapInfo != null){
                        oldData = preparedSlot.bitmapInfo.mBitmapData;
                    }
                    preparedSlot.bitmap = newSlot.bitmapInfo.getBitmap();
                    preparedSlot.bitmapInfo = newSlot.bitmapInfo;
                    preparedSlot.outData = pageData;
                    preparedSlot.setStale(false);
                    
                    if(newbit!=null && !newbit.isRecycled()){
                        newbit.recycle();
                    }
                    if(oldData!=null){
                        oldData.clearData();
                    }
                }else{
                    pageCache.cachePage(pageInfo, newSlot);
                }
                // Progress is saved only for a newly cached slot 0; a refreshed slot 0 was already
                // saved when it was first loaded.
                if (preparedSlot == null && slotIndex == 0) {
                    saveReadingProgress(pageInfo);
                }

                return true;
            }
            return false;
  
        } catch (final Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * On OutOfMemoryError the whole cache is cleared to free bitmaps and the decode is tried once
     * more; a second OutOfMemoryError yields null.
     */
    public final PageOutDataInfo decodePageSafely(PageInfo pi,int slot){
        PageOutDataInfo p = null;
        try{
            if (settings.isEpubOrTxt()){
                p= decodeForMode(pi,slot);
            }else{
                p = decodeSingle(pi);
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace();
            pageCache.clearAllPages();
            p = null;
            try{
                if (settings.isEpubOrTxt()){
                    p= decodeForMode(pi,slot);
                }else{
                    p = decodeSingle(pi);
                }
            }catch(OutOfMemoryError ex){

            }
        }
        return p;
    }

    /**
     * View mode 1 fetches the page directly. In view mode 2 the decoder steps one page at a time
     * from currentIndex to slotIndex: from 0 to -2 that is two prevPage calls, and the last result
     * is returned. A null step returns null and leaves currentIndex at the last page reached.
     */
    public final PageOutDataInfo decodeForMode(PageInfo pi,int slotIndex){
        if(pi == null){
            return null;
        }
        if(settings.viewMode == 1){
            return decoder.loadPageData(pi);
        }else if(settings.viewMode == 2){
            if(slotIndex < this.currentIndex){
                PageOutDataInfo outInfo = null;
                while(currentIndex > slotIndex){
                     outInfo = decoder.prevPage();
                    if(outInfo!=null){
                        currentIndex--;
                    }else {
                         return null;
                    }
                }

                currentIndex = slotIndex;
                return outInfo;
            }else if(slotIndex > this.currentIndex){
                PageOutDataInfo outInfo = null;
                while(currentIndex < slotIndex){
                    outInfo = decoder.nextPage();
                    if(outInfo!=null){
                        currentIndex++;
                    }else {
                        return null;
                    }
                }
                currentIndex = slotIndex;
                return  outInfo;
            }else{
                currentIndex = slotIndex;
                return decoder.getCurrentPage();
            }

        }
        return null;
    }

    public final PageOutDataInfo decodeSingle(PageInfo pi){
        if(pi == null){
            return null;
        }

        return this.decoder.loadPageData(pi);
    }

    /**
     * The cache is given the same reader so both read the same settings.
     */
    public void setSettings(final BookReader settings) {
        this.settings = settings;
        this.pageCache.setReader(settings);
    }
    /**
     * Updates the page bitmaps when the view size changes.
     */
    public void onSizeChanged(final float w, final float h) {
        // Cleared first so the flag reflects only this size change.
        needsUpdate = false;
        if (forceRefresh) {
            // Start over from the new view size
            minSize = new PointF(-1.0f, -1.0f);
            lastSize = new PointF(-1.0f, -1.0f);
            this.decoder.setViewSize((int)w, (int)h);
        }
        // The bound starts at twice the larger screen dimension in x and the view height in y: a
        // 1080x1920 screen with h 1800 gives (3840, 1800).
        if (minSize.x < 0) {
            int max = Math.max(settings.screenWidth*2, settings.screenHeight*2);
            minSize.x = max;
            minSize.y = h;
        }
        // Nothing to do if the width is unchanged
        final PointF newSize = new PointF(w, h);
        // Only the width is compared, so a change in height alone does nothing.
        if (lastSize.x == newSize.x ) {
            return;
        }
        // The first real size always triggers a reload, and a size of zero or less never does.
        if (lastSize.x <= 0.0f || lastSize.y <= 0.0f) {
            needsUpdate = true;
        } else if (w <= 0.0f || h <= 0.0f) {
            needsUpdate = false;
        } else {
            // Bound the output size by the page's maximum size
            BookPageHolder cur = settings.pageInfo.mBookPageInfo;
            if (cur == null) {
                return;
            }
            final PointF maxSize = cur.bitmapInfo.getMaxSize();

            // A known maximum page size caps both lastSize and the bound.
            if (maxSize.x > 0.0f && maxSize.y > 0.0f) {
                if (lastSize.x >= maxSize.x || lastSize.y >= maxSize.y) {
                    lastSize.set(maxSize);
                }
                minSize.set(maxSize);
            }
            // With w 1080, h 1800, bound (3840, 1800) and a lastSize width of 720, newSize is
            // (1080, 1800) and needsUpdate becomes true.
            newSize.x = Math.min(w, minSize.x);
            newSize.y = Math.min(h, minSize.y);
            needsUpdate = (lastSize.x != newSize.x);
        }
        if (needsUpdate) {
            // The decoder gets the new output size before resetLoad empties the cache and requests
            // pages at that size.
            lastSize = newSize;
            decoder.setOutputSize((int)lastSize.x, (int)lastSize.y);
            resetLoad();
        }
    }

    public void gotoPage(PageInfo pageInfo,boolean skipLoad){

        pageCache.setCurrentPage(pageInfo);
        // With skipLoad the cache is reset and reloaded; otherwise the cache keeps its pages and
        // the loader is woken with a preload request for the new page.
        if(skipLoad){
            this.resetLoad();
        }else{
            pageOffset = 0;
            this.requestLoad(true);
        }
    }

    public void resetLoad(){
        this.pageOffset = 0;
        if (settings.isEpubOrTxt()){
            // Only sequential content has its slots hidden and its cache cleared by the loader;
            // other content keeps its cached slots.
            this.skipLoad = true;
        }
        requestLoad(true);
    }
    /**
     * This runs on the loader thread, and failures are printed rather than thrown so that loading
     * continues.
     */
    public final void saveReadingProgress(PageInfo pageInfo){
        try{
            if(bookDao == null ||pageInfo == null){
                return;
            }
            // The record is looked up by settings.ssid; when none exists, nothing is saved.
            Book book = bookDao.get(settings.ssid, SqliteBookDao.BOOK_INFO_MAPPER);

            if(book != null){
                book.startPage = pageInfo.pageNo;
                book.pageNum = settings.totalPages;
                 bookDao.update(book);
                settings.saveProgress();
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    public void setBookDao(BookDao bookDao){
        this.bookDao = bookDao;
    }


    /**
     * Does not wake the loader: the next pass redecodes slot 0, and the next tryLoadPage clears
     * the cache.
     */
    public void invalidate() {
        this.needsUpdate = true;
        this.needsReset = true;
    }

    public void setCacheLimit(long limit){
        // The limit is passed through to the cache's applyToPages.
        this.pageCache.applyToPages(limit);
    }
}
