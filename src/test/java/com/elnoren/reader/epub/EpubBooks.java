/*
 * Builds a minimal EPUB 2 zip on disk: the mimetype entry, a container.xml that points at
 * OEBPS/content.opf, a package whose spine reads c1 then c2, an NCX whose two labels are the
 * chapter constants, and the two XHTML chapters. Chapter text comes from paragraph, so tests can
 * rebuild the exact expected text from CHAPTER_ONE, paragraph(1..n) and CHAPTER_TWO.
 */
package com.elnoren.reader.epub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes small EPUB books for the reader's tests: two chapters with a table of contents. */
final class EpubBooks {

    /**
     * Used both as the chapters' h1 text and as the NCX labels, so tests check both the rendered
     * text and the contents list against them.
     */
    static final String CHAPTER_ONE = "第一章";
    static final String CHAPTER_TWO = "第二章";

    /** A paragraph of the first chapter; the chapter has enough of them for several pages. */
    static String paragraph(int index) {
        // The index is part of the text, so every paragraph differs; paragraph(1) begins with
        // 这是第1段, the words the selection test selects.
        return "这是第" + index + "段文字，读书使人明智，学习使人进步。Reading makes a full man.";
    }

    static File write(File dir, String name, int paragraphs) throws IOException {
        return write(dir, name, paragraphs, null);
    }

    /** As above; a picture (PNG bytes), when given, stands under the first chapter's title. */
    static File write(File dir, String name, int paragraphs, byte[] picture) throws IOException {
        // Chapter one is the title, then the optional picture, then paragraphs 1 to n; an n of 0
        // leaves only the title.
        File file = new File(dir, name);
        StringBuilder one = new StringBuilder("<h1>" + CHAPTER_ONE + "</h1>");
        if (picture != null) {
            // The src is relative to OEBPS/text/c1.xhtml, so ../images/picture.png resolves to the
            // OEBPS/images/picture.png entry written below.
            one.append("<p><img src=\"../images/picture.png\"/></p>");
        }
        for (int i = 1; i <= paragraphs; i++) {
            one.append("<p>").append(paragraph(i)).append("</p>");
        }
        // Closing the zip through try-with-resources writes its central directory, so the file is
        // a complete archive only after this block ends.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // mimetype is written as the first entry, where EPUB readers look for it.
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            // The manifest ids c1 and c2 are the ones the spine itemrefs name; the spine order
            // sets the chapter order, which the tests see as fileId 0 and 1.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>测试图书</dc:title><dc:creator>作者</dc:creator></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"text/c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"c2\" href=\"text/c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                    + "<navPoint id=\"n1\"><navLabel><text>" + CHAPTER_ONE + "</text></navLabel><content src=\"text/c1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"n2\"><navLabel><text>" + CHAPTER_TWO + "</text></navLabel><content src=\"text/c2.xhtml\"/></navPoint>"
                    + "</navMap></ncx>");
            put(zip, "OEBPS/text/c1.xhtml", html(one.toString()));
            if (picture != null) {
                // The picture bytes are written unchanged rather than through put, which takes a
                // string.
                zip.putNextEntry(new ZipEntry("OEBPS/images/picture.png"));
                zip.write(picture);
                zip.closeEntry();
            }
            put(zip, "OEBPS/text/c2.xhtml", html("<h1>" + CHAPTER_TWO + "</h1><p>第二章的开头。</p>"));
        }
        return file;
    }

    /**
     * Wraps a body in an XHTML document with the XHTML namespace and a head, matching the media
     * type the manifest declares.
     */
    private static String html(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>t</title>"
                + "<style>p{}</style></head><body>" + body + "</body></html>";
    }

    /**
     * Writes one entry of UTF-8 text; each entry is closed before the next one is opened.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
