/*
 * Only loadPageData and getTextBoxes use the stored state; every other setter just keeps its
 * argument, and the page-by-page and catalog methods always give null. loadPageData draws a PDF
 * page through MuPDFCore and fits it inside the output size, or inside the view size while the
 * output size is 0, as after zoomDefault: a 600x800 page in a 300x300 area scales by 0.375 to
 * 225x300. After cancel, every load gives null with error -1. getTextBoxes scales each word box
 * from page units to the image size and keeps the boxes that meet the region.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.artifex.mupdf.MuPDFCore;
import com.elnoren.reader.document.BitmapData;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;
import com.elnoren.reader.document.bookCatelog;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.pdzParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.pathserver.PathBookInfo;

/**
 * Stand-in for the native reader engine's page code (JNI), which is not built here: the page
 * decoder of the page reader. BookReader hands it the open book (its parsers, paths and
 * authorisation) and BookPageLoader asks it for page images. PDF pages (book type 100) are drawn by
 * MuPDFCore at the output size; PDG/PDZ and EPUB pages need the native engine, so they give no
 * image.
 */
public class BitmapManager {

    private MuPDFCore pdfCore;
    private PdgParserEx pdgParser;
    private pdzParser pdzParser;
    private EpubParser epubParser;
    private PathBookInfo authInfo;
    private String bookTitle;
    private String bookPath;
    private String bookAuth;
    private String bookDir;
    private String fontPath;
    private String userAgent;
    private File cacheDir;
    private File pdgSourceFile;
    private File infoRuleFile;
    private int[] pdgOutIds;
    private int[] pdgOutNums;
    private int pdgFormat;
    private int loadMode;
    private int bookType;
    private int displayPage;
    private int totalPages;
    private int viewWidth;
    private int viewHeight;
    private int outWidth;
    private int outHeight;
    private int lastError;
    private volatile boolean cancelled;

    /** Decodes one page; null when it cannot be drawn (getLastError tells why: 0 none, -1 failure). */
    public PageOutDataInfo loadPageData(PageInfo pageInfo) {
        lastError = 0;
        if (cancelled || bookType != 100 || pdfCore == null || pageInfo.pageNo < 1 || pageInfo.pageNo > totalPages) {
            lastError = -1;
            return null;
        }
        int width = outWidth > 0 ? outWidth : viewWidth;
        int height = outHeight > 0 ? outHeight : viewHeight;
        PointF size = pdfCore.getPageSize(pageInfo.pageNo - 1);
        float scale = Math.min(width / size.x, height / size.y);
        int pageW = Math.max(1, (int) (size.x * scale));
        int pageH = Math.max(1, (int) (size.y * scale));
        Bitmap bitmap = Bitmap.createBitmap(pageW, pageH, Bitmap.Config.ARGB_8888);
        pdfCore.drawPage(pageInfo.pageNo - 1, bitmap, pageW, pageH, 0, 0, pageW, pageH);
        PageOutDataInfo out = new PageOutDataInfo();
        out.bitmapData = new BitmapData();
        out.bitmapData.setBitmap(bitmap);
        return out;
    }

    public int getLastError() {
        return lastError;
    }

    /** Stops decoding; later requests give nothing. */
    public void cancel() {
        cancelled = true;
    }

    /** EPUB pages page by page (view mode 2) need the native layout engine: none here. */
    public PageOutDataInfo prevPage() {
        return null;
    }

    public PageOutDataInfo nextPage() {
        return null;
    }

    public PageOutDataInfo getCurrentPage() {
        return null;
    }

    /** The chapter of an EPUB page; the native layout engine would know it. */
    public bookCatelog getCatalog(int pageNo) {
        return null;
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outWidth = width;
        outHeight = height;
    }

    public void initPageStates(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setDisplayMode(int page) {
        displayPage = page;
    }

    /** Back to the default zoom: the output follows the view size again. */
    public void zoomDefault() {
        outWidth = 0;
        outHeight = 0;
    }

    public void setPdfCore(MuPDFCore core) {
        pdfCore = core;
    }

    public void setPdgParser(PdgParserEx parser) {
        pdgParser = parser;
    }

    public void setPdzParser(pdzParser parser) {
        pdzParser = parser;
    }

    public void setEpubParser(EpubParser parser) {
        epubParser = parser;
    }

    public void setAuthInfo(PathBookInfo info) {
        authInfo = info;
    }

    public void setBookTitle(String title) {
        bookTitle = title;
    }

    public void setBookPath(String path) {
        bookPath = path;
    }

    public void setBookAuth(String auth) {
        bookAuth = auth;
    }

    public void setBookDir(String dir) {
        bookDir = dir;
    }

    public void setFontPath(String path) {
        fontPath = path;
    }

    public void setUserAgent(String agent) {
        userAgent = agent;
    }

    public void setCacheDir(File dir) {
        cacheDir = dir;
    }

    public void setPdgSourceFile(File file) {
        pdgSourceFile = file;
    }

    public void setInfoRuleFile(File file) {
        infoRuleFile = file;
    }

    public void setPdgOutSizes(int[] ids, int[] nums) {
        pdgOutIds = ids;
        pdgOutNums = nums;
    }

    public void setPdgFormat(int format) {
        pdgFormat = format;
    }

    public void setLoadMode(int mode) {
        loadMode = mode;
    }

    public void setBookType(int type) {
        bookType = type;
    }

    /**
     * The word boxes of a PDF page (0-based index) that meet the region, scaled to a page image of
     * imgWidth by imgHeight; null when there are none.
     */
    public RectF[] getTextBoxes(int pageIndex, float left, float top, float right, float bottom, int imgWidth, int imgHeight, PageInfo pageInfo) {
        if (pdfCore == null) {
            return null;
        }
        PointF size = pdfCore.getPageSize(pageIndex);
        RectF region = new RectF(left, top, right, bottom);
        List<RectF> boxes = new ArrayList<RectF>();
        for (RectF[] line : pdfCore.textLines(pageIndex)) {
            for (RectF word : line) {
                RectF box = new RectF(word.left * imgWidth / size.x, word.top * imgHeight / size.y,
                        word.right * imgWidth / size.x, word.bottom * imgHeight / size.y);
                if (RectF.intersects(box, region)) {
                    boxes.add(box);
                }
            }
        }
        return boxes.isEmpty() ? null : boxes.toArray(new RectF[0]);
    }
}
