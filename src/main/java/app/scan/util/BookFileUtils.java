/*
 * Static helpers for local book files. They resolve a book's file by its ssid, read and parse a
 * PDZX certificate, export a PDZX to a temporary EPUB, build a fuzzy search keyword, hash the
 * start of a file and write Cover.jpg from an EPUB or the first page of a PDF. Certificate data
 * flows in one chain: fetchCertString asks the parser for the page-"0" certificate, fetchBookCert
 * parses it with SAX into a BookCertJC, and exportTempEpub passes that certificate's book key to
 * the parser's output call. Failures are mostly turned into null or printed and swallowed instead
 * of thrown.
 */
package app.scan.util;

import app.base.ResourceUtils;
import app.document.parse.AppConfig;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.document.parse.BookCertParser;

import app.download.util.StringUtils;
import app.base.util.ViewFinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import com.artifex.mupdf.MuPDFCore;
import com.elnoren.document.Book;
import com.elnoren.document.BookCertJC;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.util.EpubParser;
import com.elnoren.util.PdgParserEx;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class BookFileUtils extends ViewFinder {

    /**
     * The file name is the record's ssid itself, placed directly inside the directory; existence
     * is not checked.
     */
    public static File getBookFile(File directory, Book bookRecord) {
        return resolveChild(directory, bookRecord.ssid);
    }

    /**
     * <p>
     * fetchCertString.
     * </p>
     *
     * @param parser a {@link PdgParserEx} object.
     * @param filepath a {@link String} object.
     * @param physicsPath a {@link String} object.
     * @return a {@link String} object.
     */
    public static String fetchCertString(PdgParserEx parser, String filepath,
                                         String physicsPath) {
        int[] certLen = new int[1];
        certLen[0] = 0;

        int[] parseLen = new int[1];
        parseLen[0] = 0;

        // Requests the certificate stored under page key "0"; null and empty results both become
        // null, so callers only test for null.
        String pageKey = "0";
        String certStr = parser.getCert(filepath, pageKey, physicsPath);

        if (certStr == null || certStr.length() <= 0) {
            return null;
        }
        return certStr;
    }

    /**
     * <p>
     * exportTempEpub.
     * </p>
     *
     * @param parser a {@link PdgParserEx} object.
     * @param filepath a {@link String} object.
     * @param physicsPath a {@link String} object.
     * @return a {@link String} object.
     */
    public static String exportTempEpub(PdgParserEx parser, String filepath,
                                        String physicsPath) {
        // Yields null when there is no certificate or no non-blank book key, and then nothing is
        // written.
        BookCertJC bookCert = fetchBookCert(parser, filepath, physicsPath);
        if (bookCert != null) {

            String fileKey = bookCert.getBookKey();
            // A fixed path under AppConfig.rootDir, so every export overwrites the same
            // pdzx_temp.epub; a copy left from earlier is deleted first.
            String destinationPath = AppConfig.rootDir.toString();
            destinationPath = destinationPath + "/pdzx_temp.epub";

            final File destinationFile = new File(destinationPath);
            if (destinationFile.exists()) {
                destinationFile.delete();
            }

            // The destination path is returned after getOutputFile returns, without checking the
            // written file.
            parser.getOutputFile(filepath, destinationPath, fileKey);
            return destinationPath;
        }
        return null;
    }

    /**
     * <p>
     * getDefaultBookFile.
     * </p>
     *
     * @param bookRecord a {@link Book} object.
     * @return a {@link File} object.
     */
    public static File getDefaultBookFile(Book bookRecord) {
        return getBookFile(AppConfig.rootDir, bookRecord);
    }

    public static File resolveChild(File directory, String name) {
        return new File(directory, name);
    }

    /**
     * 将查询词中的标点替换为空白，并以%连接成模糊匹配关键字；结果为空时返回null
     */
    public static String buildSearchKeyword(String query) {
        // Replaces punctuation, including % and _, with spaces, so the final pattern carries only
        // wildcards added here. Example: "Java, (2nd ed.)" becomes "Java  2nd ed  ", then "Java
        // 2nd ed" after trim, then "Java%2nd%ed", and finally "%Java%2nd%ed%".
        query = query.replaceAll("[!@#$%^&*()_+\\-}{/.,?><~、】【‘；’、。，￥……）（|:\"\\[\\]\\\\]", " ");
        query = query.trim();
        query = query.replaceAll("\\s+", "%");
        // A query of only punctuation or whitespace, e.g. "...", gives null.
        if (StringUtils.isBlank(query))
            return null;
        query = "%" + query + "%";
        return query;
    }

    /**
     * <p>
     * fetchBookCert.
     * </p>
     *
     * @param parser a {@link PdgParserEx} object.
     * @param filepath a {@link String} object.
     * @param physicsPath a {@link String} object.
     * @return a
     *         {@link BookCertJC} object.
     */
    public static BookCertJC fetchBookCert(final PdgParserEx parser, final String filepath,
                                         final String physicsPath) {

        String certStr = fetchCertString(parser, filepath, physicsPath);
        if (certStr == null) {
            return null;
        }

        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            final SAXParser saxParser = factory.newSAXParser();
            final XMLReader xmlReader = saxParser.getXMLReader();
            // 不加载外部实体
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty input, so DTD or entity references
                    // in the certificate never open outside resources.
                    return new InputSource(new StringReader(""));
                }
            });
            final BookCertParser certXmlHandler = new BookCertParser();
            xmlReader.setContentHandler(certXmlHandler);

            // The certificate text is turned into bytes with the platform default charset before
            // parsing.
            final InputSource inputSource = new InputSource(new ByteArrayInputStream(certStr.getBytes()));
            xmlReader.parse(inputSource);

            final BookCertJC bookCert = new BookCertJC();
            final BookCertJC result = certXmlHandler.getCertInfo();
            // The parsed certificate is used only when its book key is non-blank; otherwise the
            // result is null, the same as when parsing throws.
            if (result != null && !StringUtils.isBlank(result.getBookKey()))
                return result;
        } catch (final Exception e) {

            return null;
        }
        return null;
    }

    /**
     * <p>
     * extractCover.
     * </p>
     *
     * @param coverFile a {@link String} object.
     * @param parser a {@link EpubParser} object.
     * @param directory a {@link String} object.
     */
    public static void extractCover(String coverFile, EpubParser parser, String directory) {
        if (coverFile != null) {
            Bitmap bitmap = null;
            // Cover bytes are decoded only if the parser returns a record holding cover data.
            final Book bookRecord = parser.getBookInfo(coverFile, "com/elnoren/document/Book");
            if (bookRecord != null && bookRecord.coverData != null) {
                bitmap = BitmapUtils.decodeBytes(bookRecord.coverData);
            }
            if (bitmap != null) {
                // Cover.jpg goes into the directory given by
                // app.document.parse.BookFileUtils.getBookDir, a different class with the same
                // simple name.
                AppUtils.saveBitmap(bitmap, new File(app.document.parse.BookFileUtils.getBookDir(directory), "Cover.jpg")
                        .getPath());
            }

            // The source file at coverFile is deleted whether or not a cover was saved.
            final File temp = new File(coverFile);
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * 计算文件前1024字节的MD5（十六进制），出错时返回null
     */
    public static String md5OfFile(File file) {
        MessageDigest MD5 = null;
        BigInteger number = null;
        try {
            FileInputStream in = new FileInputStream(file);
            MD5 = MessageDigest.getInstance("MD5");
            // Only the first 1024 bytes are hashed, or the whole file if it is smaller, so files
            // that share their first 1024 bytes get the same value.
            int lengthToRead = 1024;
            byte[] byteArr;
            if (file.length() > lengthToRead)
                byteArr = new byte[lengthToRead];
            else
                byteArr = new byte[(int) file.length()];
            in.read(byteArr, 0, byteArr.length);
            MD5.update(byteArr, 0, byteArr.length);
            in.close();
            number = new BigInteger(1, MD5.digest());
            // BigInteger.toString(16) drops leading zeros, so the result can be shorter than 32
            // hex digits.
            return number.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 将PDF第一页渲染成封面并保存为Cover.jpg
     */
    public static void renderPdfCover(File file, String coverPath, Context context) {
        try {
            PageInfo pageInfo = new PageInfo();
            // Page numbers here are 1-based; MuPDF calls below take pageNo - 1.
            pageInfo.pageNo = 1;
            pageInfo.pageType = 6;

            MuPDFCore core = new MuPDFCore(file.getAbsolutePath());
            core.countPages();
            PointF pageSize = core.getPageSize(pageInfo.pageNo - 1);
            // The target box is the grid item's width and height, each reduced by 2 px.
            int temp_width = context.getResources().getDimensionPixelSize(
                    ResourceUtils.getResourceId(context, "dimen", "grid_item_width")) - 2;
            int temp_height = context.getResources().getDimensionPixelSize(
                    ResourceUtils.getResourceId(context, "dimen", "grid_item_height")) - 2;
            // Fits the page inside the box while keeping its aspect ratio. Example: a 198x278 box
            // and a 612x792 page give min(0.3235, 0.351) = 0.3235, so the bitmap is 198x256.
            float scale = Math.min(temp_width / pageSize.x, temp_height / pageSize.y);
            Point pageSizeBitmap = new Point((int) (pageSize.x * scale), (int) (pageSize.y * scale));

            Bitmap bitmap = null;
            // A scaled size that truncates to zero in either dimension means no bitmap is made and
            // no cover is saved.
            if (pageSizeBitmap.x > 0 && pageSizeBitmap.y > 0) {
                bitmap = Bitmap.createBitmap(pageSizeBitmap.x, pageSizeBitmap.y, Bitmap.Config.ARGB_8888);
                core.drawPage(pageInfo.pageNo - 1, bitmap, pageSizeBitmap.x, pageSizeBitmap.y, 0, 0, pageSizeBitmap.x, pageSizeBitmap.y);
            }
            if (bitmap != null) {
                AppUtils.saveBitmap(bitmap, new File(app.document.parse.BookFileUtils.getBookDir(coverPath), "Cover.jpg")
                        .getPath());
            }
            core.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
