package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The books the stand-in keeps, by ssid: their record for the path server and the file it
 * serves at http://m.book.example/books/{ssid}.pdz.
 */
public class BookFileData {

    public static final String HOST = "m.book.example";

    public static class Book {
        public final String ssid;
        public final String title;
        public final String author;
        public final byte[] content;

        public Book(String ssid, String title, String author, byte[] content) {
            this.ssid = ssid;
            this.title = title;
            this.author = author;
            this.content = content;
        }

        public String fileUrl() {
            return "http://" + HOST + "/books/" + ssid + ".pdz";
        }

        /** The book:// link that the path server resolves to this book. */
        public String link(int usestyle) {
            return "book://" + HOST + "/pathserver?ssid=" + ssid + "&usestyle=" + usestyle;
        }
    }

    public static final Map<String, Book> books = new ConcurrentHashMap<String, Book>();

    /** Range headers of the file requests, in order. */
    public static final java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<String>();

    /** A file answer that reaches this offset of the file breaks off there (a lost connection); -1 sends all. */
    public static volatile int cutAt = -1;

    public static void clear() {
        books.clear();
        ranges.clear();
        cutAt = -1;
    }

    public static Book add(String ssid, String title, String author, byte[] content) {
        Book book = new Book(ssid, title, author, content);
        books.put(ssid, book);
        return book;
    }
}
