/*
 * Each call builds the status, lat and long parameters, adds pic or url where needed, and hands
 * them to the runner.
 */
package a.m.a.a.a;

import a.m.a.a.b.e_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the shortened Sina Weibo SDK's statuses API, which no registry serves: a(text, lat,
 * long) posts text, a(text, picture path, lat, long) text with a picture, b(text, picture url, lat,
 * long) text with a picture's address.
 */
public class a_2 {
    final a.m.a.a.a_2 runner;

    public a_2(a.m.a.a.a_2 runner) {
        this.runner = runner;
    }

    public void a(String content, String lat, String lon, e_2 listener) {
        runner.a("/2/statuses/update.json", params(content, lat, lon), listener);
    }

    public void a(String content, String file, String lat, String lon, e_2 listener) {
        Map<String, String> params = params(content, lat, lon);
        params.put("pic", file);
        runner.a("/2/statuses/upload.json", params, listener);
    }

    public void b(String content, String url, String lat, String lon, e_2 listener) {
        Map<String, String> params = params(content, lat, lon);
        params.put("url", url);
        runner.a("/2/statuses/upload_url_text.json", params, listener);
    }

    static Map<String, String> params(String content, String lat, String lon) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("status", content);
        params.put("lat", lat);
        params.put("long", lon);
        return params;
    }
}
