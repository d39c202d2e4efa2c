/*
 * Sends a GET through the app's queue and blocks on get() for the response; the body is streamed
 * into the file only when the status is 200.
 */
package app.document.parse;

import app.base.HttpRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Downloads a URL into a file through the app's HTTP request queue.
 */
public class HttpDownloader {
    public void download(HttpRequestQueue queue, String url, File file) throws Exception {
        HttpResponse response = queue.execute(new HttpGet(url)).get();
        if (response.getStatusLine().getStatusCode() != 200) {
            // The body of a rejected response is read to its end so its connection can be released
            // before the IOException is thrown.
            EntityUtils.consume(response.getEntity());
            throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
        }
        // FileOutputStream truncates any existing file; the finally closes it even when writeTo
        // throws.
        OutputStream out = new FileOutputStream(file);
        try {
            response.getEntity().writeTo(out);
        } finally {
            out.close();
        }
    }
}
