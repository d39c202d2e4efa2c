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
        server.route("/jsonsearch.jsp", request -> searchArticles(request, false,
                "searchThesis".equals(request.param("channel"))));
        server.route("/views/specific/mobilejson/searchhotnpbyjson.jsp", ScholarRoutes::hotNewspapers);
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
            if (article.thesis == thesis && (thesis || article.foreign == foreign) && match) {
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
                    .put("year", String.valueOf(article.year)).put("knam", article.journal == null ? "" : article.journal));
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
}
