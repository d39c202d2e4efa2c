/*
 * Answers the portal's mobile JSON endpoints from the in-memory lists in ScholarData. register
 * maps each path to a handler. Each handler filters the shared lists by request parameters and
 * returns one page of hits, from index (page - 1) * size up to page * size, as JSON. Handlers that
 * write (reviews, purchase recommendations, deliveries) append to the same lists, so later reads
 * see those entries. Two raw routes, the book file and the captcha image, send bytes through send,
 * which also honours Range and HEAD.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The portal's book search (/search for Chinese books, /searchFBook for foreign ones) over
 * {@link ScholarData}: sw is the keyword, Field 0 all fields / 1 title / 2 author / 3 subject,
 * fenleiID the category, Sort 1 newest first, Pages the page from 1. The answer holds the total
 * hits and one page. Also the book and journal categories, the journals of a category (/magguide)
 * and a journal's years; a newspaper's dates, its issues by date and the newspaper search;
 * the papers and a paper's issues; the hot books and papers;
 * journal articles and theses.
 */
public class ScholarRoutes {

    public static void register(StandInServer server) {
        server.route("/search", request -> searchBooks(request, false));
        server.route("/views/specific/mobilejson/FBookDetailbyjson.jsp", ScholarRoutes::bookDetail);
        server.route("/recommendbuy", ScholarRoutes::recommendPurchase);
        server.route("/api/note/comment/listCommentAPI.jspx", ScholarRoutes::reviews);
        server.route("/api/note/comment/addCommentAPI.jspx", ScholarRoutes::addReview);
        server.route("/views/specific/mobilejson/othergcbyjson.jsp", ScholarRoutes::holdings);
        server.route("/booksubmit.do", ScholarRoutes::deliver);
        server.route("/magsubmit.do", ScholarRoutes::deliver);
        server.route("/views/specific/mobilejson/searchjourdetailbyjson.jsp", ScholarRoutes::articleDetail);
        server.route("/searchFBook", request -> searchBooks(request, true));
        server.route("/views/specific/mobilejson/bookclassifybyjson.jsp", request -> categories(request, false));
        server.route("/views/specific/mobilejson/jourclassifybyjson.jsp", request -> categories(request, true));
        server.route("/magguide", ScholarRoutes::journals);
        server.route("/views/specific/mobilejson/searchJourInfobyjson.jsp", ScholarRoutes::journalYears);
        server.route("/views/specific/mobilejson/searchFMagYearByJson.jsp", ScholarRoutes::journalYears);
        server.route("/views/specific/mobilejson/searchNpDatebyjson.jsp", ScholarRoutes::issueDates);
        server.route("/searchNP", ScholarRoutes::searchNewspapers);
        server.route("/views/specific/mobilejson/searchnpdetailjson.jsp", ScholarRoutes::issueDetail);
        server.route("/views/specific/mobilejson/searchNPInfobyjson.jsp", ScholarRoutes::newspaperInfo);
        server.route("/views/specific/mobilejson/searchbookhotjson.jsp", ScholarRoutes::hotBooks);
        server.route("/searchJour", request -> searchArticles(request, false, false));
        server.route("/searchFJour", request -> searchArticles(request, true, false));
        server.route("/jsonsearch.jsp", ScholarRoutes::jsonSearch);
        server.route("/json", ScholarRoutes::searchChapters);
        server.rawRoute("/download/", ScholarRoutes::bookFile);
        server.rawRoute("/vImage.jsp", ScholarRoutes::captchaImage);
        server.route("/views/specific/mobilejson/searchhotnpbyjson.jsp", ScholarRoutes::hotNewspapers);
        // the issues of a year of a journal: /<year>?magid=
        for (int year = 1900; year <= 2100; year++) {
            final int y = year;
            server.route("/" + year, request -> journalIssues(request, y));
        }
    }

