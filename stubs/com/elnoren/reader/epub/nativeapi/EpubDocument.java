/*
 * One shared instance holds one open book at a time. nativeOpenDocument closes any earlier zip and
 * refills the chapter list and the table of contents; the page, text and catalog queries read
 * those lists, so it has to run first, and a failed open returns null and leaves no chapters. The
 * layout setters (nativeLayout, nativeSetTextLevel, nativeSetFontResource) store their values and
 * drop each chapter's cached pages, and pages() lays a chapter out again the next time a page
 * count, page number, catalog or drawing needs it. The colours are read only when a page is drawn,
 * so changing them drops no cached layout. nativeGetCatalog turns per-file page numbers into
 * book-wide ones by adding the page counts of the earlier chapters, and most public methods are
 * synchronized because they share the zip and these caches.
 */
package com.elnoren.reader.epub.nativeapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the reader engine's native EPUB layout library (JNI), which is not built here. It
 * does the same work in Java from the book file: reads the spine, the table of contents (NCX or
 * EPUB 3 nav) and the chapters' text from the EPUB zip, lays a chapter's words into lines and
 * pages measured with a Paint, and draws a page on a Canvas. Places are (file, content, offset):
 * content is the paragraph (or picture) index in the chapter, offset the character in it.
 */
public class EpubDocument {

