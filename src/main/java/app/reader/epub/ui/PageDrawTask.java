/*
 * Renders one page into a new bitmap off the main thread through the native EPUB document, then
 * stores the bitmap and page info on the page item. onStart posts a loading state, doInBackground
 * draws and returns success or error, and onFinished removes the task from the repository that
 * registered it.
 */
package app.reader.epub.ui;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.PageInfo;

/**
 * @description 页面绘制任务
 */
public class PageDrawTask extends AsyncUseCase<Object[], PageItem> {
    public final PageDrawRepository repository;

    public PageDrawTask(PageDrawRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    public Resource<PageItem> doInBackground(Object[] objects) {
        // The input must be {ReaderState, PageItem} in that order, or the casts throw
        // ClassCastException.
        ReaderState readerState = (ReaderState) objects[0];
        PageItem pageItem = (PageItem) objects[1];

        RenderSettings settings = readerState.getRenderConfig();
        PageInfo pageInfo;
        Bitmap bitmap = null;
        try {
            pageInfo = new PageInfo();
            // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 page takes about 8.3 MB; an
            // invalid size throws, and the catch block handles it.
            bitmap = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Bitmap.Config.ARGB_8888);
            long start = System.currentTimeMillis();
            // 位置为 -1 时不调用原生绘制
            int status = pageItem.getPosition() != -1 ? EpubDocument.get()
                    .nativeDrawPage(pageItem.getSource().getFileId(), pageItem.getPageIndex(), bitmap, pageInfo) : 0;
            // Status 0 means success; a position of -1 also arrives here, with a blank bitmap and
            // an empty PageInfo.
            if (status == 0) {
                Log.i("EPUB_READER", "draw page time : " + (System.currentTimeMillis() - start));
                if (pageInfo.bookmark != null) {
                    pageInfo.bookmark.fileId = pageItem.getSource().getFileId();
                    pageInfo.bookmark.pageNumber = pageItem.getPageIndex();
                }
                pageItem.setPageInfo(pageInfo);
                // The new bitmap is set before the old one is recycled, so the item never holds a
                // recycled bitmap.
                Bitmap oldBmp = pageItem.getBitmap();
                pageItem.setBitmap(bitmap);
                if (oldBmp != null && !oldBmp.isRecycled()) {
                    oldBmp.recycle();
                }
                return Resource.success(pageItem);
            } else {
                // When native drawing fails, the item keeps its old bitmap and is returned with
                // the error.
                bitmap.recycle();
                return Resource.error(String.format("页面绘制错误(error=%d)", status), pageItem);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return Resource.error(ex.getMessage(), pageItem);
        }
    }

    /**
     * Publishes a loading state for the page before doInBackground runs.
     */
    @Override
    public void onStart(Object[] objects) {
        PageItem pageItem = (PageItem) objects[1];
        postResult(Resource.loading(pageItem));
    }

    @Override
    public void onFinished() {
        repository.removeItem(this);
    }
}
