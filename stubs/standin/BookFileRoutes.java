package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Book files with range requests (/books/{ssid}.pdz) and the path server (/pathserver?ssid=…),
 * which answers a book's XML record in GBK, or an error record for an unknown ssid.
 */
public class BookFileRoutes {

    public static void register(StandInServer server) {
        server.rawRoute("/books/", BookFileRoutes::file);
        server.rawRoute("/pathserver", BookFileRoutes::path);
    }

    static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/books/".length());
        BookFileData.Book book = BookFileData.books.get(name.replaceFirst("\\.pdz$", ""));
        exchange.getRequestBody().readAllBytes();
        if (book == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] content = book.content;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = content.length - 1;
        int status = 200;
        // Only a single range of the form bytes=from-to or bytes=from- is read. For example,
        // bytes=100- on a 1000-byte file gives from 100 and to 999, a 206 answer with
        // Content-Range bytes 100-999/1000, and 900 bytes.
        if (range != null && range.startsWith("bytes=")) {
            BookFileData.ranges.add(range);
            String[] fromTo = range.substring(6).split("-", -1);
            from = Integer.parseInt(fromTo[0]);
            if (!fromTo[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(fromTo[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        int length = to - from + 1;
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, length);
        OutputStream out = exchange.getResponseBody();
        int cut = BookFileData.cutAt;
        // With cutAt 500 in that example, 400 bytes are written and the exchange is closed short
        // of the 900 declared, so the client sees a broken download.
        if (cut > from && cut <= to) {
            out.write(content, from, cut - from);
            out.flush();
            exchange.close();
            return;
        }
        out.write(content, from, length);
        out.close();
    }

    static void path(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        BookFileData.Book book = BookFileData.books.get(String.valueOf(params.get("ssid")));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n");
        if (book == null) {
            xml.append("<Error><Code>404</Code><Message>图书不存在</Message></Error>");
        } else {
            xml.append("<Book><Title>").append(escape(book.title)).append("</Title>")
                    .append("<Creator>").append(escape(book.author)).append("</Creator>")
                    .append("<SSID>").append(book.ssid).append("</SSID>")
                    .append("<MediaType>book/pdz</MediaType>")
                    .append("<Pages>").append(1).append("</Pages>")
                    .append("<ZipUrl href=\"").append(book.fileUrl()).append("\"/>")
                    .append("</Book>");
        }
        byte[] out = xml.toString().getBytes(Charset.forName("GBK"));
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=GBK");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
