/*
 * Runs a blocking HTTP GET for the url set through setUrl and keeps the outcome in public fields
 * that callers read afterwards. execute builds a client with createHttpClient, records the status
 * code, and reads the body only when the status is 200. statusCode stays -1 until execute runs.
 */
package a.c.l.network;

import app.base.util.Logger;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequest {
    /**
     * Must be set before execute, since the HttpGet is built from it.
     */
    public String url;
    public Bitmap bitmap = null;
    /**
     * Holds -1 until execute runs, then the server's status, or 1 after a protocol or I/O error.
     */
    public int statusCode = -1;

    /**
     * Stays null unless a 200 response was read; a non-200 status leaves any earlier value in
     * place.
     */
    public String responseBody;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Executes a GET request for the url and stores the status code and,
     * on HTTP 200, the response body.
     */
    public void execute() {
        HttpClient httpclient = createHttpClient();
        HttpGet request = new HttpGet(url);

        try {
            HttpResponse response = httpclient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            this.statusCode = statusLine.getStatusCode();
            // A non-200 response returns here with its status recorded and its body left unread.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                return;
            }

            HttpEntity entity = response.getEntity();
            InputStream in = entity.getContent();
            // InputStreamReader is given no charset, so the body is decoded with the platform
            // default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer result = new StringBuffer("");
            String line = "";
            // readLine strips line terminators, so lines are joined without newlines: "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            responseBody = result.toString();
            httpclient.getConnectionManager().shutdown();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Logger.error("HttpRequest", e.toString());
            // 1 is not a real HTTP status, so callers can tell a network failure from a server
            // reply.
            statusCode = 1;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("HttpRequest", e.toString());
            statusCode = 1;
        }
    }

    /**
     * Returns the HTTP status code of the last execution.
     *
     * @return the status code, -1 before execution or 1 after a network error.
     */
    public int getStatusCode() {
        return this.statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Each call returns a new client with its own connection manager.
     */
    public HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        //设置超时时间，若超过指定时间返回错误
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        // 20000 ms is 20 seconds, for connecting and for each wait on socket data.
        HttpConnectionParams.setSoTimeout(params, 20000);

        return new DefaultHttpClient(params);
    }

}
