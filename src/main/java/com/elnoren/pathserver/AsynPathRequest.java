/*
 * Asks the path server about a book link and returns the parsed record. request() starts a new
 * thread that calls blockRequest. That method resolves the link, adds the user's name and unique
 * id as query parameters, runs the GET through the injected client provider and parses the XML. In
 * every case it calls the callback exactly once, on that thread.
 */
package com.elnoren.pathserver;

import app.http.async.HttpAsyncClientProvider;
import app.pathserver.BookUrlConverter;
import app.pathserver.PathBookInfo;
import app.pathserver.PathServerXmlHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;

/**
 * Client of the path server: a book:// link, turned into its http:// address, answers with the
 * book's XML record (title, ssid, the PDG/PDZ urls), which is parsed into a PathBookInfo. The
 * request goes through the HTTP client service; request() waits for it on a thread of its own.
 */
public class AsynPathRequest {

	/** Hears the result: the record, or the IOException that stopped it. */
	public interface PathCallback {
		/**
		 * bookInfo and t can both be non-null: a parsed record with a non-zero error code comes
		 * with an IOException built from its message.
		 */
		void callback(String bookProtocol, PathBookInfo bookInfo, AsynPathRequest pathRequest,
				IOException t);

		/**
		 * blockRequest only calls callback(); this method is not called anywhere in this class.
		 */
		void proccesPathResponse(String bookProtocol, PathBookInfo bookInfo);
	}

	/** Turns a book link into the path server's address and names the answer's charset. */
	public interface UrlResolver {
		URI toUri(String bookUrl);

		String charset();
	}

	public String userName;
	public String uniqueId;
	public HttpAsyncClientProvider client;
	/**
	 * Defaults to BookUrlConverter; set another resolver to change the address or charset.
	 */
	public UrlResolver resolver = new BookUrlConverter();

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setClient(HttpAsyncClientProvider client) {
		this.client = client;
	}

	public void request(final String resourceUri, final PathCallback callback) {
		// Each call starts its own thread, so the callback never runs on the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				blockRequest(resourceUri, callback);
			}
		}, "path request").start();
	}

	/**
	 * Asks the path server on this thread and hands the record, or the failure, to the callback.
	 * An error record (its Code not 0) comes with an IOException carrying its message.
	 */
	public void blockRequest(String resourceUri, PathCallback callback) {
		PathBookInfo info = null;
		HttpResponse response = null;
		IOException error = null;
		try {
			String url = resolver.toUri(resourceUri).toString();
			url += (url.indexOf('?') < 0 ? "?" : "&") + "userName="
					+ URLEncoder.encode(String.valueOf(userName), "utf-8") + "&uniqueId="
					+ URLEncoder.encode(String.valueOf(uniqueId), "utf-8");
			// setClient must have been called first; the call waits on the provider before running
			// the request.
			client.awaitConnection();
			// Blocks this thread until the response arrives; interruption or an execution failure
			// lands in the generic catch below.
			response = client.execute(new HttpGet(url)).get();
			int status = response.getStatusLine().getStatusCode();
			// A non-200 answer is not parsed, so info stays null and only the error reaches the
			// callback.
			if (status != 200) {
				throw new IOException("path server answered HTTP " + status);
			}
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			PathServerXmlHandler handler = new PathServerXmlHandler();
			factory.newSAXParser().parse(new InputSource(new InputStreamReader(
					response.getEntity().getContent(), resolver.charset())), handler);
			info = handler.getResult();
			// An error record is still returned as info, together with the error built from its
			// code and message.
			if (info.getErrorCode() != 0) {
				error = new IOException("path server error " + info.getErrorCode() + ": "
						+ info.getErrorMsg());
			}
		} catch (IOException e) {
			error = e;
		} catch (Exception e) {
			// Parser setup, SAX, interruption and execution errors are all wrapped, so the
			// callback only ever sees an IOException.
			error = new IOException(e);
		} finally {
			if (response != null) {
				try {
					// Reads the rest of the body so the connection can be released, even after a
					// parse failure.
					EntityUtils.consume(response.getEntity());
				} catch (IOException e) {
					// the connection is left to the client
				}
			}
		}
		// Called exactly once per request; info is null whenever the failure came before parsing
		// finished.
		callback.callback(resourceUri, info, this, error);
	}
}
