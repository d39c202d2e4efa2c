package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * OPDS feeds built from OpdsData: /opds/{name}?page=N answers one page of a catalogue as an Atom
 * feed with a next link while entries remain, /opds/{name}/search?q=… the entries whose title
 * holds q, /opds/books/{file} a book (HEAD and byte ranges too); a catalogue that needs a login answers 401 without the
 * kept basic credentials. /apis/bookrack/epubBookSearch.jspx searches StoreData's libraries.
 */
public class OpdsRoutes {

    public static void register(StandInServer server) {
        server.rawRoute("/opds/", OpdsRoutes::handle);
        // the built-in libraries' search: the books of StoreData's library whose title holds kw
        server.route("/apis/bookrack/epubBookSearch.jspx", request -> {
            List<StoreData.Book> found = new ArrayList<StoreData.Book>();
            List<StoreData.Book> books = StoreData.libraries.get(String.valueOf(request.param("bookType")));
            for (StoreData.Book book : books == null ? new ArrayList<StoreData.Book>() : books) {
                if (request.param("kw") != null && book.title.contains(request.param("kw"))) {
                    found.add(book);
                }
            }
            return StoreRoutes.page(found, request.param("page"));
        });
    }

    static void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath().substring("/opds/".length());
        String query = exchange.getRequestURI().getRawQuery();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("books/")) {
            byte[] book = OpdsData.books.get(path.substring("books/".length()));
            String range = exchange.getRequestHeaders().getFirst("Range");
            java.util.concurrent.CountDownLatch slow = OpdsData.slow;
            if (book != null && range != null && slow != null) {
                try {
                    slow.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            ScholarRoutes.send(exchange, book, "application/octet-stream");
            return;
        }
        boolean search = path.endsWith("/search");
        String name = search ? path.substring(0, path.length() - "/search".length()) : path;
        OpdsData.Catalogue catalogue = OpdsData.catalogues.get(name);
        if (catalogue == null) {
            send(exchange, 404, "text/plain", null);
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (catalogue.needsLogin) {
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (OpdsData.username + ":" + OpdsData.password).getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(auth)) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"opds\"");
                send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        int page = 1;
        String q = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("page")) {
                    page = Integer.parseInt(kv[1]);
                } else if (kv[0].equals("q") && kv.length > 1) {
                    q = java.net.URLDecoder.decode(kv[1], "UTF-8");
                }
            }
        }
        List<OpdsData.Entry> entries = new ArrayList<OpdsData.Entry>();
        for (OpdsData.Entry e : catalogue.entries) {
            if (!search || (q != null && e.title.contains(q))) {
                entries.add(e);
            }
        }
        int from = Math.min((page - 1) * catalogue.pageSize, entries.size());
        int to = Math.min(from + catalogue.pageSize, entries.size());
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:dc=\"http://purl.org/dc/terms/\">\n");
        xml.append("<title>").append(esc(catalogue.title)).append("</title>\n");
        xml.append("<subtitle>").append(esc(catalogue.summary)).append("</subtitle>\n");
        if (to < entries.size()) {
            xml.append("<link rel=\"next\" type=\"application/atom+xml;profile=opds-catalog\" href=\"")
                    .append(host).append("/opds/").append(path).append("?page=").append(page + 1)
                    .append(q == null ? "" : "&amp;q=" + esc(java.net.URLEncoder.encode(q, "UTF-8")))
                    .append("\"/>\n");
        }
        if (catalogue.searchable) {
            xml.append("<link rel=\"search\" type=\"application/atom+xml\" href=\"").append(host)
                    .append("/opds/").append(name).append("/search?q=%s\"/>\n");
        }
        for (OpdsData.Entry e : entries.subList(from, to)) {
            xml.append("<entry>\n<title>").append(esc(e.title)).append("</title>\n");
            if (e.author != null) {
                xml.append("<author><name>").append(esc(e.author)).append("</name></author>\n");
            }
            if (e.catalogue != null) {
                xml.append("<link type=\"application/atom+xml;profile=opds-catalog\" href=\"").append(host)
                        .append("/opds/").append(e.catalogue).append("\"/>\n");
            } else {
                xml.append("<link rel=\"http://opds-spec.org/acquisition\" type=\"").append(e.type)
                        .append("\" href=\"").append(host).append("/opds/books/").append(e.file).append("\"/>\n");
            }
            if (e.cover != null) {
                xml.append("<link rel=\"http://opds-spec.org/image\" type=\"image/png\" href=\"").append(host)
                        .append("/opds/books/").append(e.cover).append("\"/>\n");
            }
            xml.append("</entry>\n");
        }
        xml.append("</feed>\n");
        send(exchange, 200, "application/atom+xml;charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
