package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The online book store the stand-in keeps: books, hot categories, the recommended list, the
 * categories of each built-in library, and the cover images.
 */
public class StoreData {

    public static class Book {
        public String dxid;
        public String title;
        public String author;
        public String summary;
        public String category;
        public String issued;
        public String bookCover;
        public String bookPath;
    }

    /** A hot category (cataId) or a series (id) with its books; the recommended list's series follow its books. */
    public static class Shelf {
        public int id;
        public String name;
        public String image = "";
        public String description = "";
        public final List<Book> books = new CopyOnWriteArrayList<Book>();
        public final List<Shelf> series = new CopyOnWriteArrayList<Shelf>();
    }

    public static final List<Shelf> hot = new CopyOnWriteArrayList<Shelf>();
    public static final Shelf recommend = new Shelf();
    /** Category books of each built-in library by bookType; a book's category names its category. */
    public static final Map<String, List<Book>> libraries = new ConcurrentHashMap<String, List<Book>>();
    /** Cover images by file name (/store/covers/{name}). */
    public static final Map<String, byte[]> covers = new ConcurrentHashMap<String, byte[]>();
    public static int pageSize = 10;

    public static void clear() {
        hot.clear();
        recommend.name = null;
        recommend.books.clear();
        recommend.series.clear();
        libraries.clear();
        covers.clear();
    }
}
