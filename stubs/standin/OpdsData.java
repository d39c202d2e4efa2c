package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * OPDS catalogues the stand-in serves under /opds/{name}: each has a title, a summary and
 * entries (sub-catalogues or books), served pageSize at a time; a catalogue may need the basic
 * login kept here. Books are served from /opds/books/{file}.
 */
public class OpdsData {

    public static class Entry {
        public String title;
        public String author;
        /** Name of the sub-catalogue this entry opens, or null for a book. */
        public String catalogue;
        /** The book file's name and its mime type, for a book. */
        public String file;
        public String type;
        public String cover;

        public static Entry dir(String title, String catalogue) {
            Entry e = new Entry();
            e.title = title;
            e.catalogue = catalogue;
            return e;
        }

        public static Entry book(String title, String author, String file, String type) {
            Entry e = new Entry();
            e.title = title;
            e.author = author;
            e.file = file;
            e.type = type;
            return e;
        }
    }

    public static class Catalogue {
        public String title;
        public String summary = "";
        public int pageSize = 20;
        public boolean needsLogin;
        public boolean searchable;
        public List<Entry> entries = new ArrayList<Entry>();
    }

    public static final Map<String, Catalogue> catalogues = new LinkedHashMap<String, Catalogue>();
    public static final Map<String, byte[]> books = new LinkedHashMap<String, byte[]>();
    public static String username;
    public static String password;
    /** While set, a book's ranged answer (a download) waits for it to open: a slow connection. */
    public static volatile java.util.concurrent.CountDownLatch slow;

    public static Catalogue catalogue(String name, String title) {
        Catalogue c = new Catalogue();
        c.title = title;
        catalogues.put(name, c);
        return c;
    }

    public static void clear() {
        catalogues.clear();
        books.clear();
        username = null;
        password = null;
        slow = null;
    }
}
