package com.elnoren.util;

import android.content.Context;

import com.elnoren.document.Book;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the reader engine's native EPUB parser (JNI), which is not built here. getBookInfo
 * reads title, author, subject, publisher, date and the cover image from the EPUB's OPF package
 * file with the JDK; a file it cannot read gives a Book with no title and no cover.
 */
public class EpubParser {

    private static final EpubParser INSTANCE = new EpubParser();

    public static EpubParser getInstance(Context context) {
        return INSTANCE;
    }

    /** className is the JNI name of the record class, com/elnoren/document/Book. */
    public Book getBookInfo(String path, String className) {
        Book book = new Book();
        try (ZipFile zip = new ZipFile(path)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception unsupported) {
                // Android's DOM parser knows no such feature and resolves no external entities.
            }
            Document container = factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry("META-INF/container.xml")));
            String opfPath = ((Element) container.getElementsByTagNameNS("*", "rootfile").item(0)).getAttribute("full-path");
            Document opf = factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(opfPath)));
            book.title = text(opf, "title");
            book.author = text(opf, "creator");
            book.subject = text(opf, "subject");
            book.publisher = text(opf, "publisher");
            book.publishdate = text(opf, "date");
            String coverHref = coverHref(opf);
            if (coverHref != null) {
                String base = opfPath.lastIndexOf('/') < 0 ? "" : opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
                ZipEntry entry = zip.getEntry(base + coverHref);
                if (entry != null) {
                    book.coverData = zip.getInputStream(entry).readAllBytes();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book;
    }

    /** Layout settings of the native EPUB/TXT page engine (not built here: it lays out no page). */
    private int fontSize;
    private String fontFilePath;

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setZoomRatio(int ratio) {
    }

    public void setFontTitle(String fontName) {
    }

    public void setFontTitleEng(String fontName) {
    }

    public void setFontFilePath(String path) {
        this.fontFilePath = path;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public void setFontFilePathEng(String path) {
    }

    public void setBackgroundColor(int r, int g, int b) {
    }

    public void setCurrentBookRecordPath(String path) {
    }

    public void setMargin(int left, int top, int right, int bottom) {
    }

    public void setOutputWidth(int width) {
    }

    public void setOutputHeight(int height) {
    }

    public void closeBook() {
    }

    private static String text(Document opf, String dcName) {
        NodeList nodes = opf.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", dcName);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    /** The cover's href: the EPUB 2 meta name="cover" item, else the EPUB 3 cover-image item. */
    private static String coverHref(Document opf) {
        String coverId = null;
        NodeList metas = opf.getElementsByTagNameNS("*", "meta");
        for (int i = 0; i < metas.getLength(); i++) {
            Element meta = (Element) metas.item(i);
            if ("cover".equals(meta.getAttribute("name"))) {
                coverId = meta.getAttribute("content");
            }
        }
        NodeList items = opf.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            if (item.getAttribute("id").equals(coverId) || item.getAttribute("properties").contains("cover-image")) {
                return item.getAttribute("href");
            }
        }
        return null;
    }
}