    private static final EpubDocument INSTANCE = new EpubDocument();
    private static final Pattern TOKEN = Pattern.compile("<!--.*?-->|<[^>]*>|[^<]+", Pattern.DOTALL);
    private static final Pattern ATTR = Pattern.compile("([a-zA-Z:-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
    private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");
    private static final String BLOCKS = " p div h1 h2 h3 h4 h5 h6 li br tr blockquote section article pre dt dd title ";

    public static EpubDocument get() {
        return INSTANCE;
    }

    /** A paragraph of text, or a picture when image is set. */
    static class Content {
        String text = "";
        String image;
    }

    static class Chapter {
        String path;
        List<Content> contents = new ArrayList<>();
        Map<String, Integer> anchors = new HashMap<>();
        List<PageInfo> pages;
    }

    private ZipFile zip;
    private final List<Chapter> chapters = new ArrayList<>();
    private final List<String[]> toc = new ArrayList<>();
    private final List<Integer> tocLevels = new ArrayList<>();
    private int width;
    private int height;
    private final Rect padding = new Rect();
    private float lineSpacing = 1f;
    private int textLevel;
    private int background = Color.WHITE;
    private int foreground = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;

    public int nativeSetCacheDir(String dir) {
        return 0;
    }

    /** fonts[0] is the Chinese font file, fonts[1] the Latin one; a missing file keeps the default. */
    public synchronized int nativeSetFontResource(String[] fonts) {
        typeface = Typeface.DEFAULT;
        if (fonts != null && fonts.length > 0 && fonts[0] != null && new File(fonts[0]).isFile()) {
            try {
                typeface = Typeface.createFromFile(fonts[0]);
            } catch (RuntimeException e) {
                return -1;
            }
        }
        relayout();
        return 0;
    }

    public synchronized int nativeLayout(int width, int height, int left, int top, int right, int bottom, float lineSpacing) {
        if (width <= left + right || height <= top + bottom) {
            return -1;
        }
        this.width = width;
        this.height = height;
        padding.set(left, top, right, bottom);
        this.lineSpacing = lineSpacing > 0 ? lineSpacing : 1f;
        relayout();
        return 0;
    }

    public int nativeSetBackgroundColor(int color) {
        background = color;
        return 0;
    }

    public int nativeSetForegroundColor(int color) {
        foreground = color;
        return 0;
    }

    public synchronized int nativeSetTextLevel(int level) {
        textLevel = level;
        relayout();
        return 0;
    }

    /** Text size in pixels for the current level. */
    float textSize() {
        return 24 + 4 * textLevel;
    }

    public synchronized EpubInfo nativeOpenDocument(String path) {
        chapters.clear();
        toc.clear();
        tocLevels.clear();
        try {
            if (zip != null) {
                zip.close();
            }
            zip = new ZipFile(path);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document container = factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry("META-INF/container.xml")));
            String opfPath = ((Element) container.getElementsByTagNameNS("*", "rootfile").item(0)).getAttribute("full-path");
            Document opf = factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(opfPath)));
            Map<String, String> manifest = new HashMap<>();
            String navHref = null;
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                String href = resolve(opfPath, item.getAttribute("href"));
                manifest.put(item.getAttribute("id"), href);
                if (item.getAttribute("properties").contains("nav")) {
                    navHref = href;
                }
            }
            Element spine = (Element) opf.getElementsByTagNameNS("*", "spine").item(0);
            NodeList refs = spine.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < refs.getLength(); i++) {
                String href = manifest.get(((Element) refs.item(i)).getAttribute("idref"));
                if (href != null) {
                    chapters.add(readChapter(href));
                }
            }
            String ncxHref = manifest.get(spine.getAttribute("toc"));
            if (ncxHref != null) {
                Document ncx = factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(ncxHref)));
                NodeList points = ncx.getElementsByTagNameNS("*", "navPoint");
                for (int i = 0; i < points.getLength(); i++) {
                    Element point = (Element) points.item(i);
                    Element label = (Element) point.getElementsByTagNameNS("*", "text").item(0);
                    Element content = (Element) point.getElementsByTagNameNS("*", "content").item(0);
                    int level = 0;
                    for (org.w3c.dom.Node p = point.getParentNode(); p != null && "navPoint".equals(p.getLocalName()); p = p.getParentNode()) {
                        level++;
                    }
                    toc.add(new String[]{label.getTextContent().trim(), resolve(ncxHref, content.getAttribute("src"))});
                    tocLevels.add(level);
                }
            } else if (navHref != null) {
                Document nav = factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(navHref)));
                NodeList links = nav.getElementsByTagNameNS("*", "a");
                for (int i = 0; i < links.getLength(); i++) {
                    Element a = (Element) links.item(i);
                    int level = -1;
                    for (org.w3c.dom.Node p = a.getParentNode(); p != null; p = p.getParentNode()) {
                        if ("ol".equals(p.getLocalName())) {
                            level++;
                        }
                    }
                    toc.add(new String[]{a.getTextContent().trim(), resolve(navHref, a.getAttribute("href"))});
                    tocLevels.add(Math.max(level, 0));
                }
            }
            EpubInfo info = new EpubInfo();
            info.title = text(opf, "title");
            info.author = text(opf, "creator");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            chapters.clear();
            return null;
        }
    }

    public synchronized int nativeGetFileCount() {
        return chapters.size();
    }

    public synchronized int nativeGetPageCountByFile(int fileId) {
        if (fileId < 0 || fileId >= chapters.size()) {
            return 0;
        }
        return pages(chapters.get(fileId)).size();
    }

    /** The 1-based page of the bookmark's file that holds its place, 0 when there is none. */
    public synchronized int nativeGetPageNumberByBookmark(Bookmark bookmark) {
        if (bookmark == null || bookmark.fileId < 0 || bookmark.fileId >= chapters.size()) {
            return 0;
        }
        List<PageInfo> pages = pages(chapters.get(bookmark.fileId));
        int number = 1;
        for (int i = 0; i < pages.size(); i++) {
            Bookmark start = pages.get(i).bookmark;
            if (start.contentId < bookmark.contentId
                    || (start.contentId == bookmark.contentId && start.offset <= bookmark.offset)) {
                number = i + 1;
            }
        }
        return number;
    }

    /** The table of contents, with each entry's first and last page counted over the whole book. */
    public synchronized Catalog[] nativeGetCatalog() {
        if (toc.isEmpty()) {
            return null;
        }
        int[] firstPage = new int[chapters.size()];
        int total = 0;
        for (int i = 0; i < chapters.size(); i++) {
            firstPage[i] = total;
            total += pages(chapters.get(i)).size();
        }
        Catalog[] catalogs = new Catalog[toc.size()];
        for (int i = 0; i < catalogs.length; i++) {
            Catalog catalog = new Catalog();
            catalog.index = i;
            catalog.level = tocLevels.get(i);
            catalog.title = toc.get(i)[0];
            Bookmark place = bookmarkOf(i);
            catalog.startPage = place == null ? 0 : firstPage[place.fileId] + nativeGetPageNumberByBookmark(place);
            catalogs[i] = catalog;
        }
        for (int i = 0; i < catalogs.length; i++) {
            int next = i + 1 < catalogs.length ? catalogs[i + 1].startPage - 1 : total;
            catalogs[i].endPage = Math.max(catalogs[i].startPage, next);
        }
        return catalogs;
    }

    public synchronized Bookmark nativeGetBookmark(Catalog catalog) {
        return catalog == null ? null : bookmarkOf(catalog.index);
    }

    private Bookmark bookmarkOf(int tocIndex) {
        if (tocIndex < 0 || tocIndex >= toc.size()) {
            return null;
        }
        String href = toc.get(tocIndex)[1];
        int hash = href.indexOf('#');
        String path = hash < 0 ? href : href.substring(0, hash);
        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = chapters.get(i);
            if (chapter.path.equals(path)) {
                Bookmark bookmark = new Bookmark();
                bookmark.fileId = i;
                Integer content = hash < 0 ? null : chapter.anchors.get(href.substring(hash + 1));
                bookmark.contentId = content == null ? 0 : content;
                return bookmark;
            }
        }
        return null;
    }

    /** Draws page pageIndex (1-based) of the file on the bitmap and fills pageInfo; 0 on success. */
    public synchronized int nativeDrawPage(int fileId, int pageIndex, Bitmap bitmap, PageInfo pageInfo) {
        if (fileId < 0 || fileId >= chapters.size()) {
            return -1;
        }
        Chapter chapter = chapters.get(fileId);
        List<PageInfo> pages = pages(chapter);
        if (pageIndex < 1 || pageIndex > pages.size()) {
            return -2;
        }
        PageInfo page = pages.get(pageIndex - 1);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = paint();
        paint.setColor(foreground);
        float baseline = -paint.getFontMetrics().ascent;
        for (TextLineInfo line : page.textInfo.lineArr) {
            for (WordInfo word : line.wordArr) {
                canvas.drawText(word.word, word.x, word.y + baseline, paint);
            }
        }
        for (PageMediaInfo media : page.mediaArr) {
            byte[] data = nativeGetImageByPath(media.filePath);
            Bitmap image = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (image != null) {
                canvas.drawBitmap(image, null, media.rect, null);
                image.recycle();
            }
        }
        pageInfo.bookmark = page.bookmark.copy();
        pageInfo.textInfo = page.textInfo;
        pageInfo.mediaArr = page.mediaArr;
        return 0;
    }

    /** The text from start to the end of the word that starts at end, both in one file. */
    public synchronized String nativeGetTextByBookmark(Bookmark start, Bookmark end) {
        if (start == null || end == null || start.fileId < 0 || start.fileId >= chapters.size()) {
            return "";
        }
        List<Content> contents = chapters.get(start.fileId).contents;
        StringBuilder text = new StringBuilder();
        for (int c = start.contentId; c <= end.contentId && c < contents.size(); c++) {
            String paragraph = contents.get(c).text;
            int from = c == start.contentId ? Math.min(start.offset, paragraph.length()) : 0;
            int to = c == end.contentId && end.offset < paragraph.length() ? wordEnd(paragraph, end.offset) : paragraph.length();
            if (from < to) {
                text.append(paragraph, from, to);
            }
        }
        return text.toString();
    }

    /** At most length characters of text from the bookmark's place on. */
    public synchronized String nativeGetContentByBookmark(Bookmark bookmark, int length) {
        if (bookmark == null || bookmark.fileId < 0 || bookmark.fileId >= chapters.size()) {
            return "";
        }
        List<Content> contents = chapters.get(bookmark.fileId).contents;
        StringBuilder text = new StringBuilder();
        for (int c = bookmark.contentId; c < contents.size() && text.length() < length; c++) {
            String paragraph = contents.get(c).text;
            int from = c == bookmark.contentId ? Math.min(bookmark.offset, paragraph.length()) : 0;
            text.append(paragraph, from, paragraph.length());
        }
        return text.length() > length ? text.substring(0, length) : text.toString();
    }

    /** The bytes of a file of the book (a picture), by its path in the zip. */
    public synchronized byte[] nativeGetImageByPath(String path) {
        try {
            ZipEntry entry = zip == null || path == null ? null : zip.getEntry(path);
            return entry == null ? null : zip.getInputStream(entry).readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private void relayout() {
        for (Chapter chapter : chapters) {
            chapter.pages = null;
        }
    }

    private Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize());
        return paint;
    }

    /** Lays the chapter into pages once per layout. */
    private List<PageInfo> pages(Chapter chapter) {
        if (chapter.pages != null) {
            return chapter.pages;
        }
        int fileId = chapters.indexOf(chapter);
        Paint paint = paint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(Math.max(metrics.descent - metrics.ascent, textSize()));
        int step = (int) Math.ceil(lineHeight * lineSpacing);
        int left = padding.left;
        int right = Math.max(width - padding.right, left + 1);
        int bottom = Math.max(height - padding.bottom, padding.top + step);
        List<PageInfo> pages = new ArrayList<>();
        PageBuilder page = new PageBuilder(fileId, 0, 0);
        int y = padding.top;
        for (int c = 0; c < chapter.contents.size(); c++) {
            Content content = chapter.contents.get(c);
            if (content.image != null) {
                int[] size = imageSize(content.image, right - left, bottom - padding.top);
                if (y + size[1] > bottom && !page.isEmpty()) {
                    pages.add(page.build());
                    page = new PageBuilder(fileId, c, 0);
                    y = padding.top;
                }
                PageMediaInfo media = new PageMediaInfo();
                media.type = 1;
                media.filePath = content.image;
                media.rect = new Rect(left, y, left + size[0], y + size[1]);
                page.media.add(media);
                y += size[1] + step - lineHeight;
                continue;
            }
            List<WordInfo> line = new ArrayList<>();
            int x = left;
            String text = content.text;
            int i = 0;
            while (i < text.length()) {
                int end = wordEnd(text, i);
                String word = text.substring(i, end);
                int w = (int) Math.ceil(paint.measureText(word));
                if (x + w > right && !line.isEmpty() && !word.equals(" ")) {
                    y = placeLine(page, line, y, lineHeight, step);
                    line = new ArrayList<>();
                    x = left;
                }
                if (line.isEmpty() && y + lineHeight > bottom && !page.isEmpty()) {
                    pages.add(page.build());
                    page = new PageBuilder(fileId, c, i);
                    y = padding.top;
                }
                WordInfo info = new WordInfo();
                info.x = x;
                info.width = w;
                info.height = lineHeight;
                info.contentId = c;
                info.offset = i;
                info.word = word;
                line.add(info);
                x += w;
                i = end;
            }
            if (!line.isEmpty()) {
                y = placeLine(page, line, y, lineHeight, step);
            }
        }
        pages.add(page.build());
        chapter.pages = pages;
        return pages;
    }

    private static int placeLine(PageBuilder page, List<WordInfo> words, int y, int lineHeight, int step) {
        TextLineInfo line = new TextLineInfo();
        line.index = page.lines.size();
        line.y = y;
        line.height = lineHeight;
        line.wordArr = words.toArray(new WordInfo[0]);
        for (WordInfo word : line.wordArr) {
            word.y = y;
            word.lineIndex = line.index;
        }
        line.width = line.lastWordInfo().x + line.lastWordInfo().width - line.firstWordInfo().x;
        page.lines.add(line);
        return y + step;
    }

    /** A word is one CJK character, one space, or a run of other characters. */
    private static int wordEnd(String text, int start) {
        char ch = text.charAt(start);
        if (ch == ' ' || Character.isIdeographic(ch) || !Character.isLetterOrDigit(ch)) {
            return start + 1;
        }
        int end = start + 1;
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end)) && !Character.isIdeographic(text.charAt(end))) {
            end++;
        }
        return end;
    }

    private int[] imageSize(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] data = nativeGetImageByPath(path);
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        int w = options.outWidth > 0 ? options.outWidth : maxWidth;
        int h = options.outHeight > 0 ? options.outHeight : maxHeight / 3;
        float scale = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
        return new int[]{Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale))};
    }

    private static class PageBuilder {
        final Bookmark start = new Bookmark();
        final List<TextLineInfo> lines = new ArrayList<>();
        final List<PageMediaInfo> media = new ArrayList<>();

        PageBuilder(int fileId, int contentId, int offset) {
            start.fileId = fileId;
            start.contentId = contentId;
            start.offset = offset;
        }

        boolean isEmpty() {
            return lines.isEmpty() && media.isEmpty();
        }

        PageInfo build() {
            PageInfo info = new PageInfo();
            info.bookmark = start;
            info.textInfo = new PageTextInfo();
            info.textInfo.fileId = start.fileId;
            info.textInfo.lineArr = lines.toArray(new TextLineInfo[0]);
            info.mediaArr = media.toArray(new PageMediaInfo[0]);
            return info;
        }
    }

    /** Splits a chapter's XHTML into paragraphs and pictures, noting the element ids. */
    private Chapter readChapter(String path) throws IOException {
        Chapter chapter = new Chapter();
        chapter.path = path;
        String html = new String(zip.getInputStream(zip.getEntry(path)).readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder paragraph = new StringBuilder();
        boolean skip = false;
        Matcher m = TOKEN.matcher(html);
        while (m.find()) {
            String token = m.group();
            if (!token.startsWith("<")) {
                if (!skip) {
                    paragraph.append(unescape(token));
                }
                continue;
            }
            if (token.startsWith("<!") || token.startsWith("<?")) {
                continue;
            }
            boolean closing = token.startsWith("</");
            String name = token.replaceAll("^</?\\s*([a-zA-Z0-9:]+).*$", "$1").toLowerCase();
            if (name.contains(":")) {
                name = name.substring(name.indexOf(':') + 1);
            }
            if (name.equals("head") || name.equals("script") || name.equals("style")) {
                skip = !closing && !token.endsWith("/>");
                continue;
            }
            if (BLOCKS.contains(" " + name + " ")) {
                flush(chapter, paragraph);
            }
            Map<String, String> attrs = new HashMap<>();
            Matcher a = ATTR.matcher(token);
            while (a.find()) {
                attrs.put(a.group(1).toLowerCase(), unescape(a.group(2).substring(1, a.group(2).length() - 1)));
            }
            if (attrs.containsKey("id")) {
                chapter.anchors.put(attrs.get("id"), chapter.contents.size());
            }
            if ((name.equals("img") || name.equals("image")) && !closing) {
                String src = attrs.containsKey("src") ? attrs.get("src") : attrs.get("xlink:href");
                if (src != null) {
                    flush(chapter, paragraph);
                    Content image = new Content();
                    image.image = resolve(path, src);
                    chapter.contents.add(image);
                }
            }
        }
        flush(chapter, paragraph);
        return chapter;
    }

    private static void flush(Chapter chapter, StringBuilder paragraph) {
        String text = paragraph.toString().replaceAll("\\s+", " ").trim();
        paragraph.setLength(0);
        if (!text.isEmpty()) {
            Content content = new Content();
            content.text = text;
            chapter.contents.add(content);
        }
    }

    private static String unescape(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String r;
            if (e.startsWith("#x")) {
                r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
            } else if (e.startsWith("#")) {
                r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
            } else if (e.equals("amp")) {
                r = "&";
            } else if (e.equals("lt")) {
                r = "<";
            } else if (e.equals("gt")) {
                r = ">";
            } else if (e.equals("quot")) {
                r = "\"";
            } else if (e.equals("apos")) {
                r = "'";
            } else if (e.equals("nbsp")) {
                r = " ";
            } else {
                r = m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(r));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The zip path of href as written in the file at base. */
    private static String resolve(String base, String href) {
        String dir = base.lastIndexOf('/') < 0 ? "" : base.substring(0, base.lastIndexOf('/') + 1);
        String path = dir + href;
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.add(part);
            }
        }
        return String.join("/", parts);
    }

    private static String text(Document doc, String name) {
        NodeList nodes = doc.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
