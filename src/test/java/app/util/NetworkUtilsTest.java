package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void queryStringIsEncodedAndReadBack() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("title", "书架 a&b"));
        params.add(new BasicNameValuePair("ssid", "42"));

        String query = NetworkUtils.toQueryString(params);

        assertEquals("title=%E4%B9%A6%E6%9E%B6+a%26b&ssid=42", query);
        assertEquals("%E4%B9%A6%E6%9E%B6+a%26b", NetworkUtils.encodeParam("书架 a&b"));
        assertEquals("书架 a&b", NetworkUtils.getUrlParam("http://h.example/p?" + query, "title"));
        assertEquals("42", NetworkUtils.parseQuery(query).get(1).getValue());
    }
}
