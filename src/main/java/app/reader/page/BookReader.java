/*
 * Opens a book for the reader screen and keeps its open state. openFromIntent is the entry point:
 * it reads the launching intent and picks an open path by file suffix, by stored book type or by
 * fromType. It runs the matching parser (the shared static pdg, pdz and epub parsers, or a
 * MuPDFCore), fills bookType, currentPage, totalPages and pageInfoMap, and passes them to the
 * BitmapManager in readerView. After opening it builds pageTypeInfos and restores the last
 * position; saveProgress, the bookmark methods and close come later. readerView and bookDao must
 * be assigned, and setCachePath called, before opening.
 */
package app.reader.page;

import app.base.HttpRequestQueue;
import app.base.ResourceUtils;
import app.util.DisplayUtil;
import app.base.util.Logger;
import app.download.util.StringUtils;
import app.db.BookDao;
import app.db.BookMarkDao;
import app.http.async.HttpAsyncClientProvider;
import app.document.parse.AnnotationActions;
import app.document.parse.BookFileUtils;
import app.document.parse.BookXmlHandler;
import app.document.parse.BookCertParser;
import app.document.parse.QueryParams;
import app.document.parse.ULibXmlHandler;
import app.document.parse.UsersDbHelper;
import app.pathserver.PathBookInfo;
import app.mark.sync.BookParser;
import app.common.util.BitmapManager;
import app.common.util.BookCertChecker;
import app.common.util.KeyUtil;
import app.common.util.PageFileNamer;
import app.util.Md5Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFCore;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.document.Book;
import com.elnoren.document.PdgInfo;
import com.elnoren.document.ULibInfo;
import com.elnoren.document.BookCertJC;
import com.elnoren.reader.document.BookCertInfo;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageTypeInfo;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.pdzParser;
import com.gartetor.ui.LoginActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * bookType drives the code paths throughout. 4 goes to openPdgEncrypted. 50 and 51 are folders of
 * page files, 51 being the one with a rule file. 100 is a document opened with MuPDF, 101 is EPUB
 * and 102 is TXT. 1, 2 and 5 choose which parser supplies certificates and metadata.
 */
public class BookReader {
    public static final String TAG = "a.c.h.a.k";
    /**
     * The parsers are static, so all readers share them: initParsers creates the pdg and pdz
     * parsers only once, and close ends the pdz session but keeps the objects.
     */
    public static PdgParserEx pdgParser = null;
    public static pdzParser pdzParser = null;
    public static EpubParser epubParser = null;

    public boolean hasUserName = false;
    public int pageType = 0;
    public int pageNo = 0;
    public String bookPath; //当前书籍文件名
    public String cachePath; //pdf缓存目录
    public File pdgFile;
    public int currentPage;
    public int totalPages;

    public String deviceId;
    public String titleFontName;//正文字体
    public String titleFontNameEng;//英文字体
    public ScreenInfo fontConfig;
    public int fontSize = 0;
    public PageInfo lastPageInfo;
    public PageInfo pageInfo;
    public String ssid;
    public Map<String, Object> readRecord;
    public ReadSettings settings;
    public BookMarkDao bookmarkDao;
    public BookDao bookDao;
    /**
     * Maps page types 1 to 9 to their page counts. Type 6 is the one tied to totalPages and
     * currentPage; fillPageTypes reads keys 1 to 9.
     */
    public HashMap<Integer, Integer> pageInfoMap;
    /**
     * Both text formats take the reflow path, whose bookmarks also carry font settings and a
     * first-word record (see saveProgress and restoreBookmark).
     */
    public boolean isEpubOrTxt() {
        return bookType == 101 || bookType == 102;
    }
    /**
     * 0 for local opens, 1 for openFromResData and 2 for openFromBundle; loadPageInfo and
     * restorePdgInfo branch on it.
     */
    public int openMode = 0;
    public int viewMode = 0; //EPUB/TXT: 1 按页码排版, 2 逐页排版
    public int bookType = 0;
    public String bookTitle;
    public BookCertJC bookCert;
    public HashMap<Integer, PageTypeInfo> pageTypeInfos;
    public String bookDir;
    public String userName = "";
    /**
     * Parallel arrays filled by loadUlibInfo, one entry per bound library, and passed to
     * readerView.setPdgOutSizes.
     */
    public int[] bindIds ;
    public int[] bindNums ;
    public File rootDir;

    public HttpAsyncClientProvider httpProvider;
    public Book book;
    public int fromType;

    public String fontFilePath;
    public String fontFilePathEng;

    public PathBookInfo resData;
    public BitmapManager readerView;
    public int retryCount = 0;
    public int screenWidth = 0;
    public int screenHeight = 0;

    public String cloudServer = "";
    public PdgInfo pdgInfo;
    public Activity activity;

    /**
     * Static and kept across readers: openMuPdf creates a core only when none exists, and close
     * destroys it and clears the field.
     */
    public static MuPDFCore muPdfCore;
    public Handler handler;

    public BookReader(Activity activity) {
        this.activity = activity;
        // init needs the activity's window manager and preferences, so activity is assigned first.
        init();
    }

    //获得当前文件路径
    public static File getPdgFile(BookReader m){
        return m.pdgFile;
    }

    /**
     * Gets the certificate text through getCertFromPlugin and SAX-parses it into bookCert. The
     * result is true only when parsing worked and the certificate has a non-empty book key.
     * bookType must already be set, because it decides which parser supplies the certificate.
     */
    public final boolean checkCert(String bookPath)
    {
        boolean flag=true;
        String cert=null;
        cert=getCertFromPlugin(bookPath);
        if (cert==null) return (false);

        try {
            // 生成SAX解析器，并解析文件
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();
            BookCertParser handler = new BookCertParser();
            xr.setContentHandler(handler);
            xr.parse(new InputSource(new ByteArrayInputStream(cert.getBytes())));

            bookCert = new BookCertJC();
            bookCert = handler.getCertInfo();
        } catch (Exception e) {
            flag=false;
        }
        if(bookCert ==null){
            flag=false;
        }else
        if(StringUtils.isEmpty(bookCert.getBookKey())) flag=false;
        return flag;
    }

    /**
     * deviceId must be set before this is called, since it takes part in the derivation.
     */
    public final String getUserKey(String drmKey) {
        return KeyUtil.deriveKey(drmKey, deviceId);
    }

