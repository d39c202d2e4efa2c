/*
 * Checks that UrlConfig.configure fills its format strings with the hosts given: gcSearchUrl uses
 * the second host and takes the ISBN and then a domain, and journalDetailUrl uses the fourth host
 * with a dxNumber and a second value.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

    @Test
    public void isbnSearchUrlTakesTheIsbnAndTheDomain() {
        // The hosts are positional, and only the second and fourth ones appear in the URLs checked
        // here.
        UrlConfig.configure("m.example", "book.example", "eng.example", "jour.example",
                "np.example", "qw.example", "mc.example");

        assertEquals("http://book.example/search?Field=4&channel=search&sw=9787020002207"
                        + "&json=mjson&Sort=3&gcdomain=lib.example&terminal=ipad&ecode=utf-8",
                String.format(UrlConfig.gcSearchUrl, "9787020002207", "lib.example"));
    }

    @Test
    public void journalDetailsGoToTheConfiguredJournalDomain() {
        UrlConfig.configure("m.example", "book.example", "eng.example", "jour.example",
                "np.example", "qw.example", "mc.example");

        // The two String.format arguments fill dxNumber and then d, in that order.
        assertEquals("http://jour.example/views/specific/mobilejson/searchjourdetailbyjson.jsp?dxNumber=A1&d=x",
                String.format(UrlConfig.journalDetailUrl, "A1", "x"));
    }
}