    /**
     * The dates a paper (npid) has issues on: its years, the months (1-12) of year, or the days of
     * year and month, ascending: [{year}], [{month}] or [{day}].
     */
    static String issueDates(StandInServer.Request request) throws JSONException {
        int year = intParam(request, "year", 0);
        int month = intParam(request, "month", 0);
        String key = year == 0 ? "year" : month == 0 ? "month" : "day";
        java.util.TreeSet<Integer> values = new java.util.TreeSet<Integer>();
        for (ScholarData.Issue issue : ScholarData.issues) {
            if (issue.npid.equals(request.param("npid")) && (year == 0 || issue.year == year)
                    && (month == 0 || issue.month == month)) {
                values.add(year == 0 ? issue.year : month == 0 ? issue.month : issue.day);
            }
        }
        JSONArray answer = new JSONArray();
        for (int value : values) {
            answer.put(new JSONObject().put(key, value));
        }
        return answer.toString();
    }

    /** The portal's search by channel: books (search), papers (searchNP), theses, chapters (goqw.jsp), else articles. */
    static String jsonSearch(StandInServer.Request request) throws JSONException {
        String channel = String.valueOf(request.param("channel"));
        switch (channel) {
            case "search": return searchBooks(request, false);
            case "searchNP": return searchNewspapers(request);
            case "goqw.jsp": return searchChapters(request);
            default: return searchArticles(request, false, "searchThesis".equals(channel));
        }
    }