    /**
     * Accepts names ending in .pdg in any letter case; scanPdgFiles lists the book folder with it.
     */
    class PdgFileFilter implements FilenameFilter{
        public PdgFileFilter()
        {

        }
        public boolean isPdgName(String filename)
        {
            String extName=filename.toLowerCase();
            if(extName.endsWith(".pdg"))
            {
                return true;
            }
            return false;
        }
        @Override
        public boolean accept(File dir, String filename) {
            return isPdgName(filename);
        }
    }

    /**
     * openFromResData starts this thread for type 51 books.
     */
    public final void startLoadThread(){
        new RuleDownloadThread(this).start();

    }

    /**
     * Reads an int from the activity's private preferences; an absent key gives 0.
     */
    public final int getIntPref(String key){
        SharedPreferences preferences = activity.getSharedPreferences("ss_Config", Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * Only types 1 and 2 have metadata here, and it is passed to parseBookInfo, which fills book.
     * Any other type returns false without parsing.
     */
    public final boolean parseMetaData() {
        String metaInfo="";
        switch (bookType) {
            case 1:
                metaInfo=pdgParser.getMetaData();
              break;
            case 2:
                metaInfo=pdzParser.getMetaData();
                break;
            default:
                return (false);
        }
        return parseBookInfo(metaInfo);
    }

    /**
     * Fills pageInfoMap for the current book. Local opens copy counts per page type from the
     * format's source. Other modes handle only type 50, taking resData's map.
     */
    public final boolean loadPageInfo() {
        if (openMode == 0) {
            switch (bookType) {
                case 101:
                case 102:
                    // EPUB/TXT get only the type-6 count, and only once totalPages is known.
                    if (totalPages > 0) pageInfoMap.put(6, totalPages);
                    break;
                case 50:
                    // The map is replaced, not copied, so pageInfoMap and pdgInfo.pageInfo become
                    // one object and later puts, such as in fillPageTypes, change both.
                    pageInfoMap = pdgInfo.pageInfo;
                    break;
                case 51:
                    if (pdgFile.exists()) {
                        int []pageInfo=pdzParser.getPdgPageInfo(pdgFile.getAbsolutePath());
                        int len=pageInfo.length;
                        // Index 0 is skipped; indexes 1 onward are page types.
                        for (int i=1;i<len;i++) {
                            pageInfoMap.put(i, pageInfo[i]);
                        }
                        // get(6) is unboxed, so the rule file's info array must reach index 6.
                        totalPages=pageInfoMap.get(6);
                    }
                    break;
                case 1: {
                    int[] pi = pdgParser.getPageInfo();
                    if (pi != null) {
                        // Element 0 is stored minus one as currentPage; for example 12 gives 11,
                        // and 1 gives 0, which openFromIntent later raises to 1.
                        currentPage=pi[0]-1;
                        int count = pi.length;
                        for (int i = 1; i < count; i++) pageInfoMap.put(i, pi[i]);
                    }
                    break;
                }
                case 2: {
                    int[] pi = pdzParser.getPageInfo();
                    if (pi != null) {
                        int count = pi.length;
                        for (int i = 1; i < count; i++) pageInfoMap.put(i, pi[i]);
                    }
                    break;
                }
            }
        } else {
            if (bookType == 50) {
                pageInfoMap = resData.pageInfo;
            }
        }
        return (true);
    }

    /**
     * Builds the name of the first type-6 page file and asks pdgParser for the binding info stored
     * in it under bookPath. Type 50 names the file from pdgInfo.startPage; type 51 asks pdzParser,
     * with the rule file as the base.
     */
    public final String getBindingInfo(String bookPath){

        String pg=null;
        if (bookType==50){
            pg=PageFileNamer.buildFileName(6, pdgInfo.startPage,0);
        }
        else if(bookType==51)
        {
            String base = pdgFile.getAbsolutePath();
            pg=pdzParser.getPdgFileName(base,6,1);
        }
        String plugFile=bookPath+"/"+pg;
        return pdgParser.getBindingInfo(plugFile);
    }

    /**
     * Builds one PageTypeInfo per type 1 to 9 from pageInfoMap, with 0 pages for a missing type.
     * Every type starts at page 1 except type 6, which starts at currentPage; openFromIntent
     * therefore calls this after raising currentPage to at least 1. Example: totalPages 300 and
     * currentPage 5 give type 6 starting at 5 with 300 pages.
     */
    public final void fillPageTypes() {
        if (totalPages > 0) {
            pageInfoMap.put(6, totalPages);
        }
        for (int i = 1; i <= 9; i++) {
            Integer objPageCount = pageInfoMap.get(i);
            int nPageCount = 0;
            if (objPageCount != null) {
                nPageCount = objPageCount;
            }
            int startPage = 1;
            if (i == 6) {
                startPage = currentPage;
            }
            PageTypeInfo info = new PageTypeInfo();
            info.mPageType = i;
            info.mStartPage = startPage;
            info.mTotalPage = nPageCount;
            pageTypeInfos.put(i, info);
        }
    }

    /**
     * Reads the screen size and the font and reading settings, and creates the parsers. It creates
     * the Handler bound to the calling thread's looper, the bookmark store and empty page maps.
     * The requested page is reset. A stored fontSize outside -5 to 6 resets the setting to 2 and,
     * when a view exists, its zoom.
     */
    public final void init() {
        readScreenSize();
        //读取字体配置
        fontConfig = new ScreenInfo(activity);
        //加载设置
        settings = new ReadSettings(activity);
        pageInfo = new PageInfo(6, 1);

        initParsers();
        handler = new Handler();
        //书签数据库
        bookmarkDao = new BookMarkDao(activity);
        pageInfoMap = new HashMap<>();
        pageTypeInfos = new HashMap<>();
        pageType = 0;
        pageNo = 0;
        titleFontName = "默认细黑体";
        titleFontNameEng = "默认黑体";
        fontSize = settings.getIntPref("fontSize", 0);
        if (fontSize > 6 || fontSize < -5) {
            settings.setFontSize(2);
            if (readerView != null) {
                readerView.zoomDefault();
            }
        }
    }

    //初始化解析器
    public final void initParsers() {
        // The pdg and pdz parsers are made once per process; the EPUB parser is fetched from
        // getInstance every time.
        if (pdgParser == null) {
            pdgParser = new PdgParserEx();
        }
        if (pdzParser == null) {
            pdzParser = new pdzParser();
        }
        epubParser = EpubParser.getInstance(activity);

    }

    /**
     * Opens a folder of page files (stored type 3). scanPdgFiles sets bookType to 50 or 51. If a
     * page file carries binding info, loadUlibInfo must return 1 or opening stops; the derived
     * user key, deviceId and bound user name then go to both parsers. Type 51 loads its counts
     * from the rule file. Type 50 takes the scanned range: for example pages 3 to 250 give
     * currentPage 3 and totalPages 248.
     */
    public final void openPdf(String bookPath) {
        AnnotationActions.readPdg(activity);
        this.bookDir=bookPath;
        scanPdgFiles(bookPath);
        String plugBinding = getBindingInfo(bookPath);
        if (plugBinding != null) {
            // loadUlibInfo returns 0 after sending the user to the login screen, and the rest of
            // the setup is then skipped.
            if(loadUlibInfo(plugBinding)!=1) return;
            readerView.setPdgFormat(1);
            readerView.setPdgOutSizes(bindIds,bindNums);
            String ukey = getUserKey(plugBinding);
            String userName = KeyUtil.getBindUserName(plugBinding, deviceId);
            pdgParser.setBindingInfo(ukey);
            pdgParser.setDid(deviceId);
            pdgParser.setUserName(userName);
            pdzParser.setBindingInfo(ukey);
            pdzParser.setDid(deviceId);
            pdzParser.setUserName(userName);
        }

        if (bookType == 51) {
            readerView.setPdgSourceFile(pdgFile);
            loadPageInfo();
        } else if (bookType == 50) {
            currentPage = pdgInfo.startPage;
            totalPages = pdgInfo.endPage - pdgInfo.startPage + 1;
        }
        readerView.setBookPath(bookPath);
        readerView.setPdgParser(pdgParser);
        readerView.setPdzParser(pdzParser);
    }

    //加密文档解密为pdf后打开
    public final boolean openPdgEncrypted(String bookPath) {
        String code = "1";
        String dType = "1";
        String did = "5110309462";
        String suite = "1";
        BookCertInfo rBookCert = pdgParser.getCertEx(bookPath, code, did, dType, suite,
                "com/elnoren/reader/document/BookCertInfo");

        // With a book key from the certificate, the metadata is parsed and the book is written out
        // as a PDF in cachePath, named after the source file plus .pdf. That PDF is then opened
        // through openByType and MuPDF, so setCachePath must have run first.
        BookCertChecker certChecker = new BookCertChecker();
        if (!certChecker.parseCertParam(rBookCert))
            return false;
        int errorCode = certChecker.parseCertXml(rBookCert);
        if (errorCode != 0)
            return true;

        String bookKey = certChecker.getBookKey();
        if (bookKey == null)
            return true;
        parseMetaDataEx(bookPath);
        String pathName = new File(bookPath).getName();
        String outFile = cachePath + "/" + pathName + ".pdf";
        pdgParser.getOutputFileEx(bookPath, outFile, bookKey);
        openByType(outFile, (String) null);
        return true;
    }

    public final boolean openByPath(String openxPath) {
        AnnotationActions.readPdg(activity);
        // This local shadows the pdgFile field, which is not changed here.
        File pdgFile = new File(openxPath);
        if (!pdgFile.exists()) {
            Toast.makeText(activity, activity.getString(ResourceUtils.getResourceId(activity, "string", "file_not_exists")), Toast.LENGTH_SHORT).show();
            return false;
        }
        String bookDir = pdgFile.getParent();
        this.bookDir = bookDir;
        // Type 4 files are decrypted and opened as PDF. Every other type must pass checkCert,
        // which also fills bookCert, before parseMetaData fills book.
        bookType = pdgParser.getBookType(openxPath);
        switch (bookType) {
            case 4:
                return openPdgEncrypted(openxPath);
            default:
                if (!checkCert(openxPath)) {
                    Toast.makeText(activity, activity.getString(ResourceUtils.getResourceId(activity, "string", "open_book_error")), Toast.LENGTH_SHORT).show();
                    return false;
                }
                parseMetaData();
                break;
        }
        // The view gets title, path, parsers and book key only when the metadata gave a book with
        // a page count.
        if (book != null && book.getPageNum() > 0) {
            totalPages = book.getPageNum();
            bookTitle = book.title;
            readerView.setBookTitle(bookTitle);
            readerView.setBookPath(openxPath);
            readerView.setPdgParser(pdgParser);
            readerView.setPdzParser(pdzParser);
            readerView.setBookAuth(bookCert.getBookKey());
        }
        return true;
    }

    /**
     * Opens a book described by the serialized PathBookInfo in the "resdata" extra, which supplies
     * the page range, title and ssid. A media type of book/pdfpdg selects type 51 and starts the
     * rule download thread; anything else is type 50. openMode 1 makes loadPageInfo take resData's
     * page map for type 50.
     */
    public final void openFromResData() {
        openMode = 1;
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        resData = (PathBookInfo) extras.getSerializable("resdata");
        ssid = resData.getSsId();
        currentPage = resData.getStartPage();
        totalPages = resData.getPages();
        bookTitle = resData.getBookName();
        readerView.setBookTitle(resData.getBookName());
        if (resData.getMediaType().equalsIgnoreCase("book/pdfpdg")) {
            bookType = 51;
            startLoadThread();
        } else {
            bookType = 50;
        }
        readerView.setAuthInfo(resData);

        readerView.setPdgParser(pdgParser);
        readerView.setPdzParser(pdzParser);
        readerView.setUserAgent(KeyUtil.getUserAgent());

    }


    /**
     * A VIEW intent opens a local file chosen by its suffix. Other intents use fromType from the
     * extras: 2 opens the extInfo path using the stored book's type, 1 opens from resData, 3 from
     * a bundle, and anything else opens the stored book's file under rootDir. Every branch then
     * loads page info, and a shared tail raises currentPage to at least 1, fills page types,
     * configures the view and restores the bookmark. The result is false when the file or the
     * stored book cannot be opened.
     */
    public boolean openFromIntent() {
        readerView.setViewSize(screenWidth, screenHeight);
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        userName = intent.getStringExtra("extra_user_name");

        // A non-empty user name marks hasUserName and closes the users database; KeyUtil then
        // receives the flag and the name.
        if (userName != null && userName.length() > 0) {
            hasUserName = true;
            UsersDbHelper.closeDatabase();
        }
        pageType = intent.getIntExtra("page_type", 0);
        pageNo = intent.getIntExtra("page_no", 0);
        KeyUtil.setHasUserName(hasUserName);
        KeyUtil.setUserName(userName);
        cloudServer = intent.getStringExtra("extra_cloud_svr");

        if (Intent.ACTION_VIEW.equals(action)) {
            openMode = 0;
            String path = Uri.decode(intent.getDataString());
            path = path.replaceAll("file://", "");
            bookPath = path;
            if (path.endsWith(".pdf")) {
                File file = new File(path);
                //判断是否有效的pdf文件
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        new PdfRenderer(activity.getContentResolver().openFileDescriptor(Uri.fromFile(file), "r"));
                    } catch (Exception e) {
                        return false;
                    }
                }
                //直接查看pdf
                ssid = BookFileUtils.getFileMd5(file);
                // The file's MD5 serves as ssid: the book is stored once under it, and its
                // untitled bookmark record is read for restoreBookmark.
                if (!StringUtils.isEmpty(ssid)) {
                    Book book = new Book();
                    // Stored types decide later reopening in the fromType switches: 2 goes through
                    // openByType, 1 and 4 through openEpubOrTxt, 5 through openPdzx, and 0 through
                    // openByPath.
                    book.setBookType(2);
                    book.setSsid(ssid);
                    book.setTitle(file.getName());
                    book.setBookPath(path);

                    bookDao.insertIfNotExist(book);
                    if (bookmarkDao != null) {
                        readRecord = bookmarkDao.getUntitledBookMarkInfo(ssid);
                    }
                }
                openByType(path, null);
            } else if (path.endsWith(".epub")) {
                bookType = 101;
                File file = new File(path);
                ssid = BookFileUtils.getFileMd5(file);
                if (!StringUtils.isEmpty(ssid)) {
                    Book book = new Book();
                    book.setBookType(1);
                    book.setSsid(ssid);
                    book.setTitle(file.getName());
                    book.setBookPath(path);
                    bookDao.insertIfNotExist(book);
                    if (bookmarkDao != null) {
                        readRecord = bookmarkDao.getUntitledBookMarkInfo(ssid);
                    }
                }
                openEpub(path);

            } else if (path.endsWith(".txt")) {
                bookType = 102;
                File file = new File(path);
                ssid = BookFileUtils.getFileMd5(file);
                if (!StringUtils.isEmpty(ssid)) {
                    Book book = new Book();
                    book.setBookType(4);
                    book.setSsid(ssid);
                    book.setTitle(file.getName());
                    book.setBookPath(path);
                    bookDao.insertIfNotExist(book);
                    if (bookmarkDao != null) {
                        readRecord = bookmarkDao.getUntitledBookMarkInfo(ssid);
                    }
                }
                openEpub(path);
            } else if (path.endsWith(".pdzx")) {
                // A .pdzx file is parsed for its ssid and title, then decrypted and opened as EPUB
                // by openPdzxAsEpub; bookType 5 makes its certificate come from pdgParser.
                bookType = 5;
                BookParser parser = new BookParser();
                Book book = parser.parseBook(path);
                if (book != null) {
                    ssid = book.getSsid();
                }
                if (!StringUtils.isEmpty(ssid)) {
                    Book book2 = new Book();
                    book2.setBookType(5);
                    book2.setSsid(ssid);
                    book2.setTitle(book.getTitle());
                    book2.setBookPath(path);
                    bookDao.insertIfNotExist(book2);
                    if (bookmarkDao != null) {
                        readRecord = bookmarkDao.getUntitledBookMarkInfo(ssid);
                    }
                }
                if (!openPdzxAsEpub(path)) {
                    return false;
                }
            } else {
                // Any other suffix is treated as a single book file and opened with openByPath.
                BookParser parser = new BookParser();
                Book book = parser.parseBook(path);
                if (book != null) {
                    ssid = book.getSsid();
                }
                if (!StringUtils.isEmpty(ssid)) {
                    Book book1 = new Book();
                    book1.setBookType(0);
                    book1.setSsid(ssid);
                    book1.setTitle(book.getTitle());
                    book1.setBookPath(path);
                    bookDao.insertIfNotExist(book1);
                    if (bookmarkDao != null) {
                        readRecord = bookmarkDao.getUntitledBookMarkInfo(ssid);
                    }
                }
                if (!openByPath(path)) {
                    return false;
                }
            }
            // For a PDF (type 100) no loadPageInfo case matches, so the map stays as it was.
            loadPageInfo();
        } else {
            Intent myIntent =activity.getIntent();
            Bundle extras = myIntent.getExtras();
            int fromType = extras.getInt("fromType", 0);
            this.openMode = 0;
            this.fromType = fromType;
            // fromType 2 opens the path in extInfo but takes the type from the book stored under
            // ssid. An unknown ssid clears ssid and fails.
            if (fromType == 2) {
                String extInfo = extras.getString("extInfo");
                openMode = 0;
                ssid = extras.getString("ssid");
                Book book = bookDao.get(ssid, SqliteBookDao.BOOK_SIMPLE_INFO_MAPPER);
                if (book == null) {
                    ssid = null;
                    return false;
                }
                switch (book.bookType) {
                    case 0:
                        if (!openByPath(extInfo)) {
                            return false;
                        }
                        break;
                    case 2:
                        openByType(extInfo, book.getTitle());
                        break;
                    case 3:
                        bookTitle = book.getTitle();
                        readerView.setBookTitle(book.getTitle());
                        openPdf(extInfo);
                        break;
                    case 1:
                    case 4:
                        openEpubOrTxt(book, extInfo);
                        break;
                    case 5:
                        book.setBookPath(extInfo);
                        if (!openPdzx(book)) {
                            return false;
                        }
                        break;
                }
            } else if (fromType == 1) {
                openFromResData();
            } else if (fromType == 3) {
                this.openFromBundle(extras);
            } else {
                openMode = 0;
                ssid = extras.getString("ssid");
                Book book = bookDao.get(ssid, SqliteBookDao.BOOK_SIMPLE_INFO_MAPPER);
                if (book == null) {
                    ssid = null;
                    return false;
                }
                // Here the file's location comes from rootDir and the stored book, rather than
                // from the extras.
                File bookFile = BookFileUtils.getBookFile(rootDir, book);
                switch (book.bookType) {
                    case 0:
                        if (!openByPath(bookFile.getAbsolutePath())) {
                            return false;
                        }
                        break;
                    case 2:
                        openByType(bookFile.getAbsolutePath(), book.getTitle());
                        break;
                    case 3:
                        bookTitle = book.getTitle();
                        readerView.setBookTitle(book.getTitle());
                        openPdf(bookFile.getAbsolutePath());
                        break;
                    case 1:
                    case 4:
                        openEpubOrTxt(book, bookFile.getAbsolutePath());
                        break;
                    case 5:
                        book.setBookPath(bookFile.getAbsolutePath());

                        if (!openPdzx(book)) {
                            return false;
                        }
                        break;
                }
            }
            loadPageInfo();
        }
        // A page below 1 becomes 1 before the view and fillPageTypes use it; for example 0 from a
        // type-1 book whose first info element is 1.
        if (currentPage < 1) {
            currentPage = 1;
        }
        readerView.setDisplayMode(currentPage);
        fillPageTypes();
        readerView.initPageStates(this.totalPages);
        readerView.setLoadMode(this.openMode);
        readerView.setBookType(this.bookType);
        readerView.setCacheDir(this.rootDir);
        pageInfo.pageNo = this.currentPage;
        settings.loadSettings(this.isEpubOrTxt());
        // restoreBookmark runs last, because it needs totalPages, currentPage and readRecord from
        // the open.
        restoreBookmark();
        return true;

    }

