package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;

/**
 * Stand-in for MuPDF's native core, which is not built here: it opens and draws PDF pages with
 * the platform's android.graphics.pdf.PdfRenderer.
 */
public class MuPDFCore {

    private final ParcelFileDescriptor fd;
    private final PdfRenderer renderer;

    public MuPDFCore(String path) throws Exception {
        fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        renderer = new PdfRenderer(fd);
    }

    public int countPages() {
        return renderer.getPageCount();
    }

    public PointF getPageSize(int page) {
        PdfRenderer.Page p = renderer.openPage(page);
        PointF size = new PointF(p.getWidth(), p.getHeight());
        p.close();
        return size;
    }

    /** Draws the page scaled to pageW x pageH, the patch at patchX/patchY of patchW x patchH into bm. */
    public void drawPage(int page, Bitmap bm, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        PdfRenderer.Page p = renderer.openPage(page);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale((float) pageW / p.getWidth(), (float) pageH / p.getHeight());
        matrix.postTranslate(-patchX, -patchY);
        bm.eraseColor(0xFFFFFFFF);
        p.render(bm, new Rect(0, 0, patchW, patchH), matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        p.close();
    }

    public void onDestroy() {
        renderer.close();
        try {
            fd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
