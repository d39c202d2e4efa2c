/*
 * Checks two things. A download whose file cannot be written still leaves the HTTP client able to
 * serve later requests. The query helpers form-encode parameters and read them back.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.ApiUrls;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void aDownloadThatCannotBeSavedLeavesTheClientFreeForTheNextRequests() throws Exception {
        StandIn.start();
        // The parent directory "missing" is never created, so saving must fail and downloadFile
        // returns -1.
        String unwritable = new File(Files.createTempDirectory("dl").toFile(), "missing/cover.jpg").getPath();
        // As FileDownloadTask tries a download three times.
        for (int i = 0; i < 3; i++) {
            assertEquals(-1, NetworkUtils.downloadFile(ApiUrls.appSchoolsUrl, unwritable));
        }

        // The next request runs on its own thread with a 20-second bound, so a client still held
        // by the failed downloads fails the test instead of hanging it.
        FutureTask<String> next = new FutureTask<String>(() -> NetworkUtils.fetchResponse(ApiUrls.appSchoolsUrl));
        new Thread(next).start();
        assertNotNull(next.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void queryStringIsEncodedAndReadBack() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("title", "书架 a&b"));
        params.add(new BasicNameValuePair("ssid", "42"));

        String query = NetworkUtils.toQueryString(params);

        // UTF-8 percent-encoding in form style: a space becomes '+' and '&' becomes %26.
        assertEquals("title=%E4%B9%A6%E6%9E%B6+a%26b&ssid=42", query);
        assertEquals("%E4%B9%A6%E6%9E%B6+a%26b", NetworkUtils.encodeParam("书架 a&b"));
        assertEquals("书架 a&b", NetworkUtils.getUrlParam("http://h.example/p?" + query, "title"));
        // parseQuery keeps parameter order, so index 1 is ssid.
        assertEquals("42", NetworkUtils.parseQuery(query).get(1).getValue());
    }
}