    /**
     * Full-text search of the chapters with sw in their title or text, paged by Page (or Pages):
     * {"hitcount", "results":[{title, content, pageNum, list:[{name: the book's title}]}]}.
     */
    static String searchChapters(StandInServer.Request request) throws JSONException {
        String word = request.param("sw") == null ? "" : request.param("sw");
        List<ScholarData.Chapter> hits = new ArrayList<ScholarData.Chapter>();
        for (ScholarData.Chapter chapter : ScholarData.chapters) {
            if (chapter.title.contains(word) || chapter.content.contains(word)) {
                hits.add(chapter);
            }
        }
        int page = Math.max(1, intParam(request, "Page", intParam(request, "Pages", 1)));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * ScholarData.PAGE_SIZE; i < Math.min(hits.size(), page * ScholarData.PAGE_SIZE); i++) {
            ScholarData.Chapter chapter = hits.get(i);
            ScholarData.Book book = book(chapter.dxid);
            results.put(new JSONObject().put("title", chapter.title).put("content", chapter.content)
                    .put("pageNum", String.valueOf(chapter.page)).put("dxid", chapter.dxid)
                    .put("list", new JSONArray().put(new JSONObject().put("name", book == null ? "" : book.title))));
        }
        return new JSONObject().put("hitcount", hits.size()).put("results", results).toString();
    }

    /** /download/<dxid>.pdf: the file of a book the portal offers, a PDF made from its data. */
    static void bookFile(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        ScholarData.Book book = book(name.endsWith(".pdf") ? name.substring(0, name.length() - 4) : name);
        // The file served here is a generated one-page PDF that holds only the title and author as
        // document information, unlike the portal, whose download link gives the book itself.
        byte[] pdf = book == null || !book.downloadable ? null : pdf(book);
        send(exchange, pdf, "application/pdf");
    }

    /** A one-page PDF whose document information holds the book's title and author. */
    static byte[] pdf(ScholarData.Book book) {
        String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>",
                "<</Title<" + utf16(book.title) + ">/Author<" + utf16(book.author) + ">>>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<</Size 5/Root 1 0 R/Info 4 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    static String utf16(String text) {
        StringBuilder hex = new StringBuilder("FEFF");
        for (char c : text.toCharArray()) {
            hex.append(String.format("%04X", (int) c));
        }
        return hex.toString();
    }

    /** vImage.jsp: the delivery captcha ({@link ScholarData#captcha}) drawn as a PNG. */
    static void captchaImage(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, 80, 30);
        graphics.setColor(java.awt.Color.BLACK);
        graphics.drawString(ScholarData.captcha, 8, 20);
        graphics.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        send(exchange, png.toByteArray(), "image/png");
    }

    /** The body whole, or the part a "Range: bytes=from-to" asks for; a HEAD gets the length alone. */
    static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body, String type) throws java.io.IOException {
        exchange.getRequestBody().readAllBytes();
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = body.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", -1);
            from = Integer.parseInt(fromTo[0]);
            to = fromTo[1].isEmpty() ? to : Math.min(to, Integer.parseInt(fromTo[1]));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int status = range == null ? 200 : 206;
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, to - from + 1);
            exchange.getResponseBody().write(body, from, to - from + 1);
        }
        exchange.close();
    }

    /**
     * Newspaper search: the issues of paper np_id on date (y.mm.dd), or the articles with sw in
     * their title (Field 1), text (Field 2) or either (Field 0); isort 1 newest first; paged by Pages.
     */
    static String searchNewspapers(StandInServer.Request request) throws JSONException {
        String paper = request.param("np_id");
        String date = request.param("date");
        String word = request.param("sw");
        int field = intParam(request, "Field", 0);
        List<ScholarData.Issue> hits = new ArrayList<ScholarData.Issue>();
        for (ScholarData.Issue issue : ScholarData.issues) {
            boolean match;
            if (paper != null) {
                match = issue.npid.equals(paper)
                        && String.format("%d.%02d.%02d", issue.year, issue.month, issue.day).equals(date);
            } else {
                boolean inText = word != null && issue.content != null && issue.content.contains(word);
                match = word != null && (field == 1 ? issue.title.contains(word) : field == 2 ? inText
                        : issue.title.contains(word) || inText);
            }
            if (match) {
                hits.add(issue);
            }
        }
        if (intParam(request, "isort", 0) == 1) {
            hits.sort(Comparator.comparingInt((ScholarData.Issue i) -> i.year * 10000 + i.month * 100 + i.day).reversed());
        }
        int page = Math.max(1, intParam(request, "Pages", 1));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * ScholarData.PAGE_SIZE; i < Math.min(hits.size(), page * ScholarData.PAGE_SIZE); i++) {
            results.put(issueJson(hits.get(i)));
        }
        return new JSONObject().put("hitcount", hits.size()).put("results", results).toString();
    }

    /**
     * tag=npclassify: the papers, {"resultcount", "result":[{npid, npname, period, issn, imgLink}]};
     * else the issues of paper npid, newest first, {"hitcount", "results"}; paged by page and jpagesize.
     */
    static String newspaperInfo(StandInServer.Request request) throws JSONException {
        int page = Math.max(1, intParam(request, "page", 1));
        int size = intParam(request, "jpagesize", ScholarData.PAGE_SIZE);
        if ("npclassify".equals(request.param("tag"))) {
            JSONArray result = new JSONArray();
            List<ScholarData.Paper> papers = ScholarData.papers;
            for (int i = (page - 1) * size; i < Math.min(papers.size(), page * size); i++) {
                ScholarData.Paper paper = papers.get(i);
                result.put(new JSONObject().put("npid", paper.npid).put("npname", paper.name)
                        .put("period", paper.period).put("issn", paper.issn).put("imgLink", ""));
            }
            return new JSONObject().put("resultcount", papers.size()).put("result", result).toString();
        }
        List<ScholarData.Issue> hits = new ArrayList<ScholarData.Issue>();
        for (ScholarData.Issue issue : ScholarData.issues) {
            if (issue.npid.equals(request.param("npid"))) {
                hits.add(issue);
            }
        }
        hits.sort(Comparator.comparingInt((ScholarData.Issue i) -> i.year * 10000 + i.month * 100 + i.day).reversed());
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            results.put(issueJson(hits.get(i)));
        }
        return new JSONObject().put("hitcount", hits.size()).put("results", results).toString();
    }

    static JSONObject issueJson(ScholarData.Issue issue) throws JSONException {
        return new JSONObject().put("title", issue.title).put("author", issue.paper)
                .put("year", String.format("%d-%02d-%02d", issue.year, issue.month, issue.day))
                .put("dxid", issue.dxid).put("firsturl", issue.pageUrl());
    }

    /**
     * Journal articles (Chinese or foreign) or theses: sw in Field 0 any / 1 title / 2 author /
     * 3 journal, Sort 1 newest first, Pages the page; {"hitcount", "results":[{title, author, year, knam}]}.
     */
    static String searchArticles(StandInServer.Request request, boolean foreign, boolean thesis) throws JSONException {
        String word = request.param("sw") == null ? "" : request.param("sw");
        int field = intParam(request, "Field", 0);
        List<ScholarData.Article> hits = new ArrayList<ScholarData.Article>();
        for (ScholarData.Article article : ScholarData.articles) {
            String journal = article.journal == null ? "" : article.journal;
            boolean match = field == 1 ? article.title.contains(word) : field == 2 ? article.author.contains(word)
                    : field == 3 ? journal.contains(word)
                    : article.title.contains(word) || article.author.contains(word) || journal.contains(word);
            boolean issue = request.param("jourid") == null || (request.param("jourid").equals(article.magid)
                    && request.param("year").equals(String.valueOf(article.year)) && request.param("qihao").equals(article.qihao));
            if (article.thesis == thesis && (thesis || article.foreign == foreign) && match && issue) {
                hits.add(article);
            }
        }
        if (intParam(request, "Sort", 0) == 1) {
            hits.sort(Comparator.comparingInt((ScholarData.Article a) -> a.year).reversed());
        }
        int page = Math.max(1, intParam(request, "Pages", 1));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * ScholarData.PAGE_SIZE; i < Math.min(hits.size(), page * ScholarData.PAGE_SIZE); i++) {
            ScholarData.Article article = hits.get(i);
            results.put(new JSONObject().put("title", article.title).put("author", article.author)
                    .put("year", String.valueOf(article.year)).put("knam", article.journal == null ? "" : article.journal)
                    .put("dxid", article.dxid == null ? "" : article.dxid).put("url", articleUrl(article)));
        }
        return new JSONObject().put("hitcount", hits.size()).put("results", results).toString();
    }

    /** The Chinese books, a page of size: {"results":[{bookName, author, coverUrl, dxid, isbn, ssnum}]}. */
    static String hotBooks(StandInServer.Request request) throws JSONException {
        List<ScholarData.Book> chinese = new ArrayList<ScholarData.Book>();
        for (ScholarData.Book book : ScholarData.books) {
            if (!book.foreign) {
                chinese.add(book);
            }
        }
        int size = intParam(request, "size", ScholarData.PAGE_SIZE);
        int page = Math.max(1, intParam(request, "page", 1));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(chinese.size(), page * size); i++) {
            ScholarData.Book book = chinese.get(i);
            results.put(new JSONObject().put("bookName", book.title).put("author", book.author).put("coverUrl", "")
                    .put("dxid", book.dxid).put("isbn", book.isbn == null ? "" : book.isbn).put("ssnum", book.dxid));
        }
        return new JSONObject().put("results", results).toString();
    }

    /** The papers, a page of size: {"results":[{npName, npid, issn, period, coverUrl}]}. */
    static String hotNewspapers(StandInServer.Request request) throws JSONException {
        int size = intParam(request, "size", ScholarData.PAGE_SIZE);
        int page = Math.max(1, intParam(request, "page", 1));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(ScholarData.papers.size(), page * size); i++) {
            ScholarData.Paper paper = ScholarData.papers.get(i);
            results.put(new JSONObject().put("npName", paper.name).put("npid", paper.npid)
                    .put("issn", paper.issn).put("period", paper.period).put("coverUrl", ""));
        }
        return new JSONObject().put("results", results).toString();
    }

    /** One issue by dxNumber: {"firsturl"}. */
    static String issueDetail(StandInServer.Request request) throws JSONException {
        for (ScholarData.Issue issue : ScholarData.issues) {
            if (issue.dxid.equals(request.param("dxNumber"))) {
                return new JSONObject().put("firsturl", issue.pageUrl()).toString();
            }
        }
        return new JSONObject().toString();
    }

    /** The sub-categories of cid (the top level without it): {"cate":[{cid, name}]}. */
    static String categories(StandInServer.Request request, boolean journal) throws JSONException {
        String parent = request.param("cid");
        if (parent != null && parent.isEmpty()) {
            parent = null;
        }
        JSONArray cate = new JSONArray();
        for (ScholarData.Category category : ScholarData.categories) {
            if (category.journal == journal && java.util.Objects.equals(category.parent, parent)) {
                cate.put(new JSONObject().put("cid", category.id).put("name", category.name));
            }
        }
        return new JSONObject().put("cate", cate).toString();
    }

    /**
     * The journals of category f (or with sw in their name; else all), Chinese (choren=0) or
     * foreign, paged by pages and size.
     */
    static String journals(StandInServer.Request request) throws JSONException {
        String category = request.param("f");
        String word = request.param("sw");
        boolean foreign = intParam(request, "choren", 0) == 1;
        List<ScholarData.Journal> hits = new ArrayList<ScholarData.Journal>();
        for (ScholarData.Journal journal : ScholarData.journals) {
            if (journal.foreign == foreign && (category == null || category.equals(journal.category))
                    && (word == null || journal.name.contains(word))) {
                hits.add(journal);
            }
        }
        int page = Math.max(1, intParam(request, "pages", 1));
        int size = intParam(request, "size", ScholarData.PAGE_SIZE);
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            ScholarData.Journal journal = hits.get(i);
            results.put(new JSONObject().put("magid", journal.magid).put("kname", journal.name)
                    .put("kunit", journal.unit).put("language", foreign ? "外文" : "中文")
                    .put("issn", journal.issn).put("period", journal.period));
        }
        return new JSONObject().put("hitcount", hits.size()).put("results", results).toString();
    }

    /** The issues of journal magid in year, by number: [{name, url}], url listing the issue's articles. */
    static String journalIssues(StandInServer.Request request, int year) throws JSONException {
        java.util.TreeSet<String> numbers = new java.util.TreeSet<String>();
        for (ScholarData.Article article : ScholarData.articles) {
            if (request.param("magid") != null && request.param("magid").equals(article.magid) && article.year == year) {
                numbers.add(article.qihao);
            }
        }
        JSONArray issues = new JSONArray();
        for (String number : numbers) {
            issues.put(new JSONObject().put("name", "第" + number + "期").put("url", "http://" + request.host
                    + "/searchJour?channel=searchJour&json=mjson&jourid=" + request.param("magid") + "&year=" + year
                    + "&qihao=" + number + "&Pages=1"));
        }
        return issues.toString();
    }

    /** The years of journal magid: [{year}]. */
    static String journalYears(StandInServer.Request request) throws JSONException {
        JSONArray years = new JSONArray();
        for (ScholarData.Journal journal : ScholarData.journals) {
            if (journal.magid.equals(request.param("magid"))) {
                for (int year : journal.years) {
                    years.put(new JSONObject().put("year", year));
                }
            }
        }
        return years.toString();
    }

    static String searchBooks(StandInServer.Request request, boolean foreign) throws JSONException {
        String word = request.param("sw") == null ? "" : request.param("sw");
        int field = intParam(request, "Field", 0);
        if (field == 4) {
            return isbnSearch(request.param("sw"));
        }
        String category = request.param("fenleiID");
        List<ScholarData.Book> hits = new ArrayList<ScholarData.Book>();
        for (ScholarData.Book book : ScholarData.books) {
            if (book.foreign == foreign && matches(book, field, word)
                    && (category == null || category.equals(book.category))) {
                hits.add(book);
            }
        }
        if (intParam(request, "Sort", 0) == 1) {
            hits.sort(Comparator.comparingInt((ScholarData.Book b) -> b.year).reversed());
        }
        int page = Math.max(1, intParam(request, "Pages", 1));
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * ScholarData.PAGE_SIZE; i < Math.min(hits.size(), page * ScholarData.PAGE_SIZE); i++) {
            ScholarData.Book book = hits.get(i);
            results.put(new JSONObject().put("title", book.title).put("author", book.author)
                    .put("year", String.valueOf(book.year)).put("dxid", book.dxid)
                    .put("url", "http://book.m.portal.example/views/specific/mobilejson/FBookDetailbyjson.jsp?dxNumber=" + book.dxid));
        }
        return new JSONObject().put("hitcount", hits.size()).put("results", results).toString();
    }

    static boolean matches(ScholarData.Book book, int field, String word) {
        switch (field) {
            case 1: return book.title.contains(word);
            case 2: return book.author.contains(word);
            case 3: return book.subject.contains(word);
            default: return book.title.contains(word) || book.author.contains(word) || book.subject.contains(word);
        }
    }

    static int intParam(StandInServer.Request request, String name, int fallback) {
        String value = request.param(name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    static ScholarData.Book book(String dxid) {
        for (ScholarData.Book book : ScholarData.books) {
            if (book.dxid.equals(dxid)) {
                return book;
            }
        }
        return null;
    }

    static JSONObject bookInfo(ScholarData.Book book) throws JSONException {
        return new JSONObject().put("title", book.title).put("author", book.author)
                .put("publisher", book.publisher == null ? "" : book.publisher).put("year", String.valueOf(book.year))
                .put("isbn", book.isbn == null ? "" : book.isbn).put("dxid", book.dxid).put("ssnum", book.dxid)
                .put("introduce", book.digest == null ? "" : book.digest).put("coverurl", "")
                .put("url", "http://book.m.portal.example/views/specific/mobilejson/FBookDetailbyjson.jsp?dxNumber=" + book.dxid);
    }

    /** A book's links (download when it has a file, recommend purchase) and its data as "bookinfo". */
    static JSONObject links(ScholarData.Book book) throws JSONException {
        String file = book.downloadable ? "http://book.m.portal.example/download/" + book.dxid + ".pdf" : "";
        return new JSONObject().put("gcurl", "").put("readurl", file)
                .put("commenturl", "http://mc.m.portal.example/api/note/comment/listCommentAPI.jspx?dxid=" + book.dxid)
                .put("othergcurl", "http://book.m.portal.example/views/specific/mobilejson/othergcbyjson.jsp?dxNumber=" + book.dxid)
                .put("firsturl", "http://www.docservice.example/gofirstdrs.jsp?dxNumber=" + book.dxid)
                .put("downurl", file)
                .put("recommendbuy", "http://book.m.portal.example/recommendbuy?dxNumber=" + book.dxid);
    }

    /** The detail of book dxNumber: {gcurl, readurl, downurl, commenturl, recommendbuy, bookinfo:[{…}]}. */
    static String bookDetail(StandInServer.Request request) throws JSONException {
        ScholarData.Book book = book(request.param("dxNumber"));
        if (book == null) {
            return new JSONObject().put("bookinfo", new JSONArray()).toString();
        }
        return links(book).put("bookinfo", new JSONArray().put(bookInfo(book))).toString();
    }

    /** Records a purchase recommendation for dxNumber: {"result":1}, or 0 for an unknown book. */
    static String recommendPurchase(StandInServer.Request request) throws JSONException {
        ScholarData.Book book = book(request.param("dxNumber"));
        if (book != null) {
            ScholarData.purchases.add(book.dxid);
        }
        return new JSONObject().put("result", book == null ? 0 : 1).toString();
    }

    /**
     * The ISBN search (Field 4): the books with that ISBN as "bookinfo"; one hit also carries its
     * links; none gives the library's web search as "gcurl".
     */
    static String isbnSearch(String isbn) throws JSONException {
        JSONArray hits = new JSONArray();
        ScholarData.Book last = null;
        for (ScholarData.Book book : ScholarData.books) {
            if (isbn != null && isbn.equals(book.isbn)) {
                hits.put(bookInfo(book));
                last = book;
            }
        }
        JSONObject answer = hits.length() == 1 ? links(last) : new JSONObject().put("gcurl", hits.length() == 0
                ? "http://book.m.portal.example/gcsearch?isbn=" + isbn : "");
        return answer.put("bookinfo", hits).toString();
    }

    /** The reviews of book dxid: {"hitcount", "result":[{dxid, title, detail, username}]}. */
    static String reviews(StandInServer.Request request) throws JSONException {
        JSONArray result = new JSONArray();
        for (ScholarData.Review review : ScholarData.reviews) {
            if (review.dxid.equals(request.param("dxid"))) {
                result.put(new JSONObject().put("dxid", review.dxid).put("title", review.title)
                        .put("detail", review.detail).put("username", review.user));
            }
        }
        return new JSONObject().put("hitcount", result.length()).put("result", result).toString();
    }

    /** Adds the review detail to book dxid under the session's user: {"result":1}, or 0 for an unknown book or no session. */
    static String addReview(StandInServer.Request request) throws JSONException {
        LoginData.Account account = AccountData.of(request);
        if (book(request.param("dxid")) == null || account == null) {
            return new JSONObject().put("result", 0).toString();
        }
        ScholarData.Review review = new ScholarData.Review();
        review.dxid = request.param("dxid");
        review.title = "";
        review.detail = request.param("detail");
        review.user = account.userName;
        ScholarData.reviews.add(review);
        return new JSONObject().put("result", 1).toString();
    }

    /** The libraries holding book dxNumber by province: [{province, include:"[library…]"}]. */
    static String holdings(StandInServer.Request request) throws JSONException {
        java.util.Map<String, JSONArray> byProvince = new java.util.LinkedHashMap<String, JSONArray>();
        for (ScholarData.Holding holding : ScholarData.holdings) {
            if (holding.dxid.equals(request.param("dxNumber"))) {
                byProvince.computeIfAbsent(holding.province, p -> new JSONArray()).put(holding.library);
            }
        }
        JSONArray answer = new JSONArray();
        for (java.util.Map.Entry<String, JSONArray> entry : byProvince.entrySet()) {
            answer.put(new JSONObject().put("province", entry.getKey()).put("include", entry.getValue().toString()));
        }
        return answer.toString();
    }

    /**
     * A document delivery of book dxNumber, pages stpage to etpage, fbf.mulutag 1 with contents
     * (or of article or issue dxNumber, or of the results of keyword sw; captcha mf.verifycode):
     * {"state":1, "msg"} once the captcha fbf.verifycode matches, else {"state":2, "msg"}.
     */
    static String deliver(StandInServer.Request request) throws JSONException {
        String captcha = request.param("fbf.verifycode") != null ? request.param("fbf.verifycode") : request.param("mf.verifycode");
        if (!ScholarData.captcha.equals(captcha)) {
            return new JSONObject().put("state", 2).put("msg", "验证码错误").toString();
        }
        ScholarData.Delivery delivery = new ScholarData.Delivery();
        delivery.dxid = request.param("dxNumber");
        delivery.start = request.param("stpage");
        delivery.end = request.param("etpage");
        delivery.contents = "1".equals(request.param("fbf.mulutag"));
        delivery.keyword = request.param("sw");
        // The delivery is only added to ScholarData.deliveries; nothing is mailed in this stub,
        // whatever msg says, unlike the real service, which sends the document to the user's
        // mailbox.
        ScholarData.deliveries.add(delivery);
        return new JSONObject().put("state", 1).put("msg", "文献已发送到您的邮箱").toString();
    }

    static String articleUrl(ScholarData.Article article) {
        return article.dxid == null ? ""
                : "http://jour.m.portal.example/views/specific/mobilejson/searchjourdetailbyjson.jsp?dxNumber=" + article.dxid + "&d=x";
    }

    /** Article dxNumber: its delivery page as firsturl and its data as "maginfo" (a JSON array in a string). */
    static String articleDetail(StandInServer.Request request) throws JSONException {
        for (ScholarData.Article article : ScholarData.articles) {
            if (article.dxid != null && article.dxid.equals(request.param("dxNumber"))) {
                JSONObject info = new JSONObject().put("title", article.title).put("author", article.author)
                        .put("year", String.valueOf(article.year)).put("knam", article.journal).put("coverurl", "")
                        .put("dxid", article.dxid).put("introduce", article.digest == null ? "" : article.digest)
                        .put("url", articleUrl(article));
                return new JSONObject().put("pdfurl", "").put("firsturl", "http://www.docservice.example/gojour.jsp?dxNumber=" + article.dxid)
                        .put("maginfo", new JSONArray().put(info).toString()).toString();
            }
        }
        return new JSONObject().put("firsturl", "").toString();
    }
}
