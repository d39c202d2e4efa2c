/*
 * Robolectric tests of AuthenticatedOpdsLoader, run against OpdsData catalogues and against fixed
 * Atom feeds parsed from memory. load() follows the order a page needs: setUrl first, since
 * relative links resolve against it, then openStream, then parseFeed. Its second argument is true
 * only while no title has been read, that is, on the first page. After parsing, getFeed() holds
 * the next-page link or null, and getEntries() holds that page's entries.
 */
package app.opds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.OpdsData;
import standin.StandIn;

/**
 * The OPDS loader reads the stand-in's feeds (built from the catalogues each test keeps there):
 * paging by next links, basic-auth retry and the mapping of entries.
 */
@RunWith(RobolectricTestRunner.class)
public class OpdsLoaderTest {

    static final String ROOT = "http://books.catalog-two.example/opds/";

    @Before
    public void startServer() {
        StandIn.start();
        OpdsData.clear();
    }

    private List<OpdsEntry> load(AuthenticatedOpdsLoader loader, String url) {
        loader.setUrl(url);
        InputStream in = loader.openStream(url);
        loader.parseFeed(in, loader.getTitle() == null);
        return new ArrayList<OpdsEntry>(loader.getEntries());
    }

    @Test
    public void feedIsReadPageByPageThroughNextLinks() {
        OpdsData.Catalogue c = OpdsData.catalogue("root", "开放书库");
        c.summary = "公版图书";
        // Two entries per page over five entries gives pages of 2, 2 and 1, so the loop stops
        // after the third page, whose getFeed is null.
        c.pageSize = 2;
        c.searchable = true;
        for (int i = 1; i <= 5; i++) {
            c.entries.add(OpdsData.Entry.book("书" + i, "作者" + i, i + ".epub", "application/epub+zip"));
        }
        AuthenticatedOpdsLoader loader = new AuthenticatedOpdsLoader();
        List<String> titles = new ArrayList<String>();
        for (OpdsEntry e : load(loader, ROOT + "root")) {
            titles.add(e.getAuthor());
        }
        assertEquals("开放书库", loader.getTitle());
        assertEquals("公版图书", loader.getSummary());
        // A searchable catalogue yields a search template with a %s placeholder for the query.
        assertEquals(ROOT + "root/search?q=%s", loader.getSearchUrl());
        int pages = 1;
        // Each pass loads the previous page's next link, and because the title is already set,
        // parseFeed gets false.
        while (loader.getFeed() != null) {
            for (OpdsEntry e : load(loader, loader.getFeed().getLinkhref())) {
                titles.add(e.getAuthor());
            }
            pages++;
        }
        assertEquals(3, pages);
        assertEquals("[书1, 书2, 书3, 书4, 书5]", titles.toString());
    }

    @Test
    public void refusedFeedAsksForLoginAndLoadsWithIt() {
        OpdsData.username = "reader";
        OpdsData.password = "secret";
        OpdsData.Catalogue c = OpdsData.catalogue("private", "我的书库");
        // Without credentials the first load returns nothing and posts one message with what 1 and
        // the refused path in its map.
        c.needsLogin = true;
        c.entries.add(OpdsData.Entry.book("私藏", "某人", "p.pdf", "application/pdf"));
        final List<Message> messages = new ArrayList<Message>();
        AuthenticatedOpdsLoader loader = new AuthenticatedOpdsLoader();
        loader.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because Android recycles the original
                // after handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        });

        assertTrue(load(loader, ROOT + "private").isEmpty());
        // The message is posted to the main looper, so it is only counted after idling.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(1, messages.get(0).what);
        assertEquals(ROOT + "private", ((Map<?, ?>) messages.get(0).obj).get("path"));

        loader.setUsername("reader");
        loader.setPassword("secret");
        List<OpdsEntry> entries = load(loader, ROOT + "private");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, entries.size());
        // With credentials the load returns the entry and posts nothing new, so the count stays at
        // 1.
        assertEquals(1, messages.size());
    }

    @Test
    public void entriesMapToTitleAuthorBookAndSubCatalogueLinks() {
        OpdsData.Catalogue c = OpdsData.catalogue("mixed", "分类");
        OpdsData.catalogue("novels", "小说");
        // A directory entry pointing at the novels catalogue and a book with a cover give one
        // entry of each kind.
        c.entries.add(OpdsData.Entry.dir("小说", "novels"));
        OpdsData.Entry book = OpdsData.Entry.book("红楼梦", "曹雪芹", "hlm.epub", "application/epub+zip");
        book.cover = "hlm.png";
        c.entries.add(book);
        List<OpdsEntry> entries = load(new AuthenticatedOpdsLoader(), ROOT + "mixed");

        assertEquals(2, entries.size());
        OpdsEntry dir = entries.get(0);
        // In the mapping, getAuthor holds the entry title, getId the author, getSelfLink the
        // target (the subcatalogue as Atom or the book file with its type), and getNextLink the
        // cover, which is null for a directory.
        assertEquals("小说", dir.getAuthor());
        assertEquals(ROOT + "novels", dir.getSelfLink().getLinkhref());
        assertTrue(dir.getSelfLink().getLinktype().contains("application/atom+xml"));
        assertNull(dir.getNextLink());
        OpdsEntry data = entries.get(1);
        assertEquals("红楼梦", data.getAuthor());
        assertEquals("曹雪芹", data.getId());
        // Bare file names resolve under ROOT plus books/.
        assertEquals(ROOT + "books/hlm.epub", data.getSelfLink().getLinkhref());
        assertEquals("application/epub+zip", data.getSelfLink().getLinktype());
        assertEquals(ROOT + "books/hlm.png", data.getNextLink().getLinkhref());
    }

    @Test
    public void aNextLinkAfterTheEntriesStillLeadsToTheNextPage() {
        // The next link comes after the entry, so the parser must still record it once the entries
        // are done.
        String feed = "<feed xmlns=\"http://www.w3.org/2005/Atom\">\n<title>书库</title>\n"
                + "<entry>\n<title>书1</title>\n<link rel=\"http://opds-spec.org/acquisition\" type=\"application/epub+zip\" href=\""
                + ROOT + "books/1.epub\"/>\n</entry>\n"
                + "<link rel=\"next\" type=\"application/atom+xml;profile=opds-catalog\" href=\"" + ROOT + "root?page=2\"/>\n</feed>\n";
        AuthenticatedOpdsLoader loader = new AuthenticatedOpdsLoader();
        loader.setUrl(ROOT + "root");
        loader.parseFeed(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), true);
        assertEquals(1, loader.getEntries().size());
        assertEquals(ROOT + "root?page=2", loader.getFeed().getLinkhref());
    }

    @Test
    public void linksWithoutAHostOnAnHttpsCatalogueKeepItsHost() {
        String feed = "<feed xmlns=\"http://www.w3.org/2005/Atom\">\n<title>书库</title>\n"
                + "<entry>\n<title>书1</title>\n"
                + "<link rel=\"http://opds-spec.org/acquisition\" type=\"application/epub+zip\" href=\"/opds/books/1.epub\"/>\n"
                + "</entry>\n</feed>\n";
        AuthenticatedOpdsLoader loader = new AuthenticatedOpdsLoader();
        loader.setUrl("https://books.catalog-two.example/opds/root");
        loader.parseFeed(new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), true);
        // An href that starts with a slash takes its https scheme and host from the URL given to
        // setUrl.
        assertEquals("https://books.catalog-two.example/opds/books/1.epub",
                loader.getEntries().get(0).getSelfLink().getLinkhref());
    }
}
