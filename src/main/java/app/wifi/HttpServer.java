/*
 * A minimal HTTP/1.1 server in which a subclass supplies serve() to turn each parsed request into
 * a response. start() binds the port on the caller's thread, then a daemon acceptor thread hands
 * each connection to a new thread that runs handle(). handle() parses one Session, calls serve(),
 * writes the Response, and always closes the socket, so each connection carries exactly one
 * request. stop() closes the listening socket, which ends the accept loop; requests already being
 * handled run to the end.
 */
package app.wifi;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A small HTTP/1.1 server: one thread accepts connections, each request is read on its own thread,
 * handed to serve() and answered with Connection: close.
 */
public abstract class HttpServer {

    /** Hears how an upload goes. */
    public interface UploadListener {
        void setTotal(int total);

        void onProgress(int count, int total);

        void onFileSaved(String fileName);

        void onFileError(Exception e, String fileName);
    }

    public enum Method {
        GET, POST
    }

    public static class Response {
        public enum Status {
            OK(200, "OK"), PARTIAL_CONTENT(206, "Partial Content"), NOT_MODIFIED(304, "Not Modified"),
            FORBIDDEN(403, "Forbidden"), NOT_FOUND(404, "Not Found"),
            RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable");

            public final int code;
            public final String description;

            Status(int code, String description) {
                this.code = code;
                this.description = description;
            }
        }

        public final Status status;
        public final String mimeType;
        public final InputStream data;
        /**
         * Insertion order is kept, so headers are written in the order they were added.
         */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Response(Status status, String mimeType, InputStream data) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
        }

        public Response(Status status, String mimeType, String text) {
            // Null text becomes an empty body. Content-Length counts UTF-8 bytes, not characters:
            // "é" gives 2.
            this(status, mimeType, new ByteArrayInputStream(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8)));
            // Only this constructor sets Content-Length. A stream body has none, and its end is
            // marked by the connection closing.
            headers.put("Content-Length", String.valueOf(text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length));
        }

        public void addHeader(String name, String value) {
            headers.put(name, value);
        }

        public void send(OutputStream out) throws IOException {
            StringBuilder head = new StringBuilder();
            // The header block is the status line, an optional Content-Type, the added headers,
            // Connection: close and a blank line, all written before any body bytes.
            head.append("HTTP/1.1 ").append(status.code).append(' ').append(status.description).append("\r\n");
            if (mimeType != null) {
                head.append("Content-Type: ").append(mimeType).append("\r\n");
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            byte[] buf = new byte[8192];
            int n;
            try {
                // The body is copied in 8 KB chunks until the stream reports -1.
                while ((n = data.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // The data stream is closed even when a write fails. The socket itself is closed
                // by handle().
                data.close();
            }
            out.flush();
        }
    }

    /** One request: the method, path and lower-case headers, the query (and form) parameters and the body. */
    public static class Session {
        public final InputStream inputStream;
        public Method method;
        public String uri;
        public final Map<String, String> headers = new HashMap<String, String>();
        public final Map<String, String> params = new HashMap<String, String>();

        public Session(InputStream inputStream) throws IOException {
            this.inputStream = inputStream;
            // The request line splits on spaces into method, target and version.
            String[] request = readLine(inputStream).split(" ");
            // valueOf throws for any method other than GET or POST. handle() catches it and closes
            // the connection without sending a reply.
            method = Method.valueOf(request[0].toUpperCase(Locale.US));
            uri = request[1];
            int q = uri.indexOf('?');
            if (q >= 0) {
                // The query is split off and decoded before the path is decoded, so an encoded '?'
                // stays part of the path.
                decodeParams(uri.substring(q + 1), params);
                uri = uri.substring(0, q);
            }
            uri = URLDecoder.decode(uri, "UTF-8");
            String line;
            // Header lines are read until the empty line that ends them. Names are lower-cased,
            // and a repeated name keeps its last value.
            while ((line = readLine(inputStream)).length() > 0) {
                int colon = line.indexOf(':');
                // Lines with no colon, or one that starts with a colon, are skipped.
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            String type = headers.get("content-type");
            // Only form-encoded POST bodies are consumed here. Any other body is left unread on
            // inputStream for serve() to read.
            if (method == Method.POST && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                int length = Integer.parseInt(headers.get("content-length"));
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int off = 0;
                // Reads up to content-length bytes in chunks and stops early if the stream ends.
                while (off < length) {
                    int n = inputStream.read(buf, 0, Math.min(buf.length, length - off));
                    if (n < 0) {
                        break;
                    }
                    body.write(buf, 0, n);
                    off += n;
                }
                // Form fields go into the same map after the query ones, so a form value replaces
                // a query value of the same name.
                decodeParams(body.toString("UTF-8"), params);
            }
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public Method getMethod() {
            return method;
        }

        public String getUri() {
            return uri;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        /**
         * Reads bytes up to '\n' or end of stream and drops every '\r'. At end of stream it
         * returns whatever was read, possibly "".
         */
        static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
            }
            return line.toString("UTF-8");
        }

        /**
         * Pairs without '=' or with an empty name are skipped, and a later duplicate wins. For
         * example, "a=1&b&=2&a=3" yields only a=3.
         */
        static void decodeParams(String query, Map<String, String> params) throws UnsupportedEncodingException {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    public final String name;
    public final int port;
    public UploadListener uploadListener;
    public ServerSocket serverSocket;

    public HttpServer(String name, int port, UploadListener uploadListener) {
        this.name = name;
        this.port = port;
        this.uploadListener = uploadListener;
    }

    public abstract Response serve(Session session);

    /** Binds the port and accepts connections on a thread of its own. */
    public void start() throws IOException {
        // Binding happens on the calling thread, so a port that is already in use throws to the
        // caller.
        serverSocket = new ServerSocket(port);
        Thread acceptor = new Thread(name) {
            @Override
            public void run() {
                // After stop() closes the socket, accept() throws, the exception is ignored, and
                // this check ends the loop.
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread(name + " request") {
                            @Override
                            public void run() {
                                handle(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        // As a daemon thread, the acceptor does not keep the process alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                // Closing the socket only stops new connections; request threads already running
                // are not interrupted.
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void handle(Socket socket) {
        // Any failure, including one from serve() or from parsing, is printed and ends that
        // request only.
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            Response res = serve(new Session(in));
            res.send(socket.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
