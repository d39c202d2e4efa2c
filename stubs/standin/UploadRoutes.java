package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * /apis/custom/upload.jspx keeps a multipart upload in {@link UploadData}; uploadHistory.jspx
 * pages the uploads of one restype (newest first).
 */
public class UploadRoutes {

    public static void register(StandInServer server) {
        server.route("/apis/custom/uploadHistory.jspx", request -> {
            int type = Integer.parseInt(request.param("restype"));
            int page = Integer.parseInt(request.param("cpage"));
            List<UploadData.Upload> mine = new ArrayList<UploadData.Upload>();
            for (UploadData.Upload upload : UploadData.uploads) {
                if (upload.restype == type) {
                    mine.add(0, upload);
                }
            }
            int size = UploadData.pageSize;
            JSONArray results = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
                UploadData.Upload upload = mine.get(i);
                results.put(new JSONObject().put("showname", upload.title)
                        .put("author", upload.author).put("inserttime", upload.insertTime));
            }
            JSONObject msg = new JSONObject().put("results", results)
                    .put("totalCount", mine.size()).put("pageCount", (mine.size() + size - 1) / size)
                    .put("cpage", page).put("pageSize", size);
            return new JSONObject().put("result", 1).put("msg", msg).toString();
        });
        server.rawRoute("/apis/custom/upload.jspx", UploadRoutes::upload);
    }

    static void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        Map<String, String> fileNames = new LinkedHashMap<String, String>();
        parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], parts, fileNames);
        UploadData.Upload upload = new UploadData.Upload();
        upload.restype = Integer.parseInt(text(parts, "restype"));
        upload.title = text(parts, "title");
        upload.author = text(parts, "author");
        upload.description = text(parts, "description");
        upload.fileName = fileNames.get("files");
        upload.content = parts.get("files");
        upload.insertTime = System.currentTimeMillis();
        int result = upload.title == null || upload.content == null ? 0 : 1;
        if (result == 1) {
            UploadData.uploads.add(upload);
        }
        byte[] out = ("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its parts by name (and file names by part name). */
    public static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> parts,
            Map<String, String> fileNames) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart > body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            value.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
            parts.put(name, value.toByteArray());
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                fileNames.put(name, fileName);
            }
            start = next;
        }
    }

    static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        i += key.length() + 4;
        return headers.substring(i, headers.indexOf('"', i));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
