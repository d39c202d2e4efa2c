package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for MuPDF's native core, which is not built here: it opens and draws PDF pages with
 * the platform's android.graphics.pdf.PdfRenderer. Where the platform cannot open the file (a JVM
 * without the native renderer), the page count is read from the PDF's page tree and pages are
 * drawn blank at A4 size.
 */
public class MuPDFCore {

    private static final Pattern PAGE_COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");

    private ParcelFileDescriptor fd;
    private PdfRenderer renderer;
    private int pageCount;

    public MuPDFCore(String path) throws Exception {
        try {
            fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
        } catch (Exception e) {
            renderer = null;
            // Without the platform renderer this stub counts pages from a /Pages node's /Count in
            // the raw bytes, and rethrows when it finds none; MuPDF parses the document itself.
            pageCount = countPages(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1));
            if (pageCount == 0) {
                throw e;
            }
        }
    }

    /** The page count of the root of the page tree: the largest /Count of a /Pages node. */
    private static int countPages(String pdf) {
        int count = 0;
        Matcher m = PAGE_COUNT.matcher(pdf);
        while (m.find()) {
            count = Math.max(count, Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2)));
        }
        return count;
    }

    /** The font MuPDF uses for text without embedded fonts; PdfRenderer brings its own. */
    public static void setFontFilePath(String path) {
    }

    public int countPages() {
        return pageCount;
    }

    public PointF getPageSize(int page) {
        if (renderer == null) {
            // Every page is A4 in points here; MuPDF gives each page its own size.
            return new PointF(595, 842);
        }
        PdfRenderer.Page p = renderer.openPage(page);
        PointF size = new PointF(p.getWidth(), p.getHeight());
        p.close();
        return size;
    }

    /** Draws the page scaled to pageW x pageH, the patch at patchX/patchY of patchW x patchH into bm. */
    public void drawPage(int page, Bitmap bm, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        bm.eraseColor(0xFFFFFFFF);
        // The page stays blank here; MuPDF draws its content.
        if (renderer == null) {
            return;
        }
        PdfRenderer.Page p = renderer.openPage(page);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale((float) pageW / p.getWidth(), (float) pageH / p.getHeight());
        matrix.postTranslate(-patchX, -patchY);
        p.render(bm, new Rect(0, 0, patchW, patchH), matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        p.close();
    }

    /** The word boxes of a page, line by line, in page units; PdfRenderer reads no text, so none. */
    public android.graphics.RectF[][] textLines(int page) {
        return new android.graphics.RectF[0][];
    }

    public void onDestroy() {
        if (renderer != null) {
            renderer.close();
        }
        try {
            if (fd != null) {
                fd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