    /**
     * SAX-parses metadata XML into book. Text shorter than 4 characters is refused. Even after a
     * good parse the result is true only when bookCert is already set, so checkCert must run
     * first. Any parse error gives false.
     */
    public final boolean parseBookInfo(String configString) {
        try {
            if (configString == null || configString.length() < 4)
                return false;
            // 生成SAX解析器，并解析文件
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            XMLReader xr = sp.getXMLReader();
            BookXmlHandler handler = new BookXmlHandler();
            xr.setContentHandler(handler);
            xr.parse(new InputSource(new ByteArrayInputStream(configString.getBytes())));
            book = new Book();
            book = handler.getBook();
            if (null != bookCert) {
                return true;
            }
        } catch (Exception err) {
        }
        return false;
    }

    /**
     * The default display's width and height in pixels; openFromIntent gives them to the view, and
     * openEpub uses them as the output page size.
     */
    public void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    public static File setPdgFile(BookReader m,File file)
    {
        m.pdgFile=file;
        return file;
    }
    /**
     * Empties the cache folder for the types that write there (51, 2, 100). Only entries directly
     * inside the folder are deleted, and the folder itself stays.
     */
    public final void deleteTempFiles() {
        if (bookType == 51 || bookType == 2
                || bookType == 100) {
            if (cachePath == null)
                return;
            File dir = new File(cachePath);
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                file.delete();
            }
        }
    }

    /**
     * Returns 0 when the folder exists or was just made, and -3 when mkdir fails. mkdir creates
     * only the last level, so the parent must already exist; openEpub's record folder sits
     * directly under rootDir.
     */
    public final int ensureDir(String path) {
        if (path == "")
            return -1;
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {

        } else {
            if (!f.mkdir()) {
                return -3;
            }
        }
        return 0;
    }

    /**
     * For bookType 2 the certificate comes from pdzParser, which also starts its PDF session; for
     * 1 and 5 it comes from pdgParser, with "0" as the key. An empty result becomes null. A
     * certificate starting with "ver=" is read as query parameters. When its type is 3, the key
     * for its un user is looked up: without one, the login screen opens and this activity
     * finishes; with one, the certificate is fetched again using that key.
     */
    public final String getCertFromPlugin(String bookPath)
    {
        String cert = null;
        int[] pn=new int[1];
        pn[0]=0;
        int[] tn=new int[1];
        tn[0]=0;
        switch(bookType)
        {
            case 2:
                cert = pdzParser.getCert(bookPath, "0", deviceId);
                pdzParser.StartPdf(bookPath,"","",pn,tn,"");
                break;
            case 1:
            case 5:
                cert = pdgParser.getCert(bookPath, "0", deviceId);
                break;
        }
        if (cert == null || cert.length() <= 0) return (null);
        if(cert.indexOf("ver=")==0)
        {
            QueryParams params=new QueryParams();
            params.parseQuery(cert);
            String un=params.firstValue("un");
            String val=params.firstValue("type");
            int tp=-1;
            if(val!=null) tp=Integer.parseInt(val);
            if(tp==3)
            {
                String key=KeyUtil.getUserKey(un, deviceId);
                if(key==null)
                {
                    Intent intent=new Intent();
                    intent.setClass(activity,LoginActivity.class);
                    intent.putExtra("loginType",1);
                    intent.putExtra("userName", un);
                    intent.putExtra("fromType", fromType);
                    intent.putExtra("ssid", Integer.parseInt(ssid));
                    activity.startActivity(intent);
                    activity.finish();
                }
                else
                {
                    switch(bookType)
                    {
                        case 2:
                            cert = pdzParser.getCert(bookPath, key, deviceId);
                            pdzParser.StartPdf(bookPath,"","",pn,tn,"");
                            break;
                        case 1:
                            cert = pdgParser.getCert(bookPath, key, deviceId);
                            break;
                    }
                }
            }
        }
        return (cert);
    }

    /**
     * 获取上一次的阅读的页码
     */
    public void restoreBookmark() {
        // A page passed in the intent takes precedence over any stored bookmark.
        if (pageType > 0 && pageNo > 0) {
            pageInfo = new PageInfo(pageType, pageNo);
            return;
        }
        if (ssid == null) {
            Logger.info("goto-Page","default-bookmark: ssid or book mark is null");
            return;
        }
        Map<String, Object> record = readRecord;
        // Page books read their record fresh from the store; EPUB/TXT use readRecord, loaded
        // during the open.
        if (!isEpubOrTxt()) {
            record = bookmarkDao.getUntitledBookMarkInfo(ssid);
        }
        int pType = currentPage;
        if (record.size() > 0) {
            int pNumer = (Integer) record.get("pageNo");
            pType = (Integer) record.get("pageType");
            if (bookType != 101 && bookType != 102) {
                // A type-6 page outside currentPage..totalPages falls back to currentPage; for
                // example, with the range 5..300 a stored 320 becomes 5.
                if (pType == 6) {
                    if (pNumer < currentPage || pNumer > totalPages) {
                        pNumer = currentPage;
                    }
                }
            }
            pageInfo = new PageInfo(pType, pNumer);

        }
        if (isEpubOrTxt()) {
            int tPages = totalPages;
        }
        // For EPUB/TXT the position is always type 6 page 1, and a saved non-empty readRecord
        // string is attached as bookPagesInfo.
        if (isEpubOrTxt()) {
            String temp = (String) record.get("readRecord");
            BookPagesInfo bookPagesInfo = null;
            if (temp != null && !temp.equals("")) {
                bookPagesInfo = new BookPagesInfo();
                bookPagesInfo.setRecord(temp);
            }
            pageInfo = new PageInfo(6, 1);
            pageInfo.bookPagesInfo = bookPagesInfo;
        }

    }

    public final boolean parseMetaDataEx(String filePath)
    {
        // Extended metadata is read straight from the file path; as in parseBookInfo, text under 4
        // characters is refused.
        String metaInfo=pdgParser.getMetaDataEx(filePath);
        if(metaInfo==null||metaInfo.length()<4) return false;
        return parseBookInfo(metaInfo);
    }



    public HttpRequestQueue waitAndGetRenderer() {
        // Loops on the calling thread until httpProvider reports ready, then returns it.
        while (!httpProvider.isReady()) {
        }
        return httpProvider;
    }

    //重置pdg信息
    public void restorePdgInfo() {

        // Applies only to resData opens of type 51 whose rule file exists.
        if (this.openMode != 1 || this.bookType != 51 || this.pdgFile == null || !this.pdgFile.exists())
            return;

        int[] pageInfo = this.pdzParser.getPdgPageInfo(this.pdgFile.getAbsolutePath());
        if (pageInfo == null) {
            // An unreadable rule file shows the open error and finishes the activity.
            Toast.makeText(activity, ResourceUtils.getResourceId(activity,"string","open_book_error"), Toast.LENGTH_SHORT).show();
            this.activity.finish();
            return;
        }

        // The rule file's counts replace pageInfoMap from index 1. A type that has pages in the
        // file but is missing from resData's map is set to 0; for example a file count of 40 with
        // no entry in resData gives 0, while a type present in resData keeps 40.
        for (int i = 1, count = pageInfo.length; i < count; i++) {
            Integer integer = this.resData.pageInfo.get(i);
            int rsp = (integer == null && pageInfo[i] > 0 ? 0 : pageInfo[i]);
            this.pageInfoMap.put(i, rsp);
        }

        this.totalPages = this.pageInfoMap.get(6);

    }

    /**
     * Sets up the shared EPUB parser for one EPUB or TXT file: font size (also used as the zoom
     * ratio), title fonts, font files and background. It then sets a per-book record folder under
     * rootDir, margins converted from dp to pixels, and the screen size as output size. Finally it
     * resets currentPage to 1 and hands the parser to the view.
     */
    public final void openEpub(String pathName) {
        readerView.setBookPath(pathName);
        epubParser.setFontSize(fontSize);
        epubParser.setZoomRatio(fontSize);
        epubParser.setFontTitle(titleFontName);
        epubParser.setFontTitleEng(titleFontNameEng);
        epubParser.setFontFilePath(fontFilePath);
        epubParser.setFontFilePathEng(fontFilePathEng);
        epubParser.setBackgroundColor(0,0,0xff);
        String pathTitle = this.ssid;
        if (pathTitle == null || "".equals(pathTitle.trim())) {
            // Without an ssid, the folder is named from md5Half of the path, so the same path
            // always maps to the same folder.
            pathTitle = Md5Util.md5Half(pathName);
        }
        String recordPath = this.rootDir.getAbsolutePath() + "/" + pathTitle + "/";
        this.fontFilePathEng = recordPath;
        // A failure to create the folder is only logged, and no record path is given to the
        // parser.
        int result = this.ensureDir(recordPath);
        if (result == 0) {
            Logger.info("PDGPARSER", "epub cachePath:" + recordPath);
            epubParser.setCurrentBookRecordPath(recordPath);
        } else {
            Logger.error(TAG, "create epub cachePath error, path:" + recordPath);
        }
        //左边距，上边距，右边距，下边距
        ScreenInfo.LayoutConfig lc = fontConfig.getPageConfig();
        int left = DisplayUtil.dpToPx(activity, lc.leftInset);
        int right = DisplayUtil.dpToPx(activity, lc.rightInset);
        int top = DisplayUtil.dpToPx(activity, lc.topInset);
        int bottom = DisplayUtil.dpToPx(activity, lc.bottomInset);
        epubParser.setMargin(left, top, right, bottom);
        epubParser.setOutputWidth(this.screenWidth);
        epubParser.setOutputHeight(this.screenHeight);
        currentPage = 1;
        readerView.setEpubParser(epubParser);
    }

    /**
     * Opens a range described by resData and the bundle's startPage (default 1). totalPages is the
     * last page number, not a count: startPage 10 with 50 pages gives 59. The view is configured
     * here with openMode 2, and openFromIntent configures it again afterwards.
     */
    public final void openFromBundle(Bundle extras) {
        this.openMode = 2;
        String titleStr = extras.getString("title");
        resData = (PathBookInfo) extras.getSerializable("resdata");

        currentPage = extras.getInt("startPage", 1);
        ssid = resData.getSsId();
        totalPages = resData.getPages() + currentPage - 1;
        bookTitle = titleStr;
        readerView.initPageStates(this.totalPages);
        readerView.setDisplayMode(currentPage);
        readerView.setAuthInfo(resData);
        readerView.setPdgParser(pdgParser);
        readerView.setPdzParser(pdzParser);
        readerView.setUserAgent(KeyUtil.getUserAgent());
        readerView.setLoadMode(this.openMode);
        readerView.setBookType(this.bookType);
        readerView.setCacheDir(this.rootDir);

        return;
    }

    /**
     * Resolves binding info to its bound libraries. Empty input returns 0. When KeyUtil finds no
     * library info for this device, the login screen opens, the activity finishes and 0 is
     * returned. Otherwise the XML is parsed into bindIds and bindNums, one pair per library, and 1
     * is returned even when parsing fails.
     */
    public final int loadUlibInfo(String result) {

        String userName = null;
        if (result != null && result.length() > 0) {
            userName = KeyUtil.getBindLibInfo(result, deviceId);
            if (userName == null) {
                Intent intent=new Intent();
                intent.setClass(activity,LoginActivity.class);
                intent.putExtra("loginType",1);
                intent.putExtra("userName", result);
                intent.putExtra("fromType", fromType);
                intent.putExtra("ssid", Integer.parseInt(ssid));
                activity.startActivity(intent);
                activity.finish();
                return (0);
            }else
            try {
                // 生成SAX解析器，并解析文件
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();

                XMLReader xr = sp.getXMLReader();
                ULibXmlHandler handler = new ULibXmlHandler();
                xr.setContentHandler(handler);
                xr.parse(new InputSource(new ByteArrayInputStream(userName.getBytes())));
                ArrayList<ULibInfo> list = new ArrayList<ULibInfo>();
                list = handler.libs ;
                int count=list.size();
                bindIds=new int[count];
                bindNums=new int[count];
                for(int i=0;i<count;i++)
                {
                    ULibInfo lib=list.get(i);
                    bindIds[i]=lib.id;
                    bindNums[i]=lib.bindnum;
                }
            } catch (Exception err) {

            }
            return (1);
        }
        return (0);
    }

    /**
     * Sets rootDir, creates the pdf_cache folder under it, and derives cachePath, both font paths
     * and the view's book folder and font path from it. It must run before opening, because the
     * open paths build files from rootDir and cachePath.
     */
    public void setCachePath(File rootDir) {

        this.rootDir = rootDir;

        File cacheFile = new File(rootDir, "pdf_cache");
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        fontFilePath = rootDir.getAbsolutePath() + "/resources/fonts/fzxh_GBK.ttf";
        fontFilePathEng = rootDir.getAbsolutePath() + "/resources/fonts/fzxh_GBK.ttf";

        this.cachePath = cacheFile.getAbsolutePath();
        readerView.setBookDir(this.cachePath);
        readerView.setFontPath(this.fontFilePath);

    }

    /**
     * Ends the parser session for the book's kind and empties the cache for the types that use it.
     * It removes the pdzx_temp file and destroys the shared MuPDF core, so the next openMuPdf
     * creates a new one.
     */
    public void close() {
        if (isEpubOrTxt()) {
            epubParser.closeBook();
        } else {
            if(pdzParser!=null) pdzParser.EndPdf();
        }
        deleteTempFiles();
        File tempFile = new File(rootDir, "pdzx_temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        if (muPdfCore != null) {
            muPdfCore.onDestroy();
            muPdfCore = null;
        }
    }

    /**
     * Saves the reading position when the book has an ssid. The current pageInfo is used when it
     * holds page data, otherwise lastPageInfo. EPUB/TXT save type 6 with that page's number, the
     * parser's font size and font file, and the page's first-word record. Page books save the
     * current type and number. Returns the chosen PageInfo, or null when ssid is null.
     */
    public PageInfo saveProgress() {
        PageInfo result = null;
        if (ssid != null) {
            result = pageInfo.mBookPageInfo != null ? pageInfo : lastPageInfo;
            if (result != null && result.mBookPageInfo != null) {
                if (isEpubOrTxt()) {
                    fontSize = epubParser.getFontSize();
                    fontFilePath = epubParser.getFontFilePath();
                    String firstWordRecord = "";
                    if (result.mBookPageInfo.outData.pageWordsInfo != null) {
                        firstWordRecord = result.mBookPageInfo.outData.pageWordsInfo.getFirstWordRecord();
                    }
                    bookmarkDao.saveBookMark(this.ssid, 6, result.mBookPageInfo.pageInfo.pageNo, fontSize, fontFilePath, firstWordRecord);
                } else {
                    bookmarkDao.saveBookMark(this.ssid, pageInfo.pageType, pageInfo.pageNo, 0, "", "");
                }
            }
        }

        return result;
    }

    /**
     * Opens a file through MuPDF; a missing file is skipped without notice. Without a given title,
     * the last path segment is used (books/b.pdf gives b.pdf), and the view gets an empty book
     * key.
     */
    public final void openByType(String bookPath, String bookTitle) {
        AnnotationActions.readPdf(activity);
        if (!new File(bookPath).exists()) {
            return;
        }
        int[] pn=new int[1];
        pn[0]=0;
        int[] tn=new int[1];
        tn[0]=0;
        if (bookTitle != null) {
            this.bookTitle = bookTitle;
        } else {
            this.bookTitle = bookPath.substring(bookPath.lastIndexOf("/") + 1);
        }
        readerView.setBookAuth("");
        this.readerView.setBookPath(bookPath);
        this.readerView.setPdgParser(this.pdgParser);
        this.readerView.setPdzParser(this.pdzParser);
        openMuPdf(bookPath);
    }

    public final void openEpubOrTxt(Book book, String bookPath) {
        if (ssid != null) {
            readRecord = bookmarkDao.getUntitledBookMarkInfo(ssid);
        }
        openMode = 0;
        bookType = 101;
        // Stored type 4 opens as TXT (102) and anything else as EPUB (101).
        if (book.bookType == 4) {
            AnnotationActions.readTxt(activity);
            bookType = 102;
        } else if (book.bookType == 1) {
            AnnotationActions.readEpub(activity);
            bookType = 101;
        }
        bookTitle = book.getTitle();
        readerView.setBookTitle(book.getTitle());
        int savedFontSize = getIntPref("fontSize");
        // A saved font size above 0 in the preferences overrides fontSize before openEpub applies
        // it.
        if (savedFontSize > 0) {
            fontSize = savedFontSize;
        }
        openEpub(bookPath);
    }

    /**
     * Sets bookType 100 and counts pages with the shared core. An exception is printed, and
     * totalPages then keeps its earlier value.
     */
    public final void openMuPdf(String bookPath) {
        this.bookPath = bookPath;
        bookType = 100;
        try {
            if (muPdfCore == null) {
                muPdfCore = new MuPDFCore(bookPath);
            }
            MuPDFCore.setFontFilePath(fontFilePath);
            totalPages = muPdfCore.countPages();
            readerView.setPdfCore(muPdfCore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasBookmark(PageInfo pageInfo) {
        // Returns false without an ssid or a page; otherwise the store is asked for a bookmark at
        // that page type and number.
        if (ssid == null || pageInfo == null) {
            return false;
        }
        return bookmarkDao.hasBookMarkAt(ssid, pageInfo.pageType, pageInfo.pageNo);
    }

    /**
     * Decrypts a stored pdzx book with the key from its certificate into rootDir/pdzx_temp,
     * replacing any earlier file. It then opens the output in reflow mode through openEpubOrTxt,
     * with the book's path changed to that file.
     */
    public final boolean openPdzx(Book mbook){
        String bookPath=mbook.getBookPath();
        bookType = pdgParser.getBookType(bookPath);
        if (!checkCert(bookPath)) {
            Toast.makeText(activity, activity.getString(ResourceUtils.getResourceId(activity, "string", "open_book_error")), Toast.LENGTH_SHORT).show();
            return false;
        }
        String bookKey = bookCert.getBookKey();
        String pdfPath = rootDir.toString() + "/pdzx_temp";
        File tempFile = new File(pdfPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        pdgParser.getOutputFile(bookPath, pdfPath, bookKey);

        mbook.setBookPath(pdfPath);
        openEpubOrTxt(mbook, pdfPath);
        return true;
    }

    /**
     * Counts page files per type and finds each type's lowest and highest page number. bookType is
     * set from each name, and the scan stops at the first type-51 name; that folder then uses
     * InfoRule.dat as pdgFile. For type 50, the type-6 range becomes pdgInfo.startPage and
     * endPage; for example, files numbered 3, 7 and 5 give start 3 and end 7. pdgInfo must already
     * hold a count for every type in 1..9.
     */
    public final void scanPdgFiles(String bookDir){

        File foldFile = new File(bookDir);
        File[] files =foldFile.listFiles(new PdgFileFilter());
        SparseIntArray minSparseIntArray = new SparseIntArray();
        SparseIntArray maxSparseIntArray = new SparseIntArray();
        int beginPageIndex = 0x0000;
        int endPageIndex = 0x0009;
        // Types 0 to 9 start at 0, which means no page seen yet.
        for (int i = beginPageIndex;i<=endPageIndex;i++) {
            minSparseIntArray.put(i,0);
            maxSparseIntArray.put(i,0);
        }
        for (int j = 0, count = files.length; j < count; j++) {
            String pdgFileName = files[j].getName();
            bookType = PageFileNamer.getFileType(pdgFileName);
            if(bookType ==51){
                break;
            }
            int pageSize = PageFileNamer.getChapter(pdgFileName);
            int pageIndex = PageFileNamer.getPageNumber(pdgFileName);
            if(pageSize >0&&pageSize<=endPageIndex){
                int pageTotalCount = pdgInfo.pageInfo.get(pageSize);
                pdgInfo.pageInfo.put(pageSize,++pageTotalCount);
                int minSparse = minSparseIntArray.get(pageSize);
                // A minimum of 0 means unset, so the first page number is always taken, and later
                // ones replace it only when smaller.
                if(minSparse >pageIndex){
                    minSparseIntArray.put(pageSize,pageIndex);
                }else if( minSparse ==0){
                    minSparseIntArray.put(pageSize,pageIndex);
                }
                int maxSparse = maxSparseIntArray.get(pageSize);
                if(maxSparse<pageIndex){
                    maxSparseIntArray.put(pageSize,pageIndex);
                }
            }
        }
        if(bookType ==50) {
            pdgInfo.startPage = minSparseIntArray.get(6);
            pdgInfo.endPage = maxSparseIntArray.get(6);
        } else if(bookType ==51){
            pdgFile=new File(bookDir, "InfoRule.dat");
        }
    }


    /**
     * 添加书签
     */
    public boolean addBookmark(String bookTitle, PageInfo pageInfo) {
        // insertBookMark returns the new row id; a negative value means the insert failed.
        long record = bookmarkDao.insertBookMark(ssid, bookTitle, pageInfo.pageType, pageInfo.pageNo, null, 0, null, null);
        return record >= 0;
    }

    /**
     * 删除位于指定位置的书签
     */
    public boolean deleteBookmark(PageInfo pageInfo) {
        // Bookmarks are matched by ssid, page type and page number.
        return bookmarkDao.deleteBookMarkAt(ssid, pageInfo.pageType, pageInfo.pageNo);
    }

    public final boolean openPdzxAsEpub(String bookPath) {

        // bookType 5, set by openFromIntent, makes checkCert take the certificate from pdgParser.
        if (!checkCert(bookPath)) {
            Toast.makeText(activity, activity.getString(ResourceUtils.getResourceId(activity, "string", "open_book_error")), Toast.LENGTH_SHORT).show();
            return false;
        }
        String bookKey = bookCert.getBookKey();
        String fpath = rootDir.toString();
        String pdfPath = fpath + "/pdzx_temp";
        File tempFile = new File(pdfPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        // Old pdzx_temp and pdzx_temp.epub files are deleted, then the book is decrypted to
        // pdzx_temp and opened as EPUB.
        String epubPath = fpath + "/pdzx_temp.epub";
        File epubFile = new File(epubPath);
        if (epubFile.exists()) {
            epubFile.delete();
        }
        pdgParser.getOutputFile(bookPath, pdfPath, bookKey);

        Logger.info(TAG, "epubPath:" + pdfPath);
        bookType = 101;
        openEpub(pdfPath);
        return true;
    }

    /**
     * The same types whose cache folder deleteTempFiles empties.
     */
    public boolean needsCacheClean() {
        return bookType == 51 || bookType == 2 || bookType == 100;
    }

}
