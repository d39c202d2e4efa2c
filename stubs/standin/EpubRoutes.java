package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The reader server's fonts from {@link EpubData}: the font list (/apis/font/getBookFont, a page of
 * pageSize fonts as {"result":1,"data":{"list":[...]}}, each with the link of its file) and the
 * font files (/fonts/objectId.suffix, with byte ranges).
 */
public class EpubRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/font/getBookFont", EpubRoutes::fonts);
        server.rawRoute("/fonts/", EpubRoutes::file);
    }

    static String fonts(StandInServer.Request request) throws JSONException {
        int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        int pageSize = request.param("pageSize") == null ? 20 : Integer.parseInt(request.param("pageSize"));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(EpubData.fonts.size(), page * pageSize); i++) {
            EpubData.Font font = EpubData.fonts.get(i);
            list.put(new JSONObject().put("id", font.id).put("name", font.name).put("objectId", font.objectId)
                    .put("suffix", font.suffix).put("fileSize", font.content.length)
                    .put("downloadLink", "http://" + request.host + "/fonts/" + font.objectId + "." + font.suffix)
                    .put("image2x", font.image2x).put("image3x", font.image3x));
        }
        return new JSONObject().put("result", 1).put("data", new JSONObject().put("list", list)).toString();
    }

    static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/fonts/".length());
        exchange.getRequestBody().readAllBytes();
        EpubData.Font found = null;
        for (EpubData.Font font : EpubData.fonts) {
            if (name.equals(font.objectId + "." + font.suffix)) {
                found = font;
            }
        }
        if (found == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = 0;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6).split("-", -1)[0]);
            status = 206;
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (found.content.length - 1) + "/" + found.content.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        int length = found.content.length - from;
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(found.content, from, length);
        }
    }
}
