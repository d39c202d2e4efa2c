package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scholarly catalogue the stand-in searches: books (Chinese or foreign), with their year,
 * subject and category; book and journal categories; journals with their category and years;
 * newspapers and their issues by date; journal articles and theses; chapters.
 */
public class ScholarData {

    /** Results per page, as the portal pages them. */
    public static final int PAGE_SIZE = 10;

    public static class Book {
        public String dxid;
        public String title;
        public String author;
        public String subject;
        public int year;
        public boolean foreign;
        public String isbn;
        /** The id of the book category the book is filed under. */
        public String category;
        public String publisher;
        public String digest;
        /** Whether the portal offers the book's file for the shelf. */
        public boolean downloadable;
    }

    /** A book or journal category; parent is null at the top level. */
    public static class Category {
        public String id;
        public String parent;
        public String name;
        public boolean journal;
    }

    public static class Journal {
        public String magid;
        public String name;
        public String unit;
        public String issn;
        public String period;
        public String category;
        public boolean foreign;
        public List<Integer> years = new CopyOnWriteArrayList<Integer>();
    }

    /** A journal article (journal names it) or a thesis. */
    public static class Article {
        public String dxid;
        public String digest;
        public String title;
        public String author;
        public String journal;
        public int year;
        public boolean foreign;
        public boolean thesis;
        /** The journal (magid) and issue number (qihao) the article appeared in, if any. */
        public String magid;
        public String qihao;
    }

    public static class Paper {
        public String npid;
        public String name;
        public String period;
        public String issn;
    }

    /** One issue (or one page of it) of a newspaper, on a date; its page is at pageUrl(). */
    public static class Issue {
        public String npid;
        public String paper;
        public String dxid;
        public String title;
        public String content;
        public int year;
        public int month;
        public int day;

        public String pageUrl() {
            return "http://newspaper.m.portal.example/npview?dxNumber=" + dxid;
        }
    }

    /** A chapter of book dxid, on page, found by the full-text (chapter) search. */
    public static class Chapter {
        public String dxid;
        public String title;
        public String content;
        public int page;
    }

    public static final List<Chapter> chapters = new CopyOnWriteArrayList<Chapter>();
    public static final List<Book> books = new CopyOnWriteArrayList<Book>();
    public static final List<Category> categories = new CopyOnWriteArrayList<Category>();
    public static final List<Journal> journals = new CopyOnWriteArrayList<Journal>();
    public static final List<Issue> issues = new CopyOnWriteArrayList<Issue>();
    public static final List<Paper> papers = new CopyOnWriteArrayList<Paper>();
    public static final List<Article> articles = new CopyOnWriteArrayList<Article>();
    /** A review of the book dxid. */
    public static class Review {
        public String dxid;
        public String title;
        public String detail;
        public String user;
    }

    /** A library, in a province, that holds the book dxid. */
    public static class Holding {
        public String dxid;
        public String province;
        public String library;
    }

    /**
     * A document delivery the service accepted: pages start to end of book dxid, with contents or
     * not; or the results of a search for keyword.
     */
    public static class Delivery {
        public String dxid;
        public String keyword;
        public String start;
        public String end;
        public boolean contents;
    }

    /** The captcha the delivery service expects (its image is vImage.jsp). */
    public static volatile String captcha = "";
    public static final List<Delivery> deliveries = new CopyOnWriteArrayList<Delivery>();
    public static final List<Review> reviews = new CopyOnWriteArrayList<Review>();
    public static final List<Holding> holdings = new CopyOnWriteArrayList<Holding>();
    /** The dxids of the books a purchase was recommended for, in order. */
    public static final List<String> purchases = new CopyOnWriteArrayList<String>();

    public static void clear() {
        books.clear();
        chapters.clear();
        categories.clear();
        journals.clear();
        issues.clear();
        papers.clear();
        articles.clear();
        purchases.clear();
        reviews.clear();
        holdings.clear();
        deliveries.clear();
        captcha = "";
    }
}
